/*
 * Shows a list of comments, each row with author, content, a hidden comment id, icon-font glyphs
 * and the comment's replies nested beneath it. getView takes the map at a position and reuses or
 * inflates an item_list_comment row through a tagged view holder. It clears the row's reply area,
 * then parses the "comment_reply" string as a JSON array and adds an author TextView and a content
 * TextView per reply. Three typefaces are loaded once in the constructor and applied on each bind.
 */
package com.calnovex.ashpazbashy.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter {

    Typeface iconFont;
    Typeface eldoradoFont;
    Typeface textFont;
    /**
     * Public counter raised by one on each getView call, so it counts binds, not comments.
     */
    public int count = 0;

    Context context;
    LayoutInflater inflater;
    /**
     * One holder field shared across calls; it points at the holder of the row most recently
     * bound.
     */
    CommentViewHolder holder;
    public ArrayList<ArrayList<HashMap<String, String>>> replies;
    public ArrayList<HashMap<String, String>> comments;

    public CommentAdapter(Context context, ArrayList<HashMap<String, String>> comments, ArrayList<ArrayList<HashMap<String, String>>> replies) {
        this.context = context;
        this.comments = comments;
        this.replies = replies;
        inflater = LayoutInflater.from(context);

        iconFont = Typeface.createFromAsset(this.context.getAssets(),
                "fontawesome-webfont.ttf"); // load fontawesome
        textFont = Typeface.createFromAsset(this.context.getAssets(),
                "Yekan.ttf");
        eldoradoFont = Typeface.createFromAsset(this.context.getAssets(),
                "eldorado.ttf"); // load eldorado

    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        count++;
        holder = new CommentViewHolder();
        HashMap<String, String> obj = comments.get(position);

        if (convertView == null) {

            convertView = inflater.inflate(
                    R.layout.item_list_comment, null);
            holder.authorView = (TextView) convertView
                    .findViewById(R.id.txtAuthorComment);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.txtContentComment);
            holder.userIconView = (TextView) convertView
                    .findViewById(R.id.textViewIcon);
            holder.replyLayout = (LinearLayout) convertView
                    .findViewById(R.id.relReply);
            holder.respondView = (TextView) convertView
                    .findViewById(R.id.buttonRespond);
            holder.commentIdView = (TextView) convertView
                    .findViewById(R.id.textViewGone);
            convertView.setTag(holder);

        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // Cleared first because a recycled row still holds the reply views of its previous
        // comment, and its gray background and padding. Without this, replies would pile up.
        holder.replyLayout.removeAllViews();
        holder.replyLayout.setBackgroundResource(0);
        holder.replyLayout.setPadding(0, 0, 0, 0);
        // Expected to hold a JSON array of objects, each with "comment_author" and
        // "comment_content".
        String replyText = obj.get("comment_reply");

        try {
            // Text that is not a JSON array throws here; the catch logs it and the row shows no
            // replies, keeping the cleared background and zero padding.
            JSONArray replyArray = new JSONArray(replyText);
            for (int i = 0; i < replyArray.length(); i++) {
                JSONObject replyJson = replyArray.getJSONObject(i);
                TextView reply = new TextView(context);
                TextView replyName = new TextView(context);
                // Set inside the loop, so the gray box and 15-pixel padding appear only once at
                // least one reply element is reached.
                holder.replyLayout
                        .setBackgroundColor(context.getResources()
                                .getColor(R.color.gray));
                holder.replyLayout.setPadding(15, 15, 15, 15);
                // getString throws when either key is missing; replies added before that element
                // stay, and the rest are skipped.
                reply.setText(replyJson.getString("comment_content"));
                replyName.setText(replyJson.getString("comment_author"));

                reply.setTextColor(Color.GRAY);
                replyName.setTextColor(Color.GRAY);
                reply.setTypeface(textFont);
                replyName.setTypeface(textFont);

                // Name goes in before content, so two replies give four children in the order
                // name, text, name, text.
                holder.replyLayout.addView(replyName);
                holder.replyLayout.addView(reply);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.contentView.setText(obj.get("comment_content"));
        holder.authorView.setText(obj.get("comment_author"));
        holder.commentIdView.setText(obj.get("comment_ID"));
        // The user and reply glyphs come from string resources and are drawn with iconFont, set
        // below.
        holder.userIconView.setText(R.string.fa_user);
        holder.respondView.setText(R.string.fa_reply);

        holder.contentView.setTypeface(textFont);
        holder.authorView.setTypeface(textFont);
        holder.userIconView.setTypeface(iconFont);
        holder.respondView.setTypeface(iconFont);

        return convertView;
    }

    private static class CommentViewHolder {
        TextView authorView, contentView, respondView, commentIdView, userIconView;
        LinearLayout replyLayout;
    }

}
