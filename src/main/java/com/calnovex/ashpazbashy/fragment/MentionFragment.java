/*
 * Shows a per-user list of activities fetched from the mention endpoint. onCreateView only sets up
 * views and fonts, and onResume triggers loadMentions, so the list is requested again each time
 * the fragment resumes. The user id comes from the "Login" preferences. The answer is either the
 * literal ["null"], which shows the empty view, or a JSON array turned into Contact rows for a new
 * PersonalMentionAdapter. Parse or network failures hide the progress view and show the error
 * text.
 */
package com.calnovex.ashpazbashy.fragment;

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

public class MentionFragment extends Fragment {

    RecyclerViewEmptySupport recyclerView;
    ArrayList<Contact> items;
    /**
     * An instance field, unlike FavoriteFragment's static adapter, rebuilt after each answer that
     * parses.
     */
    PersonalMentionAdapter adapter;
    ApiUrls apiConfig;
    TextView mentionTitle,errorText;
    public YekanFontApplier fontApplier;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    UberProgressView progressView;
    RelativeLayout emptyView;

    public MentionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This sets up views and fonts only. The request waits for onResume, so the views the
        // response handler touches already exist.
        View view = inflater.inflate(R.layout.fragment_mention, container, false);

        progressView = (UberProgressView) view.findViewById(R.id.uber_activ_mention);
        recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.frag_act_mention_recycle);
        mentionTitle = (TextView) view.findViewById(R.id.txt_mention);
        errorText = (TextView) view.findViewById(R.id.txt_error_rec_mention);
        emptyView = (RelativeLayout) view.findViewById(R.id.rel_emptyView_mention);

        prefs = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        fontApplier = new YekanFontApplier();
        fontApplier.applyFont(getActivity(), view);
        final Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        mentionTitle.setTypeface(iconFont);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, so coming back refreshes the list. Each resume
        // queues one more request and, on success, builds one more adapter.
        loadMentions();
    }

    private void loadMentions() {
        prefs = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // When no user id is stored, concatenation puts the text "null" into the URL.
        final String userId = prefs.getString("userid", null);


        String mentionApi = apiConfig.GET_MENTION_ACTIVITY_URL;
        // The user id is appended with "&", so the base URL must already contain a query string.
        mentionApi = mentionApi + "&userid=" + userId;
        ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, mentionApi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseObj) {
                        Log.d(responseObj, "onResponse: " + responseObj);
                        try {
                            // Only the exact body ["null"] counts as no entries. An empty array []
                            // is parsed and gives an adapter with no rows.
                            if (responseObj.equals("[\"null\"]")) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                progressView.setVisibility(View.GONE);
                            } else {
                                // A new list per answer, so rows from an earlier load are not kept
                                // alongside the new ones.
                                items = new ArrayList<>();
                                JSONArray array = new JSONArray(responseObj);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    Contact contact = new Contact();
                                    // The same key-to-slot mapping as FavoriteFragment: fav,
                                    // count, activity_id, header and body go into avatarUrl, id,
                                    // phone, name and email. A missing key throws JSONException,
                                    // and nothing from this answer is shown.
                                    contact.setAvatarUrl(jsonObject.getString("fav"));
                                    contact.setId(jsonObject.getString("count"));
                                    contact.setPhone(jsonObject.getString("activity_id"));
                                    contact.setName(jsonObject.getString("header"));
                                    contact.setEmail(jsonObject.getString("body"));
                                    items.add(contact);
                                    // Set inside the loop, so the list appears and the progress
                                    // view hides only when at least one object was parsed.
                                    recyclerView.setVisibility(View.VISIBLE);
                                    progressView.setVisibility(View.GONE);
                                }
                            }
                            // setAdapter makes the list draw from the new adapter, so no separate
                            // notify call is needed here.
                            adapter = new PersonalMentionAdapter(getActivity(), items);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            // Malformed JSON shows the same error text as a failed request.
                            e.printStackTrace();
                            errorText.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error stops the progress view and shows the error text; any
                // adapter from an earlier resume stays attached.
                errorText.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            }
        }));
    }

}
