/*
 * Loads and shows the comments of one recipe, and lets the user post a new comment or a reply.
 * onCreateView reads the recipe id from the hosting activity's "recipe_details" extra and passes
 * it to loadComments. loadComments binds the views, fetches the comment list with a Volley GET and
 * fills a CommentAdapter. The send button opens showReplyDialog with parent id "0", and a tapped
 * row opens it with the text of that row's hidden textViewGone view. The dialog builds query
 * parameters and hands them to submitComment, which sends them as another GET and turns the
 * server's "send" status into a toast. The recipe id, views and lists are fields shared by these
 * calls, and the listeners that open the dialog exist only after loadComments has run.
 */
package com.calnovex.ashpazbashy.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.adapter2.CommentAdapter;
import com.calnovex.ashpazbashy.api.BaseUrls;
import com.calnovex.ashpazbashy.utils.EmailValidator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsFragment extends Fragment {

    /**
     * Set once in onCreateView. It is used as the idp parameter both when loading the list and
     * when posting, so every new comment or reply is tied to this recipe.
     */
    public  String recipeId;

    public JSONObject responseJson = null;
    /**
     * Shared by both response handlers. It holds the loaded comment array after loadComments, and
     * a submit overwrites it with the "insert" array.
     */
    public JSONArray commentsArray = null;
    BaseUrls api = new BaseUrls();

    public GridView commentsGrid;
    /**
     * One map per top-level comment, with the keys comment_author, comment_content, comment_ID and
     * comment_reply. The last key holds the reply array as raw JSON text.
     */
    public ArrayList<HashMap<String,String>> comments;
    public ArrayList<ArrayList<HashMap<String,String>>> replies;
    public CommentAdapter commentAdapter;
    public ProgressBar progressBar;
    public JSONArray itemsArray = null;
    EmailValidator helper;
    public TextView errorText;
    public Button sendButton;
    public TextView goneText;
    public ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_3, container, false);
        // The hosting activity must supply "recipe_details" as a serializable HashMap with an "id"
        // entry. If the extra or the key is missing, this line throws and the view is never
        // created.
        this.recipeId = ((HashMap<String, String>) getActivity().getIntent().getSerializableExtra("recipe_details")).get("id").toString();
        helper = new EmailValidator();
        helper.applyFont(getActivity(), rootView);

        // "comments" is passed both as the JSON key of the array and as the API name.
        loadComments(rootView, "comments", "comments", this.recipeId);


        return rootView;
    }

    /*
    *   params : view, key, action, id
    *
    * */
    public void loadComments( View rootView , final String jsonObjectStr , final String apiName , String id){
        // The id is appended as it is, without encoding. For example, id "42" gives SERVICE_URL +
        // "comments&idp=42".
        String url = api.SERVICE_URL  + apiName + "&idp=" + id;
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        commentsGrid = (GridView) rootView.findViewById(R.id.listViewComments);
        errorText = (TextView) rootView.findViewById(R.id.txtError);
        sendButton = (Button) rootView.findViewById(R.id.button_send);
        // Fresh lists on each call, so a second load replaces the previous rows instead of
        // appending to them.
        comments = new ArrayList<>();
        replies = new ArrayList<>();
        // Set before the request, so that a comment can be sent also when the load fails.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showReplyDialog("0");

            }
        });


        // Volley delivers both listeners on the main thread, which is why they can touch the views
        // directly.
        RequestQueue requestQueue = ChefApplication.getInstance().getRequestQueue();

        StringRequest commentsRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("RESPONSE COOMENT"  , response.toString() );

                try {
                    // The spinner is hidden and the grid shown as soon as any response arrives,
                    // before parsing. A malformed body therefore leaves a visible but empty grid.
                    progressBar.setVisibility(View.GONE);
                    commentsGrid.setVisibility(View.VISIBLE);
                    // A body that is not a JSON object throws here and goes to the catch below.
                    JSONObject jsonObject = new JSONObject(response);

                    commentsArray = jsonObject.getJSONArray(jsonObjectStr);


                    // An empty array only reveals the error text. The adapter below is still set
                    // up.
                    if(commentsArray.length() == 0 ){

                        errorText.setVisibility(View.VISIBLE);

                    }else {




                    // looping through all comments
                        for (int i = 0; i < commentsArray.length(); i++) {

                            HashMap<String , String> comment = new HashMap<>();

                            JSONObject item = commentsArray.getJSONObject(i);

                            // getString/getJSONArray throw if any key is missing from any item.
                            // That jumps to the catch and skips the adapter and row listener, so
                            // the grid stays empty.
                            comment.put("comment_author" , item.getString("comment_author"));
                            comment.put("comment_content" , item.getString("comment_content"));
                            comment.put("comment_ID" , item.getString("comment_ID"));
                            // Nested replies are stored as the array's JSON string, so the map
                            // stays String-to-String. For example, an empty reply array is stored
                            // as "[]".
                            comment.put("comment_reply", item.getJSONArray("comment_reply").toString());

                            comments.add(comment);
                        }
                    }

                    // Runs in both branches. When the array is empty the adapter gets an empty
                    // comments list.
                    commentAdapter = new CommentAdapter(getActivity(), comments, replies);

                    commentsGrid.setAdapter(commentAdapter);
                    // A reply's parent id comes from the text of the clicked row's textViewGone
                    // view, not from the comments list. The id is whatever the adapter put in that
                    // view.
                    commentsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            goneText = (TextView) view.findViewById(R.id.textViewGone);

                            showReplyDialog(goneText.getText().toString());



                        }
                    });

                } catch (JSONException e) {
                    // A parse failure is only logged. No message is shown and the error text stays
                    // hidden.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure, the spinner is hidden and the error text gets a
                // fixed message and is shown. No adapter or row listener is set in this case.
                progressBar.setVisibility(View.GONE);
                errorText.setText("خطا در برقراری ارتباط با شبکه");
                errorText.setVisibility(View.VISIBLE);
            }
        });

        requestQueue.add(commentsRequest);

    }

    /**
     * param must begin with "&" because it is appended straight after apiName, and showReplyDialog
     * builds it that way. A progress dialog is shown first, and both listeners dismiss it.
     */
    public void submitComment(String apiName , String param){

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("در حال ارسال دیدگاه");
        progressDialog.setMessage("لطفا کمی صبر نمایید");
        progressDialog.show();

        RequestQueue requestQueue = ChefApplication.getInstance().getRequestQueue();

        // For example, "insertcomment" + "&name=...&email=...&content=...&parent=0&idp=42".
        String url = api.SERVICE_URL  + apiName + param;
        StringRequest sendRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Expects the shape {"insert":[{"send":...}]} and reads only the first
                    // element. A missing key or an empty array throws and is only logged, after
                    // the progress dialog has already been dismissed.
                    commentsArray = jsonObject.getJSONArray("insert");

                    JSONObject item = commentsArray.getJSONObject(0);

                    String send = item.getString("send");

                    // The four known statuses "ok", "error email", "error name" and "error
                    // content" each get their own toast. Any other value gets the generic failure
                    // toast.
                    if(send.equals("ok")){
                        Toast.makeText(getActivity(), "دیدگاه شما پس از بررسی مدیر نمایش داده خواهد شد. با تشکر از پیام شما", Toast.LENGTH_SHORT).show();
                    }else if(send.equals("error email")){
                        Toast.makeText(getActivity(), "ایمیل را به درستی وارد نمایید", Toast.LENGTH_SHORT).show();
                    }else if(send.equals("error name")){
                        Toast.makeText(getActivity(), "نام نمی تواند شامل اعداد باشد", Toast.LENGTH_SHORT).show();
                    }else if(send.equals("error content")){
                        Toast.makeText(getActivity(), "محتوا را به درستی وارد نمایید", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getActivity(), "خطا در ارسال دیدگاه. دلیل نامشخص. لطفا دوباره تلاش نمایید.", Toast.LENGTH_SHORT).show();
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                Toast.makeText(getActivity(), "خطا در ارسال دیدگاه. دلیل نامشخص. لطفا دوباره تلاش نمایید.", Toast.LENGTH_SHORT).show();

            }
        });
        requestQueue.add(sendRequest);
    }

    /**
     * id is the parent comment id, "0" for a top-level comment. It is captured by the send
     * listener and sent as the parent parameter.
     */
    public void showReplyDialog(final String id){

        // The font is read from assets again on each call to the dialog.
        Typeface mFont = Typeface.createFromAsset(getActivity().getAssets(), "Yekan.ttf");

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        final EditText inputName    = new EditText(getActivity().getApplicationContext());
        final EditText inputEmail   = new EditText(getActivity().getApplicationContext());
        final EditText inputMessage = new EditText(getActivity().getApplicationContext());
        LinearLayout lila1= new LinearLayout(getActivity().getApplicationContext());

        lila1.setPadding(15, 15, 15, 15);

        lila1.setOrientation(LinearLayout.VERTICAL); //add it vertically

        inputName.setHint("نام");
        inputEmail.setHint("ایمیل");
        inputMessage.setHint("متن پیام");

        inputName.setHintTextColor(Color.GRAY);
        inputEmail.setHintTextColor(Color.GRAY);
        inputMessage.setHintTextColor(Color.GRAY);
        inputName.setTextColor(Color.GRAY);
        inputEmail.setTextColor(Color.GRAY);
        inputMessage.setTextColor(Color.GRAY);
        inputName.setTypeface(mFont);
        inputEmail.setTypeface(mFont);
        inputMessage.setTypeface(mFont);


        // Name, email and message fields are stacked vertically in this order inside the padded
        // layout.
        lila1.addView(inputName);
        lila1.addView(inputEmail);
        lila1.addView(inputMessage);

        alertDialog.setView(lila1);

        alertDialog.setPositiveButton("ارسال", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = inputName.getText().toString().trim();
                String email = inputEmail.getText().toString().trim();
                String content = inputMessage.getText().toString().trim();

                try {
                    // Name, email and content are URL-encoded as UTF-8, so "a b&c" becomes
                    // "a+b%26c". The id and recipeId are appended without encoding.
                    String encoded_content = URLEncoder.encode(content, "UTF-8");

                    String params = "&name=" + URLEncoder.encode(name, "UTF-8") +
                                    "&email=" + URLEncoder.encode(email, "UTF-8") +
                                    "&content=" + encoded_content+
                                    "&parent=" + id +
                                    "&idp="    + recipeId;

                    EmailValidator ev = new EmailValidator();
                    if(!ev.isValid(email)){
                        Toast.makeText(getActivity(), "لطفا ایمیل را به درستی وارد نمایید", Toast.LENGTH_SHORT).show();
                    }

                    // The content was trimmed above, so whitespace-only text counts as empty and
                    // blocks the request with a toast.
                    if(content.equals("")){
                        Toast.makeText(getActivity(), "متن دیدگاه را پر نمایید.", Toast.LENGTH_SHORT).show();
                    }else{
                        submitComment("insertcomment", params);
                    }



                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this branch is not
                    // reached in practice.
                    e.printStackTrace();
                }

            }
        });

        alertDialog.setNegativeButton("لغو", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog without sending anything.
                dialog.cancel();
            }
        });

        alertDialog.show();

    }


}
