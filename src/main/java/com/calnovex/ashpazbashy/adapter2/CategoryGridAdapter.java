/*
 * Binds a list of string maps to grid cells, one cell per map. The constructor loads the
 * ImageLoader and two asset typefaces once. getView reads "id", "cat_title" and "img_url" from the
 * map at a position and fills an item_grid cell. It then hands the image to the ImageLoader and
 * starts a fade-in on it, reusing cells through a view holder stored as the view's tag.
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

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryGridAdapter extends BaseAdapter {

    ImageLoader imageLoader;
    Typeface eldoradoFont, yekanFont;
    /**
     * Public and read by size and index in getCount and getItem, so a caller that changes it must
     * call notifyDataSetChanged.
     */
    public ArrayList<HashMap<String, String>> items;
    Context context;
    LayoutInflater inflater;

    public CategoryGridAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
        imageLoader = new ImageLoader(context);

        yekanFont = Typeface.createFromAsset(this.context.getAssets(), "Yekan.ttf");
        eldoradoFont = Typeface.createFromAsset(this.context.getAssets(), "eldorado.ttf");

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
        // Every position reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on each call; on the recycled path it is replaced by the tagged
        // one.
        CategoryViewHolder holder = new CategoryViewHolder();
        HashMap<String, String> obj = items.get(position);

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_grid, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.textViewTilte);
            holder.iconView = (ImageView) convertView.findViewById(R.id.txtImg);
            holder.idView = (TextView) convertView.findViewById(R.id.txtID);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        holder.idView.setText(obj.get("id"));
        holder.titleView.setText(obj.get("cat_title"));
        imageLoader.displayImage(obj.get("img_url"), holder.iconView);

        holder.titleView.setTypeface(yekanFont);

        // Loaded on each call, so every bound cell gets its own animation object, and a recycled
        // cell's icon fades in again.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fadein);
        holder.iconView.startAnimation(anim);
        return convertView;
    }

    private static class CategoryViewHolder {
        TextView idView, titleView;
        ImageView iconView;
    }

}
