/*
 * Fills news-post rows with a title, date, category, author, comment count and a picture loaded by
 * Picasso. Typefaces and one fade-in animation are created once in the constructor. getView reads
 * the map at a position and reuses or inflates an item_news row via a tagged view holder. It sets
 * texts and icon glyphs from string resources, applies the icon font to glyph views and the text
 * font to the rest, then starts the image load and the fade.
 */
package com.calnovex.ashpazbashy.adapter2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.utils.EmailValidator;
import com.calnovex.ashpazbashy.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsAdapter extends BaseAdapter {

    ImageLoader imageLoader;
    Typeface iconFont;
    Typeface textFont;
    /**
     * One instance, loaded once and started on every bound row's image.
     */
    Animation fadeAnimation;
    public ArrayList<HashMap<String, String>> items;
    Context context;
    LayoutInflater inflater;

    public NewsAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
        imageLoader = new ImageLoader(context);

        iconFont = Typeface.createFromAsset(context.getAssets(),
                "fontawesome-webfont.ttf"); // load fontawesome
        textFont = Typeface.createFromAsset(context.getAssets(),
                "Yekan.ttf");
        fadeAnimation = AnimationUtils
                .loadAnimation(this.context, R.anim.fadein);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder = new NewsViewHolder();
        // Created per bind and used only to format the comment count.
        EmailValidator validator = new EmailValidator();
        HashMap<String, String> obj = items.get(position);

        if (convertView == null) {

            convertView = inflater.inflate(
                    R.layout.item_news, null);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.textViewTilte);
            holder.serviceIcon = (TextView) convertView
                    .findViewById(R.id.iconServ);
            holder.timeIcon = (TextView) convertView
                    .findViewById(R.id.iconTime);
            holder.serviceDigit = (TextView) convertView
                    .findViewById(R.id.digitServ);
            holder.timeDigit = (TextView) convertView
                    .findViewById(R.id.digitTime);
            holder.milIcon = (TextView) convertView
                    .findViewById(R.id.iconMil);
            holder.difficultyIcon = (TextView) convertView
                    .findViewById(R.id.iconDifi);
            holder.milText = (TextView) convertView
                    .findViewById(R.id.strMil);
            holder.difficultyText = (TextView) convertView
                    .findViewById(R.id.strDifi);
            holder.authorView = (TextView) convertView
                    .findViewById(R.id.txtAuthor);
            holder.authorIcon = (TextView) convertView
                    .findViewById(R.id.iconAuthor);
            holder.commentIcon = (TextView) convertView
                    .findViewById(R.id.iconComment);
            holder.commentText = (TextView) convertView
                    .findViewById(R.id.txtComment);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageViewHome);
            convertView.setTag(holder);

        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }

        // The calendar and tag glyphs sit in the service and difficulty slots, where they label
        // "post_date" and "category".
        holder.titleView.setText(obj.get("post_title"));
        holder.serviceIcon.setText(R.string.fa_calendar);
        holder.difficultyIcon.setText(R.string.fa_tag);
        holder.serviceDigit.setText(obj.get("post_date"));
        holder.difficultyText.setText(obj.get("category"));
        holder.authorView.setText(obj.get("author"));
        holder.authorIcon.setText(R.string.fa_pencil_square_o);
        holder.commentIcon.setText(R.string.fa_comments_o);
        // "comment" must be a decimal integer string: "12" parses to 12 before formatNumber. A
        // missing key gives null, and Integer.valueOf then throws NumberFormatException, as it
        // does for non-numeric text; nothing here catches it.
        holder.commentText.setText(validator.formatNumber(Integer.valueOf(obj.get("comment"))));

        holder.titleView.setTypeface(textFont);
        holder.serviceIcon.setTypeface(iconFont);
        // timeIcon, milIcon, milText and timeDigit get a typeface but no text in this method, so
        // they keep whatever text they already show.
        holder.timeIcon.setTypeface(iconFont);
        holder.difficultyIcon.setTypeface(iconFont);
        holder.milIcon.setTypeface(iconFont);
        holder.authorIcon.setTypeface(iconFont);
        holder.authorView.setTypeface(textFont);
        holder.commentIcon.setTypeface(iconFont);
        holder.commentText.setTypeface(textFont);
        holder.difficultyText.setTypeface(textFont);
        holder.milText.setTypeface(textFont);
        holder.serviceDigit.setTypeface(textFont);
        holder.timeDigit.setTypeface(textFont);

        // The load can finish after getView returns, so the fade below may run before the picture
        // arrives.
        Picasso.with(context).load(obj.get("img_path"))
                .into(holder.imageView);

        holder.imageView.startAnimation(fadeAnimation);
        return convertView;
    }

    /**
     * Holds every child view found at inflation, so recycled rows skip fourteen findViewById
     * lookups.
     */
    private static class NewsViewHolder {
        TextView titleView, serviceIcon, timeIcon, serviceDigit, timeDigit,
                milIcon, milText, difficultyIcon, difficultyText, authorView, authorIcon,
                commentIcon, commentText;
        ImageView imageView;
    }

}
