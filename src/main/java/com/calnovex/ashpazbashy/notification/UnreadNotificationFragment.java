/*
 * Shows the signed-in user's unread notifications in a RecyclerView, switching between progress,
 * empty, error and list states. onCreateView binds the views, applies fonts and then calls
 * loadNotifications, which takes the user id from the "Login" preferences and queues a Volley GET.
 * On success the JSON "result" either triggers the empty view or is turned into Reference objects
 * for an UnreadNotificationAdapter. On failure the error text replaces the spinner. All view
 * fields are assigned before the request is queued, because both callbacks write to them.
 */
package com.calnovex.ashpazbashy.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.adapter.UnreadNotificationAdapter;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.ishankhanna.UberProgressView;
import com.calnovex.ashpazbashy.model.Reference;
import com.calnovex.ashpazbashy.utils.RecyclerViewEmptySupport;
import com.calnovex.ashpazbashy.utils.YekanFontApplier;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnreadNotificationFragment extends Fragment {
    UberProgressView progressView;
    RecyclerViewEmptySupport recyclerView;
    UnreadNotificationAdapter adapter;
    ArrayList<Reference> notifications;
    SharedPreferences prefs ;
    SharedPreferences.Editor prefsEditor;
    ApiUrls urls;
    RelativeLayout emptyView;
    public YekanFontApplier helper;
    TextView errorText;
    TextView picText;

    private void loadNotifications(){
        // Read again here, so each load uses the id stored at that moment.
        prefs = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // When no "userid" is stored, id is null and the URL ends in "&userid=null".
        String id = prefs.getString("userid", null);
        // The request is only queued; this method returns immediately, and a listener below runs
        // later on the main thread.
        ChefApplication.getInstance().getRequestQueue()
                .add(new StringRequest(Request.Method.GET,
                        urls.GET_UNREAD_NOTIFICATIONS_URL+"&userid="+id, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(response, "onResponse_Unnotification: "+response);
                        try {
                            // A body that is not a JSON object throws here and is handled by the
                            // catch below, which shows the error text in place of the progress
                            // view.
                            JSONObject res = new JSONObject(response);
                            // the server sends the text "null" (or an empty array) when there is
                            // nothing to show
                            if (res.getString("result").equals("null") || res.getJSONArray("result").length() == 0){
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                progressView.setVisibility(View.GONE);
                            }
                            else {
                                // "result" is a non-empty array here: the check above threw for any
                                // other type, and the catch then shows the error text.
                                JSONArray results = res.getJSONArray("result");

                                notifications = new ArrayList<>();
                                // An empty array took the empty-view branch above, so the loop body
                                // runs at least once.
                                for (int i = 0; i < results.length(); i++) {

                                    // "content", "id" and "date_notified" are each required; a
                                    // missing one throws, stops the parse midway and the catch
                                    // shows the error text.
                                    JSONObject q = results.getJSONObject(i);
                                    // Stored as key = "id", value = "content", label =
                                    // "date_notified", which is what the adapter receives.
                                    Reference rc = new Reference();
                                    rc.setValue(q.getString("content"));
                                    rc.setKey(q.getString("id"));
                                    rc.setLabel(q.getString("date_notified"));
                                    notifications.add(rc);
                                    // Repeated on each pass; only the first pass has an effect.
                                    recyclerView.setVisibility(View.VISIBLE);
                                    progressView.setVisibility(View.GONE);
                                }
                            }
                            // Runs after both branches, so every parse that does not throw
                            // installs the adapter and layout manager.
                            adapter = new UnreadNotificationAdapter(getActivity(), notifications);
                            // Declares that item changes never resize the RecyclerView itself,
                            // letting it avoid a full relayout.
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());

                            recyclerView.setAdapter(adapter);    // set adapter
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorText.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorText.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                    }
                }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_not_read_notification, container, false);
        progressView = (UberProgressView)view.findViewById(R.id.uber_unnotifi);
        recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.frag_unnotifi_recycle);
        picText = (TextView)view.findViewById(R.id.txt_unnotifi_pic);
        errorText = (TextView)view.findViewById(R.id.txt_error_rec_unnotifi);
        emptyView = (RelativeLayout)view.findViewById(R.id.rel_emptyView_unnotify);
        // Assigned here and again in loadNotifications, which is the one that reads it.
        prefs = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        helper = new YekanFontApplier();
        helper.applyFont(getActivity(), view);

        // Applied after applyFont, so picText keeps the icon font regardless of what applyFont
        // set.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        picText.setTypeface(font);

        loadNotifications();
        return view;
    }
}
