/*
 * Lists notifications that have been read and lets the user delete one after confirming in a
 * dialog. onBindViewHolder renders each Reference's value as HTML, shows its key and label, and
 * wires the remove icon. A tap inflates a new confirmation dialog whose views are stored in
 * adapter fields. Confirming starts a progress bar and sends a GET with the notification key and
 * the stored user id. A "true" reply closes the dialog and removes the Reference from the list
 * shared with the caller. The callbacks read the dialog fields when they run, not when they were
 * created.
 */
package com.calnovex.ashpazbashy.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.calnovex.ashpazbashy.utils.IransansFontApplier;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadNotificationAdapter extends RecyclerView.Adapter<ReadNotificationAdapter.ReadNotificationViewHolder> {
    private int lastPosition = -1;
    /**
     * The constructor replaces this list with the caller's own list, so deletions also change the
     * caller's data.
     */
    private ArrayList<Reference> notifications = new ArrayList<>();
    Context context;
    ApiUrls apiEndpoints;
    /**
     * These dialog views, together with the helper, builder and dialog below, are replaced on
     * every remove tap.
     */
    TextView cancelButton;
    TextView acceptButton;
    View dialogView;
    SmoothProgressBar progressBar;
    public IransansFontApplier dialogHelper;
    AlertDialog.Builder dialogBuilder;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    AlertDialog dialog;

    public ReadNotificationAdapter(Context context, ArrayList<Reference> notifications) {
        this.notifications = notifications;
        this.context = context;
    }

    @Override
    public ReadNotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final ReadNotificationViewHolder holder, final int position) {
        final Reference reference = notifications.get(position);
        // Every "</a>" is removed from the value before it is parsed as HTML, while opening anchor
        // tags are kept. Because toString() is called on the value, a null value throws
        // NullPointerException during the bind.
        holder.contentText.setText(Html.fromHtml(reference.getValue().toString().replaceAll("</a>","")));
        holder.idText.setText(reference.getKey());
        holder.timeText.setText(reference.getLabel());
        // Picks up the Reference for the listeners below, which delete by its key rather than by
        // position.
        holder.itemView.setTag(reference);

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new dialog view is inflated on each tap with no parent, since the AlertDialog
                // supplies its own container.
                dialogView = inflater.inflate(R.layout.alert_dialog_remove_item, null);
                cancelButton = (TextView) dialogView.findViewById(R.id.txt_cancel_remove);
                acceptButton = (TextView) dialogView.findViewById(R.id.alert_txt_accept_remove);
                progressBar = (SmoothProgressBar) dialogView.findViewById(R.id.ad_progress_remove);

                dialogHelper = new IransansFontApplier();
                dialogHelper.applyFont(context, dialogView);
                dialogBuilder = new AlertDialog.Builder(context);
                // The dialog is created first and the view is then set on the dialog itself before
                // it is shown.
                dialog = dialogBuilder.create();
                dialog.setView(dialogView);
                dialog.show();



                // Confirming does not close the dialog until a "true" reply arrives. After a
                // failure the dialog stays open and another tap sends a new request.
                acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progressBar.progressiveStart();
                        // With no stored login the userid is sent empty.
                        prefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
                        prefsEditor = prefs.edit();
                        final String userId = prefs.getString("userid", "");

                        holder.idText.setText(reference.getKey());
                        String notificationId = reference.getKey();
                        String deleteUrl = apiEndpoints.DELETE_NOTIFICATION_URL;
                        // For key 15 and user id 7 the suffix is "&notificationid=15&userid=7".
                        ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, deleteUrl + "&notificationid=" + notificationId + "&userid="+userId,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String result = jsonObject.getString("result");
                                            // Only "true" closes the dialog and removes the row.
                                            // Any other result, or a reply without "result",
                                            // stops the progress bar and leaves both the dialog
                                            // and the row in place, as a network error does.
                                            if (result.equals("true")) {
                                                progressBar.progressiveStop();
                                                dialog.cancel();
                                                // The row's index is looked up now, since the rows
                                                // above may have moved since this bind; a row
                                                // already removed is not found.
                                                int index = notifications.indexOf(reference);
                                                if (index >= 0) {
                                                    notifications.remove(index);
                                                    notifyItemRemoved(index);
                                                    // Marks the rows from the removed index onward as
                                                    // changed, so they rebind with their new positions.
                                                    ReadNotificationAdapter.this.notifyItemRangeChanged(index, notifications.size());
                                                }

                                            } else {
                                                progressBar.progressiveStop();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            progressBar.progressiveStop();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // A network error only stops the progress bar. The dialog stays
                                // open for another try or for cancel.
                                progressBar.progressiveStop();
                            }
                        }));
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel closes the dialog without sending a request, so the row stays.
                        dialog.cancel();
                    }
                });


            }
        });

        // A higher position than the last bind slides in from the bottom, and anything else drops
        // from the top.
        Animation animation = AnimationUtils.loadAnimation(context,
                (position > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top);
        holder.itemView.startAnimation(animation);
        lastPosition = position;
    }

    /**
     * Inner class so its constructor can reach the adapter's context for the font assets.
     */
    public class ReadNotificationViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        TextView timeText;
        TextView removeButton;
        TextView idText;
        TextView calendarIcon;

        public ReadNotificationViewHolder(View v) {
            super(v);
            timeText = (TextView) v.findViewById(R.id.txt_time_notify);
            idText = (TextView) v.findViewById(R.id.txt_id_notification);
            contentText = (TextView) v.findViewById(R.id.txt_content_notification);
            removeButton = (TextView) v.findViewById(R.id.txt_remove_item_notify);
            calendarIcon = (TextView) v.findViewById(R.id.txt_callender);
            // The light font goes on the content text. The icon font goes on the calendar and
            // remove glyphs.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "IRANSansMobile_Light.ttf");
            contentText.setTypeface(font);
            Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
            calendarIcon.setTypeface(iconFont);
            removeButton.setTypeface(iconFont);
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public ReadNotificationViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout manager supplies the row's layout params.
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_read_notification, null);

        ReadNotificationViewHolder viewHolder = new ReadNotificationViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onViewDetachedFromWindow(ReadNotificationViewHolder holder) {
        // Clears the entry animation when the row leaves the window, before the holder is
        // recycled.
        clearHolder(holder);
    }

    /**
     * Runs the superclass onViewDetachedFromWindow first, then drops any entry animation still
     * attached to the row.
     */
    public void clearHolder(ReadNotificationViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }
}
