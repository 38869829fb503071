package com.calnovex.ashpazbashy.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.calnovex.ashpazbashy.model.Contact;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.pages.CommentActivity;
import com.calnovex.ashpazbashy.utils.ElasticInterpolator;
import com.calnovex.ashpazbashy.utils.IransansFontApplier;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the user's own activity list. Each row can open its comments, toggle favorite on the
 * server, or delete the activity after a confirm dialog; a successful delete also removes the row
 * locally.
 */
public class PersonalActivityAdapter extends android.support.v7.widget.RecyclerView.Adapter {
    Context context;
    public ArrayList<Contact> items = null;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    public TextView acceptText;
    public TextView cancelText;
    public IransansFontApplier dialogHelper;
    ApiUrls apiEndpoints;
    SmoothProgressBar progressBar;
    android.support.v7.app.AlertDialog.Builder dialogBuilder;
    android.support.v7.app.AlertDialog dialog;
    View dialogView;
    private int lastPosition = -1;


    /**
     * The caller's list becomes the backing list by reference, so removals done here are seen
     * by the caller's list too.
     */
    public PersonalActivityAdapter(Context context, ArrayList<Contact> items) {
        this.items = items;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        //this attach data

        bindItem((PersonalActivityViewHolder) holder, position);

    }


    public void clearItemAnimation(PersonalActivityViewHolder viewholder) {

        // Clear clear the animation for every view holder
        // This prevents view holder then being animated after recycled
        // We can either call this on onViewRecycled or before binding.

        super.onViewRecycled(viewholder);
        viewholder.itemView.clearAnimation();
    }


    /**
     * Contact fields carry other data here: the avatar-url field holds the favorite flag ("true"
     * means favorite), id holds the count, phone holds the activity id, email the body and name
     * the header.
     */
    public void bindItem(final PersonalActivityViewHolder holder, final int position) {

        //get instance of item of contact
        final Contact contact = items.get(position);

        //set data fields
        holder.favoriteCheck.setText(contact.getAvatarUrl());
        holder.countText.setText(contact.getId());
        holder.activityIdText.setText(contact.getPhone());
        holder.bodyText.setText(contact.getEmail());
        holder.headerText.setText(contact.getName());

        holder.itemView.setTag(contact);

        final String favorite = contact.getAvatarUrl();

        final String activityId =contact.getPhone();


        // The count is hidden only when the id field is exactly "0"; any other value, including an
        // empty one, is shown. The VISIBLE branch is needed because holders are reused, and a
        // count hidden for an earlier item would otherwise stay hidden.
        if("0".equals(contact.getId())){

            holder.countText.setVisibility(View.GONE);
        }
        else {
            holder.countText.setVisibility(View.VISIBLE);
        }


        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The activity id goes under the "activity_id" extra, so the receiving screen must
                // read that same key.
                Intent intent = new Intent(context,CommentActivity.class);
                intent.putExtra("activity_id",activityId);
            context.startActivity(intent);
            }
        });


//Remove btn
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRemoveDialog(holder, contact,position);
            }
        });

//Favorite btn
        if(favorite.equals("true")){

            // The heart turns red only when the flag is exactly "true"; the comparison is
            // case-sensitive. Otherwise it is set white, since a reused holder may still be red.
            holder.heartButton.setTextColor(Color.parseColor("#fb3958"));

        }
        else {
            holder.heartButton.setTextColor(Color.parseColor("#ffffff"));
        }


        // The heart's current text color is the favorite state: red means favorite, so a click
        // unmarks it, and any other color means mark it. The color flips before the request is
        // sent, so the UI changes at once. A "true" reply sets the same color again and records
        // the new state in the item, for the next bind; any other reply leaves the flipped color,
        // and a network error flips it back.
        holder.heartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.bounce1);
                v.startAnimation(anim);

                anim.setInterpolator(new ElasticInterpolator(0.1, 20));

                // Reads the item at the position captured when this row was bound.
                final Contact item = items.get(position);
                holder.favoriteCheck.setText(item.getAvatarUrl());
                holder.activityIdText.setText(item.getPhone());
                String id = item.getPhone();



                // This equality works because getCurrentTextColor returns the same ARGB int that
                // parseColor builds. For example, "#fb3958" parses to the opaque value 0xFFFB3958.
                if (holder.heartButton.getCurrentTextColor() == Color.parseColor("#fb3958")) {
                    holder.heartButton.setTextColor(Color.parseColor("#ffffff"));
                    String url = apiEndpoints.UNMARK_FAVORITE_URL;
                    // userid comes from the "Login" preferences and is "" when none is stored; the
                    // request is still sent with that empty value.
                    prefs = context.getSharedPreferences(
                            "Login", Context.MODE_PRIVATE);
                    prefsEditor = prefs.edit();
                    String userid = prefs.getString("userid", "");


                    // userid and id are appended to the endpoint as they are, after "&". The
                    // endpoint constant must therefore already carry a query string, and both
                    // values must be URL-safe.
                    RequestQueue requestQueue = ChefApplication.getInstance().getRequestQueue();
                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url + "&userid=" + userid + "&activityid=" + id,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.e("Response_Unmarked", response.toString());
                                    // getString throws if "result" is missing. The exception is
                                    // only printed, and the button keeps the color set before the
                                    // request.
                                    try {
                                        JSONObject reader = new JSONObject(response);
                                        String result = reader.getString("result");
                                        if (result.equals("true")) {
                                            holder.heartButton.setTextColor(Color.parseColor("#ffffff"));
                                            item.setAvatarUrl("false");

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            holder.heartButton.setTextColor(Color.parseColor("#fb3958"));
                        }
                    });
                    requestQueue.add(stringRequest);


                } else {
                    // Mirrors the unmark branch: the heart turns red first, then MARK_FAVORITE_URL
                    // is called with the same two parameters.
                    holder.heartButton.setTextColor(Color.parseColor("#fb3958"));
                    String url = apiEndpoints.MARK_FAVORITE_URL;
                    prefs = context.getSharedPreferences(
                            "Login", Context.MODE_PRIVATE);
                    prefsEditor = prefs.edit();
                    String userid = prefs.getString("userid", "");


                    RequestQueue requestQueue = ChefApplication.getInstance().getRequestQueue();
                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url + "&userid=" + userid + "&activityid=" + id,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.e("Response_Mark", response.toString());
                                    try {
                                        JSONObject reader = new JSONObject(response);
                                        String result = reader.getString("result");

                                        if (result.equals("true")) {
                                            holder.heartButton.setTextColor(Color.parseColor("#fb3958"));
                                            item.setAvatarUrl("true");

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            holder.heartButton.setTextColor(Color.parseColor("#ffffff"));
                        }
                    });
                    requestQueue.add(stringRequest);

                }


            }
        });

        // The entry animation follows scroll direction. A position past the last bound one slides
        // up from the bottom; an earlier one slides down from the top. Because lastPosition starts
        // at -1, the first bind, position 0, slides up.
        Animation animation = AnimationUtils.loadAnimation(context,
                (position > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top);
        holder.itemView.startAnimation(animation);
        lastPosition = position;
    }


    public PersonalActivityViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rec_personal_activ, null);

        // Return a new holder instance
        PersonalActivityViewHolder viewHolder = new PersonalActivityViewHolder(contactView);
        return viewHolder;
    }

    /**
     * Goes through clearItemAnimation, which also runs the base onViewRecycled.
     */
    @Override
    public void onViewRecycled(android.support.v7.widget.RecyclerView.ViewHolder holder) {

        // we clear the animation whenever a view holder is recycled - whether added before or after being removed
        clearItemAnimation((PersonalActivityViewHolder) holder);

    }


    // We create an inner class of this adapter to make viewHolder be associalted with it
    public class PersonalActivityViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        TextView headerText;
        TextView bodyText;
        TextView heartButton;
        TextView removeButton;
        TextView countText;
        TextView activityIdText;
        TextView commentButton;
        TextView favoriteCheck;


        /**
         * Both font files must exist in assets under exactly these names. The icon font is set on
         * the heart and remove views, so their text is drawn as glyphs from that font.
         */
        public PersonalActivityViewHolder(View itemView) {
            super(itemView);
            favoriteCheck =(TextView)itemView.findViewById(R.id.fave_check);

            countText = (TextView) itemView.findViewById(R.id.txt_count_personal);
            activityIdText = (TextView) itemView.findViewById(R.id.txt_idItem);
            headerText = (TextView) itemView.findViewById(R.id.txt_header);
            bodyText = (TextView) itemView.findViewById(R.id.txt_body);
            heartButton = (TextView) itemView.findViewById(R.id.btn_heart_personal);
            removeButton = (TextView) itemView.findViewById(R.id.btn_remove_item_personal);
            commentButton = (TextView) itemView.findViewById(R.id.txt_commentView);



            //change text view font to local font
            Typeface custom_font = Typeface.createFromAsset(PersonalActivityAdapter.this.context.getAssets(), "IRANSansMobile_Light.ttf");

            headerText.setTypeface(custom_font);
            commentButton.setTypeface(custom_font);
            bodyText.setTypeface(custom_font);


            Typeface typeface = Typeface.createFromAsset(PersonalActivityAdapter.this.context.getAssets(), "fontawesome-webfont.ttf");

            heartButton.setTypeface(typeface);
            removeButton.setTypeface(typeface);

        }



    }


    /**
     * Builds the confirm dialog from alert_dialog_remove_item. The dialog, progress bar and both
     * buttons are kept in fields, so they always refer to the most recently opened dialog. Accept
     * sends the delete; cancel closes without any request.
     */
    private void showRemoveDialog(final PersonalActivityViewHolder holder, final Contact contact, final int position){


        LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

        dialogView = inflater.inflate(R.layout.alert_dialog_remove_item, null);
        progressBar =(SmoothProgressBar)dialogView.findViewById(R.id.ad_progress_remove);
        cancelText = (TextView) dialogView.findViewById(R.id.txt_cancel_remove);
        acceptText= (TextView) dialogView.findViewById(R.id.alert_txt_accept_remove) ;

        dialogHelper = new IransansFontApplier();
        dialogHelper.applyFont(context,dialogView);

        dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        // The custom view is set on the created dialog before show(), so it appears on first
        // display.
        dialog = dialogBuilder.create();
        dialog.setView(dialogView);
        dialog.show();

        acceptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs = context.getSharedPreferences(
                        "Login", Context.MODE_PRIVATE);
                prefsEditor = prefs.edit();
                String userid = prefs.getString("userid", "");


                holder.activityIdText.setText(contact.getPhone());
                String activityId = contact.getPhone();

                String url = apiEndpoints.DELETE_ACTIVITY_URL;

                // The progress bar starts before the request. It is stopped on a "true" result, on
                // any other result, on an unreadable reply and on a network error.
                RequestQueue requestQueue = ChefApplication.getInstance().getRequestQueue();
                progressBar.setVisibility(View.VISIBLE);
                progressBar.progressiveStart();

                // Request a string response from the provided URL.
                StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url + "&userid=" + userid + "&activityid=" + activityId,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("Response_delactivity: ", response.toString());
                                try {
                                    JSONObject reader = new JSONObject(response);
                                    String result = reader.getString("result");
                                    // Only the exact result "true" counts as success. The row of
                                    // this contact, looked up now since rows above may have moved
                                    // since the bind, is then removed, and the range change
                                    // rebinds every later row whose position dropped by one. For
                                    // example, removing position 2 from 5 items leaves 4 items and
                                    // rebinds from position 2. A row already removed is not found.
                                    if(result.equals("true")){

                                        progressBar.progressiveStop();
                                        Toast.makeText(context, "حذف انجام شد", Toast.LENGTH_SHORT).show();
                                        dialog.cancel();
                                        int index = items.indexOf(contact);
                                        if (index >= 0) {
                                            items.remove(index);
                                            notifyItemRemoved(index);
                                            notifyItemRangeChanged(index, items.size());
                                        }
                                        notifyDataSetChanged();

                                    }
                                    else {
                                        // On a non-"true" result the dialog stays open, so the
                                        // user can retry or cancel.
                                        progressBar.progressiveStop();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "خطا در حذف", Toast.LENGTH_SHORT).show();
                                    progressBar.progressiveStop();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "خطا در حذف", Toast.LENGTH_SHORT).show();
                        progressBar.progressiveStop();

                    }
                });
                requestQueue.add(stringRequest);



            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });


    }

}
