/*
 * Shows the replies attached to one activity, whose id arrives as the "activity_id" intent extra,
 * and lets the signed-in user post a new one. onCreate binds the views, starts loadComments and
 * wires the floating button, which builds a fresh dialog on every tap. The dialog's send button
 * calls submitComment, which posts the typed text with the "userid" saved in the "Login"
 * preferences. On success it calls loadComments again, which turns the server's JSON into Summary
 * items, rewrites each date as an elapsed-time label and installs a new CommentAdapter. Both
 * requests go through the shared Volley queue, whose callbacks update the views on the main
 * thread.
 */
package com.calnovex.ashpazbashy.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.adapter.CommentAdapter;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.api.JsonObjectRequest;
import com.calnovex.ashpazbashy.ishankhanna.UberProgressView;
import com.calnovex.ashpazbashy.model.Summary;
import com.calnovex.ashpazbashy.utils.IransansFontApplier;
import com.calnovex.ashpazbashy.utils.RecyclerViewEmptySupport;
import com.calnovex.ashpazbashy.utils.YekanFontApplier;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBarUtils;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends AppCompatActivity {
    Toolbar toolbar;
    ApiUrls apiEndpoints;
    /**
     * Set once in onCreate from the intent. Both the list request and the new-comment request send
     * it.
     */
    public String activityId;
    YekanFontApplier commentHelper;
    /**
     * Holds the id of the last element of the most recent non-empty result array.
     */
    public String lastCommentId;
    RecyclerViewEmptySupport commentList;
    TextView emptyIcon;
    RelativeLayout emptyView;
    TextView errorText;
    /**
     * Replaced by a new list on each successful parse, so items from an earlier load never pile
     * up.
     */
    public ArrayList<Summary> comments;
    public CommentAdapter commentAdapter;
    UberProgressView loadingView;
    /**
     * Created near the end of onCreate and also used by the add-button handler to style the
     * dialog.
     */
    public IransansFontApplier fontHelper;
    View rootView;
    ImageView backIcon;
    FloatingActionButton addButton;
    Button sendButton;
    /**
     * These dialog views are reassigned on every tap of the add button. submitComment reads
     * progressBar, commentInput and dialog, so it may only run once the dialog has been built.
     */
    View dialogView;
    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    SmoothProgressBar progressBar;
    Button cancelButton;
    EditText commentInput;
    SharedPreferences.Editor prefsEditor;
    /**
     * Opened on the "Login" preferences file in onCreate. submitComment reads the stored "userid"
     * from it.
     */
    SharedPreferences prefs;

    /**
     * Must run after setContentView, because every lookup searches the inflated activity_comment
     * layout. The callbacks in loadComments depend on these fields being set.
     */
    private void bindViews() {
        errorText = (TextView) findViewById(R.id.txt_error_rec_coment);
        emptyIcon = (TextView) findViewById(R.id.txt_emphty_icon);
        toolbar = (Toolbar)findViewById(R.id.toolBar_comment);
        commentList = ((RecyclerViewEmptySupport) findViewById(R.id.coment_recycle));
        loadingView = ((UberProgressView) findViewById(R.id.uber_coment));
        backIcon = ((ImageView) findViewById(R.id.img_actComent_exit_icon));
        emptyView = ((RelativeLayout) findViewById(R.id.rel_emptyView_comment));
        addButton = (FloatingActionButton) findViewById(R.id.fab_comment);
    }

    /**
     * Fetches the replies with a GET. The activity id is appended with '&' as a further query
     * parameter on the base URL.
     */
    private void loadComments() {
        String url = ApiUrls.GET_CHILD_COMMENTS_URL;
        ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, url + "&activityid=" + this.activityId, new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.d(response, "onResponse_comment: " + response);
                try {
                    JSONObject jSONObject = new JSONObject(response);
                    // Server's current time in seconds. Elapsed times below are measured against
                    // it rather than against the device clock.
                    Integer timeNow = jSONObject.getInt("time");
                    JSONArray jSONArray = jSONObject.getJSONArray("result");
                    // On an empty result the list is hidden and the empty view shown. The adapter
                    // below is still rebuilt, from an empty list.
                    if (jSONArray.length() == 0) {
                        comments = new ArrayList<>();
                        commentList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    } else {
                        comments = new ArrayList<>();
                        for (int i = 0; i < jSONArray.length(); i++) {
                            JSONObject commentJson = jSONArray.getJSONObject(i);
                            Summary comment = new Summary();
                            // Summary fields are reused: title holds the content with HTML markup
                            // reduced to plain text, url the comment id, code the author's full
                            // name, and subtitle the raw date until the elapsed-time label
                            // replaces it.
                            comment.setTitle(Html.fromHtml(commentJson.getString("content")).toString());
                            comment.setUrl(commentJson.getString("id"));
                            comment.setCode(commentJson.getString("user_fullname"));
                            comment.setSubtitle(commentJson.getString("date_recorded"));
                            lastCommentId = commentJson.getString("id");
                            String dateTimePost = commentJson.getString("date_recorded");
                            // calculate the time past from inserted date to now
                            int[] unitSeconds = {31536000, 2592000, 604800, 86400, 3600, 60, 1};
                            String[] unitNames = {"سال", "ماه", "هفته", "روز", "ساعت", "دفیفه", "ثانیه"};
                            // The pattern must match date_recorded exactly. A mismatch raises
                            // ParseException, which is caught below and leaves the raw date as the
                            // subtitle.
                            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date oldDate = formatter.parse(dateTimePost);
                                long postSeconds = oldDate.getTime() / 1000L;
                                Log.d("i1 ", String.valueOf(postSeconds));
                                // Server time minus post time, both in seconds. Mixing Integer and
                                // long makes the result a long.
                                Long past_time = timeNow - postSeconds;
                                Log.d("past_time ", String.valueOf(past_time));
                                // Picks the first, and so largest, unit strictly smaller than the
                                // elapsed time and truncates the quotient. For 7200 seconds the
                                // year-to-day checks fail, 7200 > 3600 passes, and the label reads
                                // 2 hours. Exactly 3600 fails the hour check and shows 60 minutes.
                                // An elapsed time of 1 second or less, including negative values,
                                // matches nothing, so the subtitle stays the raw date.
                                for (int unit = 0; unit < unitSeconds.length; unit++) {
                                    if (past_time > unitSeconds[unit]) {
                                        comment.setSubtitle(past_time / unitSeconds[unit] + " " + unitNames[unit] + " قبل");
                                        break;
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            comments.add(comment);
                            // Runs on each iteration, so after the first parsed item the list is
                            // visible and the spinner hidden.
                            commentList.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                    // A new adapter and layout manager are installed on every load, including the
                    // reload after a successful post. The whole list is replaced rather than
                    // updated in place.
                    commentAdapter = new CommentAdapter(CommentActivity.this, comments);
                    commentList.setHasFixedSize(true);
                    commentList.setLayoutManager(new LinearLayoutManager(CommentActivity.this));
                    commentList.setItemAnimator(new DefaultItemAnimator());
                    commentList.setAdapter(commentAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network or HTTP failures show the error text and hide the spinner. The empty view
            // and the list are left as they were.
            public void onErrorResponse(VolleyError error) {
                errorText.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Called only by the dialog's send button, after the add button has assigned progressBar,
     * commentInput and dialog. The POST carries userid, activityid and content in a parameter map.
     * userid is null when nothing is stored under "userid".
     */
    public void submitComment() {
        String url = ApiUrls.ADD_ACTIVITY_REPLY_URL;
        String user_id = prefs.getString("userid", null);
        String content = commentInput.getText().toString();

        // Stopped again in the success, server-failure and network-error branches below.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.progressiveStart();
        // Make request for JSONObject
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", user_id);
        params.put("activityid", activityId);
        params.put("content", content);
        ChefApplication.getInstance().getRequestQueue().add(
                new JsonObjectRequest(Request.Method.POST, url, params,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e("Response: ", response.toString());
                                try {
                                    String status = response.getString("result");
                                    Log.d("id comment", status);
                                    // Any value other than the exact string "false" counts as
                                    // success. On success the list is reloaded, the empty view
                                    // hidden and the dialog closed. On failure the dialog stays
                                    // open with the text, so it can be sent again.
                                    if (!status.equals("false")) {
                                        Toast.makeText(CommentActivity.this, "نظر با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                                        loadComments();
                                        emptyView.setVisibility(View.GONE);
                                        progressBar.progressiveStop();
                                        dialog.cancel();

                                    } else {
                                        Toast.makeText(CommentActivity.this, "خطا در ارسال", Toast.LENGTH_SHORT).show();
                                        progressBar.progressiveStop();
                                    }
                                } catch (final JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },

                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("ResponseError: ", error.toString());
                                progressBar.progressiveStop();
                                Toast.makeText(CommentActivity.this, "خطا در برقراری ارتباط", Toast.LENGTH_SHORT).show();

                            }
                        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // The caller must supply "activity_id". It is read before any request is made.
        this.activityId = getIntent().getExtras().getString("activity_id");
        // finding the views
        bindViews();
        // setting the preferences
        prefs = getSharedPreferences("Login", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // setting the on click listeners

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        // Started only after bindViews, because its callbacks write to the bound views.
        loadComments();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and new view references are built on every tap, replacing the
                // previous ones in the fields.
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                dialogView = inflater.inflate(R.layout.alert_dialog_addcomment, null);
                sendButton = (Button)dialogView.findViewById(R.id.btn_add_coment_send);
                progressBar = (SmoothProgressBar)dialogView.findViewById(R.id.add_comment_progress);
                cancelButton = (Button)dialogView.findViewById(R.id.btn_cancel_add_coment);
                commentInput = (EditText)dialogView.findViewById(R.id.edt_add_coment);
                progressBar.setSmoothProgressDrawableBackgroundDrawable(
                        SmoothProgressBarUtils.generateDrawableWithColors(
                                getApplicationContext().getResources().getIntArray(R.array.pocket_background_colors),
                                ((SmoothProgressDrawable) progressBar.getIndeterminateDrawable()).getStrokeWidth()));
                dialogBuilder = new AlertDialog.Builder(CommentActivity.this);
                dialog = dialogBuilder.create();
                dialog.setView(dialogView);
                // A tap outside does not close the dialog, so typed text is not lost that way. The
                // cancel button or a successful send closes it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                commentHelper = new YekanFontApplier();
                // The dialog gets the same font as the activity. fontHelper is already set, since
                // clicks are only delivered after onCreate has returned.
                fontHelper.applyFont(CommentActivity.this,dialogView);
                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        submitComment();

                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });

            }
        });
        // finding root view for font helper
        rootView = getWindow().findViewById(android.R.id.content);
        // apply font to ui views
        fontHelper = new IransansFontApplier();
        // Runs after all views exist, so the applier reaches the whole content tree.
        fontHelper.applyFont(getApplicationContext(), rootView);
        Typeface fontAwesome = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        // The empty-state icon is drawn from the bundled icon font, so its text is a glyph of that
        // font.
        emptyIcon.setTypeface(fontAwesome);
    }
}
