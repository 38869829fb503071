/*
 * Shows a list of posts from a remote service for one category chosen by the launching screen.
 * onCreate reads the header title, the JSON array key, the request type and an external link from
 * Intent extras, styles the header, and calls loadNews. loadNews queues a GET on the app-wide
 * Volley queue; its response handler turns each JSON entry into a string map, gives the list to
 * NewsAdapter and makes a tap open DescNewsActivity with that row's map. The type value is kept
 * both as the loadNews argument and in a field that the click handler reads, so both must hold the
 * same string.
 */
package com.calnovex.ashpazbashy.pages;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.adapter2.NewsAdapter;
import com.calnovex.ashpazbashy.api.BaseUrls;
import com.calnovex.ashpazbashy.google.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity {


    public View contentView;
    public Tracker tracker;
    /**
     * Stays empty unless set elsewhere; onStart and onResume make it the tracker's screen name
     * before each screen-view hit, replacing the header title that onCreate sets.
     */
    public String screenName = "";

    public Button showAllButton;
    TextView categoryTitle;
    RelativeLayout backButton;
    /**
     * Link from the "weburl" extra, which showAllButton opens with ACTION_VIEW.
     */
    String webUrl;


    public ListView listView;
    public RelativeLayout hiddenLayout;

    public NewsAdapter adapter;

    /**
     * Replaced by a new list on each loadNews call. The click handler indexes it by list position,
     * so it has to stay in the same order as the data given to the adapter.
     */
    public ArrayList<HashMap<String, String>> items;

    /**
     * Order matters: loadNews reads fields by index, so index 1 is stripped of HTML and index 9 is
     * read from JSON only for video and podcast types.
     */
    public String[] keys = {
            "id",
            "post_title",
            "author",
            "img_path",
            "category",
            "img_path_med",
            "comment",
            "post_content",
            "post_date",
            "videourl",
            "post_url"};
    public JSONObject responseObject = null;
    public JSONArray newsArray = null;

    BaseUrls baseUrls = new BaseUrls();

    Toolbar toolbar;


    Intent detailIntent;

    public String type = "";

    /**
     * Returns as soon as the request is queued; the list is filled later in onResponse. The URL is
     * SERVICE_URL with type appended, so type "podcast" adds the text podcast to the base URL.
     * jsonKey picks the array inside the response object, and keys supplies the field names for
     * every row.
     */
    public void loadNews(final String jsonKey, final String[] keys, final String type) {
        items = new ArrayList<>();
        final String url;
        BaseUrls baseUrls = new BaseUrls();
        url = baseUrls.SERVICE_URL + type;
        // Both listeners run on the main thread, so they can touch views
        // directly.
        ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject responseJson = new JSONObject(response);
                            // jsonKey names the array inside the response object. If that key is
                            // missing, this throws and only the network-error toast is shown.
                            newsArray = responseJson.getJSONArray(jsonKey);


                            // getString throws JSONException when any entry lacks a field. That
                            // ends the loop and skips the view setup below, so the list stays
                            // hidden and the network-error toast is shown.
                            for (int i = 0; i < newsArray.length(); i++) {
                                HashMap<String, String> map = new HashMap<>();
                                JSONObject n = newsArray.getJSONObject(i);


                                map.put(keys[0], n.getString(keys[0]));
                                // Titles may carry HTML tags or entities; Html.fromHtml renders
                                // them and toString drops the markup, so the row map holds plain
                                // text.
                                map.put(keys[1], (Html.fromHtml(n.getString(keys[1]))).toString());
                                map.put(keys[2], n.getString(keys[2]));
                                map.put(keys[3], n.getString(keys[3]));
                                map.put(keys[4], n.getString(keys[4]));
                                map.put(keys[5], n.getString(keys[5]));
                                map.put(keys[6], n.getString(keys[6]));
                                map.put(keys[7], n.getString(keys[7]));
                                map.put(keys[8], n.getString(keys[8]));

                                // Only video and podcast rows have their videourl read. Other
                                // types store the literal string "null", so every map still has
                                // all eleven keys.
                                if (type.equals("video") || type.equals("podcast")) {
                                    map.put(keys[9], n.getString(keys[9]));
                                } else {

                                    map.put(keys[9], "null");
                                }
                                // post_url is read for every type, so an entry without it also
                                // ends parsing.
                                map.put(keys[10], n.getString(keys[10]));
                                items.add(map);
                            }


                            // The list is shown and relHidden is hidden only after every entry
                            // parsed; on any parse failure the layout keeps its starting
                            // visibility.
                            listView = (ListView) findViewById(R.id.list);
                            hiddenLayout = (RelativeLayout) findViewById(R.id.relHidden);
                            listView.setVisibility(View.VISIBLE);
                            hiddenLayout.setVisibility(View.GONE);

                            adapter = new NewsAdapter(getApplicationContext(), items);

                            listView.setAdapter(adapter);


                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                                    detailIntent = new Intent(getApplicationContext(), DescNewsActivity.class);

                                    // Only the podcast type adds a "type" extra; every other type,
                                    // video included, sends the row map alone.
                                    if (NewsActivity.this.type.equals("podcast")) {
                                        detailIntent.putExtra("type", "podcast");
                                    }
                                    // HashMap is Serializable, so the whole row map travels as one
                                    // extra under "recipe_details".
                                    detailIntent.putExtra("recipe_details", items.get(position));
                                    startActivity(detailIntent);


                                }

                            });

                            listView.setOnScrollListener(new AbsListView.OnScrollListener() {


                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {
                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                }
                            });


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Same message as the error listener, so a bad response and a failed
                            // request look alike to the user.
                            Toast.makeText(getApplicationContext(), "\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0634\u0628\u06a9\u0647", Toast.LENGTH_SHORT).show();
                        }


                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Covers network and HTTP failures; the list stays hidden.
                Toast.makeText(getApplicationContext(), "\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0634\u0628\u06a9\u0647", Toast.LENGTH_SHORT).show();
            }

        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_news);
        toolbar = (Toolbar) findViewById(R.id.toolBar_news);
        categoryTitle = (TextView) findViewById(R.id.txt_category_title);
        showAllButton = (Button) findViewById(R.id.btn_showall);
        backButton = (RelativeLayout) findViewById(R.id.txt_back_main);


        contentView = getWindow().findViewById(android.R.id.content);


        Intent intent = getIntent();


        String head = intent.getStringExtra("extraTitle");
        String jsonKey = intent.getStringExtra("extraJsonOBJ1");
        // Stored in the field before loadNews runs, because the item click handler later reads
        // this field, not the argument.
        type = intent.getStringExtra("extraJsonOBJ2");
        String showAllText = intent.getStringExtra("show_tex");
        webUrl = intent.getStringExtra("weburl");
        categoryTitle.setText(head);
        showAllButton.setText(showAllText);
        // A single Typeface from the app's assets is shared by the title and the button.
        Typeface iranSans = Typeface.createFromAsset(getAssets(),
                "IRANSansMobile_Light.ttf");

        categoryTitle.setTypeface(iranSans);
        showAllButton.setTypeface(iranSans);

        loadNews(jsonKey, keys, type);

        // The tracker has to exist before onStart, which Android calls after onCreate; onStart and
        // onResume use it without a null check.
        tracker = new AnalyticsApplication().getTracker(this);
        tracker.setScreenName(head);
        // One "Action"/"Share" event is sent each time the activity is created, with head as the
        // screen name.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands webUrl to whichever app handles ACTION_VIEW for that URI, for example a
                // browser for an http link.
                Intent showall = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                startActivity(showall);
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean res;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }

        return res;

    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
