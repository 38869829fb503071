/*
 * Shows the signed-in user's friends as a scrolling list. When the view is built it looks up its
 * widgets, applies the app font and an icon font, then sends one GET request. The JSON reply is
 * turned into FriendshipItem rows and shown in a RecyclerView. The reply handler switches between
 * three view states: the list, an empty panel when the "users" array is empty, or an error text on
 * a JSON or network failure. Each friend's last activity is rewritten as a relative age measured
 * from the reply's "time" field.
 */
package com.calnovex.ashpazbashy.friendship;

import android.app.Activity;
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
import com.calnovex.ashpazbashy.adapter.FriendshipAdapter;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.ishankhanna.UberProgressView;
import com.calnovex.ashpazbashy.model.FriendshipItem;
import com.calnovex.ashpazbashy.utils.RecyclerViewEmptySupport;
import com.calnovex.ashpazbashy.utils.YekanFontApplier;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendshipListFragment extends Fragment {
    FriendshipAdapter adapter;
    RecyclerViewEmptySupport recyclerView;
    UberProgressView progressView;
    /**
     * Replaced with a new list only when a reply contains at least one user; otherwise it keeps
     * its earlier value, which may be null.
     */
    ArrayList<FriendshipItem> friendships;
    RelativeLayout emptyView;
    TextView errorText;

    ApiUrls apiConfig;

    public YekanFontApplier injector;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Shows a glyph drawn with the icon font set below.
     */
    TextView iconText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_friendship, container, false);
        progressView = (UberProgressView) view.findViewById(R.id.uber_friendship);
        recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.frag_friendship_recycle);
        iconText = (TextView) view.findViewById(R.id.txt_frindship_pic);
        errorText = (TextView) view.findViewById(R.id.txt_error_rec_friendship);
        emptyView = (RelativeLayout) view.findViewById(R.id.rel_emptyView_friendship);
        // The private "Login" preferences file holds the user id that loadFriendships reads.
        prefs = getActivity().getSharedPreferences("Login", Activity.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        injector = new YekanFontApplier();
        injector.applyFont(getActivity(), view);
        // The icon font is set after applyFont, so it is the last typeface applied to iconText.
        Typeface fontawesomeTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        iconText.setTypeface(fontawesomeTypeface);
        // The request callbacks use the view fields assigned above, so all of them must be set
        // before this call.
        loadFriendships();
        return view;
    }

    /**
     * Fetches the friend list for the user id stored under "Login". Volley delivers callbacks on
     * the main thread, so they can touch views directly. Each call adds to the app's one request queue.
     */
    public void loadFriendships() {
        prefs = getActivity().getSharedPreferences("Login", Activity.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // If no id is stored, the default null is concatenated into the URL as the text "null".
        String user_id = prefs.getString("userid", null);

        String url = ApiUrls.GET_FRIENDS_URL;
        // The user id is appended after an '&' as one more query parameter of the base URL.
        StringRequest req = new StringRequest(Request.Method.GET, url+"&userid="+user_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(response, "FriendShip_List: " + response);
                try {
                    // A malformed body or any missing key throws JSONException, which jumps to the
                    // catch below and shows the error text.
                    JSONObject jsonObj = new JSONObject(response);
                    JSONArray users = jsonObj.getJSONArray("users");
                    // An empty array shows the empty panel, but the adapter setup after this
                    // if/else still runs with whatever list the field holds.
                    if (users.length() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                    } else {
                        // Read as seconds, the same unit as dateUnix below, because the two are
                        // subtracted; ages are measured against this value, not the device clock.
                        Integer now_time = jsonObj.getInt("time");
                        friendships = new ArrayList<>();
                        for (int i = 0; i < users.length(); i++) {
                            JSONObject obj = users.getJSONObject(i);
                            FriendshipItem friend = new FriendshipItem();
                            friend.setFullName(obj.getString("fullname"));
                            friend.setId(obj.getString("ID"));
                            // The raw timestamp is stored first as fallback text and stays if
                            // parsing fails or no unit matches.
                            friend.setTimeAgo(obj.getString("last_activity"));
                            friend.setAvatarUrl(obj.getString("avatar_url"));
                            //have to compute time difference
                            String date_ = obj.getString("last_activity");
                            // Seconds per year (365 days), month (30 days), week, day, hour,
                            // minute and second, largest first; each entry pairs by index with
                            // labels.
                            int[] divisors = new int[] {31536000,2592000,604800, 86400, 3600, 60, 1};
                            String[] labels = new String[] {"سال", "ماه", "هفته","روز", "ساعت", "دفیفه", "ثانیه"};

                            // No time zone is set, so the timestamp is parsed in the device's
                            // default zone.
                            DateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                // Milliseconds since the epoch are divided down to whole seconds
                                // so they can be compared with now_time.
                                long dateUnix = fm.parse(date_).getTime()/1000;
                                Log.d("i1 ", String.valueOf(dateUnix));
                                Long past_time = now_time - dateUnix;
                                Log.d("past_time ", String.valueOf(past_time));

                                // Takes the first and largest unit that the age exceeds. For
                                // example, an age of 7300 s passes year through day, first exceeds
                                // 3600, and gives count 2 with the hour label. An age of 0 or 1 s,
                                // or a negative age, matches nothing and keeps the raw text.
                                for (int ii = 0; ii<divisors.length; ii++){
                                    if (past_time > divisors[ii]){
                                        // Integer division truncates, so 86399 s reads as 23
                                        // hours.
                                        Integer count = (int)(past_time / divisors[ii]);
                                        friend.setTimeAgo(count + " " + labels[ii] + " قبل");
                                        break;
                                    }
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            friendships.add(friend);
                            // Runs on every pass; after the first item, repeating it changes
                            // nothing.
                            recyclerView.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);
                        }
                    }
                    // Runs for both branches, so every reply installs a new adapter and layout
                    // manager in place of any earlier ones.
                    adapter = new FriendshipAdapter(getActivity(), friendships);
                    // A fixed size lets RecyclerView skip re-measuring itself when its items
                    // change.
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    errorText.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports network and HTTP failures here; the list and the empty panel keep
                // their current visibility.
                errorText.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            }
        });
        ChefApplication.getInstance().getRequestQueue().add(req);
    }

}
