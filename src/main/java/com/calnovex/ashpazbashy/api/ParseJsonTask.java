/*
 * Background task that loads a JSON array from the service, copies four named fields of each entry
 * into maps, and fills a grid whose taps open ListsActivity for the tapped category.
 * doInBackground runs fetchItems off the main thread; fetchItems stores rows in the items field
 * and returns "true" or "false". onPostExecute passes that string to showResult on the main
 * thread. The items list and the view given at construction are shared by both steps, and
 * showResult reads the list only after fetchItems has filled it.
 */
package com.calnovex.ashpazbashy.api;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.adapter2.CategoryGridAdapter;
import com.calnovex.ashpazbashy.pages.ListsActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AsyncTask which fetches JSON data from a URL and shows the result in a
 * GridView
 */

public class ParseJsonTask extends AsyncTask {
    private String url;
    private Context context;
    private View view;
    public GridView gridView;
    public RelativeLayout hiddenLayout;
    public Intent intent;
    public CategoryGridAdapter adapter;
    private String arrayKey;
    private String[] keys;
    public ArrayList<HashMap<String, String>> items;
    final String fileName = "AsyncTaskParseJson.java";
    public JSONObject jsonObject = null;
    public JSONArray jsonArray = null;

    public ParseJsonTask(Context context, View view, String arrayKey,
                         String[] keys, String subUrl) {
        // The sub-URL goes straight after "control=", so it must be the control name plus any
        // extra query parameters.
        url = BaseUrls.SERVICE_URL + subUrl;
        this.context = context;
        this.arrayKey = arrayKey;
        this.keys = keys;
        this.view = view;
    }

    protected String fetchItems(String... strings) {
        // Blocks the background thread for two seconds before the request is made.
        SystemClock.sleep(2000);
        String result = "true";
        try {
            items = new ArrayList<HashMap<String, String>>();

            JsonFetcher fetcher = new JsonFetcher();
            JSONObject jsonObject = fetcher.fetch(url);

            // Any exception here or in the loop goes to the catch and yields "false", leaving
            // items partly filled. This covers a missing array key, a missing field, fewer than
            // four keys, or an exception from the fetch.
            jsonArray = jsonObject.getJSONArray(arrayKey);
            HashMap<String, String> map;
            for (int i = 0; i < jsonArray.length(); i++) {
                map = new HashMap<String, String>();
                JSONObject item = jsonArray.getJSONObject(i);
                // Only keys[0] to keys[3] are copied; any later keys are ignored.
                map.put(keys[0], item.getString(keys[0]));
                map.put(keys[1], item.getString(keys[1]));
                map.put(keys[2], item.getString(keys[2]));
                map.put(keys[3], item.getString(keys[3]));
                items.add(map);
            }


        } catch (Exception e) {
            e.printStackTrace();
            result = "false";
        }
        return result;
    }

    protected void showResult(String result) {
        gridView = (GridView) view.findViewById(R.id.gridview);
        hiddenLayout = (RelativeLayout) view.findViewById(R.id.relHidden);
        // The placeholder layout is hidden and the grid is shown for both outcomes.
        hiddenLayout.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        if (result.equals("true")) {
            super.onPostExecute(result);

            adapter = new CategoryGridAdapter(context, items);

            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int position, long l) {
                    intent = new Intent(context, ListsActivity.class);
                    // Taps read the fields named "id" and "cat_title", so those names must be
                    // among the four keys.
                    intent.putExtra("extraString",
                            "&catid=" + items.get(position).get("id"));
                    intent.putExtra("extraJsonOBJ1", "latest_recipe");
                    intent.putExtra("extraJsonOBJ2", "recipe");
                    intent.putExtra("extraTitle",
                            "دسته بندی : "
                                    + items.get(position).get("cat_title"));
                    context.startActivity(intent);
                }
            });

        } else {
            Log.e(fileName, "false");
            Toast.makeText(
                    context, "خطا در برقراری ارتباط با سرور",
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchItems();
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
