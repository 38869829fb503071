/*
 * Loads the logged-in user's friend activity from the server and shows it in a list. onCreateView
 * binds the views, applies fonts and then calls loadFriends, which queues a Volley GET with the
 * stored user id. The response callback fills a new item list, builds a new adapter for it and
 * attaches it, or shows the empty view or the error text. The callbacks use the view fields set in
 * onCreateView, so loadFriends must run after they are bound.
 */
package com.calnovex.ashpazbashy.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.adapter.PersonalMentionAdapter;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.ishankhanna.UberProgressView;
import com.calnovex.ashpazbashy.model.Contact;
import com.calnovex.ashpazbashy.utils.RecyclerViewEmptySupport;
import com.calnovex.ashpazbashy.utils.YekanFontApplier;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsFragment extends Fragment {
    public YekanFontApplier viewHelper;
    TextView errorText;
    RelativeLayout emptyView;
    UberProgressView progressView;
    RecyclerViewEmptySupport recyclerView;
    PersonalMentionAdapter adapter;
    /**
     * Replaced by each load response, never cleared in place.
     */
    ArrayList<Contact> items = new ArrayList<>();
    ApiUrls urls;
    SharedPreferences loginPrefs;
    SharedPreferences.Editor prefsEditor;
    TextView iconView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // Inflate the view for this fragment
        View view = inflater.inflate(R.layout.fragment_act__friends, container, false);
        progressView = (UberProgressView) view.findViewById(R.id.uber_activ_friend);

        recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.frag_act_friend_recycle);
        iconView = (TextView) view.findViewById(R.id.txt_friend_icon);
        errorText = (TextView) view.findViewById(R.id.txt_error_rec_friend);
        emptyView = (RelativeLayout) view.findViewById(R.id.rel_emptyView_friend);
        // The "Login" preferences hold the "userid" that loadFriends reads.
        loginPrefs = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        prefsEditor = loginPrefs.edit();

        viewHelper = new YekanFontApplier();
        viewHelper.applyFont(getActivity(), view);
        // The icon font from assets is applied only to iconView; the rest of the view gets the
        // font set by viewHelper.
        Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        iconView.setTypeface(iconFont);

        // Called last, once every view field above is set, because the response and error
        // callbacks change their visibility.
        loadFriends();
        return view;
    }

    private void loadFriends() {

        loginPrefs = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        prefsEditor = loginPrefs.edit();
        // If no id is stored this is null, and string concatenation then puts the text null into
        // the query.
        String currentUserID = loginPrefs.getString("userid", null);

        String url = ApiUrls.GET_FRIEND_ACTIVITY_URL;
        // Volley delivers both callbacks on the main thread, so they can change views directly.
        ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, url + "&userid=" + currentUserID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(response, "onResponse: " + response);
                try {
                    // A new list on every load, so showing the tab again does not repeat the rows.
                    items = new ArrayList<>();

                    // The server's no-data reply is matched as raw text: exactly ["null"] shows
                    // the empty view; any other text, even with extra spaces, goes to the JSON
                    // parse.
                    if (response.equals("[\"null\"]")) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                    } else {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Every object must have all five keys; a missing key throws
                            // JSONException, which drops the whole list and shows the error text.
                            JSONObject currentItem = jsonArray.getJSONObject(i);
                            Contact contact = new Contact();
                            contact.setAvatarUrl(currentItem.getString("fav"));
                            contact.setId(currentItem.getString("count"));
                            contact.setPhone(currentItem.getString("activity_id"));
                            contact.setName(currentItem.getString("header"));
                            contact.setEmail(currentItem.getString("body"));
                            items.add(contact);

                            // Set on each pass; with an empty array [] the loop does not run and
                            // these views keep their state.
                            recyclerView.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);
                        }
                    }


                    // A new adapter is made and attached on each response, also after the empty
                    // reply, when it wraps zero items.
                    adapter = new PersonalMentionAdapter(getActivity(), items);

                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                    // On unreadable JSON the error text is shown and the spinner hidden; the
                    // adapter attached before stays in place.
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
