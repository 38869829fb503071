/*
 * Renders an array of KeyValuePair items as navigation rows, the key shown in an icon font and the
 * value as the title. getView inflates the layout passed to the constructor when no view is
 * recycled, and looks up both TextViews on every bind.
 */
package com.calnovex.ashpazbashy.adapter2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.utils.KeyValuePair;

public class NavigationAdapter extends ArrayAdapter<KeyValuePair> {

    LayoutInflater inflater;

    Context context;
    int layoutId;
    /**
     * Same array handed to the ArrayAdapter superclass; getView indexes into it directly.
     */
    KeyValuePair[] items = null;

    Typeface iconFont;
    Typeface textFont;

    public NavigationAdapter(Context context, int layoutId, KeyValuePair[] items) {
        super(context, layoutId, items);

        this.layoutId = layoutId;
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);

        iconFont = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        textFont = Typeface.createFromAsset(context.getAssets(), "Yekan.ttf");

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = inflater.inflate(layoutId, parent, false);

        KeyValuePair obj = items[position];

        TextView titleView = (TextView) convertView.findViewById(R.id.textTilteNavi);
        TextView iconView = (TextView) convertView.findViewById(R.id.txtIconNavi);

        titleView.setText(obj.value);
        iconView.setText(obj.key);

        titleView.setTypeface(textFont);
        iconView.setTypeface(iconFont);
        return convertView;
    }
}
