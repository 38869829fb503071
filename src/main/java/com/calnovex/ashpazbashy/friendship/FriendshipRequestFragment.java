/*
 * Shows the friend requests waiting for the signed-in user. It uses the same flow as the friend
 * list: it builds the views, sets the fonts, sends one GET request, and turns the JSON "users"
 * array into FriendshipItem rows for FriendshipRequestAdapter. Each row also stores the request's
 * "friendship_id". The reply handler shows the list, an empty panel or an error text, and hides
 * the progress view in each case. Each row's last activity becomes a relative age measured from
 * the reply's "time" field.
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
import com.calnovex.ashpazbashy.adapter.FriendshipRequestAdapter;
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

public class FriendshipRequestFragment extends Fragment {
    FriendshipRequestAdapter adapter;
    RecyclerViewEmptySupport recyclerView;
    UberProgressView progressView;
    RelativeLayout emptyView;
    TextView errorText;
    /**
     * A new list is created only when a reply has at least one request; an empty reply leaves the
     * earlier value, which may be null.
     */
    ArrayList<FriendshipItem> requests;

    ApiUrls apiConfig;

    public YekanFontApplier injector;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Shows a glyph drawn with the icon font applied in onCreateView.
     */
    TextView iconText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_request_frienship, container, false);
        progressView = (UberProgressView) view.findViewById(R.id.uber_friendship_request);
        recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.frag_friendship_recycle_request);
        iconText = (TextView) view.findViewById(R.id.txt_frindship_pic_request);
        errorText = (TextView) view.findViewById(R.id.txt_error_rec_friendship_request);
        emptyView = (RelativeLayout) view.findViewById(R.id.rel_emptyView_friendship_request);
        // The "Login" preferences file is private to the app; the loader reads the user id from
        // it.
        prefs = getActivity().getSharedPreferences("Login", Activity.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        injector = new YekanFontApplier();
        injector.applyFont(getActivity(), view);
        // The icon font is applied after applyFont, so iconText ends up with this typeface.
        Typeface fontawesomeTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        iconText.setTypeface(fontawesomeTypeface);
        // The callbacks read the view fields set above, so they must all be assigned before the
        // request is sent.
        loadFriendshipRequests();
        return view;
    }


    /**
     * Fetches pending requests for the user id stored under "Login". Callbacks run on the main
     * thread. Each call adds to the app's one request queue.
     */
    public void loadFriendshipRequests() {
        prefs = getActivity().getSharedPreferences("Login", Activity.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // A missing id becomes the default null, which concatenation writes into the URL as
        // "null".
        String user_id = prefs.getString("userid", null);

        String url = ApiUrls.GET_FRIEND_REQUESTS_URL;
        // The user id is joined with '&' as an extra query parameter of the base URL.
        StringRequest req = new StringRequest(Request.Method.GET, url + "&userid=" + user_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(response, "FriendShip_Request_List: " + response);
                try {
                    // Bad JSON or a missing key throws JSONException; the catch below then shows
                    // the error text.
                    JSONObject jsonObj = new JSONObject(response);
                    JSONArray users = jsonObj.getJSONArray("users");
                    // No requests shows the empty panel; the adapter code after the branch still
                    // runs with the current value of the field.
                    if (users.length() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                    } else {
                        requests = new ArrayList<>();
                        // Taken as seconds, since dateUnix is in seconds and the two are
                        // subtracted; every age uses this reply value as "now".
                        Integer now_time = jsonObj.getInt("time");
                        for (int i = 0; i < users.length(); i++) {
                            JSONObject obj = users.getJSONObject(i);
                            FriendshipItem request = new FriendshipItem();
                            request.setFullName(obj.getString("fullname"));
                            request.setId(obj.getString("ID"));
                            // The raw last_activity text is the fallback, kept when parsing fails
                            // or the age matches no unit.
                            request.setTimeAgo(obj.getString("last_activity"));
                            request.setAvatarUrl(obj.getString("avatar_url"));
                            // This is the only field set here that the friend list leaves unset.
                            request.setFriendshipId(obj.getString("friendship_id"));
                            //have to compute time difference
                            String date_ = obj.getString("last_activity");
                            // Seconds in a 365-day year, a 30-day month, a week, a day, an hour, a
                            // minute and a second, in descending order; labels matches them by
                            // index.
                            int[] divisors = new int[] {31536000,2592000,604800, 86400, 3600, 60, 1};
                            String[] labels = new String[] {"سال", "ماه", "هفته","روز", "ساعت", "دفیفه", "ثانیه"};

                            // With no zone set, the timestamp is read in the device's default time
                            // zone.
                            DateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                // The parsed time in milliseconds is divided by 1000 to get whole
                                // seconds.
                                long dateUnix = fm.parse(date_).getTime()/1000;
                                Log.d("i1 ", String.valueOf(dateUnix));
                                Long past_time = now_time - dateUnix;
                                Log.d("past_time ", String.valueOf(past_time));

                                // Stops at the first unit smaller than the age. For example, an
                                // age of 200000 s is below a week but above 86400, so it shows
                                // count 2 with the day label. An age of 0 or 1 s, or a negative
                                // one, keeps the raw text.
                                for (int ii = 0; ii<divisors.length; ii++){
                                    if (past_time > divisors[ii]){
                                        // The count is truncated, so 3599 s shows as 59 minutes.
                                        Integer count = (int)(past_time / divisors[ii]);
                                        request.setTimeAgo(count + " " + labels[ii] + " قبل");
                                        break;
                                    }
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            requests.add(request);
                            // Set on every loop pass, though only the first pass changes anything.
                            recyclerView.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);
                        }
                    }
                    // Reached on both branches, so each reply replaces the adapter, layout manager
                    // and animator.
                    adapter = new FriendshipRequestAdapter(getActivity(), requests);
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
                // A network or HTTP failure only reveals the error text and hides the spinner; the
                // list and empty panel stay as they were.
                errorText.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            }

        });
        ChefApplication.getInstance().getRequestQueue().add(req);
    }
}
