/*
 * Shows the logged-in member's profile. onCreateView inflates the layout, binds the avatar and
 * five text views, creates the image loader and then queues one Volley GET through the app's
 * shared request queue. The response listener parses the body and fills the views, or reveals the
 * error text when parsing or the request fails. Views and loader must be bound before loadMember
 * runs, because both callbacks write into them.
 */
package com.calnovex.ashpazbashy.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.utils.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile tab of ActivityProfile2 and ProfileActivity: the logged-in member's name, user name,
 * email, mobile and picture, fetched from the getmember service.
 */
public class ProfileFragment extends Fragment {

    /**
     * Bound in onCreateView before the request is queued; the response and error callbacks write
     * into these.
     */
    ImageView avatarImage;
    TextView nameText, usernameText, emailText, mobileText, errorText;
    /**
     * Assigned on each loadMember call, not at construction.
     */
    SharedPreferences prefs;
    ImageLoader imageLoader;

    /**
     * Requests the member stored under "userid" in the "Login" preferences. With no stored id the
     * URL carries "userid=null". The answer is one JSON object; anything else, or a failed
     * request, shows the error text.
     */
    private void loadMember() {
        // getActivity() is dereferenced here, so this must run while the fragment is attached, as
        // it does from onCreateView.
        prefs = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        String userId = prefs.getString("userid", null);

        // The id is appended after an "&" as is, with no URL encoding.
        ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET,
                ApiUrls.GET_MEMBER_URL + "&userid=" + userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not an object, or a missing key, throws JSONException. Views
                    // set before the failing key keep their new text, and the error text then
                    // appears next to them.
                    JSONObject member = new JSONObject(response);
                    nameText.setText(member.getString("namefamily"));
                    usernameText.setText(member.getString("username"));
                    emailText.setText(member.getString("email"));
                    mobileText.setText(member.getString("mobile"));
                    // The avatar is requested last, so a missing img_url still leaves all four
                    // text fields filled.
                    imageLoader.displayImage(member.getString("img_url"), avatarImage);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The stack trace goes only to the log; the user sees just the error text.
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, network or HTTP status, only reveals the error text; the
                // profile fields are not touched.
                errorText.setVisibility(View.VISIBLE);
            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        avatarImage = (ImageView) view.findViewById(R.id.img_profile_avatar);
        nameText = (TextView) view.findViewById(R.id.txt_profile_namefamily);
        usernameText = (TextView) view.findViewById(R.id.txt_profile_username);
        emailText = (TextView) view.findViewById(R.id.txt_profile_email);
        mobileText = (TextView) view.findViewById(R.id.txt_profile_mobile);
        errorText = (TextView) view.findViewById(R.id.txt_profile_error);

        // Created before loadMember so the response handler can use it.
        imageLoader = new ImageLoader(getActivity());
        // Runs on every view creation, so coming back to this fragment fetches the member again.
        loadMember();
        return view;
    }
}
