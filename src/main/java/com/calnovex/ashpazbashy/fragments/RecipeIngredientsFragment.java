/*
 * Lists a recipe's ingredients under its title. onCreateView reads the "recipe_ingredient" list
 * and the "recipe_details" map from the hosting activity's intent and copies only the unit and
 * unitname of each ingredient into fresh maps. It hands that list to IngredientAdapter, which
 * binds each map to a row with two texts. Both extras must be present, or first use fails with
 * NullPointerException.
 */
package com.calnovex.ashpazbashy.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.utils.EmailValidator;
import com.calnovex.ashpazbashy.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class RecipeIngredientsFragment extends Fragment {

    TextView titleView;
    ListView ingredientsList;
    public ArrayList<HashMap<String, String>> ingredients;
    public IngredientAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.tab_1, container, false);


        titleView = (TextView) rootView.findViewById(R.id.textViewTitleDetails);
        ingredientsList = (ListView) rootView.findViewById(R.id.listViewInt);

        Intent i = getActivity().getIntent();
        // Unchecked cast; each element must be a map of string keys to string values.
        ArrayList<HashMap<String, String>> recipeIngredients = (ArrayList<HashMap<String, String>>) i.getSerializableExtra("recipe_ingredient");

        HashMap<String, String> recipe = (HashMap<String, String>) i.getSerializableExtra("recipe_details");
        ingredients = new ArrayList<>();

        titleView.setText(recipe.get("post_title").toString());
        // Copying drops every other key, so ingredients holds one two-entry map per source row in
        // the same order. An empty source list gives an empty ListView.
        for (int j = 0; j < recipeIngredients.size(); j++) {
            HashMap<String, String> ingredient = new HashMap<String, String>();
            ingredient.put("unitname", recipeIngredients.get(j).get("unitname"));
            ingredient.put("unit", recipeIngredients.get(j).get("unit"));
            ingredients.add(ingredient);
        }

        // The adapter keeps this same list object as its items, so later changes to ingredients
        // show up through it.
        adapter = new IngredientAdapter(getActivity().getApplicationContext(),
                ingredients);
        ingredientsList.setAdapter(adapter);
        return rootView;
    }

    /**
     * A BaseAdapter over the shared ingredients list; the fonts are loaded once in the constructor
     * rather than for each row.
     */
    public class IngredientAdapter extends BaseAdapter {

        public ArrayList<HashMap<String, String>> items;
        ImageLoader imageLoader;
        LayoutInflater inflater;
        Context context;
        Typeface yekanFont;
        Typeface eldoradoFont;
        EmailValidator formatter;

        public IngredientAdapter(Context context,
                                 ArrayList<HashMap<String, String>> items) {


            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(this.context);
            imageLoader = new ImageLoader(context);
            // Typeface.createFromAsset throws if the asset cannot be found, so both font files
            // must ship in assets.
            this.yekanFont =  Typeface.createFromAsset(this.context.getAssets(), "Yekan.ttf");
            this.eldoradoFont =  Typeface.createFromAsset(this.context.getAssets(), "eldorado.ttf");
            this.formatter = new EmailValidator();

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
            // Every row reports id 0, so row ids do not tell items apart.
            return 0;
        }

        /**
         * New rows are inflated and their two text views stored in a ViewHolder tag. Recycled rows
         * reuse the stored holder, and the holder made at the top is dropped for them. For
         * position 2, the third map's unit and unitname fill the row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = new ViewHolder();
            HashMap<String, String> ingredient = items.get(position);

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_list, null);
                holder.unitView = (TextView) convertView.findViewById(R.id.txtUnit);
                holder.unitnameView = (TextView) convertView.findViewById(R.id.txtUnitname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.unitView.setText(ingredient.get("unit"));
            holder.unitnameView.setText(ingredient.get("unitname"));

            // Both text views get the Yekan face on every bind, whether the row is new or
            // recycled.
            holder.unitView.setTypeface(yekanFont);
            holder.unitnameView.setTypeface(yekanFont);

            return convertView;
        }

        /**
         * Caches the two row views so a recycled row skips findViewById.
         */
        private class ViewHolder {
            TextView unitView;
            TextView unitnameView;

        }
    }

}
