/*
 * Shows the logged-in user's favorite activities. On view creation it inflates the layout, applies
 * fonts and requests the list for the user id stored in the "Login" preferences. The answer is
 * either the literal ["null"], which swaps in the empty view, or a JSON array of objects turned
 * into Contact rows that a new FavoriteAdapter shows. A parse or network failure hides the
 * progress view and shows the error text. The current adapter is kept in a public static field,
 * which other classes can reach without a fragment reference.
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
import com.calnovex.ashpazbashy.adapter.FavoriteAdapter;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.ishankhanna.UberProgressView;
import com.calnovex.ashpazbashy.model.Contact;
import com.calnovex.ashpazbashy.utils.RecyclerViewEmptySupport;
import com.calnovex.ashpazbashy.utils.YekanFontApplier;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteFragment extends Fragment {

    RecyclerViewEmptySupport recyclerView;
    ArrayList<Contact> items;
    /**
     * Reassigned in onCreateView and again after each answer that parses.
     */
    public static FavoriteAdapter favoriteAdapter;
    ApiUrls apiConfig;
    TextView favoriteTitle,errorText;
    public YekanFontApplier fontApplier;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    UberProgressView progressView;
    RelativeLayout emptyView;

    public FavoriteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);

        // This adapter is not attached to recyclerView; loadFavorites builds and attaches the one
        // that shows rows.
        favoriteAdapter= new FavoriteAdapter(getActivity(), items);
        progressView = (UberProgressView) view.findViewById(R.id.uber_activ_fav);
        recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.frag_act_fave_recycle);
        favoriteTitle = (TextView) view.findViewById(R.id.txt_fav);
        emptyView = (RelativeLayout) view.findViewById(R.id.rel_emptyView_fav);
        errorText = (TextView) view.findViewById(R.id.txt_error_rec_fav);

        prefs = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        fontApplier = new YekanFontApplier();
        fontApplier.applyFont(getActivity(), view);
        // The title uses the icon font, so icon characters in its text draw as glyphs.
        final Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        favoriteTitle.setTypeface(iconFont);
        // The list is fetched once per view creation. onResume does not reload it, so returning to
        // this screen keeps the rows from the last creation.
        loadFavorites();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadFavorites() {
        prefs = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // When no user id is stored, string concatenation puts the text "null" into the URL.
        final String userId = prefs.getString("userid", null);

        String favoriteApi = apiConfig.GET_FAVORITE_ACTIVITY_URL;
        // The base URL must already carry a query string, because the user id is appended with
        // "&".
        favoriteApi = favoriteApi + "&userid=" + userId;
        ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, favoriteApi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseObj) {
                        Log.d(responseObj, "onResponse: " + responseObj);
                        try {
                            // The server marks an empty list with the exact body ["null"], and
                            // only that text shows the empty view. An empty array [] is parsed
                            // instead and gives an adapter with no rows.
                            if (responseObj.equals("[\"null\"]")) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                progressView.setVisibility(View.GONE);
                            } else {
                                JSONArray array = new JSONArray(responseObj);
                                items = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    Contact contact = new Contact();
                                    // Each object fills Contact in the slots FavoriteAdapter
                                    // reads: fav into avatarUrl, count into id, activity_id into
                                    // phone, header into name and body into email. A missing key
                                    // throws JSONException, and nothing from this answer is shown.
                                    contact.setAvatarUrl(jsonObject.getString("fav"));
                                    contact.setId(jsonObject.getString("count"));
                                    contact.setPhone(jsonObject.getString("activity_id"));
                                    contact.setName(jsonObject.getString("header"));
                                    contact.setEmail(jsonObject.getString("body"));
                                    items.add(contact);
                                    // These visibility changes sit inside the loop, so they happen
                                    // only when at least one object was parsed.
                                    recyclerView.setVisibility(View.VISIBLE);
                                    progressView.setVisibility(View.GONE);
                                }
                            }
                            // Every answer that parses gets a new adapter and a new layout
                            // manager, replacing whatever the list showed before.
                            favoriteAdapter = new FavoriteAdapter(getActivity(), items);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(favoriteAdapter);
                            favoriteAdapter.notifyDataSetChanged();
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

}
