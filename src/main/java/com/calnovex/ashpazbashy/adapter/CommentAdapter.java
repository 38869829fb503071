/*
 * Shows a list of comment items in a RecyclerView, filling each row from a Summary, and lets the
 * user delete a row whose name field matches the name stored in the "Login" preferences.
 * RecyclerView calls onCreateViewHolder, which inflates a row into a CommentViewHolder, and then
 * onBindViewHolder, which fills the row in bindItem and wires its remove icon. The remove icon
 * opens a confirmation dialog. Accepting posts the user id and the row's id to the delete
 * endpoint, and only a "true" result removes the item and notifies the view. The preferences, the
 * dialog and its views are adapter fields that each bind or click overwrites.
 */
package com.calnovex.ashpazbashy.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.model.Summary;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.api.JsonObjectRequest;
import com.calnovex.ashpazbashy.utils.IransansFontApplier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends android.support.v7.widget.RecyclerView.Adapter
{
    ApiUrls endpoints;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Context context;
    /**
     * The dialog and its views live in fields shared by every row, so each remove click replaces
     * them, and the callbacks below act on the dialog most recently opened.
     */
    View dialogView;
    TextView cancelText;
    TextView acceptText;
    public IransansFontApplier dialogHelper;
    android.support.v7.app.AlertDialog.Builder dialogBuilder;
    android.support.v7.app.AlertDialog dialog;
    private ArrayList<Summary> items = new ArrayList<>();


    public CommentAdapter(Context context, ArrayList<Summary> items)
    {
        // The caller's list becomes the backing list by reference, so removals done here also
        // change the caller's list.
        this.items = items;
        this.context = context;
    }


    @Override
    public int getItemCount()
    {

        return items.size();
    }


    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        return inflateViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position)
    {

        bindItem((CommentViewHolder) holder, position);

    }

    /**
     * Runs the base recycle step first, then stops any animation still attached to the row, so a
     * reused view does not carry it into its next bind.
     */
    public void clearItemAnimation(CommentViewHolder viewholder)
    {

        super.onViewRecycled(viewholder);
        viewholder.itemView.clearAnimation();
    }


    public void bindItem(final CommentViewHolder holder, final int position)
    {
        //get instance of item of contact
        final Summary currentItem = items.get(position);

        //set data fields
        holder.commentIdText.setText(currentItem.getUrl());
        holder.contentText.setText(currentItem.getTitle());
        holder.dateText.setText(currentItem.getSubtitle());
        holder.headerNameText.setText(currentItem.getCode());


        holder.itemView.setTag(currentItem);


        prefs = context.getSharedPreferences(
                "Login", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The remove icon shows only when the item's name field equals the stored "namefamily"
        // value, which is "" when none is stored. The else branch is needed because a reused
        // holder may still have the other visibility. getCode() must not return null here, or
        // equals throws.
        if (!currentItem.getCode().equals(prefs.getString("namefamily",""))) {

            holder.removeIcon.setVisibility(View.GONE);

        }
        else {
            holder.removeIcon.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind and replaces the one from the holder's previous
        // item, so a click acts on the item and position captured in this bind.
        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

                dialogView = inflater.inflate(R.layout.alert_dialog_remove_item, null);
                cancelText = (TextView) dialogView.findViewById(R.id.txt_cancel_remove);
                acceptText= (TextView) dialogView.findViewById(R.id.alert_txt_accept_remove) ;

                dialogHelper = new IransansFontApplier();
                // The font helper is applied to the freshly inflated dialog layout before the
                // dialog is shown.
                dialogHelper.applyFont(context,dialogView);

                dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
                // The dialog is created empty from the builder, then given the inflated layout as
                // its view and shown.
                dialog = dialogBuilder.create();
                dialog.setView(dialogView);
                dialog.show();

                acceptText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        prefs = context.getSharedPreferences(
                                "Login", Context.MODE_PRIVATE);
                        prefsEditor = prefs.edit();
                        // Reads the signed-in user id, or "" if none is stored, and sends it as it
                        // is.
                        String userid = prefs.getString("userid", "");

                        holder.commentIdText.setText(currentItem.getUrl());
                        String commentId = currentItem.getUrl();

                        String url = endpoints.DELETE_ACTIVITY_URL;


                        RequestQueue queue = ChefApplication.getInstance().getRequestQueue();
                        final Map<String, String> params = new HashMap<>();

// To send data with post not get
                        params.put("userid", userid);
                        // The row's id, taken from getUrl(), is sent under the key activityid,
                        // alongside userid.
                        params.put("activityid", commentId);


                        // This JsonObjectRequest is the app's own class; it takes the params map
                        // for a POST, and its reply reaches the listener below as a JSONObject.
                        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url,params,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // response
                                        Log.e("Response_delactivity: ", response.toString());



                                        try {

                                            String result = response.getString("result");

                                            // Only the exact, case-sensitive result "true" closes
                                            // the dialog and removes the row. Any other result
                                            // leaves the dialog open and the list unchanged, and
                                            // shows no message.
                                            if (result.equals("true")) {
                                                dialog.cancel();

                                                items.remove(position);
                                                // The removal and range notices let later rows shift
                                                // up one place and rebind with their new positions.
                                                // notifyDataSetChanged then marks every row as
                                                // changed, so all visible rows rebind as well.
                                                notifyItemRemoved(position);
                                                notifyItemRangeChanged(position, items.size());
                                                notifyDataSetChanged();
                                                Toast.makeText(context, "حذف انجام شد", Toast.LENGTH_SHORT).show();



                                            }



                                        } catch (JSONException e) {
                                            // A reply without a readable result field is only
                                            // logged, and the dialog stays open.
                                            e.printStackTrace();
                                        }

                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Network and server errors are only logged; nothing is
                                        // shown and the dialog stays open.
                                        Log.d("ResponseError: ",error.toString());
                                    }
                                }
                        );
                        queue.add(postRequest);

                    }
                });
                // Cancel closes the dialog without sending anything.
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
            }
        });
        prefs = context.getSharedPreferences(
                "Login", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

    }


    public CommentViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {

        // The row is inflated with no parent, so the layout_ attributes of its root are not turned
        // into layout parameters here.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rec_comment,null);

        return new CommentViewHolder(view);
    }

    @Override
    public void onViewRecycled(android.support.v7.widget.RecyclerView.ViewHolder holder) {

        clearItemAnimation((CommentViewHolder) holder);

    }

    /**
     * Finds the row's views once for each inflated row and sets their fonts. It uses the outer
     * adapter's context, which the constructor sets before any holder is built.
     */
    public class CommentViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

        TextView commentIdText;
        TextView headerNameText;
        TextView contentText;
        TextView dateText;
        TextView calIcon;
        TextView removeIcon;


        public CommentViewHolder(View itemView) {
            super(itemView);
            calIcon =(TextView)itemView.findViewById(R.id.txt_cal_icon);
            dateText = (TextView)itemView.findViewById(R.id.txt_date_record);
            removeIcon= (TextView)itemView.findViewById(R.id.txt_remove_coment_icon);
            headerNameText =(TextView)itemView.findViewById(R.id.txt_header_name);
            contentText=(TextView)itemView.findViewById(R.id.txt_coment_content);
            commentIdText = (TextView)itemView.findViewById(R.id.txt_id_coment);

            //change text view font to local font
           Typeface typeface = Typeface.createFromAsset(CommentAdapter.this.context.getAssets(), "IRANSansMobile_Light.ttf");

            // Name and content use the light text font loaded above; a new typeface is loaded from
            // assets for each holder.
            headerNameText.setTypeface(typeface);
            contentText.setTypeface(typeface);

            //change text view font to font icon


            Typeface typeface2 = Typeface.createFromAsset(CommentAdapter.this.context.getAssets(), "fontawesome-webfont.ttf");
            // The calendar and remove views use the icon font, so their text draws as glyphs.
            calIcon.setTypeface(typeface2);
            removeIcon.setTypeface(typeface2);

        }
    }
}
