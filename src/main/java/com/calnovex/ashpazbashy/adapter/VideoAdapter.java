/*
 * Lists video recipe entries in a RecyclerView. Each entry is a map of string fields, shown as a
 * row with a title, a date and a thumbnail. onCreateViewHolder inflates the row and
 * VideoViewHolder sets its fonts. onBindViewHolder fills the texts, loads the thumbnail with
 * Picasso and makes both the thumbnail and the play icon open DescNewsActivity with that row's
 * whole map.
 */
package com.calnovex.ashpazbashy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.pages.DescNewsActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoAdapter extends RecyclerView.Adapter {

    /**
     * Rows read the keys post_date, post_title and img_path_med. The constructor swaps this
     * default for the caller's list.
     */
    private ArrayList<HashMap<String, String>> items = new ArrayList<>();
    Context context;

    public VideoAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindVideo((VideoViewHolder) holder, position);
    }


    /**
     * If img_path_med is missing, so that get returns null, the bundled logo is shown and Picasso
     * is not called.
     */
    public void bindVideo(VideoViewHolder holder, final int position) {
        final HashMap<String, String> video = items.get(position);
        holder.dateView.setText(video.get("post_date"));
        holder.titleView.setText(video.get("post_title"));
        String imageUrl = video.get("img_path_med");
        if (imageUrl == null) {
            holder.thumbnailView.setImageResource(R.drawable.logo);
        } else {
            Log.e("Image path", imageUrl);
            Picasso.with(context).load(imageUrl).into(holder.thumbnailView);
        }
        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole map goes into "recipe_details", so the detail screen gets every field
                // of the entry, not only the shown ones. FLAG_ACTIVITY_NEW_TASK lets startActivity
                // work when context is not an Activity.
                Intent intent=new Intent(context, DescNewsActivity.class);
                intent.putExtra("recipe_details",items.get(position));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        // The play icon repeats the thumbnail's action, so either tap opens the same screen for
        // the same entry.
        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, DescNewsActivity.class);
                intent.putExtra("recipe_details",items.get(position));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * viewType is ignored, so every row uses item_rec_smalvid.
     */
    public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rec_smalvid, null);

        return new VideoViewHolder(view);
    }

    /**
     * An inner class, so it can use the adapter's context to load asset fonts: a text face for the
     * title and date, and the icon font so the play text draws as a glyph.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView dateView;
        ImageView thumbnailView;
        TextView playIcon;

        public VideoViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.txt_name_vid);
            dateView = (TextView) view.findViewById(R.id.txt_date_vid);
            playIcon = (TextView) view.findViewById(R.id.txt_ic_ply);
            thumbnailView = (ImageView) view.findViewById(R.id.img_small_vid);


            Typeface textFont = Typeface.createFromAsset(context.getAssets(), "IRANSans(Small)_Medium.ttf");
            titleView.setTypeface(textFont);
            dateView.setTypeface(textFont);

            Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
            playIcon.setTypeface(iconFont);

        }
    }


}
