/*
 * Shows a list of friends in a RecyclerView, filling each row from a FriendshipItem with name,
 * activity time and avatar, and animating it in according to the order of binds.
 * onCreateViewHolder inflates a row into a FriendshipViewHolder, and onBindViewHolder fills it in
 * bindItem, which also wires the remove button. That button opens a confirmation dialog; accepting
 * sends a GET with the user id and friend id to the remove-friend endpoint. Any result other than
 * "false" removes the friend from the list. The preferences, the dialog and its views are adapter
 * fields that each bind or click overwrites.
 */
package com.calnovex.ashpazbashy.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.model.FriendshipItem;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.utils.IransansFontApplier;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendshipAdapter extends android.support.v7.widget.RecyclerView.Adapter {

    Context context;
    ApiUrls endpoints;
    android.support.v7.app.AlertDialog dialog;
    private ArrayList<FriendshipItem> items = new ArrayList<>();
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    TextView cancelText;
    TextView acceptText;
    public IransansFontApplier dialogHelper;
    android.support.v7.app.AlertDialog.Builder dialogBuilder;
    View dialogView;

    /**
     * Position of the most recently bound row. It is -1 before any bind, so the first row, at 0,
     * counts as higher and slides up from the bottom.
     */
    private int lastPosition = -1;

    public FriendshipAdapter(Context context, ArrayList<FriendshipItem> items) {
        // The caller's list becomes the backing list by reference, so removals done here also
        // change the caller's list.
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {

        bindItem((FriendshipViewHolder) holder, position);

    }

    public void clearItemAnimation(FriendshipViewHolder viewholder) {

        // Clear clear the animation for every view holder
        // This prevents view holder then being animated after recycled
        // We can either call this on onViewRecycled or before binding.

        super.onViewRecycled(viewholder);
        viewholder.itemView.clearAnimation();
    }


    public void bindItem(final FriendshipViewHolder holder, final int position) {
        //get instance of item of contact
        final FriendshipItem currentItem = items.get(position);

        //set data fields
        holder.friendshipIdText.setText(currentItem.getFriendshipId());
        holder.friendIdText.setText(currentItem.getId());
        holder.fullNameText.setText(currentItem.getFullName());
        holder.lastActivityTimeText.setText(currentItem.getTimeAgo());

        // The friend id is written to its view but hidden; the remove request takes the id from
        // the item, not from this view.
        holder.friendIdText.setVisibility(View.GONE);
        holder.itemView.setTag(currentItem);


        // prefs is refreshed on every bind, and the accept handler below later reads userid from
        // this field.
        prefs = context.getSharedPreferences(
                "Login", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

// image path and avatar userimg

        final String imagepath =currentItem.getAvatarUrl();


        // Only null selects the bundled avatar; any other string is handed to Picasso to load.
        if (imagepath == null) {
            holder.avatarImage.setImageResource(R.drawable.friends_avatar);
        } else {
            Log.e("Image path", imagepath);

            Picasso.with(context).load(imagepath).into(holder.avatarImage);
        }


        // A row bound at a higher position than the previous bind slides up from the bottom,
        // otherwise it comes down from the top. For example, binding 5 after 4 uses
        // up_from_bottom, and binding 2 after 7 uses down_from_top. An equal position, as when the
        // same row is rebound, also uses down_from_top.
        Animation animation = AnimationUtils.loadAnimation(context,
                (position > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top);
        holder.itemView.startAnimation(animation);
        // The position is recorded after the choice, so the next bind compares against this row.
        lastPosition = position;


        // The listener is set on every bind, so a click acts on the item captured here and not on
        // the holder's earlier item.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

                dialogView = inflater.inflate(R.layout.alert_dialog_remove_item, null);
                cancelText = (TextView) dialogView.findViewById(R.id.txt_cancel_remove);
                acceptText= (TextView) dialogView.findViewById(R.id.alert_txt_accept_remove) ;

                dialogHelper = new IransansFontApplier();
                dialogHelper.applyFont(context,dialogView);

                dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
                // The dialog is built empty, then given the inflated view and shown. It is held in
                // a field, so cancel() below acts on the dialog most recently opened.
                dialog = dialogBuilder.create();
                dialog.setView(dialogView);
                dialog.show();

                acceptText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String friendid = currentItem.getId();
                        String url = endpoints.REMOVE_FRIEND_URL;

                        // Reads userid from the prefs field that bindItem set, or "" if none is
                        // stored.
                        String userid = prefs.getString("userid", "");


                        // The parameters are joined to the endpoint string with "&", so the
                        // endpoint must already end in a query part. For example, userid "12" and
                        // friendid "40" give url + "&userid=12&friendid=40".
                        RequestQueue requestQueue = ChefApplication.getInstance().getRequestQueue();
                        // Request a string response from the provided URL.
                        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url + "&userid=" + userid + "&friendid=" + friendid,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d("Remove_Frindship", response.toString());
                                        try {
                                            JSONObject reader = new JSONObject(response);
                                            String result = reader.getString("result");

                                            // Only the exact result "false" counts as a failure;
                                            // it shows an error toast. Any other value, "true" or
                                            // not, takes the removal path.
                                            if (result.equals("false")) {
                                                Toast.makeText(context, "خطا در حذف", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // After the removal, later rows shift down by one
                                                // and are rebound. The row's index is looked up now,
                                                // since the rows above may have moved since this
                                                // bind; a row already removed is not found. The
                                                // dialog closes only on this path, so after a
                                                // failure it stays open for another try.
                                                int index = items.indexOf(currentItem);
                                                if (index >= 0) {
                                                    items.remove(index);
                                                    notifyItemRemoved(index);
                                                    notifyItemRangeChanged(index, items.size());
                                                }
                                                dialog.cancel();

                                            }

                                        } catch (JSONException e) {
                                            // A reply that is not JSON, or that lacks a result
                                            // field, shows the same error toast and leaves the
                                            // list and the dialog as they are.
                                            e.printStackTrace();
                                            Toast.makeText(context, "خطا در حذف", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network or server errors show a connection-error toast, and the
                                // list stays unchanged.
                                Toast.makeText(context, "خطا در برقراری ارتباط", Toast.LENGTH_SHORT).show();

                            }
                        });
                        requestQueue.add(stringRequest);

                    }
                });
                // Cancel only closes the dialog; no request is sent.
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });


            }
        });

    }


    public FriendshipViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with no parent, so the layout_ attributes of its root are not
        // applied as layout parameters here.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rec_friendship,null);

        return new FriendshipViewHolder(view);
    }

    @Override
    public void onViewRecycled(android.support.v7.widget.RecyclerView.ViewHolder holder) {

        clearItemAnimation((FriendshipViewHolder) holder);

    }

    /**
     * Finds the row's views once for each inflated row and sets their fonts, using the outer
     * adapter's context, which the constructor sets.
     */
    public class FriendshipViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

        TextView friendshipIdText;
        TextView friendIdText;
        TextView fullNameText;
        TextView lastActivityTimeText;
        TextView calendarIcon;
        TextView lastText;
        TextView removeButton;

        CircleImageView avatarImage;


        public FriendshipViewHolder(View itemView) {
            super(itemView);

            friendIdText = (TextView) itemView.findViewById(R.id.txt_id_frinds);
            removeButton =(TextView)itemView.findViewById(R.id.btn_remove_item_friends);
            fullNameText = (TextView) itemView.findViewById(R.id.txt_fullname);
            lastActivityTimeText = (TextView) itemView.findViewById(R.id.txt_last_activity_time);
            calendarIcon = (TextView) itemView.findViewById(R.id.txt_calen);
            lastText =(TextView)itemView.findViewById(R.id.txt_last);
            friendshipIdText =(TextView) itemView.findViewById(R.id.txt_id_frindship1);
            avatarImage = (CircleImageView)itemView.findViewById(R.id.img_avatar_friends);

            //change text view font to local font
            Typeface typeface = Typeface.createFromAsset(FriendshipAdapter.this.context.getAssets(), "IRANSansMobile_Light.ttf");

            // Name, time, label and remove button use the light text font; a new typeface is
            // loaded from assets for each holder.
            fullNameText.setTypeface(typeface);
            lastActivityTimeText.setTypeface(typeface);
            lastText.setTypeface(typeface);
            removeButton.setTypeface(typeface);

            //change text view font to font icon


            Typeface iconFont = Typeface.createFromAsset(FriendshipAdapter.this.context.getAssets(), "fontawesome-webfont.ttf");
            // Only the calendar view uses the icon font, so its text draws as a glyph, while the
            // remove button keeps the text font.
            calendarIcon.setTypeface(iconFont);
        }
    }
}
