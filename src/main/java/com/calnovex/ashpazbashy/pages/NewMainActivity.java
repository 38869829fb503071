/*
 * Builds the app's home screen. onCreate binds the views, wires the section buttons, the drawer
 * and the icon fonts, starts analytics and then calls loadHomeData. loadHomeData sends a single
 * GET to the home service and splits the answer into recipe, video, news, podcast, category,
 * author and report data held in fields. It then binds that data to four horizontal rows, four
 * large video tiles and a slider, or shows an offline layout with a retry button.
 * loadNotificationCount separately fetches the badge count for the stored user id. The click
 * handlers read the fields that loadHomeData filled, so they only work once a response has been
 * parsed.
 */
package com.calnovex.ashpazbashy.pages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.ronash.pushe.Pushe;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.adapter.VideoAdapter;
import com.calnovex.ashpazbashy.adapter2.IntroAdapter;
import com.calnovex.ashpazbashy.adapter2.NavDrawerAdapter;
import com.calnovex.ashpazbashy.adapter2.RecyclerTouchListener;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.api.BaseUrls;
import com.calnovex.ashpazbashy.google.AnalyticsApplication;
import com.calnovex.ashpazbashy.utils.YekanFontApplier;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AppCompat activity whose content fields start empty and are filled on the main thread when
 * Volley's home response arrives. The row click listeners read those fields by position, so the
 * lists must not be replaced while their adapters still show old data.
 */
public class NewMainActivity extends AppCompatActivity {

    /**
     * Filled only by parseRecipes when its type argument is not "recipe". It then holds one
     * instruction list per parsed item, in the same order as that call's result.
     */
    public ArrayList<ArrayList<HashMap<String, String>>> newsInstructionLists;
    public ArrayList<ArrayList<HashMap<String, String>>> newsIngredientLists;
    ApiUrls endpoints;
    public  RecyclerView listRecycler;
    /**
     * Holds the "count" value from the notification response and stays null until that response
     * arrives.
     */
    public Integer notificationCount;
    public  SharedPreferences loginPrefs;
    public  SharedPreferences.Editor loginEditor;
    /**
     * The "islogin" integer from the "Login" preferences, read in onCreate with 0 as the default
     * when the key is absent.
     */
    public int loginState;

    RecyclerView.Adapter navAdapter;
    public ArrayList<HashMap<String,String>> categoryList;
    public ArrayList<HashMap<String,String>> videoList;
    public ArrayList<HashMap<String,String>> newsList;
    public ArrayList<HashMap<String,String>> podcastList;
    public ArrayList<HashMap<String,String>> reportList;

    public ArrayList<HashMap<String,String>> recipeList;
    public ArrayList<HashMap<String,String>> latestList;
    public JSONObject unusedObject = null;
    public JSONArray instructionArray = null;
    /**
     * A shared holder for whichever JSON array is being walked. parseRecipes assigns it, then the
     * video section, then the category section, so after a full parse it holds the category array.
     */
    public JSONArray videoArray = null;
    public JSONArray podcastArray = null;
    public JSONArray newsArray = null;
    public JSONArray reportArray = null;
    /**
     * parsedRecipeList, recipeIngredientLists and recipeInstructionLists are filled together by
     * parseRecipes, so index i of each refers to the same recipe, and the recipe row's click
     * handler relies on that alignment.
     */
    public ArrayList<HashMap<String, String>> parsedRecipeList;
    public  ArrayList<ArrayList<HashMap<String, String>>> recipeIngredientLists;
    public  ArrayList<ArrayList<HashMap<String,String>>> recipeInstructionLists;
    View contentView;
    /**
     * Reassigned for each row that loadHomeData fills, so after a successful load it refers to the
     * reports row's adapter; every row keeps its own adapter through setAdapter.
     */
    public IntroAdapter listAdapter;
    public RelativeLayout sliderLayout;

    public TextView sliderTitle;
    Toolbar toolbar;
    public  DrawerLayout drawerLayout;
    RecyclerView navRecycler,smallVideoRecycler,newsRecycler,podcastRecycler;
    String[] navItems;
    TypedArray navIcons;
    TextView searchIcon;
    TextView toolbarTitle;
    TextView userNameView,notifyText,notifyCountView;
    public View exitDialogView;
    Button exitButton,rateButton,retryButton;
    public RelativeLayout offlineLayout,homeLayout,videoLayout;
    public RelativeLayout bigVideoRightLayout,bigVideo1Layout,bigVideoRight1Layout;
    public Button recipesButton,videosButton,podcastButton,reportsButton,newsButton;
    /**
     * The icon font loaded in onCreate and applied to the play marks, the exit dialog's stars and
     * the search and menu icons. It must exist before the home response is handled and before
     * bindExitDialog runs.
     */
    public Typeface iconTypeface;
    public  Tracker tracker;
    public ScrollView scrollView;
    public  View rootView;
    public RecyclerView featuredRecycler;
    public YekanFontApplier fontHelper;
    /**
     * authorName, authorImageUrl and authorContent come from the response's "author" object and
     * are read by openMember. sliderText and sliderImageUrl come from its "image" object.
     */
    public String authorName,authorImageUrl,authorContent,sliderText,sliderImageUrl;
    public ImageView sliderImage;
    TextView newsText;


    ImageView bigVideoLeftImage,bigVideoRightImage,bigVideoLeft1Image,bigVideoImage;
    TextView playIcon,dateRight,nameRight,playIconRight,dateLeft1,nameLeft1,playIconLeft,
    dateVideo,nameVideo,playIconLeft1,nameLeft,dateLeft;


    RelativeLayout bigVideoLayout;
    VideoAdapter smallVideoAdapter;
    /**
     * Each of the four tile lists receives at most one map, the video at one fixed position of the
     * response array, and the tile code reads only index 0.
     */
    ArrayList<HashMap<String, String>> bigVideoRightList;
    ArrayList<HashMap<String, String>> bigVideoList;
    ArrayList<HashMap<String, String>> bigVideoLeftList;

    ArrayList<HashMap<String, String>> bigVideoLeft1List;


/**
 * Built in initDrawerToggle from the toolbar and the drawer layout, using the app name string for
 * both accessibility descriptions.
 */
ActionBarDrawerToggle drawerToggle;
    /**
     * Looks up the four video tiles' date, title, play-mark and image views. It has to run after
     * setContentView, or every lookup returns null, and before the home response fills these
     * views.
     */
    private void bindVideoViews(){
        dateRight=(TextView)findViewById(R.id.txt_date_vid_right);
        nameRight=(TextView)findViewById(R.id.txt_name_vid_right);
        playIconRight=(TextView)findViewById(R.id.tct_ic_play__right);
        dateLeft1=(TextView)findViewById(R.id.txt_date_vidleft1);
        nameLeft1=(TextView)findViewById(R.id.txt_name_vidleft1);
        playIconLeft=(TextView)findViewById(R.id.tct_ic_play_left);
        playIconLeft1=(TextView)findViewById(R.id.tct_ic_play_left1);
        bigVideoImage=(ImageView)findViewById(R.id.img_big_vid);
        bigVideoLeftImage=(ImageView)findViewById(R.id.img_big_vid_left);
        bigVideoRightImage=(ImageView)findViewById(R.id.img_big_vid_right);
        bigVideoLeft1Image=(ImageView)findViewById(R.id.img_big_vid_left1);
        dateVideo=(TextView)findViewById(R.id.txt_date_vid);
        nameVideo=(TextView)findViewById(R.id.txt_name_vid);
        playIcon=(TextView)findViewById(R.id.tct_ic_play);
        nameLeft=(TextView)findViewById(R.id.txt_name_vidleft);
        dateLeft=(TextView)findViewById(R.id.txt_date_vidleft);

    }
/**
 * Reads the saved "userid" from the private "Login" preferences and requests that user's
 * notification count. When no id is saved, string concatenation appends the word null to the URL.
 * The count is written to the badge view only when it is not zero.
 */
private void loadNotificationCount(){
    loginPrefs = getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
    loginEditor = loginPrefs.edit();
    String userId = loginPrefs.getString("userid",null);
    // The id is joined with "&", so it becomes one more parameter after whatever query the
    // endpoint constant already holds.
    String notificationUrl = endpoints.GET_NOTIFICATION_COUNT_URL + "&userid=" + userId;
    // The application-wide Volley queue is used, so this request and the home request share one
    // dispatcher.
    RequestQueue requestQueue = ChefApplication.getInstance().getRequestQueue();
    JsonObjectRequest notificationRequest = new JsonObjectRequest(Request.Method.GET, notificationUrl, null, new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                // getInt throws JSONException when "count" is missing or not numeric; the catch
                // only prints the stack trace, so the badge keeps its layout text.
                notificationCount=response.getInt("count");
                // A count of 0 leaves the badge untouched. Any other value, for example 3,
                // replaces its text with "3".
                if (notificationCount!=0) {
                    notifyCountView.setText(String.valueOf(notificationCount));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }, new Response.ErrorListener() {
        // Network failures are ignored here, so the badge simply keeps its previous text.
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    });
    // A 30000 ms timeout with one retry and a multiplier of 1.0. Volley adds timeout times
    // multiplier on each retry, so the second attempt waits 60000 ms and the worst case is about
    // 90 seconds before giving up.
    notificationRequest.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
    requestQueue.add(notificationRequest);
}
    /**
     * Fetches the combined home payload and, on success, parses every section into fields before
     * binding them to the views. The error listener and the JSONException catch both hide the
     * loading layout, the scroll view and the toolbar and show the offline layout. The retry
     * button calls this method again.
     */
    private void loadHomeData(){

        // The home endpoint is the service base URL with "home" appended and no query parameters.
        String homeUrl= BaseUrls.SERVICE_URL+"home";
        RequestQueue requestQueue = ChefApplication.getInstance().getRequestQueue();
        // A StringRequest is used so that the raw text can be logged before it is parsed into a
        // JSONObject.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, homeUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The constructor throws JSONException on text that is not a JSON object,
                    // which sends control to the offline branch in the catch below.
                    JSONObject obj = new JSONObject(response);
                    Log.e("response all item ",response);
                    // recipeList and latestList are fresh lists on every response, so a retry
                    // never appends to data from an earlier attempt.
                    recipeList= new ArrayList<>();
                    latestList=new ArrayList<>();
                    // These four views are looked up inside the callback rather than in onCreate;
                    // the callback runs on the main thread after setContentView, so the lookups
                    // succeed.
                    listRecycler=(RecyclerView)findViewById(R.id.listRecycle);
                    sliderLayout=(RelativeLayout)findViewById(R.id.relSlider);
                    featuredRecycler=(RecyclerView)findViewById(R.id.listRecycleFeatured);
                    sliderTitle=(TextView)findViewById(R.id.textView15);
                   if (obj!=null){
                       // Both slider values come from the "image" object. A missing "image" key or
                       // either string key throws and sends the whole screen to the offline
                       // layout.
                       sliderImageUrl=obj.getJSONObject("image").getString("image_tablighat");
                       sliderText=obj.getJSONObject("image").getString("text_tablighat");
                       Log.e("img_url_tablighat",sliderImageUrl);
                       sliderImage.setVisibility(View.VISIBLE);
                       sliderLayout.setVisibility(View.VISIBLE);
                       sliderTitle.setText(sliderText);
                       // Tapping the slider opens the download address from ApiUrls with
                       // ACTION_VIEW, which normally lets the device's browser handle it.
                       sliderLayout.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {
                               Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls.CATEGORY_DOWNLOAD_URL));
                               startActivity(browserIntent);
                           }
                       });
                       // Parsing with type "recipe" recreates recipeIngredientLists and
                       // recipeInstructionLists in the same order as the returned list, which the
                       // recipe row's item click depends on.
                       recipeList=parseRecipes(obj,"recipes","latest_recipe","recipe");

                       //start_video_list
                       videoArray=obj.getJSONObject("video").getJSONArray("latest_recipe");
                       // videoList receives only the videos after the first four. For example,
                       // with 6 videos it ends with 2 entries, at indices 4 and 5 of the array.
                       videoList = new ArrayList<>();

                       // the first four videos fill the big tiles, the rest go to the small list
                       bigVideoRightList = new ArrayList<HashMap<String, String>>();
                       bigVideoList = new ArrayList<HashMap<String, String>>();
                       bigVideoLeftList = new ArrayList<HashMap<String, String>>();
                       bigVideoLeft1List= new ArrayList<HashMap<String, String>>();
                       // The tile code further down reads element 0 of all four tile lists, so the
                       // response must hold at least four videos for those lists to be non-empty.
                       for(int j=0;j< videoArray.length();j++){
                           HashMap<String, String> map = new HashMap<String, String>();
                           JSONObject videoObject = videoArray.getJSONObject(j);
                           // Every getString call throws JSONException when its key is missing, so
                           // one incomplete video object makes the whole home screen fall back to
                           // the offline layout.
                           map.put("id", videoObject.getString("id"));
                           map.put("post_title", videoObject.getString("post_title"));
                           map.put("post_url", videoObject.getString("post_url"));
                           map.put("author", videoObject.getString("author"));
                           map.put("img_path", videoObject.getString("img_path"));
                           map.put("category", videoObject.getString("category"));
                           map.put("img_path_med", videoObject.getString("img_path_med"));
                           map.put("img_path_538", videoObject.getString("img_path_538"));
                           Log.e("img_538",videoObject.getString("img_path_538"));
                           map.put("comment", videoObject.getString("comment"));
                           map.put("post_content", videoObject.getString("post_content"));
                           map.put("post_date", videoObject.getString("post_date"));
                           map.put("videourl", videoObject.getString("videourl"));

                           // The loop index decides the destination: 0 to the centre tile, 1 to
                           // the right tile, 2 to the left tile, 3 to the second left tile, and
                           // every later index to the small video row.
                           if (j == 0)
                               bigVideoList.add(map);
                           else if (j == 1)
                               bigVideoRightList.add(map);
                           else if (j == 2)
                               bigVideoLeftList.add(map);
                           else if (j==3)
                               bigVideoLeft1List.add(map);
                           else
                               videoList.add(map);
                       }
                       //end_video_list
                       //news_list
                       newsArray=obj.getJSONObject("news").getJSONArray("latest_recipe");
                       // News items carry the same keys as videos apart from "img_path_538", so
                       // the news maps cannot feed the large tiles.
                       newsList = new ArrayList<>();
                       // An empty news array leaves newsList empty, and the news row then shows no
                       // items.
                       for(int k=0;k<newsArray.length();k++){
                           HashMap<String,String >mapNews=new HashMap<>();
                           JSONObject newsObject=newsArray.getJSONObject(k);
                           mapNews.put("id",newsObject.getString("id"));
                           mapNews.put("post_title",newsObject.getString("post_title"));
                           mapNews.put("post_url", newsObject.getString("post_url"));
                           mapNews.put("author", newsObject.getString("author"));
                           mapNews.put("img_path", newsObject.getString("img_path"));
                           mapNews.put("category", newsObject.getString("category"));
                           mapNews.put("img_path_med", newsObject.getString("img_path_med"));
                           mapNews.put("comment", newsObject.getString("comment"));
                           mapNews.put("post_content", newsObject.getString("post_content"));
                           mapNews.put("post_date", newsObject.getString("post_date"));
                           mapNews.put("videourl", newsObject.getString("videourl"));
                           newsList.add(mapNews);
                       }
                       //end_news_list
                       //start_podcast
                       podcastArray=obj.getJSONObject("podcast").getJSONArray("latest_recipe");
                       podcastList = new ArrayList<>();
                       for(int l=0;l<podcastArray.length();l++){
                           HashMap<String,String >mapPodcast=new HashMap<>();
                           JSONObject podcastObject=podcastArray.getJSONObject(l);
                           mapPodcast.put("id",podcastObject.getString("id"));
                           // Only the podcast title and URL go through Html.fromHtml and then
                           // toString, which decodes entities and drops tags; for example "A &amp;
                           // B" becomes "A & B". The other sections keep their text as sent.
                           mapPodcast.put("post_title", Html.fromHtml(podcastObject.getString("post_title")).toString());
                           mapPodcast.put("post_url", Html.fromHtml(podcastObject.getString("post_url")).toString());
                           mapPodcast.put("author", podcastObject.getString("author"));
                           mapPodcast.put("img_path", podcastObject.getString("img_path"));
                           mapPodcast.put("category", podcastObject.getString("category"));
                           mapPodcast.put("img_path_med", podcastObject.getString("img_path_med"));
                           mapPodcast.put("comment", podcastObject.getString("comment"));
                           mapPodcast.put("post_content", podcastObject.getString("post_content"));
                           mapPodcast.put("post_date", podcastObject.getString("post_date"));
                           mapPodcast.put("videourl", podcastObject.getString("videourl"));
                           podcastList.add(mapPodcast);
                       }
                       //end_podcast
                       //category
                       videoArray=obj.getJSONObject("category").getJSONArray("category_list");
                      // The category array is read into the shared videoArray field. Each category
                      // map keeps four keys: id, title, count and image URL.
                      categoryList=new ArrayList<>();
                       for(int f=0;f<videoArray.length();f++){
                           HashMap<String,String> mapCategory=new HashMap<>();
                           JSONObject categoryObject=videoArray.getJSONObject(f);
                           mapCategory.put("id",categoryObject.getString("id"));
                           mapCategory.put("cat_title",categoryObject.getString("cat_title"));
                           mapCategory.put("count",categoryObject.getString("count"));
                           mapCategory.put("img_url",categoryObject.getString("img_url"));
                           categoryList.add(mapCategory);
                       }
                        //end_category
                       //aut_infa
                        authorName=obj.getJSONObject("author").getString("username");
                        // All three author values come from the single "author" object and are
                        // only stored here; openMember passes them on when the chef button is
                        // tapped.
                        authorImageUrl=obj.getJSONObject("author").getString("img_url");
                        authorContent=obj.getJSONObject("author").getString("content");
                       //end_aut
                       //frured_news_start_reports_list
                       reportArray=obj.getJSONObject("reports").getJSONArray("latest_recipe");
                       // Reports use the same keys as news, which is why the reports row can reuse
                       // the news row's key set.
                       reportList= new ArrayList<>();
                       for(int n=0;n<reportArray.length();n++){
                           HashMap<String,String> reportMap=new HashMap<>();
                           JSONObject reportObject=reportArray.getJSONObject(n);
                           reportMap.put("id",reportObject.getString("id"));
                           reportMap.put("post_title",reportObject.getString("post_title"));
                           reportMap.put("post_url", reportObject.getString("post_url"));
                           reportMap.put("author", reportObject.getString("author"));
                           reportMap.put("img_path", reportObject.getString("img_path"));
                           reportMap.put("category", reportObject.getString("category"));
                           reportMap.put("img_path_med", reportObject.getString("img_path_med"));
                           reportMap.put("comment", reportObject.getString("comment"));
                           reportMap.put("post_content", reportObject.getString("post_content"));
                           reportMap.put("post_date", reportObject.getString("post_date"));
                           reportMap.put("videourl",reportObject.getString("videourl"));
                           reportList.add(reportMap);

                       }
                       //end_report_list

                   //data_loading_finished
                        homeLayout.setVisibility(View.GONE);
                       // The loading layout is hidden and the content and toolbar are shown before
                       // the rows are filled, so the rows appear empty until their adapters are
                       // set a moment later in this same callback.
                       scrollView.setVisibility(View.VISIBLE);
                      toolbar.setVisibility(View.VISIBLE);

                        // show the update dialog unless the user opted out
                       SharedPreferences dialogPrefs = getApplicationContext().getSharedPreferences("dialog_changed", Context.MODE_PRIVATE);
                         // The "check" flag in "dialog_changed" defaults to false, so the update
                         // dialog appears on every successful load until the user ticks its
                         // checkbox and closes it with the dismiss button.
                         Boolean market_checked =dialogPrefs.getBoolean("check", false);
                             if (!market_checked) {
                                 showUpdateDialog();
                             }

                       //fill_all_recycler_views
                       listRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                       // The recipe row shows title, category, meal class and medium image.
                       // "mealc" exists only in recipe maps, which is why the other rows use
                       // different key sets.
                       String[] fromKeys= {"post_title","category","mealc","img_path_med"};
                       // The "Recipe" type string is passed to IntroAdapter together with the key
                       // order above, and the adapter decides how to use them.
                       listAdapter=new IntroAdapter(getApplicationContext(),recipeList,fromKeys,"Recipe");
                       listRecycler.setAdapter(listAdapter);
                       listRecycler.setItemAnimator(new DefaultItemAnimator());
                       // RecyclerTouchListener turns touches into item positions. A position
                       // indexes recipeList and both recipe side lists at once.
                       listRecycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), listRecycler, new RecyclerTouchListener.OnItemClickListener() {
                           @Override
                           public void onItemClick(View view, int position) {
                             // The detail screen receives the item's details, ingredients and
                             // instructions as three separate extras taken from the same position.
                             Intent intent = new Intent(getApplicationContext(), DescActivity.class);

                             intent.putExtra("recipe_ingredient", recipeIngredientLists.get(position));
                               intent.putExtra("recipe_details",recipeList.get(position));
                               intent.putExtra("recipe_instruction", recipeInstructionLists.get(position));
                              startActivity(intent);
                           }

                           @Override
                           public void onItemLongClick(View view, int position) {

                           }
                       }));
                       // Each tile shows the date and title of the single map in its list. An
                       // empty list here throws IndexOutOfBoundsException, which the JSONException
                       // catch does not handle.
                       dateLeft.setText(bigVideoLeftList.get(0).get("post_date"));
                       nameLeft.setText(bigVideoLeftList.get(0).get("post_title"));
                       dateRight.setText(bigVideoRightList.get(0).get("post_date"));
                      nameRight.setText(bigVideoRightList.get(0).get("post_title"));
                       //date video
                      dateVideo.setText(bigVideoList.get(0).get("post_date"));
                      nameVideo.setText(bigVideoList.get(0).get("post_title"));
                        //big  video left2
                       dateLeft1.setText(bigVideoLeft1List.get(0).get("post_date"));
                       nameLeft1.setText(bigVideoLeft1List.get(0).get("post_title"));
                      // The play marks are glyphs of the icon font, so they need iconTypeface
                      // rather than the text font applied in onCreate.
                      playIcon.setTypeface(iconTypeface);
                       playIconRight.setTypeface(iconTypeface);
                       playIconLeft.setTypeface(iconTypeface);
                       playIconLeft1.setTypeface(iconTypeface);
                       // image links
                       if (bigVideoList.get(0).get("img_path_538")==null){
                           bigVideoImage.setImageResource(R.drawable.logo);
                       }else {
                           Picasso.with(getApplicationContext()).load(bigVideoList.get(0).get("img_path_538")).into(bigVideoImage);
                       }
                       Picasso.with(getApplicationContext()).load(bigVideoList.get(0).get("img_path_538")).into(bigVideoImage);

                       if (bigVideoRightList.get(0).get("img_path_538")==null){
                           bigVideoRightImage.setImageResource(R.drawable.logo);
                       }else {
                           Picasso.with(getApplicationContext()).load(bigVideoRightList.get(0).get("img_path_538")).into(bigVideoRightImage);
                       }
                       Picasso.with(getApplicationContext()).load(bigVideoRightList.get(0).get("img_path_538")).into(bigVideoRightImage);

                       if (bigVideoLeftList.get(0).get("img_path_538")==null){
                           bigVideoLeftImage.setImageResource(R.drawable.logo);
                       }else {
                           Picasso.with(getApplicationContext()).load(bigVideoLeftList.get(0).get("img_path_538")).into(bigVideoLeftImage);
                       }
                       Picasso.with(getApplicationContext()).load(bigVideoLeftList.get(0).get("img_path_538")).into(bigVideoLeftImage);


                       if (bigVideoLeft1List.get(0).get("img_path_538")==null){
                           bigVideoLeft1Image.setImageResource(R.drawable.logo);
                       }else {
                           Picasso.with(getApplicationContext()).load(bigVideoLeft1List.get(0).get("img_path_538")).into(bigVideoLeft1Image);
                       }
                       Picasso.with(getApplicationContext()).load(bigVideoLeft1List.get(0).get("img_path_538")).into(bigVideoLeft1Image);

                       // Tile clicks each open DescNewsActivity with one stored map: the video
                       // layout opens the left tile's video, the right layout the right tile's,
                       // the second right layout the centre tile's, and the second big layout the
                       // second left tile's.
                       videoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(getApplicationContext(), DescNewsActivity.class);

                            intent.putExtra("recipe_details",bigVideoLeftList.get(0));
                            startActivity(intent);
                        }


                    });
                       bigVideoRightLayout.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {

                               Intent intent = new Intent(getApplicationContext(), DescNewsActivity.class);

                               intent.putExtra("recipe_details",bigVideoRightList.get(0));
                               startActivity(intent);
                           }


                       });
                       bigVideoRight1Layout.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {

                               Intent intent = new Intent(getApplicationContext(), DescNewsActivity.class);
                               intent.putExtra("recipe_details",bigVideoList.get(0));
                               startActivity(intent);
                           }


                       });

                       bigVideo1Layout.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {

                               Intent intent = new Intent(getApplicationContext(), DescNewsActivity.class);
                               intent.putExtra("recipe_details",bigVideoLeft1List.get(0));
                               startActivity(intent);
                           }


                       });

                       //videos_list
                       smallVideoAdapter=new VideoAdapter(getApplicationContext(),videoList);
                       // setHasFixedSize tells the RecyclerView that item changes do not alter its
                       // own size, so it can skip a full layout pass on adapter updates.
                       smallVideoRecycler.setHasFixedSize(true);
                       smallVideoRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));
                       smallVideoRecycler.setItemAnimator(new DefaultItemAnimator());
                       smallVideoRecycler.setAdapter(smallVideoAdapter);

                       // Positions in the small row map straight onto videoList, because the
                       // adapter was built from that same list.
                       smallVideoRecycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), smallVideoRecycler, new RecyclerTouchListener.OnItemClickListener() {
                           @Override
                           public void onItemClick(View view, int position) {

                               Intent intent = new Intent(getApplicationContext(), DescNewsActivity.class);

                               intent.putExtra("recipe_details",videoList.get(position));
                               startActivity(intent);
                           }

                           @Override
                           public void onItemLongClick(View view, int position) {

                           }
                       }));

                       //news_video_list
                       newsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));
                       // The news row shows the post date in the slot where the recipe row shows
                       // the meal class.
                       String[] videoKeys = {"post_title","category","post_date","img_path_med"};
                       // The news, podcast and reports rows all use the "Video" type string with
                       // IntroAdapter.
                       listAdapter=new IntroAdapter(getApplicationContext(),newsList,videoKeys,"Video");
                       newsRecycler.setAdapter(listAdapter);
                       newsRecycler.setItemAnimator(new DefaultItemAnimator());
                       newsRecycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), newsRecycler, new RecyclerTouchListener.OnItemClickListener() {
                           @Override
                           public void onItemClick(View view, int position) {

                               Intent intent = new Intent(getApplicationContext(), DescNewsActivity.class);
                               intent.putExtra("recipe_details",newsList.get(position));
                               startActivity(intent);
                           }

                           @Override
                           public void onItemLongClick(View view, int position) {

                           }
                       }));

                       //podcast_list
                       podcastRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));
                       String[] podcastKeys = {"post_title","category","post_date","img_path_med"};
                       // The podcast row uses its own key array with the same contents as the news
                       // keys.
                       listAdapter=new IntroAdapter(getApplicationContext(),podcastList,podcastKeys,"Video");
                       podcastRecycler.setAdapter(listAdapter);
                       podcastRecycler.setItemAnimator(new DefaultItemAnimator());
                       podcastRecycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), podcastRecycler, new RecyclerTouchListener.OnItemClickListener() {
                           @Override
                           public void onItemClick(View view, int position) {

                               // Only podcast clicks add the "type" extra with "podcast", so
                               // DescNewsActivity gets no such extra from the other rows.
                               Intent intent = new Intent(getApplicationContext(), DescNewsActivity.class);
                               intent.putExtra("recipe_details",podcastList.get(position));
                               intent.putExtra("type","podcast");
                               startActivity(intent);
                           }

                           @Override
                           public void onItemLongClick(View view, int position) {

                           }
                       }));

                       //featured_reports_list
                       featuredRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));
                       // The reports row reuses videoKeys, the same keys as the news row.
                       listAdapter=new IntroAdapter(getApplicationContext(),reportList,videoKeys,"Video");
                       // featuredRecycler was found in the response callback, so this row only
                       // gets its layout manager and adapter once a response has been parsed.
                       featuredRecycler.setAdapter(listAdapter);
                       featuredRecycler.setItemAnimator(new DefaultItemAnimator());
                       featuredRecycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), featuredRecycler, new RecyclerTouchListener.OnItemClickListener() {
                           @Override
                           public void onItemClick(View view, int position) {

                               Intent intent = new Intent(getApplicationContext(), DescNewsActivity.class);
                               intent.putExtra("recipe_details",reportList.get(position));
                               startActivity(intent);
                           }

                           @Override
                           public void onItemLongClick(View view, int position) {

                           }
                       }));
                   }else{
                       // This branch shows the same offline state as the catch and the error
                       // listener below.
                       homeLayout.setVisibility(View.GONE);

                       scrollView.setVisibility(View.GONE);

                       toolbar.setVisibility(View.GONE);
                       offlineLayout.setVisibility(View.VISIBLE);

                   }
                } catch (JSONException e) {

                    // A missing key or wrong type anywhere in the response ends up here. The stack
                    // trace is logged and, as on the network error path below, the offline layout
                    // with its retry button is shown.
                    e.printStackTrace();
                    homeLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                    offlineLayout.setVisibility(View.VISIBLE);

                }




            }


        }, new Response.ErrorListener() {
            // Called after the timeout and retry described by the policy below run out, or on an
            // HTTP or connection error.
            @Override
            public void onErrorResponse(VolleyError error) {
                // The loading layout, the content and the toolbar are all hidden, so only the
                // offline layout and its retry button stay visible.
                homeLayout.setVisibility(View.GONE);

                scrollView.setVisibility(View.GONE);

                toolbar.setVisibility(View.GONE);
                offlineLayout.setVisibility(View.VISIBLE);

            }
        });
        // The same policy as the notification request: 30 s, then one retry at 60 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
        // The request goes onto the shared queue and the response is delivered to the listeners
        // above on the main thread.
        requestQueue.add(stringRequest);
    }
    //update dialog
    private void showUpdateDialog() {
        // Shows the update notes dialog with a checkbox. The checkbox state is saved to
        // "dialog_changed" under "check" once while the dialog is being built and again when the
        // dismiss button is pressed, and loadHomeData skips the dialog while "check" is true.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(NewMainActivity.this);
        // The dialog layout is inflated with a null parent, because the builder attaches it
        // through setView.
        View v= getLayoutInflater().inflate(R.layout.alart_changed_dialog,null);
        builder.setView(v);
        // final is needed because the dismiss listener reads the checkbox later.
        final CheckBox checkBox=(CheckBox)v.findViewById(R.id.checkbox1);
        TextView txt1=(TextView)v.findViewById(R.id.txt_update_change);
        TextView txt2=(TextView)v.findViewById(R.id.txt_update_change1);
        TextView txt3=(TextView)v.findViewById(R.id.txt_update_change2);
        TextView txt4=(TextView)v.findViewById(R.id.txt_update_change3);


        Button dialogDismiss=(Button)v.findViewById(R.id.dialog_dismiss);

        txt1.setText(R.string.update_txt2);
        txt2.setText(R.string.update_txt3);
        txt3.setText(R.string.update_txt4);
        txt4.setText(R.string.update_txt5);
        // This write happens before the dialog is shown, so it stores whatever state the freshly
        // inflated checkbox has.
        SharedPreferences sharedPref1 = getApplicationContext().getSharedPreferences("dialog_changed", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref1.edit();
        if (checkBox.isChecked()) {
            editor.putBoolean("check", true);

        }else
        {
            editor.putBoolean("check", false);
        }
        // commit writes synchronously and returns only after the value is stored.
        editor.commit();
        // The dialog is created before the listener is set, so the listener can capture it and
        // dismiss it.
        final android.support.v7.app.AlertDialog dialog = builder.create();

        dialogDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing dismiss stores the box's current state: ticked stores true, so later
                // loads skip the dialog, and unticked stores false.
                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("dialog_changed", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                if (checkBox.isChecked()) {
                    editor.putBoolean("check", true);

                }else
                {
                    editor.putBoolean("check", false);
                }
                editor.commit();
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Reads jsonObject.key1.key2 as an array and turns each element into a map of recipe fields,
     * which it returns. It also builds one instruction list and one ingredient list per element.
     * type "recipe" sends those side lists into the recipe fields; any other type sends them into
     * the news fields. A missing key throws JSONException and leaves the lists partly filled.
     */
    public ArrayList<HashMap<String, String>> parseRecipes(JSONObject jsonObject, String key1, String key2, String type) throws JSONException {
        // parsedRecipeList is recreated on every call, so the returned list always holds only this
        // call's items.
        parsedRecipeList = new ArrayList<HashMap<String, String>>();
        // Only the pair of side lists chosen by type is reset; the other pair keeps its earlier
        // contents.
        if(type.equals("recipe")){
            recipeIngredientLists = new ArrayList<>();
            recipeInstructionLists = new ArrayList<>();
        }else {
            newsIngredientLists = new ArrayList<>();
            newsInstructionLists = new ArrayList<>();
        }
        // The array is read into the shared videoArray field, which the caller later overwrites.
        videoArray = jsonObject.getJSONObject(key1).getJSONArray(key2);
        for (int i = 0; i < videoArray.length(); i++) {

            HashMap<String, String> courseMap = new HashMap<String, String>();
            JSONObject recipeObject = videoArray.getJSONObject(i);

            courseMap.put("id", recipeObject.getString("id"));
            courseMap.put("post_title", recipeObject.getString("post_title"));
            courseMap.put("post_url", recipeObject.getString("post_url"));
            courseMap.put("author", recipeObject.getString("author"));
            courseMap.put("img_path", recipeObject.getString("img_path"));
            courseMap.put("category", recipeObject.getString("category"));
            courseMap.put("serving", recipeObject.getString("serving"));
            courseMap.put("cooktime", recipeObject.getString("cooktime"));
            courseMap.put("preptime", recipeObject.getString("preptime"));
            courseMap.put("difi", recipeObject.getString("difi"));
            courseMap.put("mealc", recipeObject.getString("mealc"));
            courseMap.put("comment", recipeObject.getString("comment"));
            courseMap.put("post_content", recipeObject.getString("post_content"));
            courseMap.put("img_path_med", recipeObject.getString("img_path_med"));
            // instructionArray holds the current element's instructions here and is reassigned to
            // its ingredients further down.
            instructionArray = recipeObject.getJSONArray("instruction");

            ArrayList<HashMap<String, String>> instructionList = new ArrayList<HashMap<String, String>>();
            for (int iterator1 = 0; iterator1 < instructionArray.length(); iterator1++) {

                HashMap<String, String> instructionMap = new HashMap<String, String>();
                // Steps are numbered from 1: the first array element gets the label prefix
                // followed by 1, the second by 2, and so on.
                instructionMap.put("step", "مرحله : " + (iterator1 + 1));
                // Each element is converted with toString, so instructions may be strings or any
                // other JSON value and are stored as text.
                instructionMap.put("text", instructionArray.get(iterator1).toString());
                instructionList.add(instructionMap);
            }
            // One instruction list is added per element even when it is empty, which keeps the
            // side lists aligned with the returned list.
            if (type.equals("recipe")) {
                recipeInstructionLists.add(instructionList);
            } else {
                newsInstructionLists.add(instructionList);
            }
            // ingredients
            instructionArray = recipeObject.getJSONArray("ingredient");
            // Each ingredient must be a JSON object with "unit" and "unitname"; a plain string
            // element makes getJSONObject throw.
            ArrayList<HashMap<String, String>> ingredientList = new ArrayList<HashMap<String, String>>();
            for (int iterator1 = 0; iterator1 < instructionArray.length(); iterator1++) {

                HashMap<String, String> ingredientMap = new HashMap<String, String>();
                JSONObject ingredientObject = instructionArray.getJSONObject(iterator1);
                ingredientMap.put("unit", ingredientObject.getString("unit"));
                ingredientMap.put("unitname", ingredientObject.getString("unitname"));
                ingredientList.add(ingredientMap);
            }
            if (type.equals("recipe")) {
                recipeIngredientLists.add(ingredientList);

            } else {
                newsIngredientLists.add(ingredientList);
            }
            // The item's map is added only after both of its side lists, so the main list never
            // grows without its matching side entries.
            parsedRecipeList.add(courseMap);
        }

        // The same list object is also kept in parsedRecipeList, so the field and the return value
        // refer to one list.
        return parsedRecipeList;
    }
    /**
     * Needs drawerLayout and toolbar to be set already; onCreate calls it after initToolbar and
     * after looking up the drawer.
     */
    void initDrawerToggle(){
        drawerToggle=new ActionBarDrawerToggle(NewMainActivity.this,drawerLayout,toolbar,R.string.app_name,R.string.app_name);
    }
    /**
     * setSupportActionBar must come before getSupportActionBar, which otherwise returns null; the
     * up button then sits on the toolbar.
     */
    void  initToolbar(){
        toolbar=(Toolbar)findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Finds the exit dialog's buttons, texts and five star glyphs in exitDialogView. That view
     * must already be inflated, as onBackPressed does just before calling this. The stars get the
     * icon font and the texts and buttons get the Yekan font.
     */
    public void bindExitDialog(){
        exitButton=(Button)(exitDialogView.findViewById(R.id.btn_alert_exit));
        rateButton=(Button)(exitDialogView.findViewById(R.id.btn_alert_rate));
        TextView txtLaert=(TextView)exitDialogView.findViewById(R.id.txt_laert_1);
        TextView txtLaert2=(TextView)exitDialogView.findViewById(R.id.txt_laert_2);
        TextView star1=(TextView)exitDialogView.findViewById(R.id.txt_star1);
        TextView star2=(TextView)exitDialogView.findViewById(R.id.txt_star2);
        TextView star3=(TextView)exitDialogView.findViewById(R.id.txt_star3);
        TextView star4=(TextView)exitDialogView.findViewById(R.id.txt_star4);
        TextView star5=(TextView)exitDialogView.findViewById(R.id.txt_star5);

        // The Yekan font is loaded from the assets on every call, that is, each time the exit
        // dialog is built.
        Typeface fontYekan = Typeface.createFromAsset(getApplicationContext().getAssets(), "Yekan.ttf");
        star1.setTypeface(iconTypeface);
        star2.setTypeface(iconTypeface);
        star3.setTypeface(iconTypeface);
        star4.setTypeface(iconTypeface);
        star5.setTypeface(iconTypeface);
        txtLaert.setTypeface(fontYekan);
        txtLaert2.setTypeface(fontYekan);
        exitButton.setTypeface(fontYekan);
        rateButton.setTypeface(fontYekan);

    }
    

    /**
     * Handles results for request code 1 only. On RESULT_OK it rebuilds the drawer adapter,
     * inflates a header layout and sets its name text from the "edt_username" extra. Other codes
     * and results leave the drawer as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode==RESULT_OK) {
                // A new adapter built from the same item and icon arrays replaces the old one, so
                // the drawer redraws its rows.
                navAdapter = new NavDrawerAdapter(navItems, navIcons,NewMainActivity.this);
                navRecycler.setAdapter(navAdapter);
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The header is inflated without a parent, and this method does not add it to any
                // view.
                View view = inflater.inflate(R.layout.header_layout, null);
                userNameView = (TextView) view.findViewById(R.id.txt_show_user);
                // data must be non-null on RESULT_OK, because getStringExtra is called on it
                // without a check.
                String userName = data.getStringExtra("edt_username");
                userNameView.setText(userName);
                if (loginState==1){

                }
                navAdapter.notifyDataSetChanged();
            }
    }

    }


    /**
     * Back first closes the end-side drawer when it is open. Otherwise it builds a fresh exit
     * dialog with rate and exit buttons instead of finishing the activity.
     */
    @Override
    public void onBackPressed() {

        // The drawer sits at Gravity.END, the side every menu control in onCreate opens.
        if (drawerLayout.isDrawerOpen(Gravity.END)){

            drawerLayout.closeDrawer(Gravity.END);
        }else {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new view is inflated on every back press, so each dialog has its own buttons and
            // listeners.
            exitDialogView = inflater.inflate(R.layout.alert_dialog_exit, null);
            bindExitDialog();
            // The rate button sends ACTION_EDIT with the app-store details URI for this package,
            // so the store app that handles that scheme receives it.
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String MarketURL = "bazaar://details?id=com.calnovex.ashpazbashy";
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setData(Uri.parse(MarketURL));
                    startActivity(intent);
                }
            });

            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The exit button kills the process and then calls System.exit, ending the app
                    // without going through the normal activity finish.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }
            });
            // The exit dialog is built and shown in one step through builder.show.
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(NewMainActivity.this);
            builder.setView(exitDialogView);

            builder.show();

        }
    }

    /**
     * Order matters here. setContentView comes before every findViewById; the icon font is loaded
     * before any view uses it; the font applier runs before the icon typefaces are set so they are
     * not replaced; and loadHomeData is started once the views its callback touches have been
     * found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This content view is fetched before setContentView, while the later contentView field is
        // fetched after it; both come from the window's android.R.id.content container.
        rootView = getWindow().findViewById(android.R.id.content);
        setContentView(R.layout.activity_new_main);

        newsText=(TextView)findViewById(R.id.txt_news);
        bindVideoViews();
        // Loaded from the assets once per creation and shared by every icon view in this activity.
        iconTypeface = Typeface.createFromAsset(getApplicationContext()

                .getAssets(), "fontawesome-webfont.ttf");
        offlineLayout=(RelativeLayout)findViewById(R.id.relHidden);
        videoLayout=(RelativeLayout)findViewById(R.id.relVideo);
        bigVideoLayout=(RelativeLayout)findViewById(R.id.rel_bigvideo) ;
        bigVideoRightLayout=(RelativeLayout)findViewById(R.id.rel_bigvideo_right) ;
        bigVideo1Layout=(RelativeLayout)findViewById(R.id.rel_bigvideo1);
        bigVideoRight1Layout=(RelativeLayout)findViewById(R.id.rel_bigvideo_right1);
        sliderImage=(ImageView)findViewById(R.id.imgTablighat);

        scrollView=(ScrollView)findViewById(R.id.scrollHidden);
        // The retry button appears only inside the offline layout shown by the failure paths.
        retryButton=(Button)findViewById(R.id.btn_Newmain_try);

            // The listener reads homeLayout when it is clicked, and homeLayout is assigned a few
            // lines below, before any click can happen.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    homeLayout.setVisibility(View.VISIBLE);
                    offlineLayout.setVisibility(View.GONE);
                    loadHomeData();

                }
            });
            // The loading layout is visible at start and is hidden by every outcome of
            // loadHomeData.
            homeLayout=(RelativeLayout)findViewById(R.id.relHome);


        recipesButton=(Button)findViewById(R.id.button3);

        // ListsActivity receives the JSON keys to read as "extraJsonOBJ1"/"extraJsonOBJ2", a web
        // link, a button text and a title. "extraString" is the four-letter string null, not a
        // null reference.
        recipesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), ListsActivity.class);
                intent.putExtra("extraString", "null");
                intent.putExtra("extraJsonOBJ1", "latest_recipe");
                intent.putExtra("extraJsonOBJ2", "recipe");
                intent.putExtra("weburl", "https://cooking-site.example/recipes/");
                intent.putExtra("show_tex", "مشاهده ی همه دستورات غذایی");
                intent.putExtra("extraTitle", "آخرین دستورات غذایی");
                startActivity(intent);
            }
        });
        videosButton=(Button)findViewById(R.id.btn_videos);
        // The videos, reports, news and podcast buttons all open NewsActivity with the same
        // extras. They differ only in the second JSON key ("video", "reports", "post", "podcast"),
        // the link and the two texts.
        videosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), NewsActivity.class);
                intent.putExtra("extraJsonOBJ1", "latest_recipe");
                intent.putExtra("extraJsonOBJ2", "video");
                intent.putExtra("weburl", "https://cooking-site.example/videos/");
                intent.putExtra("show_tex", "مشاهده ی همه ویدیوها");
                intent.putExtra("extraTitle", "آخرین ویدیوها");
                startActivity(intent);
            }
        });

        reportsButton=(Button)findViewById(R.id.btn_reports);
        reportsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), NewsActivity.class);
                intent.putExtra("extraJsonOBJ1", "latest_recipe");
                intent.putExtra("extraJsonOBJ2", "reports");
                intent.putExtra("weburl", "https://cooking-site.example/reports/");
                intent.putExtra("show_tex", "مشاهده ی همه گزارشات");
                intent.putExtra("extraTitle", "گزارش و مصاحبه");
                startActivity(intent);
            }
        });
        newsButton=(Button)findViewById(R.id.btn_news);
        newsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), NewsActivity.class);
                intent.putExtra("extraJsonOBJ1", "latest_recipe");
                intent.putExtra("extraJsonOBJ2", "post");
                intent.putExtra("weburl", "https://cooking-site.example/category/news/");
                intent.putExtra("show_tex", "مشاهده ی همه اخبار");
                intent.putExtra("extraTitle", "آخرین اخبار");
                startActivity(intent);
            }
        });
        podcastButton=(Button)findViewById(R.id.btn_podcast);
        podcastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), NewsActivity.class);
                intent.putExtra("extraJsonOBJ1", "latest_recipe");
                intent.putExtra("extraJsonOBJ2", "podcast");
                intent.putExtra("weburl", "https://cooking-site.example/podcasts/");
                intent.putExtra("show_tex", "مشاهده ی همه پادکست ها");
                intent.putExtra("extraTitle", "پادکست ها");
                startActivity(intent);
            }
        });

         // The tracker is created here, and onStart and onResume use it without a null check, so
         // this line must stay in onCreate.
         tracker = new AnalyticsApplication().getTracker(NewMainActivity.this);
        tracker.setScreenName("صفحه خانگی");
        // An event hit with category "Action" and action "Share" is sent each time the activity is
        // created.
        tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

        LinearLayout layout=(LinearLayout)findViewById(R.id.main_menu_layer);
        // The menu layer, the toolbar title and the menu icon all open the same end-side drawer.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.END);
            }
        });
        toolbarTitle=(TextView)findViewById(R.id.txt_title_toolbar);
        // The notification badge; loadNotificationCount fills it and the notification text click
        // hides it.
        notifyCountView=(TextView)findViewById(R.id.txt_count_notify);
        notifyText=(TextView)findViewById(R.id.txt_notfy_main);
        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.END);
            }
        });
        initToolbar();
        navRecycler=(RecyclerView)findViewById(R.id.recyclerView);
        newsRecycler=(RecyclerView)findViewById(R.id.listRecycleNews);
        podcastRecycler=(RecyclerView)findViewById(R.id.listRecyclePodcast);
        smallVideoRecycler=(RecyclerView)findViewById(R.id.listRecycleVideo_samll);
        // drawerLayout must be assigned before initDrawerToggle runs and before any click that
        // opens the drawer.
        drawerLayout=(DrawerLayout)findViewById(R.id.drawerMainActivity);
        navItems=getResources().getStringArray(R.array.navDrawerItems);
        // navItems and navIcons are two resource arrays passed together to NavDrawerAdapter,
        // matched by position.
        navIcons=getResources().obtainTypedArray(R.array.navDrawerIcons);
        // The drawer adapter is rebuilt in onResume and in onActivityResult, so this first
        // instance is replaced as soon as the activity resumes.
        navAdapter=new NavDrawerAdapter(navItems,navIcons,NewMainActivity.this);
        navRecycler.setAdapter(navAdapter);
        navRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Called after initToolbar and the drawer lookup, the order that initDrawerToggle needs.
        initDrawerToggle();
        searchIcon=(TextView)findViewById(R.id.txt_search_icon);
        // The search icon opens SearchActivity with no extras.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);

                startActivity(intent);
            }
        });

        // final lets the click listener below refer to the menu icon.
        final TextView menuIcon=(TextView)findViewById(R.id.btn_menu);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                drawerLayout.openDrawer(Gravity.END);

            }
        });
        contentView = getWindow().findViewById(android.R.id.content);
        fontHelper=new YekanFontApplier();
        // The Yekan font is applied across the whole content view first; the search and menu icons
        // receive the icon font afterwards, so those later calls decide their final typeface.
        fontHelper.applyFont(getApplicationContext(), contentView);
        // The search glyph comes from a string resource and only shows correctly with
        // iconTypeface.
        searchIcon.setText(getString(R.string.fa_search));
        searchIcon.setTypeface(iconTypeface);
        // Only queues the request and returns; the views are filled later in the response callback
        // on the main thread.
        loadHomeData();
        menuIcon.setText(R.string.fa_bars);
        menuIcon.setTypeface(iconTypeface);

        // The "Login" preferences are read again here for the login state; loadNotificationCount
        // reads the user id from the same file.
        loginPrefs = getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
        loginEditor = loginPrefs.edit();
        // loginState is 1 for a logged-in user as stored by other screens, and 0 when the key was
        // never written.
        loginState=loginPrefs.getInt("islogin",0);
        // Sent even when loginState is 0, with whatever user id is stored.
        loadNotificationCount();
        if (loginState==1){

        }
        // Opens the profile screen on the tab given by the "notify_tab" extra, 1, and hides the
        // badge straight away without waiting for the server.
        notifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ActivityProfile2.class);
                intent.putExtra("notify_tab",1);
                startActivity(intent);
                notifyCountView.setVisibility(View.GONE);
            }
        });
        //pushe

        Pushe.initialize(getApplicationContext(), true);

        // blinking "news" label
        Animation mAnimation = new AlphaAnimation(0, 1);

        // An alpha animation from 0 to 1 lasting 1000 ms, starting after a 20 ms offset.
        mAnimation.setDuration(1000);
        mAnimation.setStartOffset(20);

        // REVERSE with INFINITE repeats makes the label fade in for one second and out for the
        // next, without end.
        mAnimation.setRepeatMode(Animation.REVERSE);

        mAnimation.setRepeatCount(Animation.INFINITE);

        // The animation starts at once and keeps running for as long as the view exists.
        newsText.startAnimation(mAnimation);
        // The slider starts with a local drawable; the response callback only changes the slider's
        // visibility and text.
        sliderImage.setImageResource(R.drawable.slider5);

    }

    /**
     * Each resume builds a new drawer adapter from the same arrays and sends a home-screen view
     * hit to analytics.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A fresh adapter each time, so any state the drawer adapter reads when built is read
        // again on return to this screen.
        navAdapter = new NavDrawerAdapter(navItems, navIcons,NewMainActivity.this);
        navRecycler.setAdapter(navAdapter);
        // The screen name has to be set before the hit is built, because hits carry the tracker's
        // current screen name.
        tracker.setScreenName("صفحه خانگی");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        navAdapter.notifyDataSetChanged();
    }

    /**
     * Sends a screen view hit on every start, in addition to the one sent from onResume.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs before onResume, so this acts on the adapter from onCreate or from the
        // previous resume.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        navAdapter.notifyDataSetChanged();
    }


    // the featured chef button (android:onClick in activity_new_main) shows the home answer's author
    public void openMember(View view) {
        // openMember passes the author's name, content and image URL. Before a home response has
        // been parsed all three fields are null, so MemberActivity then receives null extras.
        startActivity(new Intent(this, MemberActivity.class).putExtra("title", authorName).putExtra("content", authorContent).putExtra("image", authorImageUrl));
    }
}
