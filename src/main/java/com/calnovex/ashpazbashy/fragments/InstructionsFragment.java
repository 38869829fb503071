/*
 * Shows a recipe's instruction steps as a scrolling list. onCreateView reads the
 * "recipe_instruction" extra from the hosting activity's intent. It copies the "step" and "text"
 * entries of each map into new maps and hands that list to the inner InstructionAdapter, which
 * binds each entry to an item_list2 row. The adapter keeps a reference to the same list the
 * fragment holds in steps.
 */
package com.calnovex.ashpazbashy.fragments;

import android.content.Context;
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

public class InstructionsFragment extends Fragment {

    public InstructionAdapter adapter;
    public ArrayList<HashMap<String,String>> steps;
    ListView listView;
    EmailValidator helper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_4, container, false);
        // The extra must be an ArrayList of HashMaps. If it is absent, this is null and the loop
        // below throws.
        ArrayList<HashMap<String, String>> stepsArray = (ArrayList<HashMap<String, String>>) getActivity().getIntent().getSerializableExtra("recipe_instruction");

        listView = (ListView) rootView.findViewById(R.id.listViewInstruction);
        helper = new EmailValidator();
        steps = new ArrayList<>();
        helper.applyFont(getActivity().getApplicationContext(), rootView);


        // Only the "step" and "text" keys are copied; any other keys are dropped. A missing key is
        // stored as null, and setText shows that as empty text.
        for(int i = 0 ; i < stepsArray.size(); i++){
            HashMap<String , String> step = new HashMap<>();

                step.put("step" , stepsArray.get(i).get("step"));
                step.put("text" , stepsArray.get(i).get("text"));

            steps.add(step);

        }

        adapter = new InstructionAdapter(getActivity().getApplicationContext(), steps);
        listView.setAdapter(adapter);

        return rootView;
    }


    /**
     * Binds each step map to one row. The typefaces are created once in the constructor rather
     * than on each bind.
     */
    public class InstructionAdapter extends BaseAdapter {


        Context context;
        public  ArrayList<HashMap<String,String>> items;
        LayoutInflater inflater;
        ImageLoader imageCache;
        Typeface textTypeface;
        Typeface iconTypeface;

        public InstructionAdapter(Context context, ArrayList<HashMap<String, String>> allItem) {
            this.context = context;
            this.items = allItem;
            inflater = LayoutInflater.from(this.context);
            imageCache = new ImageLoader(context);
            textTypeface = Typeface.createFromAsset(this.context.getAssets(), "Yekan.ttf");
            iconTypeface = Typeface.createFromAsset(this.context.getAssets(), "eldorado.ttf");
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is made on every call, but for a recycled view it is replaced by the
            // one stored in the tag. Only the holder from the first inflation stays attached to
            // each row view.
            ViewHolder holder = new ViewHolder();
            HashMap<String , String> item = items.get(position);


            // A row is inflated and its TextViews looked up only when there is no recycled view to
            // reuse. Otherwise the cached lookups come from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list2, null);

                holder.unitText = (TextView) convertView.findViewById(R.id.txtUnit);
                holder.unitNameText = (TextView) convertView.findViewById(R.id.txtUnitname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The "step" value goes into txtUnitname and the "text" value into txtUnit.
            holder.unitNameText.setText(item.get("step"));
            holder.unitText.setText(item.get("text"));

            holder.unitText.setTypeface(textTypeface);
            holder.unitNameText.setTypeface(textTypeface);


            return convertView;
        }

        private class ViewHolder {
            TextView unitText;
            TextView unitNameText;
        }

    }

}
