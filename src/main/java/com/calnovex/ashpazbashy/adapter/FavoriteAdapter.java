/*
 * Shows a list of favorite activity entries in a RecyclerView and lets the user toggle each
 * entry's favorite state on the server. Each Contact carries the entry's fields in reused slots,
 * as FavoriteFragment fills them: getAvatarUrl is the "true"/"false" flag, getId a count, getPhone
 * the activity id, getName the header and getEmail the body. onCreateViewHolder inflates a row and
 * FavoriteViewHolder looks up its views and fonts. onBindViewHolder fills the row, wires the
 * comment and heart taps, and plays a slide-in animation. A heart tap recolors the heart at once,
 * sends a mark or unmark GET through the shared Volley queue, and writes the new flag into the
 * Contact only when the server answers result "true".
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.model.Contact;
import com.calnovex.ashpazbashy.pages.CommentActivity;
import com.calnovex.ashpazbashy.utils.ElasticInterpolator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteAdapter extends RecyclerView.Adapter {

    /**
     * Position of the most recently bound row. It starts at -1, so binding row 0 first counts as
     * moving down and gets the bottom-up animation.
     */
    private int lastPosition = -1;
    /**
     * The constructor replaces this empty default with the caller's list itself, so rows read
     * whatever that list holds when they are bound.
     */
    private ArrayList<Contact> items = new ArrayList<>();
    Context context;
    ApiUrls apiConfig;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    public FavoriteAdapter(Context context, ArrayList<Contact> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFavoriteHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindFavorite((FavoriteViewHolder) holder, position);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        clearHolderAnimation((FavoriteViewHolder) holder);
    }

    /**
     * Runs the base detach handling, then stops the slide-in animation started in bindFavorite, so
     * a recycled row does not carry a half-played animation onto its next item.
     */
    public void clearHolderAnimation(FavoriteViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    /**
     * Fills one row from the Contact at position and wires its taps. checkIcon and idView receive
     * the favorite flag and the activity id, next to the header, body and count texts.
     */
    public void bindFavorite(final FavoriteViewHolder holder, final int position) {
        final Contact contact = items.get(position);

        holder.checkIcon.setText(contact.getAvatarUrl());
        holder.countView.setText(contact.getId());
        holder.idView.setText(contact.getPhone());
        holder.bodyView.setText(contact.getEmail());
        holder.headerView.setText(contact.getName());
        holder.itemView.setTag(contact);

        final String favoriteStatus = contact.getAvatarUrl();
        String activityId = contact.getPhone();

        // Only a count of exactly "0" hides the count label; every other value shows it.
        if ("0".equals(contact.getId())) {
            holder.countView.setVisibility(View.GONE);
        } else {
            holder.countView.setVisibility(View.VISIBLE);
        }

        // Opening comments passes the activity id bound here under the "activity_id" extra.
        holder.commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("activity_id", activityId);
                context.startActivity(intent);
            }
        });

        // Only the exact string "true" draws the heart red; any other flag, such as "false", draws
        // it white. The tap handler below reads this color back as the current state.
        if (favoriteStatus.equals("true")) {
            holder.heartView.setTextColor(Color.parseColor("#fb3958"));
        } else {
            holder.heartView.setTextColor(Color.parseColor("#ffffff"));
        }
        holder.heartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The bounce plays on the tapped heart, shaped by an elastic interpolator.
                final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce1);
                v.startAnimation(myAnim);
                ElasticInterpolator interpolator = new ElasticInterpolator(0.1, 20);
                myAnim.setInterpolator(interpolator);
                // Reads the Contact from the list at tap time, so a flag stored by an earlier
                // response is what gets copied into the row texts.
                final Contact contact = items.get(position);
                holder.checkIcon.setText(contact.getAvatarUrl());
                holder.idView.setText(contact.getPhone());
                final String activityId = contact.getPhone();


                // The heart's color, not the Contact flag, picks the direction: red means the
                // entry is a favorite now, so the tap unmarks it. The color flips before the
                // request is sent, so the tap shows at once.
                if (holder.heartView.getCurrentTextColor() == Color.parseColor("#fb3958")) {
                    holder.heartView.setTextColor(Color.parseColor("#ffffff"));
                    String unmarkFavoriteApi = apiConfig.UNMARK_FAVORITE_URL;
                    prefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
                    prefsEditor = prefs.edit();
                    // The user id and activity id are appended with "&", so the API URL must
                    // already contain a query string.
                    String prefsId = prefs.getString("userid", "");

                    // The request runs on the app-wide Volley queue, and this listener handles the
                    // answer.
                    ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, unmarkFavoriteApi + "&userid=" + prefsId + "&activityid=" + activityId,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String responseObj) {
                                    Log.e("Response_Unmarked", responseObj.toString());
                                    try {
                                        final JSONObject jsonObject = new JSONObject(responseObj);
                                        // The body must be a JSON object with a string "result".
                                        // Only "true" stores "false" in the Contact, so a later
                                        // rebind draws the heart white. Any other result leaves
                                        // the Contact unchanged, while the heart keeps its flipped
                                        // color.
                                        final String result = jsonObject.getString("result");
                                        if (result.equals("true")) {
                                            holder.heartView.setTextColor(Color.parseColor("#ffffff"));
                                            contact.setAvatarUrl("false");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or server error turns the heart red again, undoing the
                            // flip; the Contact was not changed.
                            holder.heartView.setTextColor(Color.parseColor("#fb3958"));
                        }
                    }));

                } else {
                    // This branch mirrors the unmark branch. A white heart means the entry is not
                    // a favorite, so the tap turns it red first, stores "true" after a successful
                    // answer and turns it white again on an error.
                    holder.heartView.setTextColor(Color.parseColor("#fb3958"));
                    String markFavoriteApi = apiConfig.MARK_FAVORITE_URL;
                    prefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
                    prefsEditor = prefs.edit();
                    String prefsId = prefs.getString("userid", "");

                    ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, markFavoriteApi + "&userid=" + prefsId + "&activityid=" + activityId,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String responseObj) {
                                    Log.e("Response_Mark", responseObj.toString());
                                    try {
                                        final JSONObject jsonObject = new JSONObject(responseObj);
                                        final String result = jsonObject.getString("result");
                                        if (result.equals("true")) {
                                            holder.heartView.setTextColor(Color.parseColor("#fb3958"));
                                            contact.setAvatarUrl("true");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            holder.heartView.setTextColor(Color.parseColor("#ffffff"));
                        }
                    }));
                }
            }
        });


        // A position above the last bound one slides up from the bottom, and any other drops from
        // the top. For example, binding 5 after 4 uses up_from_bottom, and then binding 3 after 5
        // uses down_from_top.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        holder.itemView.startAnimation(animation);
        lastPosition = position;
    }


    /**
     * viewType is ignored, so every row uses the same item_rec_favorit layout.
     */
    public FavoriteViewHolder createFavoriteHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rec_favorit, null);

        return new FavoriteViewHolder(view);
    }

    /**
     * An inner class, so it can read the adapter's context to load asset fonts. The light IRANSans
     * face goes on the header, comment and body, and the icon font on the heart so its text draws
     * as a glyph.
     */
    public class FavoriteViewHolder extends RecyclerView.ViewHolder {
        TextView countView;
        TextView headerView;
        TextView bodyView;
        TextView idView;
        TextView checkIcon;
        TextView heartView;
        TextView commentView;

        public FavoriteViewHolder(View view) {
            super(view);

            checkIcon = (TextView) view.findViewById(R.id.fave_check);
            countView = (TextView) view.findViewById(R.id.txt_count_personal);
            idView = (TextView) view.findViewById(R.id.txt_idItem);
            headerView = (TextView) view.findViewById(R.id.txt_header);
            bodyView = (TextView) view.findViewById(R.id.txt_body);
            heartView = (TextView) view.findViewById(R.id.btn_heart_personal);
            commentView = (TextView) view.findViewById(R.id.txt_commentView);

            Typeface yekan = Typeface.createFromAsset(context.getAssets(), "IRANSansMobile_Light.ttf");
            headerView.setTypeface(yekan);
            commentView.setTypeface(yekan);
            bodyView.setTypeface(yekan);

            Typeface favFont = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
            heartView.setTypeface(favFont);

        }
    }

}
