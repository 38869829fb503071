/*
 * Shows pending friendship requests in a RecyclerView and lets the user accept or reject each one
 * with a GET request on the app-wide Volley queue. onCreateViewHolder inflates a row whose holder
 * finds its views and sets fonts once. onBindViewHolder fills the row from a FriendshipItem, wires
 * both buttons and starts an entry animation. Each button sends the item's friendship id and the
 * stored user id. On any reply whose "result" is not "false", the item is removed from the list
 * the adapter shares with its caller, so the caller's list shrinks too.
 */
package com.calnovex.ashpazbashy.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.model.FriendshipItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendshipRequestAdapter extends RecyclerView.Adapter<FriendshipRequestAdapter.FriendshipRequestViewHolder> {
    /**
     * Position of the most recent bind. It starts at -1, so the first bind at position 0 counts as
     * moving down and slides up from the bottom.
     */
    private int lastPosition = -1;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    /**
     * The constructor replaces this empty list with the caller's own list object, so removals made
     * by accept and reject change the caller's data as well.
     */
    private ArrayList<FriendshipItem> requests = new ArrayList<>();
    Context context;
    /**
     * Supplies the accept and reject endpoint strings that the query parameters are appended to.
     */
    ApiUrls apiEndpoints;

    /**
     * The list is kept by reference, not copied, so a caller that changes it must also call a
     * notify method for the rows to follow.
     */
    public FriendshipRequestAdapter(Context context, ArrayList<FriendshipItem> requests) {
        this.requests = requests;
        this.context = context;
    }

    @Override
    public FriendshipRequestAdapter.FriendshipRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FriendshipRequestAdapter.FriendshipRequestViewHolder holder, final int position) {
        // The listeners below capture the item, not the position, because a position goes stale
        // once rows above it are removed.
        final FriendshipItem item = requests.get(position);

        holder.requesterIdText.setText(item.getId());
        // The friendship id shown here is the same value both buttons send to the server.
        holder.friendshipIdText.setText(item.getFriendshipId());
        holder.fullNameText.setText(item.getFullName());
        holder.lastActivityText.setText(item.getTimeAgo());

        holder.itemView.setTag(item);
        // The prefs are read again on every bind and shared by all rows. Both listeners read
        // "userid" from them at tap time and send an empty string if no login is stored.
        prefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        //reject friendship request based on id
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String friendshipId = item.getFriendshipId();
                String rejectUrl = apiEndpoints.REJECT_FRIENDSHIP_URL;
                final String userId = prefs.getString("userid", "");

                // The query is built by plain concatenation with values appended as they stand.
                // For friendship id 12 and user id 7 the suffix is "&friendshipid=12&userid=7".
                ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, rejectUrl + "&friendshipid=" + friendshipId + "&userid=" + userId,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                // The raw reply is logged before parsing, so a body that is not
                                // JSON still shows in the log.
                                Log.d("Reject_RequestFrindship", s.toString());
                                try {
                                    // A body that is not a JSON object also throws JSONException
                                    // and lands in the catch below.
                                    JSONObject jsonObject = new JSONObject(s);
                                    String result = jsonObject.getString("result");
                                    // Only the literal "false" counts as failure and shows "Error
                                    // deleting". Any other value removes the row. A reply without
                                    // "result" throws JSONException; the row stays and the same
                                    // message shows.
                                    if (result.equals("false")) {
                                        Toast.makeText(context, "خطا در حذف", Toast.LENGTH_SHORT).show();
                                    } else {

                                        // The row's index is looked up now, since the rows above may
                                        // have moved since this bind; a row already removed (a
                                        // second tap) is not found and nothing else is removed.
                                        int index = requests.indexOf(item);
                                        if (index >= 0) {
                                            requests.remove(index);
                                            notifyItemRemoved(index);
                                            // notifyItemRemoved animates the single removal. The
                                            // range-changed call marks every row from index onward
                                            // as changed, so they rebind with their new positions
                                            // and the listeners' captured items stay aligned with
                                            // the screen.
                                            FriendshipRequestAdapter.this.notifyItemRangeChanged(index, requests.size());
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "خطا در حذف", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network or HTTP failure leaves the row in place and shows a
                        // connection-error toast, which is separate from the toast for a failed
                        // result.
                        Toast.makeText(context, "خطا در برقراری ارتباط", Toast.LENGTH_SHORT).show();
                    }
                }));
            }
        });

        //accept request
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String userId = prefs.getString("userid", "");
                final String friendshipId = item.getFriendshipId();
                String acceptUrl = apiEndpoints.ACCEPT_FRIENDSHIP_URL;
                // Accepting mirrors rejecting except for the endpoint and the error toast. For
                // friendship id 12 and user id 7 the suffix is again "&friendshipid=12&userid=7".
                ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, acceptUrl + "&friendshipid=" + friendshipId
                        + "&userid=" + userId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("Reject_RequestFrindship", s.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String result = jsonObject.getString("result");
                            // As with reject, only the literal "false" keeps the row and shows the
                            // accept-error toast. A missing "result" key or a body that is not
                            // JSON reaches the catch, which shows the same toast.
                            if (result.equals("false")) {
                                Toast.makeText(context, "خطا در پذیرفتن", Toast.LENGTH_SHORT).show();
                            } else {

                                // The index is looked up when the reply arrives. A row that an
                                // earlier reject reply already removed is not found, so nothing
                                // else is removed.
                                int index = requests.indexOf(item);
                                if (index >= 0) {
                                    requests.remove(index);
                                    notifyItemRemoved(index);
                                    FriendshipRequestAdapter.this.notifyItemRangeChanged(index, requests.size());
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "خطا در پذیرفتن", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(context, "خطا در برقراری ارتباط", Toast.LENGTH_SHORT).show();
                    }
                }));
            }
        });
        String imgPath = item.getAvatarUrl();
        // The placeholder is set explicitly when the URL is null so that a recycled holder does
        // not keep the previous row's avatar. Otherwise Picasso loads the URL into the same view.
        if (imgPath == null) {
            holder.avatarImage.setImageResource(R.drawable.friends_avatar);
        } else {
            Log.e("Image path", imgPath);
            Picasso.with(context)
                    .load(imgPath).into(holder.avatarImage);
        }

        // A bind at a higher position than the last one slides up from the bottom, and any other
        // bind drops down from the top. For example, after binding 5, binding 6 uses
        // up_from_bottom and binding 4 uses down_from_top.
        Animation animation = AnimationUtils.loadAnimation(context,
                (position > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top);
        holder.itemView.startAnimation(animation);
        // lastPosition is shared by the whole adapter, so it follows the order of binds, not the
        // order on screen.
        lastPosition = position;
    }

    /**
     * Declared as an inner class so its constructor can reach the adapter's context to load font
     * assets. Views are looked up once here, so a bind only sets text and listeners.
     */
    public class FriendshipRequestViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarImage;
        TextView requesterIdText, fullNameText, friendshipIdText;
        TextView nameText;
        TextView lastActivityText;
        TextView calendarIcon;
        TextView lastSeenText;
        TextView acceptButton;
        TextView cancelButton;

        public FriendshipRequestViewHolder(View v) {
            super(v);

            friendshipIdText = (TextView) v.findViewById(R.id.txt_id_frindShip);
            requesterIdText = (TextView) v.findViewById(R.id.txt_id_frinds_request);
            fullNameText = (TextView) v.findViewById(R.id.txt_fullname_request);
            lastActivityText = (TextView) v.findViewById(R.id.txt_last_activity_time_request);
            calendarIcon = (TextView) v.findViewById(R.id.txt_calend);
            lastSeenText = (TextView) v.findViewById(R.id.txt_last1);
            acceptButton = (TextView) v.findViewById(R.id.txt_accept_frind_request);
            cancelButton = (TextView) v.findViewById(R.id.txt_cancel_frind_request);
            nameText = (TextView) v.findViewById(R.id.txt_name_request);
            avatarImage = (CircleImageView) v.findViewById(R.id.img_avatar_friendship);
            // Both typefaces are created from assets for every new holder. The light text font
            // goes on the name and time labels, and the icon font goes on the calendar and the two
            // action buttons.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "IRANSansMobile_Light.ttf");
            fullNameText.setTypeface(font);
            lastActivityText.setTypeface(font);
            lastSeenText.setTypeface(font);
            nameText.setTypeface(font);
            Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
            calendarIcon.setTypeface(iconFont);
            acceptButton.setTypeface(iconFont);
            cancelButton.setTypeface(iconFont);
        }
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    public FriendshipRequestAdapter.FriendshipRequestViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent ignores the root's layout_ attributes from the XML, so the
        // layout manager's default layout params apply instead.
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_rec_friendship_request, null);

        FriendshipRequestAdapter.FriendshipRequestViewHolder friendsViewHolder = new FriendshipRequestAdapter.FriendshipRequestViewHolder(itemView);
        return friendsViewHolder;
    }

    @Override
    public void onViewDetachedFromWindow(FriendshipRequestAdapter.FriendshipRequestViewHolder holder) {
        // Clears the entry animation when a row leaves the window, so a recycled holder does not
        // carry a half-run animation into its next bind.
        clearHolder(holder);
    }

    /**
     * Runs the superclass onViewDetachedFromWindow first, then drops any entry animation still
     * attached to the row.
     */
    public void clearHolder(FriendshipRequestAdapter.FriendshipRequestViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }
}
