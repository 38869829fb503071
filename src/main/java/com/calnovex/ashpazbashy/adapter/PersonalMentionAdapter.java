/*
 * Lists entries held in Contact objects and lets each one be marked or unmarked as a favorite by
 * tapping its heart, or opened in CommentActivity. The Contact fields carry other data. The
 * avatar-url field holds the marked flag "true" or "false", the phone field holds the activity id,
 * the id field holds a count, and the email and name fields hold the body and header text.
 * onBindViewHolder fills the row and colors the heart from the flag. toggleMark flips the color at
 * once and sends a GET with the stored user id and the activity id. A "true" reply writes the new
 * flag back into the Contact, so the next bind matches the screen.
 */
package com.calnovex.ashpazbashy.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.model.Contact;
import com.calnovex.ashpazbashy.pages.CommentActivity;
import com.calnovex.ashpazbashy.utils.ElasticInterpolator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMentionAdapter extends RecyclerView.Adapter<PersonalMentionAdapter.MentionViewHolder> {
    /**
     * Position of the most recent bind, starting at -1 so the first row slides up from the bottom.
     */
    private int lastPosition = -1;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    /**
     * Replaced by the caller's list in the constructor. toggleMark changes the Contacts inside
     * that list, so the caller sees the new flags.
     */
    private ArrayList<Contact> mentions = new ArrayList<>();
    Context context;
    ApiUrls apiEndpoints;

    public PersonalMentionAdapter(Context context, ArrayList<Contact> mentions) {
        this.mentions = mentions;
        this.context = context;
    }

    @Override
    public PersonalMentionAdapter.MentionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final PersonalMentionAdapter.MentionViewHolder holder, final int position) {
        // The Contact is captured for the listeners. toggleMark writes the new flag into it, so a
        // later rebind of this position shows the current heart.
        final Contact contact = mentions.get(position);
        // faveCheck shows the raw flag string, and toggleMark writes it again before each request.
        holder.faveCheck.setText(contact.getAvatarUrl());
        holder.countText.setText(contact.getId());
        holder.idText.setText(contact.getPhone());
        holder.bodyText.setText(contact.getEmail());
        holder.headerText.setText(contact.getName());
        holder.itemView.setTag(contact);
        // A count of "0" hides the badge. The else branch shows it again because holders are
        // reused. A null id also shows it, since the comparison is made on the literal.
        if ("0".equals(contact.getId())) {
            holder.countText.setVisibility(View.GONE);
        } else {
            holder.countText.setVisibility(View.VISIBLE);
        }
        String marked = contact.getAvatarUrl();
        // Captured so the comment screen and both favorite requests refer to this row's activity.
        final String activityId = contact.getPhone();


        // Only opens CommentActivity, passing the activity id under the "activity_id" extra. No
        // request is sent here.
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("activity_id", activityId);
                context.startActivity(intent);
            }
        });

        holder.heartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped view and the holder are passed so toggleMark can animate the heart
                // and read its current color as the marked state.
                toggleMark(view, holder, contact);
            }
        });

        // Only the exact string "true" colors the heart red here; any other value sets it white,
        // since a reused holder may still be red. A null value throws NullPointerException before
        // the entry animation starts.
        if (marked.equals("true")) {
            holder.heartButton.setTextColor(Color.parseColor("#fb3958"));
        } else {
            holder.heartButton.setTextColor(Color.parseColor("#ffffff"));
        }
        // Picks the entry animation from the scroll direction, as in the other list adapters. A
        // higher position than the last bind slides up from the bottom.
        Animation animation = AnimationUtils.loadAnimation(context,
                (position > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top);
        holder.itemView.startAnimation(animation);
        lastPosition = position;
    }


    /**
     * Chooses the new state from the heart's current text color rather than from the Contact, so
     * it acts on what the user sees. A bounce animation with an elastic interpolator plays on the
     * tapped view first.
     */
    private void toggleMark(View view, final PersonalMentionAdapter.MentionViewHolder holder, final Contact contact) {
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.bounce1);
        view.startAnimation(animation);
        final double amplitude = 0.1;
        final double frequency = 20;
        animation.setInterpolator(new ElasticInterpolator(amplitude, frequency));

        holder.faveCheck.setText(contact.getAvatarUrl());
        final String activityId = contact.getPhone();
        holder.idText.setText(contact.getPhone());
        // "#fb3958" means marked, so this branch unmarks and any other color marks. A "true" reply
        // re-applies the color already set and records the new state in the contact, for the next
        // bind. A "false" reply or a missing "result" key leaves the flipped color in place; a
        // network error flips it back.
        if (holder.heartButton.getCurrentTextColor() == Color.parseColor("#fb3958")) {
            // The heart turns white before the reply arrives, so repeated taps alternate between
            // unmark and mark requests.
            holder.heartButton.setTextColor(Color.parseColor("#ffffff"));
            String url = apiEndpoints.UNMARK_FAVORITE_URL;
            // The prefs are read on every tap. An empty "userid" is sent if no login is stored.
            prefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            final String userId = prefs.getString("userid", "");

            // For user id 7 and activity id 42 this sends UNMARK_FAVORITE_URL followed by
            // "&userid=7&activityid=42".
            ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, url +
                    "&userid=" + userId + "&activityid=" + activityId,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.e("Response_Unmarked", s.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String response = jsonObject.getString("result");
                                if (response.equals("true")) {
                                    holder.heartButton.setTextColor(Color.parseColor("#ffffff"));
                                    // Writing "false" here is what onBindViewHolder later reads as
                                    // unmarked.
                                    contact.setAvatarUrl("false");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed request restores red, the color before the tap. The Contact was
                    // never changed, so a rebind agrees with it.
                    holder.heartButton.setTextColor(Color.parseColor("#fb3958"));
                }
            }));
        } else {
            // Marking mirrors unmarking: the heart turns red at once, then the request is sent
            // with MARK_FAVORITE_URL.
            holder.heartButton.setTextColor(Color.parseColor("#fb3958"));
            String url = apiEndpoints.MARK_FAVORITE_URL;
            prefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            final String userId = prefs.getString("userid", "");
            ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, url +
                    "&userid=" + userId + "&activityid=" + activityId,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.e("Response_Mark", s.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String response = jsonObject.getString("result");
                                if (response.equals("true")) {
                                    holder.heartButton.setTextColor(Color.parseColor("#fb3958"));
                                    // Writing "true" makes the next bind of this row color the
                                    // heart red.
                                    contact.setAvatarUrl("true");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed mark returns the heart to white. The flag in the Contact stays as
                    // it was.
                    holder.heartButton.setTextColor(Color.parseColor("#ffffff"));
                }
            }));
        }
    }

    /**
     * Inner class so its constructor can load fonts through the adapter's context.
     */
    public class MentionViewHolder extends RecyclerView.ViewHolder {
        TextView idText, headerText, bodyText;
        TextView faveCheck;
        TextView heartButton;
        TextView commentButton;
        TextView countText;

        public MentionViewHolder(View v) {
            super(v);

            faveCheck = (TextView) v.findViewById(R.id.fave_check);
            idText = (TextView) v.findViewById(R.id.txt_idItem);
            headerText = (TextView) v.findViewById(R.id.txt_header);
            bodyText = (TextView) v.findViewById(R.id.txt_body);
            heartButton = (TextView) v.findViewById(R.id.btn_heart_personal);
            commentButton = (TextView) v.findViewById(R.id.txt_mention_comment);
            countText = (TextView) v.findViewById(R.id.txt_count_mention);
            // The heart is an icon-font glyph, which is why its text color, not an image, shows
            // the marked state.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "IRANSansMobile_Light.ttf");
            headerText.setTypeface(font);
            bodyText.setTypeface(font);
            commentButton.setTypeface(font);
            Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
            heartButton.setTypeface(iconFont);
        }
    }

    @Override
    public int getItemCount() {
        return mentions.size();
    }

    public PersonalMentionAdapter.MentionViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent leaves the row's layout params to the layout manager's
        // defaults.
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_rec_personal_mention, null);

        PersonalMentionAdapter.MentionViewHolder mentionViewHolder = new PersonalMentionAdapter.MentionViewHolder(itemView);
        return mentionViewHolder;
    }

    @Override
    public void onViewDetachedFromWindow(PersonalMentionAdapter.MentionViewHolder holder) {
        // Drops any running entry animation when the row leaves the window, before the holder is
        // reused.
        clearHolder(holder);
    }

    /**
     * Runs the superclass onViewDetachedFromWindow first, then drops any entry animation still
     * attached to the row.
     */
    public void clearHolder(PersonalMentionAdapter.MentionViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }
}
