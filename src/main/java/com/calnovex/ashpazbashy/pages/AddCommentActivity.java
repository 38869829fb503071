/*
 * Lists the comments of one post and lets the user send a new comment or a reply. onCreate reads
 * the post id from the "idpost" extra and calls loadComments. loadComments binds the views, wires
 * the send button to a top-level comment dialog, fetches the comments and hands them to
 * CommentAdapter. Tapping a row opens the same dialog with that row's hidden id as the parent.
 * showReplyDialog builds an encoded query string and passes it to submitComment, which sends it
 * and shows a toast chosen by the server's "send" value.
 */
package com.calnovex.ashpazbashy.pages;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.adapter2.CommentAdapter;
import com.calnovex.ashpazbashy.api.BaseUrls;
import com.calnovex.ashpazbashy.utils.EmailValidator;
import com.calnovex.ashpazbashy.utils.YekanFontApplier;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentActivity extends AppCompatActivity  {
    public View contentView;
    Toolbar toolbar;
    private TextView backButton,errorText;
    private ProgressBar progressBar;
    public ProgressDialog progressDialog;
    private GridView commentList;
    public JSONObject commentsJson = null;
    /**
     * Shared by both requests: loadComments stores the comment array here, and submitComment later
     * overwrites it with the "insert" array from its reply.
     */
    public JSONArray commentArray = null;
    BaseUrls commentApi = new BaseUrls();
    /**
     * Set once in onCreate. It goes into the load URL and into every submitted comment as "idp".
     */
    private String postId;
    public CommentAdapter commentAdapter;
    public ArrayList<HashMap<String,String>> comments;
    public ArrayList<ArrayList<HashMap<String,String>>> replies;
    public JSONArray replyArray = null;
YekanFontApplier fontSetter;
private Button sendButton;
private TextView replyIdText;
    /**
     * arrayName is the JSON key that holds the comment array, and api is appended to SERVICE_URL.
     * onCreate passes "comments" for both. The post id is added as "&idp=" without encoding. The
     * send button is wired before the request starts, so a new comment can be sent even when
     * loading fails.
     */
    private void loadComments(final String arrayName,String api,String id) {
        String url = new BaseUrls().SERVICE_URL + api + "&idp=" + id;
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        commentList = (GridView) findViewById(R.id.listViewComments);
        errorText = (TextView) findViewById(R.id.txtError);
        sendButton = (Button) findViewById(R.id.button_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
showReplyDialog("0");

            }
        });
        // This is a plain GET. Both callbacks reach the views through the fields assigned just
        // above.
        ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // Both lists are rebuilt on every response, so earlier results are never merged
                // with new ones.
                comments = new ArrayList<>();
                replies = new ArrayList<>();
                // The list is shown before parsing. If parsing throws, the list stays visible with
                // no adapter and the error text stays hidden.
                progressBar.setVisibility(View.GONE);
                commentList.setVisibility(View.VISIBLE);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("Coment",jsonObject.toString());
                    commentArray = jsonObject.getJSONArray(arrayName);
                    // An empty array shows the error text with its layout text and sets no
                    // adapter.
                    if (commentArray.length() < 1) {
                        errorText.setVisibility(View.VISIBLE);
                    }
                    else { for(int i =0;i<commentArray.length();i++){
                        HashMap<String,String> commentsMap = new HashMap<>();
                       JSONObject c  = commentArray.getJSONObject(i);

                        // getString throws when any key is missing. That aborts the whole loop, so
                        // the adapter is never set, even for comments already parsed.
                        commentsMap.put("comment_author" ,c.getString("comment_author"));
                        commentsMap.put("comment_content",c.getString("comment_content"));
                        commentsMap.put("comment_ID" ,c.getString("comment_ID"));

                        // getJSONArray throws unless "comment_reply" is present and is an array,
                        // even an empty one.
                        JSONArray replyJsonArray = c.getJSONArray("comment_reply");
                        // This String hides the replies field inside the loop. Each comment's
                        // replies are stored as raw JSON text under "comment_reply", and the field
                        // passed to the adapter below is still the empty list set above.
                        String replies =  replyJsonArray.toString();

                        commentsMap.put("comment_reply",replies);
                        comments.add(commentsMap);
                    }
                        // The adapter is built once, after all comments are collected, from the
                        // list of maps in arrival order.
                        commentAdapter = new CommentAdapter(getApplicationContext(),comments,replies);
                        commentList.setAdapter(commentAdapter);
                        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The parent id is taken from the text of the row's textViewGone
                                // view, so replies go to whatever id the adapter wrote there.
                                replyIdText = ((TextView)view.findViewById(R.id.textViewGone));
                                showReplyDialog(replyIdText.getText().toString());
                            }
                        });}
                    }catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            // A network error hides the progress bar and shows its message in the error text;
            // the list stays hidden.
            @Override
            public void onErrorResponse(VolleyError volleyError){
                progressBar.setVisibility(View.GONE);
                errorText.setText("خطا در برقراری ارتباط با شبکه");
                errorText.setVisibility(View.VISIBLE);
            }}));
    }  //end add comment loader

   /**
    * parentId is "0" for a top-level comment sent from the button, or a comment's id when replying
    * to a row. The three fields are created from scratch on every call, so the dialog never
    * remembers earlier input.
    */
   public void showReplyDialog(final String parentId) {
        //Setup typeface here
       Typeface font = Typeface.createFromAsset(getAssets(), "Yekan.ttf");

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AddCommentActivity.this);
        final EditText name = new EditText(getApplicationContext());
        final EditText mail = new EditText(getApplicationContext());
        final EditText comment = new EditText(getApplicationContext());
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setPadding(15, 15, 15, 15);
        layout.setOrientation(LinearLayout.VERTICAL);
        name.setHint("نام");
        mail.setHint("ایمیل");
        comment.setHint("متن پیام");
        name.setHintTextColor(Color.GRAY);
        mail.setHintTextColor(Color.GRAY);
        comment.setHintTextColor(Color.GRAY);
        name.setTextColor(Color.GRAY);
        mail.setTextColor(Color.GRAY);
        comment.setTextColor(Color.GRAY);
        name.setTypeface(font);
        mail.setTypeface(font);
        comment.setTypeface(font);
        layout.addView(name);
        layout.addView(mail);
        layout.addView(comment);
        builder.setView(layout);
        builder.setPositiveButton("ارسال", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name1 = name.getText().toString().trim();
                String mail1 = mail.getText().toString().trim();
                String comment1 = comment.getText().toString().trim();

                try {
                    // Encoding an empty text gives an empty text, so the emptiness check below
                    // still works after encoding. For example, "a b" becomes "a+b", because
                    // URLEncoder turns spaces into '+'.
                    comment1 = URLEncoder.encode(comment1, "UTF-8");
                    // parentId and postId are inserted without encoding. Example with parent "0"
                    // and post "12": "&name=…&email=…&content=…&parent=0&idp=12".
                    String params = "&name=" + URLEncoder.encode(name1, "UTF-8") + "&email=" + URLEncoder.encode(mail1, "UTF-8") + "&content=" + comment1 + "&parent=" + parentId + "&idp=" + postId;
                    EmailValidator emailValidator = new EmailValidator();
                    if (!emailValidator.isValid(mail1)) {
                        Toast.makeText(getApplicationContext(), "لطفا ایمیل را به درستی وارد نمایید", Toast.LENGTH_SHORT).show();
                    }
                    // AlertDialog buttons close the dialog after their handler runs, so after one
                    // of these toasts the user has to open the dialog again to retry.
                    if (comment1.equals("")) {
                        Toast.makeText(getApplicationContext(), "متن دیدگاه را پر نمایید.", Toast.LENGTH_SHORT).show();
                    } else submitComment("insertcomment", params);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        builder.show();
    }


    /**
     * The request URL is SERVICE_URL + api + params. For example, "insertcomment" followed by the
     * string from showReplyDialog. A progress dialog is shown before the request and dismissed in
     * both callbacks.
     */
    public void submitComment(String api, String params) {

        progressDialog = new ProgressDialog(AddCommentActivity.this);
        progressDialog.setTitle("در حال ارسال دیدگاه");
        progressDialog.setMessage("لطفا کمی صبر نمایید");
        progressDialog.show();
        String fullUrl = commentApi.SERVICE_URL + api + params;
        ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, fullUrl, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String s)
            {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The reply is expected in the form {"insert":[{"send":...}]}. A missing key
                    // or an empty array throws JSONException, which is only printed, so no toast
                    // appears.
                    commentArray = jsonObject.getJSONArray("insert");
                    JSONObject o = commentArray.getJSONObject(0);

                    String sendText = o.getString("send");
                    // Each known "send" value gets its own toast: "ok", "error email", "error
                    // name" and "error content". Anything else gets the generic failure toast. The
                    // comment list is not reloaded after sending.
                    if (sendText.equals("ok")) {
                        Toast.makeText(getApplicationContext(),
                                "دیدگاه شما پس از بررسی مدیر نمایش داده خواهد شد. با تشکر از پیام شما", Toast.LENGTH_SHORT).show();
                    } else if (sendText.equals("error email")) {
                        Toast.makeText(getApplicationContext(), "ایمیل را به درستی وارد نمایید", Toast.LENGTH_SHORT).show();
                    } else if (sendText.equals("error name")) {
                        Toast.makeText(getApplicationContext(), "نام نمی تواند شامل اعداد باشد", Toast.LENGTH_SHORT).show();
                    } else if (sendText.equals("error content")) {
                        Toast.makeText(getApplicationContext(), "محتوا را به درستی وارد نمایید", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(),"خطا در ارسال دیدگاه. دلیل نامشخص. لطفا دوباره تلاش نمایید.",Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError){
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "خطا در ارسال دیدگاه. دلیل نامشخص. لطفا دوباره تلاش نمایید.", Toast.LENGTH_SHORT).show();

            }
        }));

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);

        contentView = getWindow().findViewById(android.R.id.content);
        Intent fromPostPage = getIntent();
        // If the extra is missing, postId is null, and both the load URL and submitted comments
        // then carry "idp=null".
        postId = fromPostPage.getStringExtra("idpost");
        String api = "comments";
        fontSetter= new YekanFontApplier();
        fontSetter.applyFont(this,contentView  );

        toolbar =(Toolbar)findViewById(R.id.toolBar_comment);
        backButton =(TextView)findViewById(R.id.txt_back_comment);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // "comments" serves as both the JSON array key and the endpoint name.
        loadComments(api,api,postId);
    }


}
