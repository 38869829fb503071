package com.calnovex.ashpazbashy.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the Yekan asset font on every TextView under a view. Buttons and EditTexts are TextViews,
 * so they get it too. Subclasses change the font by overriding getFontName().
 */
public class YekanFontApplier {

    /**
     * Name of the font file in assets. createFromAsset throws if it is missing.
     */
    protected String getFontName() {
        return "Yekan.ttf";
    }

    /**
     * Loads the font once per call and walks view and all its children.
     */
    public void applyFont(Context context, View view) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), getFontName());
        applyTypeface(view, typeface);
    }

    private void applyTypeface(View view, Typeface typeface) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i), typeface);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
    }
}
