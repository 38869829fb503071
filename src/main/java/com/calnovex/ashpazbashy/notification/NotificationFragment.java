/*
 * Shows the signed-in user's read notifications in a RecyclerView, with progress, empty and error
 * states. onCreateView finds the views, applies fonts and calls loadNotifications, which reads the
 * stored user id and queues a Volley GET. The response callback parses a JSON object whose
 * "result" is either empty or an array of notifications, builds Reference objects and attaches a
 * ReadNotificationAdapter. The view fields must be assigned before loadNotifications runs, since
 * both callbacks change their visibility.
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
import com.calnovex.ashpazbashy.adapter.ReadNotificationAdapter;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.ishankhanna.UberProgressView;
import com.calnovex.ashpazbashy.model.Reference;
import com.calnovex.ashpazbashy.utils.RecyclerViewEmptySupport;
import com.calnovex.ashpazbashy.utils.YekanFontApplier;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {
    UberProgressView progressView;
    RecyclerViewEmptySupport recyclerView;
    ReadNotificationAdapter adapter;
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
        // With no stored "userid", id is null and the query ends in the text "&userid=null".
        String id = prefs.getString("userid", null);
        // Only queues the request; the method returns at once, and one of the two listeners below
        // runs later on the main thread.
        ChefApplication.getInstance().getRequestQueue()
                .add(new StringRequest(Request.Method.GET,
                        urls.GET_READ_NOTIFICATIONS_URL+"&userid="+id, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(response, "onResponse_notification: "+response);
                        try {
                            // A response that is not a JSON object ends in the catch, which shows
                            // the error text in place of the progress view.
                            JSONObject res = new JSONObject(response);
                            // the server sends the text "null" (or an empty array) when there is
                            // nothing to show
                            if (res.getString("result").equals("null") || res.getJSONArray("result").length() == 0){
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                progressView.setVisibility(View.GONE);
                            }
                            else {
                                // "result" is a non-empty JSON array at this point. Any other type
                                // has thrown in the check above, and the catch shows the error text.
                                JSONArray results = res.getJSONArray("result");

                                notifications = new ArrayList<>();
                                // An empty array took the empty-view branch above, so the loop runs
                                // at least once.
                                for (int i = 0; i < results.length(); i++) {

                                    // Each entry needs "content", "id" and "date_notified"; one
                                    // missing key throws, ends the parse and shows the error text
                                    // through the catch.
                                    JSONObject q = results.getJSONObject(i);
                                    // Mapped as key = "id", value = "content", label =
                                    // "date_notified", the fields the adapter receives.
                                    Reference rc = new Reference();
                                    rc.setValue(q.getString("content"));
                                    rc.setKey(q.getString("id"));
                                    rc.setLabel(q.getString("date_notified"));
                                    notifications.add(rc);
                                    // Run on every pass, although only the first pass changes
                                    // anything.
                                    recyclerView.setVisibility(View.VISIBLE);
                                    progressView.setVisibility(View.GONE);
                                }
                            }
                            // Reached after either branch, so each successful parse sets the
                            // adapter and layout manager.
                            adapter = new ReadNotificationAdapter(getActivity(), notifications);
                            // Tells the RecyclerView that item changes do not alter its own size,
                            // so it can skip a full relayout on them.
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
        View view =  inflater.inflate(R.layout.fragment_read_notification, container, false);
        progressView = (UberProgressView)view.findViewById(R.id.uber_notification);
        recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.frag_notify_recycle);
        picText = (TextView)view.findViewById(R.id.txt_notify_pic);
        errorText = (TextView)view.findViewById(R.id.txt_error_rec_notification);
        emptyView = (RelativeLayout)view.findViewById(R.id.rel_emptyView_notify);
        // Set here and again in loadNotifications, which is what reads it.
        prefs = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        helper = new YekanFontApplier();
        helper.applyFont(getActivity(), view);

        // Set after applyFont, so picText ends with the icon font whatever applyFont did to it.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        picText.setTypeface(font);

        loadNotifications();
        return view;
    }
}
