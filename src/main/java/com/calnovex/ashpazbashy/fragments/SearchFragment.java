/*
 * Lets the user build a list of ingredient terms and start a recipe search with them.
 * loadSuggestions fetches term names once, when the view is created, and attaches them sorted as
 * autocomplete suggestions to the input. The add button appends the typed text to ingredients and
 * binds a new SearchAdapter over that list, and tapping a row removes its entry. The more button
 * turns the list into a repeated URL-encoded ingredients[] query and starts ListsActivity with it.
 * The ingredients field is the one list shared by all these handlers and every adapter.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.api.BaseUrls;
import com.calnovex.ashpazbashy.pages.ListsActivity;
import com.calnovex.ashpazbashy.utils.EmailValidator;
import com.calnovex.ashpazbashy.utils.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {

    EmailValidator helper;
    Button addButton;
    AutoCompleteTextView searchInput;
    GridView resultsGrid;
    Button moreButton;
    public SearchAdapter adapter;
    /**
     * Initialised with the fragment instance, so entries outlive a re-created view of the same
     * fragment. Each entry is a map with the keys txtTitle and txtIcon.
     */
    public ArrayList<HashMap<String,String>> ingredients = new ArrayList<>();
    BaseUrls api = new BaseUrls();
    String ingredientsQuery = "";
    String ingredientsLabel = "";
    public JSONArray termsArray = null;
    public ArrayList<HashMap<String,String>> terms;
    public List<String> termNames;

    /**
     * arrayKey names the JSON array to read and apiName the API action. like is appended to the
     * URL unencoded.
     */
    private void loadSuggestions(final String arrayKey , final String apiName , String like){


        String url = api.SERVICE_URL  + apiName + "&like=" + like;
        RequestQueue requestQueue = ChefApplication.getInstance().getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject responseJson = new JSONObject(response);

                    // New lists on each response, so a later load replaces the suggestions instead
                    // of adding to them.
                    terms = new ArrayList<>();
                    termNames = new ArrayList<>();


                    termsArray = responseJson.getJSONArray(arrayKey);
                    // looping through all terms
                    for (int i = 0; i < termsArray.length(); i++) {

                        JSONObject item = termsArray.getJSONObject(i);

                        // Every item must have "term_name". A missing key throws, and the
                        // suggestions are then never attached.
                        termNames.add(item.getString("term_name"));
                    }

                    // Plain String order by UTF-16 code units, not a locale-aware collation.
                    Collections.sort(termNames);

                    // The input's context, since getActivity() is null once the user has left the
                    // screen before the answer came.
                    ArrayAdapter<String> adapter =
                            new ArrayAdapter<String>(searchInput.getContext().getApplicationContext(),
                                    android.R.layout.simple_spinner_item, termNames);

                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Suggestions appear after one typed character.
                    searchInput.setThreshold(1);
                    searchInput.setAdapter(adapter);
                    // The listener does nothing. Picking a suggestion only fills the input through
                    // AutoCompleteTextView's default behaviour, and the user must still press the
                    // add button to add it.
                    searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failure only shows a toast. There is no retry, and the input stays without
                // suggestions.
                Toast.makeText(searchInput.getContext().getApplicationContext(), "خطا در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();


            }
        });

        requestQueue.add(request);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_search1, container, false);
        // An icon font for the add button's glyph. The button's text is set to the fa_plus string
        // below.
        Typeface iconsFont = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fontawesome-webfont.ttf");

        helper = new EmailValidator();
        helper.applyFont(getActivity().getApplicationContext(), rootView);

        searchInput = (AutoCompleteTextView) rootView.findViewById(R.id.editText);
        addButton = (Button) rootView.findViewById(R.id.button_icon);
        moreButton = (Button) rootView.findViewById(R.id.buttonMore);

        addButton.setText(R.string.fa_plus);
        addButton.setTypeface(iconsFont);
        resultsGrid = (GridView) rootView.findViewById(R.id.gridView);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String txtSearch = searchInput.getText().toString();
                HashMap<String , String> item = new HashMap<>();

                // Only an exactly empty string is rejected, so text made only of spaces is still
                // added.
                if( txtSearch.equals("") ){
                    Toast.makeText(getActivity().getApplicationContext(), "لطفا متنی را وارد نمایید", Toast.LENGTH_LONG).show();
                }else {
                    item.put("txtTitle", txtSearch);
                    // The row's second text is the fa_times glyph, drawn with the icon typeface in
                    // getView.
                    item.put("txtIcon", getString(R.string.fa_times));

                    ingredients.add(item);
                }

                // Runs after every click, including one that only showed the toast. Each new
                // adapter wraps the same ingredients list, so earlier entries remain.
                adapter = new SearchAdapter(getActivity().getApplicationContext(), ingredients);
                resultsGrid.setAdapter(adapter);
            }
        });

        resultsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // adapter.items is the ingredients list itself, so this removes the entry used by
                // the next search. adapter is set here because a row can exist only after the add
                // button has created it.
                adapter.items.remove(position);
                adapter.notifyDataSetChanged();

            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // At least one entry is needed; otherwise only a toast is shown.
                if (ingredients.size() > 0) {
                    Intent mIntent = new Intent(v.getContext(), ListsActivity.class);

                    // rebuild the query from the current list on every search
                    ingredientsQuery = "";
                    ingredientsLabel = "";
                     for (int i=0; i<ingredients.size(); i++){
                         // URL-encoded as UTF-8, so a space becomes '+' and '&' or '=' stay
                         // inside the value.
                         String encodedTitle = "";
                         try {
                             encodedTitle = URLEncoder.encode(ingredients.get(i).get("txtTitle"), "UTF-8");
                         } catch (UnsupportedEncodingException e) {
                             // On failure the title is sent as an empty value. UTF-8 is always
                             // supported, though.
                             e.printStackTrace();
                         }
                        // "%5B%5D" is the percent-encoded "[]", so the key repeats once per entry.
                        // For example, "rice" and "red beans" give
                        // "&ingredients%5B%5D=rice&ingredients%5B%5D=red+beans".
                        ingredientsQuery = ingredientsQuery + "&ingredients%5B%5D=" + encodedTitle;
                        ingredientsLabel = ingredientsLabel + ingredients.get(i).get("txtTitle") + " ، " ;
                    }

                    mIntent.putExtra("extraString", ingredientsQuery);
                    // Both extras carry the same JSON key name, "searchresult".
                    mIntent.putExtra("extraJsonOBJ1", "searchresult");
                    mIntent.putExtra("extraJsonOBJ2", "searchresult");
                    mIntent.putExtra("extraTitle", "جستجو" );
                    v.getContext().startActivity(mIntent);



                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "برای جستجو حداقل یک آیتم نیاز است.", Toast.LENGTH_LONG).show();
                }


            }
        });

        // Runs once per view creation with the input's current text, which is normally empty then,
        // so the URL ends in "&like=".
        loadSuggestions("search", "search", searchInput.getText().toString());



        return rootView;
    }


    /**
     * getCount and getItem read the outer ingredients field, while getView reads items. Every
     * instance created in this class is given ingredients, so the two stay the same list.
     */
    public class SearchAdapter extends BaseAdapter {


        Context context;
        public  ArrayList<HashMap<String,String>> items;
        LayoutInflater inflater;
        ImageLoader imageCache;
        Typeface textTypeface;
        Typeface iconTypeface;

        public SearchAdapter(Context context, ArrayList<HashMap<String, String>> allItem) {
            this.context = context;
            this.items = allItem;
            inflater = LayoutInflater.from(context);
            imageCache = new ImageLoader(context);
            iconTypeface = Typeface.createFromAsset(this.context.getAssets(), "fontawesome-webfont.ttf");
            textTypeface = Typeface.createFromAsset(this.context.getAssets(), "Yekan.ttf");

        }


        @Override
        public int getCount() {
            return ingredients.size();
        }

        @Override
        public Object getItem(int position) {
            return ingredients.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // On a recycled view this fresh holder is replaced by the tagged one.
            ViewHolder holder = new ViewHolder();
            HashMap<String , String> item = items.get(position);


            if (convertView == null) {
                convertView = inflater.inflate(R.layout.linearlayout, null);

                holder.titleText = (TextView) convertView.findViewById(R.id.txtTitleint);
                holder.iconText = (TextView) convertView.findViewById(R.id.txtIconDel);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titleText.setText(item.get("txtTitle"));
            holder.iconText.setText(item.get("txtIcon"));

            // Only the delete glyph gets a typeface here. The title keeps the font its layout
            // gives it.
            holder.iconText.setTypeface(iconTypeface);

            return convertView;
        }

        private class ViewHolder {
            TextView iconText;
            TextView titleText;
        }

    }
}
