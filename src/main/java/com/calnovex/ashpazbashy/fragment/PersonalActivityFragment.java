/*
 * Shows the logged-in user's own activity feed and lets them post a new update. onCreateView binds
 * the views, attaches an adapter over an empty list and calls loadActivities, whose GET callback
 * replaces both items and adapter with the parsed feed. A floating button opens a dialog whose
 * send button calls sendActivity; that encodes the text, sends it with a GET, and on success
 * inserts a row at the top of items through the current adapter. The dialog fields are set on each
 * button click and must exist before sendActivity runs; items and adapter must wrap the same list
 * for the insert to show.
 */
package com.calnovex.ashpazbashy.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.adapter.PersonalActivityAdapter;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.ishankhanna.UberProgressView;
import com.calnovex.ashpazbashy.model.Contact;
import com.calnovex.ashpazbashy.utils.RecyclerViewEmptySupport;
import com.calnovex.ashpazbashy.utils.YekanFontApplier;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivityFragment extends Fragment {
    RecyclerViewEmptySupport recyclerView;
    FloatingActionButton fab;
    /**
     * Replaced by each load response; sendActivity inserts the new post at index 0 of whichever
     * list is current.
     */
    ArrayList<Contact> items;
    public YekanFontApplier viewHelper;
    /**
     * Must wrap the same list object as items, because sendActivity adds to items and then
     * notifies this adapter.
     */
    PersonalActivityAdapter adapter;
    TextView suitText;
    ApiUrls urls;
    /**
     * Holds the object parsed last by the load loop.
     */
    public JSONObject currentItem;
    View dialogView;
    /**
     * A new dialog is built on each button click; sendActivity cancels it only after a successful
     * post.
     */
    public AlertDialog dialog;
    SharedPreferences loginPrefs;
    Button cancelButton;
    Button sendButton;
    public SmoothProgressBar sendProgress;
    EditText messageInput;
    TextView errorText;
    RelativeLayout emptyView;
    UberProgressView progressView;
    public AlertDialog.Builder dialogBuilder;
    SharedPreferences.Editor prefsEditor;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // Inflate the view for this fragment
        View view = inflater.inflate(R.layout.fragment_activitis__personal_, container, false);

        recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.frag_act_ps_recycle);
        fab = (FloatingActionButton) view.findViewById(R.id.fragment_act_fab);
        suitText = (TextView) view.findViewById(R.id.txt_suit);

        emptyView = (RelativeLayout) view.findViewById(R.id.rel_emptyView);
        progressView = (UberProgressView) view.findViewById(R.id.uber_activ_personal);

        errorText = (TextView) view.findViewById(R.id.txt_error_rec_act_ps);

        // Also read by sendActivity for "userid" and "namefamily".
        loginPrefs = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        prefsEditor = loginPrefs.edit();

        viewHelper = new YekanFontApplier();
        viewHelper.applyFont(getActivity(), view);
        Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        suitText.setTypeface(iconFont);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A positive dy means the list scrolled toward later rows, which hides the button;
                // zero or negative dy shows it again.
                if (dy > 0)
                    fab.hide();
                else
                    fab.show();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater dialogInflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent because the dialog provides the container; fresh views
                // on each click, so the fields always point at the latest dialog.
                dialogView = dialogInflater.inflate(R.layout.alert_dialog_watsup, null);
                sendButton = (Button) dialogView.findViewById(R.id.btn_watsup_send);
                cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel_watsup);
                messageInput = (EditText) dialogView.findViewById(R.id.edt_watsup);
                sendProgress = (SmoothProgressBar) dialogView.findViewById(R.id.ad_progress_watsup);

                dialogBuilder = new AlertDialog.Builder(getActivity());

                dialog = dialogBuilder.create();
                dialog.setView(dialogView);
                // Touches outside do not close it, so only the cancel button or the back key can
                // close it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                viewHelper = new YekanFontApplier();
                // Fonts are applied again to the dialog's own views, which the first applyFont
                // call did not reach.
                viewHelper.applyFont(getActivity(), dialogView);

                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendActivity();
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

        // An empty list with its adapter until the load answers, so that a post made before then,
        // or after a failed load, has a list to go into.
        items = new ArrayList<>();
        adapter = new PersonalActivityAdapter(getActivity(), items);
        // The load callback sets the layout manager and adapter again once data arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Runs after the views and the adapter are set, since the callbacks use both.
        loadActivities();
        return view;
    }

    private void loadActivities() {

        loginPrefs = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        prefsEditor = loginPrefs.edit();
        // If no id is stored this is null, and concatenation puts the text null into the query.
        String currentUserID = loginPrefs.getString("userid", null);

        String url = ApiUrls.GET_PERSONAL_ACTIVITY_URL;
        ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, url + "&userid=" + currentUserID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(response, "onResponse: " + response);
                try {
                    // A fresh list on each response; on the ["null"] reply it stays empty but
                    // still gets a new adapter below, so a later post has a list to go into.
                    items = new ArrayList<>();

                    // The no-data reply is matched as exact raw text ["null"]; anything else goes
                    // to the JSON parse.
                    if (response.equals("[\"null\"]")) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                    } else {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each object needs all five keys; a missing key throws JSONException
                            // and ends the parse at that point.
                            currentItem = jsonArray.getJSONObject(i);
                            Contact contact = new Contact();
                            contact.setAvatarUrl(currentItem.getString("fav"));
                            contact.setId(currentItem.getString("count"));
                            contact.setPhone(currentItem.getString("activity_id"));
                            contact.setName(currentItem.getString("header"));
                            contact.setEmail(currentItem.getString("body"));
                            items.add(contact);

                            recyclerView.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);
                        }
                    }


                    // The new adapter wraps the new items, keeping items and adapter on the same
                    // list for sendActivity.
                    adapter = new PersonalActivityAdapter(getActivity(), items);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                    // On unreadable JSON the error text is shown and the spinner hidden; the
                    // adapter attached before is left in place.
                    errorText.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures get the same display as unreadable JSON.
                errorText.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            }
        }));

    }

    /**
     * Needs the dialog fields set by a button click and loginPrefs set in onCreateView.
     */
    private void sendActivity() {
        // The progress bar starts before the empty-message check, which stops it again.
        sendProgress.setVisibility(View.VISIBLE);
        sendProgress.progressiveStart();

        String url = ApiUrls.ADD_ACTIVITY_URL;
        final String currentUserID = loginPrefs.getString("userid", null);
        final String message = messageInput.getText().toString();
        // Only an exactly empty text is rejected; a text of spaces, such as "  ", is sent.
        if (message.equals("")) {
            Toast.makeText(getActivity(), "پیغام شما خالی می باشد", Toast.LENGTH_SHORT).show();
            sendProgress.progressiveStop();
        } else {
            try {
                // UTF-8 URL encoding turns a space into + and & into %26, so the text stays inside
                // the content parameter.
                String encodedMessage = URLEncoder.encode(message, "UTF-8");


                // The message travels as a query parameter of a GET request.
                ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, url + "&userid=" + currentUserID + "&content=" + encodedMessage, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The reply is a JSON object whose "result" holds the new activity id
                            // or the text "false"; getString also turns a number such as 42 into
                            // "42".
                            String newActivityId = jsonObject.getString("result");
                            Log.d("id of add NActivity", newActivityId);
                            if (!newActivityId.equals("false")) {

                                // With no stored name this is "", so the heading starts with the
                                // fixed suffix text.
                                String namefamily = loginPrefs.getString("namefamily", "");
                                Contact contact = new Contact();
                                // The new row uses the same field mapping as the load: fixed "1"
                                // and "0" for the first two fields, the returned id and the typed
                                // message.
                                contact.setAvatarUrl("1");
                                contact.setId("0");
                                contact.setPhone(newActivityId);
                                contact.setName(namefamily+" چند لحظه پیش یک به روزرسانی ارسال کرد ");
                                contact.setEmail(message);
                                // Index 0 puts the newest post on top. With 3 rows, the insert
                                // makes 4, and notifyItemRangeChanged(0, 4) rebinds every row
                                // because their positions moved.
                                items.add(0, contact);
                                adapter.notifyItemInserted(0);
                                adapter.notifyItemRangeChanged(0, items.size());
                                // Scrolls to the inserted row so it is in sight.
                                recyclerView.scrollToPosition(0);
                                // The list shows in place of the empty view once it has an item.
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), "ارسال شد", Toast.LENGTH_SHORT).show();
                                // The progress bar is stopped on success, on rejection, on an
                                // unreadable reply and on network error. The dialog closes only
                                // on success, so the text can be retried.
                                sendProgress.progressiveStop();
                                dialog.cancel();
                            } else {
                                // A "false" result keeps the dialog open with the typed text.
                                Toast.makeText(getActivity(), "خطا در ارسال", Toast.LENGTH_SHORT).show();
                                sendProgress.progressiveStop();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unreadable reply is treated like a rejection: the progress bar
                            // stops and the dialog stays open.
                            Toast.makeText(getActivity(), "خطا در ارسال", Toast.LENGTH_SHORT).show();
                            sendProgress.progressiveStop();
                        }

                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the dialog stays open.
                        sendProgress.progressiveStop();
                        Toast.makeText(getActivity(), "خطا در ارتباط", Toast.LENGTH_SHORT).show();
                    }
                }));
            } catch (UnsupportedEncodingException e) {
                // Java always supports UTF-8, so this branch is not expected to run.
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
