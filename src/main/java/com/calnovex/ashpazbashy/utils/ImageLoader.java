/*
 * Passes a URL and an ImageView to Picasso, obtained for the Context given at construction, which
 * loads the image into the view.
 */
package com.calnovex.ashpazbashy.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads images from URLs into ImageViews through Picasso.
 */
public class ImageLoader {

    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void displayImage(String url, ImageView imageView) {
        Picasso.with(context).load(url).into(imageView);
    }
}
