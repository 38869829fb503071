/*
 * Lists unread notifications and lets the user mark one as read by tapping its check icon.
 * onBindViewHolder shows each Reference's value, key and label, and wires the icon to a GET that
 * carries the stored user id and the notification key. A "true" reply removes the Reference from
 * the list shared with the caller, so the row leaves the unread list. The prefs that supply the
 * user id are set in each holder's constructor, so they are in place before any row can be tapped.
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

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.model.Reference;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UnreadNotificationAdapter extends RecyclerView.Adapter<UnreadNotificationAdapter.UnreadNotificationViewHolder> {
    private int lastPosition = -1;
    /**
     * The constructor replaces this list with the caller's own list, so marking a notification as
     * read removes it from the caller's data as well.
     */
    private ArrayList<Reference> notifications = new ArrayList<>();
    Context context;
    ApiUrls apiEndpoints;
    /**
     * Assigned by the holder constructor, not the adapter constructor. The click listener reads
     * "userid" from it at tap time and gets an empty string if none is stored.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    public UnreadNotificationAdapter(Context context, ArrayList<Reference> notifications) {
        this.notifications = notifications;
        this.context = context;
    }

    @Override
    public UnreadNotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final UnreadNotificationViewHolder holder, final int position) {
        final Reference reference = notifications.get(position);
        // The value is shown as plain text, whereas the read-notification list parses it as HTML.
        holder.contentText.setText(reference.getValue());
        holder.idText.setText(reference.getKey());
        holder.timeText.setText(reference.getLabel());
        holder.itemView.setTag(reference);
        //read notification
        holder.checkReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The key is read from the captured Reference, so the right notification is sent
                // even after rows have shifted.
                final String notificationId = reference.getKey();
                final String userId = prefs.getString("userid", "");
                String markUrl = apiEndpoints.MARK_NOTIFICATION_URL;

                // Here the user id comes first. For user id 7 and key 15 the suffix is
                // "&userid=7&notificationid=15".
                ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, markUrl
                        + "&userid=" + userId + "&notificationid=" + notificationId,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                Log.d("response_mark_notiy", s);
                                String results;
                                try {
                                    JSONObject jsonResult = new JSONObject(s);
                                    Log.d("result_of_mark", jsonResult.toString());
                                    results = jsonResult.getString("result");
                                    Log.d("result", results);

                                    // Any result other than "true" leaves the row and shows
                                    // nothing. A body that is not JSON or lacks "result" is only
                                    // printed by the catch.
                                    if (results.equals("true")) {


                                        // The row's index is looked up now, since the rows above
                                        // may have moved since this bind; a row already removed (a
                                        // second tap) is not found and nothing else is removed.
                                        int index = notifications.indexOf(reference);
                                        if (index >= 0) {
                                            notifications.remove(index);
                                            notifyItemRemoved(index);
                                            // Marks the rows from the removed index onward as
                                            // changed so they rebind at their new positions.
                                            UnreadNotificationAdapter.this.notifyItemRangeChanged(index, notifications.size());
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {
                    // Network errors are ignored: the row stays and nothing is shown, so the user
                    // can tap again.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }));


            }
        });

        // A higher position than the last bind slides up from the bottom, and any other bind drops
        // from the top.
        Animation animation = AnimationUtils.loadAnimation(context,
                (position > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top);
        holder.itemView.startAnimation(animation);
        lastPosition = position;

    }


    /**
     * Inner class so its constructor can use the adapter's context for prefs and fonts.
     */
    public class UnreadNotificationViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        TextView timeText;
        TextView checkReadButton;
        TextView idText;
        TextView calendarIcon;

        public UnreadNotificationViewHolder(View v) {
            super(v);
            timeText = (TextView) v.findViewById(R.id.txt_time_notify);
            idText = (TextView) v.findViewById(R.id.txt_id_notification);
            contentText = (TextView) v.findViewById(R.id.txt_content_notification);
            checkReadButton = (TextView) v.findViewById(R.id.txt_check_read);
            calendarIcon = (TextView) v.findViewById(R.id.txt_callender);
            // Each new holder reassigns the shared prefs field from the same "Login" file.
            prefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            // The light font goes on the content text. The icon font goes on the check and
            // calendar glyphs.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "IRANSansMobile_Light.ttf");
            contentText.setTypeface(font);
            Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
            checkReadButton.setTypeface(iconFont);
            calendarIcon.setTypeface(iconFont);
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public UnreadNotificationViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent ignores the root's XML layout params, so the layout
        // manager's defaults apply.
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_unread_notification, null);

        UnreadNotificationViewHolder viewHolder = new UnreadNotificationViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onViewDetachedFromWindow(UnreadNotificationViewHolder holder) {
        // Drops any running entry animation when the row leaves the window, so a reused holder
        // starts clean.
        clearHolder(holder);
    }

    /**
     * Runs the superclass onViewDetachedFromWindow first, then drops any entry animation still
     * attached to the row.
     */
    public void clearHolder(UnreadNotificationViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }
}
