/*
 * Fetches a list of recipes and shows it in a RecyclerView. onCreate reads the title, the JSON
 * array key, the URL path and an optional URL suffix from the intent, sets up the header and an
 * optional "show all" link, and calls loadList. loadList queues a Volley GET on the app's shared
 * request queue. Its response listener parses the named array into three parallel lists, recipes,
 * ingredientLists and instructionLists, where index i in each describes the same post, and a tap
 * on row i opens DescActivity with those three entries. An empty array, a parse error or a network
 * error hides the list and shows the error layout with a message.
 */
package com.calnovex.ashpazbashy.pages;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.adapter2.HomeAdapter;
import com.calnovex.ashpazbashy.adapter2.RecyclerTouchListener;
import com.calnovex.ashpazbashy.api.BaseUrls;
import com.calnovex.ashpazbashy.google.AnalyticsApplication;
import com.calnovex.ashpazbashy.utils.YekanFontApplier;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;



public class ListsActivity extends AppCompatActivity {

    public ProgressBar progressBar;
    public TextView errorText;
    public RecyclerView recipeList;

    public Tracker tracker;
    RelativeLayout backLayout;

    public String listTitle = "";
    String listPath = "";
    String jsonKey = "";
    String webUrl = "";
    String showAllText = "";
    /**
     * jsonArray1 holds the top-level array of posts; jsonArray2 is reused for each post's
     * instruction array and then its ingredient array.
     */
    public JSONArray jsonArray1 = null;
    public JSONObject jsonObject1 = null;
    public JSONArray jsonArray2 = null;
    public JSONObject jsonObject2 = null;


    /**
     * These three lists stay index-aligned: each parsed post adds one entry to each of them.
     */
    public ArrayList<HashMap<String, String>> recipes;
    /**
     * Created empty on each response and not filled by the code here.
     */
    public ArrayList<HashMap<String, String>> extraRecipes;
    public ArrayList<ArrayList<HashMap<String, String>>> ingredientLists;
    public ArrayList<ArrayList<HashMap<String, String>>> instructionLists;
    public HomeAdapter recipeAdapter;
    public YekanFontApplier fontApplier;
    TextView titleText;
    public View rootView;
    public RelativeLayout emptyLayout;
    public Button showAllButton;
    /**
     * Optional URL suffix; the text "null" from the intent is turned into a real null so loadList
     * uses the bare path.
     */
    public String extraValue;

    @Override
    protected void onStart() {
        super.onStart();

        // The tracker is assigned in onCreate, which finishes before onStart runs.
        tracker.setScreenName(listTitle);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    @Override
    protected void onResume() {
        super.onResume();
        tracker.setScreenName(listTitle);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onRestart()
    {
        super.onRestart();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lists);

        rootView = getWindow().findViewById(android.R.id.content);

        titleText = (TextView) findViewById(R.id.txt_list_title);
        backLayout = (RelativeLayout) findViewById(R.id.txt_back_main);

        showAllButton = (Button) findViewById(R.id.btn_showall);
        //list view
        recipeList = (RecyclerView) findViewById(R.id.list);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        emptyLayout = (RelativeLayout) findViewById(R.id.relHidden);
        errorText = (TextView) findViewById(R.id.descError);

        fontApplier = new YekanFontApplier();
        fontApplier.applyFont(getApplicationContext(), rootView);

        Intent listsIntent = getIntent();
        extraValue  = listsIntent.getStringExtra("extraString");
        // The "extraString" extra must be present, because equals is called on it directly.
        if (extraValue.equals("null")){
            extraValue = null;
        }
        // jsonKey names the array to read from the response. listPath is the path appended to
        // SERVICE_URL.
        jsonKey = listsIntent.getStringExtra("extraJsonOBJ1");
        webUrl = listsIntent.getStringExtra("weburl");
        showAllText = listsIntent.getStringExtra("show_tex");
        listPath = listsIntent.getStringExtra("extraJsonOBJ2");
        listTitle = listsIntent.getStringExtra("extraTitle");

        //set title of ab
        titleText.setText(listTitle);
        showAllButton = (Button) findViewById(R.id.btn_showall);
        showAllButton.setText(showAllText);

        // The "show all" button is hidden when no web URL was passed; otherwise a tap opens that
        // URL in a viewer chosen by the system.
        if (webUrl == null||webUrl.equals("")){
            showAllButton.setVisibility(View.GONE);

        }

        showAllButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                startActivity(intent);
            }
        });

        // The request is asynchronous, so onCreate keeps going and the list fills in later when
        // the response arrives.
        loadList(jsonKey, listPath, extraValue);

        tracker = new AnalyticsApplication().getTracker(this);

        tracker.setScreenName(listTitle);
        tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

    }

    /*
    Function to load a list by its json array key
     */
    public void loadList(final String arrayKey, String url , String extraUrl) {

        //set base url plus given url
        BaseUrls apiUrls = new BaseUrls();
        // Whether to append the suffix is decided by the extraValue field, which holds the same
        // value onCreate passes in; for a path "a/" and suffix "3" the URL is SERVICE_URL + "a/3",
        // and with a null suffix it is SERVICE_URL + "a/".
        String requestUrl;
        if (extraValue==null) {
            requestUrl = apiUrls.SERVICE_URL +url ;
        }

        else {
            requestUrl = apiUrls.SERVICE_URL +url + extraUrl ;

        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestUrl,


                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //create array lists for our views
                        recipes = new ArrayList<HashMap<String, String>>();
                        ingredientLists = new ArrayList<ArrayList<HashMap<String, String>>>();
                        instructionLists = new ArrayList<ArrayList<HashMap<String, String>>>();
                        extraRecipes = new ArrayList<HashMap<String, String>>();
                        //init vertical LinearLayout to recycler view
                        recipeList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                        // Any JSONException, including a missing key, hides the list and the
                        // progress bar and shows the same message as a network failure.
                        try {
                            //converting json to json object
                            JSONObject jsonObj = new JSONObject(response);

                            //log converted json
                            Log.e("Respons_listactivity", response);

                            // getJSONArray throws JSONException when the key is missing or not an
                            // array, which sends control to the catch block.
                            jsonArray1 = jsonObj.getJSONArray(arrayKey);

                            // An empty array shows a no-results message and detaches any adapter;
                            // an array with at least one element goes on to parsing.
                            if (jsonObj != null && jsonArray1.length() < 1) {
                                //hide main view and show error view
                                recipeList.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                errorText.setText("نتیجه ای یافت نشد");
                                errorText.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                recipeList.setAdapter(null);

                            } else  {
                                //show main view and hide error view
                                recipeList.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.GONE);

                                // Each post must carry every field read below; if any getString or
                                // getJSONArray throws, parsing stops, no adapter is set, and the
                                // network error message is shown, even though earlier posts were
                                // already added to the lists.
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    HashMap<String, String> recipeDetails = new HashMap<String, String>();

                                    //get json object of each post in posts array
                                    JSONObject postObject = jsonArray1.getJSONObject(i);

                                    //fetch recipe fields from json object and store them into values
                                    recipeDetails.put("id", postObject.getString("id"));
                                    recipeDetails.put("post_title", postObject.getString("post_title"));
                                    recipeDetails.put("post_url", postObject.getString("post_url"));
                                    recipeDetails.put("author", postObject.getString("author"));
                                    recipeDetails.put("img_path", postObject.getString("img_path"));
                                    recipeDetails.put("category", postObject.getString("category"));
                                    recipeDetails.put("serving", postObject.getString("serving"));
                                    recipeDetails.put("cooktime", postObject.getString("cooktime"));
                                    recipeDetails.put("preptime", postObject.getString("preptime"));
                                    recipeDetails.put("difi", postObject.getString("difi"));
                                    recipeDetails.put("mealc", postObject.getString("mealc"));
                                    recipeDetails.put("comment", postObject.getString("comment"));
                                    recipeDetails.put("post_content", postObject.getString("post_content"));
                                    recipeDetails.put("img_path_med", postObject.getString("img_path_med"));

                                    //get instructions of recipe from json object, then get details of each instruction and store them into instruction arrays
                                    jsonArray2 = postObject.getJSONArray("instruction");
                                    ArrayList<HashMap<String, String>> instructions = new ArrayList<HashMap<String, String>>();
                                    // Steps are numbered from 1 in array order, so three
                                    // instructions get the labels with numbers 1, 2 and 3 after
                                    // the fixed prefix.
                                    int stepNumber = 1;
                                    for (int j = 0; j < jsonArray2.length(); j++) {
                                        HashMap<String, String> nameValuePair = new HashMap<String, String>();

                                        nameValuePair.put("step", "مرحله " + (stepNumber++));
                                        // get(j).toString() accepts any element type, so
                                        // instructions can be plain strings or other JSON values.
                                        nameValuePair.put("text", jsonArray2.get(j).toString());


                                        instructions.add(nameValuePair);
                                    }
                                    instructionLists.add(instructions);

                                    //get ingredients of recipe from json object, then get details of each ingredient and store them into ingredient arrays
                                    jsonArray2 = postObject.getJSONArray("ingredient");
                                    ArrayList<HashMap<String, String>> ingredients = new ArrayList<HashMap<String, String>>();
                                    for (int k = 0; k < jsonArray2.length(); k++) {
                                        HashMap<String, String> nameValuePair = new HashMap<String, String>();
                                        JSONObject ingredientObject = jsonArray2.getJSONObject(k);

                                        nameValuePair.put("unit", ingredientObject.getString("unit"));
                                        nameValuePair.put("unitname", ingredientObject.getString("unitname"));

                                        ingredients.add(nameValuePair);
                                    }


                                    ingredientLists.add(ingredients);

                                    //add current recipe to recipes array
                                    recipes.add(recipeDetails);
                                }

                                //create and fill adapter with recipes array and configure list view
                                recipeAdapter = new HomeAdapter(getApplicationContext(), recipes);
                                recipeList.setAdapter(recipeAdapter);
                                recipeList.isScrollbarFadingEnabled();
                                recipeList.isVerticalFadingEdgeEnabled();
                                recipeList.setHasFixedSize(true);
                                recipeList.setItemAnimator(new DefaultItemAnimator());




                                //list view click action(after clicking on a list row we want to open recipe details activity)
                                recipeList.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recipeList, new RecyclerTouchListener.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, final int position) {
                                        //create instance of recipe activity(activity that shows full instructions and ingredients of selected recipe)
                                        Intent recipeIntent = new Intent(getApplicationContext(), DescActivity.class);

                                        //add needed data to intent
                                        recipeIntent.putExtra("recipe_ingredient", ingredientLists.get(position));
                                        recipeIntent.putExtra("recipe_details", recipes.get(position));
                                        recipeIntent.putExtra("recipe_instruction", instructionLists.get(position));


                                        //open recipe details activity with specified data
                                        startActivity(recipeIntent);

                                    }

                                    @Override
                                    public void onItemLongClick(View view, int position) {


                                    }

                                }));
                            }
                        } catch (JSONException e) {
                            // After a parse failure the list is hidden; the adapter is not cleared
                            // here, unlike in the empty and network-error branches.
                            e.printStackTrace();
                            recipeList.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            errorText.setText("خطا در برقراری ارتباط با شبکه");
                            errorText.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                },
                //handle json request error here
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //hide main view and show error view
                        recipeList.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        errorText.setText("خطا در برقراری ارتباط با شبکه");
                        errorText.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        recipeList.setAdapter(null);


                    }

                });

        // The request runs on the queue owned by ChefApplication, and Volley calls the listeners
        // back on the main thread, where the views are changed.
        ChefApplication.getInstance().getRequestQueue().add(stringRequest);
    }
}
