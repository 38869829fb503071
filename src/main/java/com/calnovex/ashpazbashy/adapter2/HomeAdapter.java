/*
 * Shows recipe summaries in a RecyclerView, one item_home row per map in items. The constructor
 * loads two asset typefaces and a fade-in animation once, and every bind reuses them instead of
 * reading assets for each row. onCreateViewHolder inflates a HomeViewHolder that caches the row's
 * child views. onBindViewHolder fills that holder from the map at the same position and has
 * Picasso fetch the row image. The list is kept by reference, so later changes to it show only
 * after the caller notifies the adapter.
 */
package com.calnovex.ashpazbashy.adapter2;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.utils.EmailValidator;
import com.calnovex.ashpazbashy.utils.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeAdapter extends RecyclerView.Adapter {

    /**
     * Rows to show, whose size is the item count. Each map must carry the string keys that
     * bindHomeItem reads.
     */
    public ArrayList<HashMap<String, String>> items;
    public ImageLoader imageLoader;
    public String[] keys ;
    Context context;
    public String viewType;
    Typeface fontAwesome;
    Typeface yekanFont;
    Animation fadeAnimation;

    /**
     * Loading the typefaces here costs one asset read per adapter rather than one per bound row. A
     * font file missing from assets makes createFromAsset throw at construction.
     */
    public HomeAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.items = items;
        imageLoader = new ImageLoader(context);
        this.context = context;

        fontAwesome = Typeface.createFromAsset(this.context.getAssets(), "fontawesome-webfont.ttf");
        yekanFont = Typeface.createFromAsset(this.context.getAssets(), "Yekan.ttf");
        fadeAnimation = AnimationUtils.loadAnimation(this.context,R.anim.fadein);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same layout, so the view type i goes unused in createHomeViewHolder.
        return createHomeViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns HomeViewHolder instances.
        HomeViewHolder holder = (HomeViewHolder) viewHolder;
        bindHomeItem(holder, i);

    }
    /**
     * Every view in the holder is set, so a recycled holder keeps nothing from its previous row.
     * cooktime, serving and comment must hold integer text, since Integer.valueOf throws
     * NumberFormatException on a null (missing key) or non-numeric value. Example: cooktime "45"
     * is shown as formatNumber(45) followed by an apostrophe.
     */
    public void bindHomeItem(HomeViewHolder viewHolder, int position){
        //Get data from list
        HashMap<String, String> map = items.get(position);
        EmailValidator formatter = new EmailValidator();
        //Load data into view
        viewHolder.titleText.setText(map.get("post_title"));
        // The icon views take fa_ string resources, and further down they are given the
        // fontawesome typeface that draws these as glyphs; the text views get the Yekan typeface
        // instead.
        viewHolder.servingIcon.setText(R.string.fa_user);
        viewHolder.timeIcon.setText(R.string.fa_clock_o);
        viewHolder.difficultyIcon.setText(R.string.fa_bar_chart_o);
        viewHolder.mealIcon.setText(R.string.fa_tag);
        viewHolder.timeText.setText(formatter.formatNumber(Integer.valueOf(map.get("cooktime"))) + "\'");
        viewHolder.servingText.setText(formatter.formatNumber(Integer.valueOf(map.get("serving"))) + " نفر");
        viewHolder.difficultyText.setText(map.get("difi"));
        viewHolder.mealText.setText(map.get("mealc"));
        viewHolder.authorText.setText(map.get("author"));
        viewHolder.authorIcon.setText(R.string.fa_pencil_square_o);
        viewHolder.commentIcon.setText(R.string.fa_comments_o);
        viewHolder.commentText.setText(formatter.formatNumber(Integer.valueOf(map.get("comment"))));

        viewHolder.titleText.setTypeface(yekanFont);

        viewHolder.servingIcon.setTypeface(fontAwesome);
        viewHolder.timeIcon.setTypeface(fontAwesome);
        viewHolder.mealIcon.setTypeface(fontAwesome);
        viewHolder.difficultyIcon.setTypeface(fontAwesome);
        viewHolder.authorIcon.setTypeface(fontAwesome);
        viewHolder.authorText.setTypeface(yekanFont);
        viewHolder.commentIcon.setTypeface(fontAwesome);
        viewHolder.commentText.setTypeface(yekanFont);
        viewHolder.mealText.setTypeface(yekanFont);
        viewHolder.difficultyText.setTypeface(yekanFont);
        viewHolder.servingText.setTypeface(yekanFont);
        viewHolder.timeText.setTypeface(yekanFont);

        // Picasso loads img_path asynchronously into the image view. The one shared fadeAnimation
        // instance is restarted on each bind, so the fade replays whenever a row is bound.
        Picasso.with(context).load(map.get("img_path")).into(viewHolder.imageView);
        viewHolder.imageView.startAnimation(fadeAnimation);

    }
    public HomeViewHolder createHomeViewHolder(ViewGroup viewGroup, int i) {

        // attachToRoot is false because the RecyclerView adds the row itself, while the parent is
        // still used to resolve the row's layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home, viewGroup, false);
        HomeViewHolder viewHolder = new HomeViewHolder(view);

        return viewHolder;

    }
    /**
     * Finds the row's child views once per inflation, so binding avoids repeated findViewById
     * lookups.
     */
    public static class HomeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView servingIcon;
        public TextView timeIcon;
        public TextView servingText;
        public TextView timeText;
        public TextView difficultyIcon;
        public TextView mealIcon;
        public TextView difficultyText;
        public TextView mealText;
        public TextView authorText;
        public TextView authorIcon;
        public TextView commentIcon;
        public TextView commentText;

        public ImageView imageView;

        /**
         * Each id must exist in item_home. A missing id leaves its field null, and the matching
         * setText or setTypeface call in bindHomeItem then throws.
         */
        public HomeViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageViewHome);
            titleText = (TextView) itemView.findViewById(R.id.textViewTilte);
            servingIcon = (TextView) itemView.findViewById(R.id.iconServ);
            timeIcon = (TextView) itemView.findViewById(R.id.iconTime);
            servingText = (TextView) itemView.findViewById(R.id.digitServ);
            timeText = (TextView) itemView.findViewById(R.id.digitTime);
            difficultyIcon = (TextView) itemView.findViewById(R.id.iconMil);
            mealIcon = (TextView) itemView.findViewById(R.id.iconDifi);
            difficultyText = (TextView) itemView.findViewById(R.id.strMil);
            mealText = (TextView) itemView.findViewById(R.id.strDifi);
            authorText = (TextView) itemView.findViewById(R.id.txtAuthor);
            authorIcon = (TextView) itemView.findViewById(R.id.iconAuthor);
            commentIcon = (TextView) itemView.findViewById(R.id.iconComment);
            commentText = (TextView) itemView.findViewById(R.id.txtComment);
        }
    }
}
