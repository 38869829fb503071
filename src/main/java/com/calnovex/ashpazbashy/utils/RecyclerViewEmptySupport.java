/*
 * Adds no behaviour to RecyclerView. Its three constructors forward to the matching superclass
 * ones, so it can be built in code or inflated from XML, with or without a default style.
 */
package com.calnovex.ashpazbashy.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView under its own name, so layouts can refer to it.
 */
public class RecyclerViewEmptySupport extends RecyclerView {

    public RecyclerViewEmptySupport(Context context) {
        super(context);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
