/*
 * Shows a RecyclerView list of item_intro cards whose content depends on a mode string fixed at
 * construction: "Recipe", "Cat" or "Video". keys gives, by index, the map keys to read, so one
 * adapter can serve differently shaped data. Every mode reads keys[3], so at least four entries
 * are needed. Typefaces, the fade animation and an ImageLoader are built once in the constructor
 * and shared by all binds.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.utils.EmailValidator;
import com.calnovex.ashpazbashy.utils.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class IntroAdapter extends RecyclerView.Adapter {

    public ArrayList<HashMap<String, String>> items;
    public ImageLoader imageLoader;
    public String[] keys ;
    Context context;
    public String viewType;
    Typeface fontAwesome;
    Typeface yekanFont;
    Animation fadeAnimation;

    /**
     * viewType is compared with equals in bindIntroItem, so it must not be null. keys is read at
     * indexes 0 to 3.
     */
    public IntroAdapter(Context context, ArrayList<HashMap<String, String>> items,String[] keys,String viewType) {
        this.items = items;
        this.keys = keys;
        imageLoader = new ImageLoader(context);
        this.context = context;
        this.viewType = viewType;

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
        // One layout serves all modes, so the RecyclerView view type i is not used.
        return createIntroViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        IntroViewHolder holder = (IntroViewHolder) viewHolder;
        bindIntroItem(holder, i);

    }
    /**
     * Any viewType other than the three handled strings binds nothing, leaving a new row as
     * inflated and a recycled row with its old content. viewType is fixed for the adapter, so
     * every row takes the same branch. Hiding categoryText in Cat and Video mode therefore never
     * has to be undone when a holder is recycled.
     */
    public void bindIntroItem (IntroViewHolder viewHolder, int position){
        //Get data from list
        HashMap<String, String> map = items.get(position);
        EmailValidator formatter = new EmailValidator();
        // Recipe rows show title, category and serving text as stored. Their image comes through
        // the ImageLoader rather than Picasso, and no fade is started.
        if (viewType.equals("Recipe")) {

            //Load data into view
            viewHolder.titleText.setText(map.get(keys[0]));
            viewHolder.titleText.setTypeface(yekanFont);
            viewHolder.categoryText.setText(map.get(keys[1]));
            viewHolder.categoryText.setTypeface(yekanFont);
            viewHolder.servingText.setText(map.get(keys[2]));
            viewHolder.servingText.setTypeface(yekanFont);

            imageLoader.displayImage(map.get(keys[3]), viewHolder.imageView);


        }
        // Cat rows take the title from keys[1] and a count from keys[2], which must be integer
        // text or Integer.valueOf throws. Example: "12" is shown as formatNumber(12), a space and
        // a suffix word.
        if (viewType.equals("Cat")) {

            //Load data into view
            viewHolder.titleText.setText(map.get(keys[1]));
            viewHolder.titleText.setTypeface(yekanFont);
            viewHolder.categoryText.setVisibility(View.GONE);
            viewHolder.servingText.setText(formatter.formatNumber(Integer.valueOf(map.get(keys[2]))) + " دستور");
            viewHolder.servingText.setTypeface(yekanFont);
            Picasso.with(context).load(map.get(keys[3])).into(viewHolder.imageView);
            viewHolder.imageView.startAnimation(fadeAnimation);

        }

        // Video rows read the same keys as Recipe but hide the category line. keys[2] is shown as
        // stored, unparsed.
        if (viewType.equals("Video")){

            //Load data into view
            viewHolder.titleText.setText(map.get(keys[0]));
            viewHolder.titleText.setTypeface(yekanFont);
            viewHolder.categoryText.setVisibility(View.GONE);
            viewHolder.servingText.setText(map.get(keys[2]));
            viewHolder.servingText.setTypeface(yekanFont);
            Picasso.with(context).load(map.get(keys[3])).into(viewHolder.imageView);
            viewHolder.imageView.startAnimation(fadeAnimation);

        }

    }
    public IntroViewHolder createIntroViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_intro, viewGroup, false);
        IntroViewHolder viewHolder = new IntroViewHolder(view);

        return viewHolder;

    }
    /**
     * Holds the card's views, looked up once per inflation.
     */
    public static class IntroViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView categoryText;
        public TextView servingText;

        public RelativeLayout heightContainer;
        public ImageView imageView;
        public IntroViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.textViewTilte);
            categoryText = (TextView) itemView.findViewById(R.id.textViewCat);
            servingText = (TextView) itemView.findViewById(R.id.textViewServ);
            imageView = (ImageView) itemView.findViewById(R.id.imageViewHome);
            heightContainer = (RelativeLayout) itemView.findViewById(R.id.relHeightDynamic);
        }
    }
}
