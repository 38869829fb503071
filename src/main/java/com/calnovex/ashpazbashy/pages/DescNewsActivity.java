/*
 * Shows one post handed over in the intent's "recipe_details" map: onCreate builds a custom action
 * bar with back, search and favorite controls, fills the title, image, content, date and category
 * views, and either embeds an audio player or makes the image open a video screen, depending on
 * the "type" extra and the "videourl" value. The favorite state lives in the private preferences
 * file "arrayFavor" under key "array" as a comma-terminated list of ids; onCreate reads it once to
 * pick the star icon, and the star's click handler reads and rewrites it. Two floating buttons
 * share the title plus post URL, and the send button opens AddCommentActivity with the post id.
 * The analytics tracker is only assigned at the end of onCreate, and onStart and onResume depend
 * on it, which holds because both run after onCreate returns.
 */
package com.calnovex.ashpazbashy.pages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jean.jcplayer.JcPlayerService;
import com.example.jean.jcplayer.JcPlayerView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.google.AnalyticsApplication;
import com.calnovex.ashpazbashy.utils.EmailValidator;
import com.calnovex.ashpazbashy.utils.ImageLoader;

import java.util.Arrays;
import java.util.HashMap;

public class DescNewsActivity extends android.support.v7.app.ActionBarActivity implements
        JcPlayerService.PlayerEventListener {
    /**
     * Returns true when the package manager finds a package with this name and false when it
     * throws NameNotFoundException; the returned package info itself is discarded, so the
     * GET_ACTIVITIES flag has no effect on the result.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    String postUrl;
    public String postTitle = "";
    /**
     * Map taken from the intent; the code below calls toString() on each get(...) result, so every
     * key it reads must be present.
     */
    HashMap<String, String> postDetails;
    public Button favoriteButton;
    TextView titleText;
    TextView contentText;
    TextView dateText;
    TextView categoryText;
    TextView playText;
    public ActionBar actionBar;
    SharedPreferences favoritePrefs;
    SharedPreferences.Editor prefsEditor;
    String videoUrl;
    String postId;
    String commentPostId;
    /**
     * Defaults to "any" when the "type" extra is absent; only the value "podcast" selects the
     * embedded audio player.
     */
    String contentType = null;
    public Button sendButton;
    ImageView newsImage;
    ImageLoader imageLoader;
    View rootView;
    EmailValidator fontApplier;
    public Tracker tracker;
    /**
     * Raw stored favorites string, for example "12,7,"; it stays null when nothing has ever been
     * saved.
     */
    String favoriteList;

    FloatingActionButton shareFab;
    FloatingActionButton telegramFab;
    FloatingActionsMenu fabMenu;

    public JcPlayerView playerView;

    @Override
    protected void onStart() {
        super.onStart();
        // Uses the tracker that was created at the end of onCreate.
        tracker.setScreenName(postTitle);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.setScreenName(postTitle);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desc_news);
        rootView = getWindow().findViewById(android.R.id.content);
        Intent recipeActivityIntent = getIntent();

        //get recipe data from intent
        postDetails = (HashMap<String, String>) recipeActivityIntent.getSerializableExtra("recipe_details");
        contentType = recipeActivityIntent.getStringExtra("type");

        if (contentType == null) {
            contentType = "any";
        }


        //set action bar
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The title, id and URL are cached in fields because the click handlers and the analytics
        // screen name use them later.
        postTitle = postDetails.get("post_title").toString();
        postId = postDetails.get("id").toString();
        postUrl = postDetails.get("post_url").toString();

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);

        // display options: show custom view
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater inflator = LayoutInflater.from(this);
        // Inflated with no parent; it becomes the action bar content when setCustomView is called
        // further down.
        View v = inflator.inflate(R.layout.abs_layout, null);

        Typeface typefaceYekan = Typeface.createFromAsset(getAssets(), "Yekan.ttf");
        Typeface typefaceIcon = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        TextView title = (TextView) v.findViewById(R.id.mytitle);
        favoriteButton = (Button) v.findViewById(R.id.textViewFavorite);
        ImageView backImage = (ImageView) v.findViewById(R.id.textViewIconBack);
        Button searchButton = (Button) v.findViewById(R.id.logoSearch);
        // Unlike the bar controls above, these views come from the activity layout and not from
        // the inflated bar view.
        sendButton = (Button) findViewById(R.id.button_send);
        playerView = (JcPlayerView) findViewById(R.id.jcplayer);

        shareFab = (FloatingActionButton) findViewById(R.id.fab_action_share_des_news);
        telegramFab = (FloatingActionButton) findViewById(R.id.fab_action_telegram_des_news);
        shareFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/html");
                // Html.fromHtml("<br/>") turns into a line break when it is concatenated, so a
                // title "Soup" gives the text "Soup", a newline, then the post URL.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, postDetails.get("post_title").toString() + Html.fromHtml("<br/>") + postUrl);
                startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری"));

            }
        });

        telegramFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same title, line break and URL text as the share button, but sends it
                // only to the app named in shareToTelegram.
                shareToTelegram(postDetails.get("post_title").toString() + Html.fromHtml("<br/>") + postUrl);

            }
        });

        fabMenu = (FloatingActionsMenu) findViewById(R.id.fab_multiple_actions);
        //set icons
        favoriteButton.setVisibility(View.VISIBLE);
        favoriteButton.setTypeface(typefaceIcon);
        searchButton.setText(R.string.fa_search);
        searchButton.setTypeface(typefaceIcon);

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(DescNewsActivity.this, SearchActivity.class);
                startActivity(in);
            }
        });

        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backImage.setVisibility(View.VISIBLE);
        title.setText(postTitle);
        title.setGravity(Gravity.RIGHT);
        title.setTypeface(typefaceYekan);

        actionBar.setCustomView(v); // finally change the recipe_action_bar


        //remove down border of action bar
        actionBar.setElevation(0);


        //check if we have favorites initially
        favoritePrefs = getApplicationContext().getSharedPreferences("arrayFavor", Context.MODE_PRIVATE);
        // The stored ids are comma-separated and each one ends with a comma.
        favoriteList = favoritePrefs.getString("array", null);//retrieving favorite recipe ids

        //check for current recipe to favorite state
        if (favoriteList == null) {
            //if we don't have any favorite initially, set button text to add to favorite
            favoriteButton.setText(R.string.fa_star_o);
        } else if (Arrays.asList(favoriteList.split(",")).contains(postId)) {
            //if current recipe id is favorite, set button text to remove from favorites
            favoriteButton.setText(R.string.fa_star);
        } else {
            //if current recipe isn't in favorite list, set button text to add to favorites
            favoriteButton.setText(R.string.fa_star_o);
        }


        //set favorite switch action
        favoriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String newList = "";
                // Read again on every tap, so that it holds what the last tap here, or another
                // screen, stored.
                favoriteList = favoritePrefs.getString("array", null);
                // Which action runs is decided by the icon currently on the button, not by what
                // the preferences hold.
                if (favoriteButton.getText().equals(getString(R.string.fa_star))) { //we want to remove from favorite
                    // favoriteList is the stored string read above.
                    String[] old = favoriteList.split(",");

                    //search for current recipe's id and remove it from favorite list
                    for (int i = 0; i < old.length; i++) {
                        if (old[i].equals(postId)) {
                            old[i] = "";
                        } else {
                            newList += old[i] + ",";
                        }
                    }
                    prefsEditor = favoritePrefs.edit();
                    prefsEditor.putString("array", newList);
                    // commit() writes to storage synchronously before the toast is shown and the
                    // icon is switched.
                    prefsEditor.commit();
                    Toast.makeText(getApplicationContext(), "از لیست علاقه مندی ها حذف شد", Toast.LENGTH_LONG).show();
                    favoriteButton.setText(R.string.fa_star_o);


                } else { //we want to add to favorite
                    // Appends the id with a trailing comma, so null becomes "7," and "12," becomes
                    // "12,7,"; the id is not checked against the list before appending.
                    if (favoriteList == null) //check if we already have no favorite, just set it to new one
                        favoriteList = postId + ",";
                    else
                        favoriteList = favoriteList + postId + ","; //add new one to current list and save it

                    prefsEditor = favoritePrefs.edit();
                    prefsEditor.putString("array", favoriteList);
                    prefsEditor.commit();
                    Toast.makeText(getApplicationContext(), "به علاقه مندی ها افزوده شد", Toast.LENGTH_LONG).show();
                    favoriteButton.setText(R.string.fa_star);
                }
            }
        });

        //instance of views from id's
        titleText = (TextView) findViewById(R.id.textViewTitleNews);
        contentText = (TextView) findViewById(R.id.txtContentNews);
        dateText = (TextView) findViewById(R.id.txtDate);

        categoryText = (TextView) findViewById(R.id.txtCat);
        playText = (TextView) findViewById(R.id.txt_play);
        fontApplier = new EmailValidator();
        // Passes the whole content view, including every text view found above, to the font
        // applier.
        fontApplier.applyFont(getApplicationContext(), rootView);

        newsImage = (ImageView) findViewById(R.id.imageViewNews);
        imageLoader = new ImageLoader(getApplicationContext());
        //set values

        //set news title
        titleText.setText(Html.fromHtml(postDetails.get("post_title").toString()));
        //set recipe image using image loader
        imageLoader.displayImage(postDetails.get("img_path_med").toString(), newsImage);

        videoUrl = postDetails.get("videourl").toString();

        // The literal text "null" in "videourl" means the post has no media, and neither the
        // player nor the play icon is shown.
        if (!videoUrl.equals("null")) {

            // Podcasts play in place through the player, using the title's HTML converted to plain
            // text; any other type shows a play icon and makes a tap on the image open
            // VideoActivity with the URL.
            if (contentType.equals("podcast")) {

                playerView.setVisibility(View.VISIBLE);
                playerView.initPlaylist(videoUrl, Html.fromHtml(postDetails.get("post_title").toString()).toString());
            } else {
                playText.setVisibility(View.VISIBLE);
                playText.setTypeface(typefaceIcon);

                newsImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //go to video view activity
                        Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
                        intent.putExtra("extraVideoUrl", videoUrl);
                        startActivity(intent);
                    }
                });
            }
        }


        // The post content is rendered as HTML, and the raw markup is also written to the error
        // log.
        contentText.setText(Html.fromHtml(postDetails.get("post_content").toString()));

        Log.e("Post_content", postDetails.get("post_content").toString());


        dateText.setText(postDetails.get("post_date").toString());

        categoryText.setText("دسته بندی " + postDetails.get("category").toString());


        commentPostId = postDetails.get("id").toString();
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(DescNewsActivity.this, AddCommentActivity.class);
                in.putExtra("idpost", commentPostId);
                startActivity(in);

            }
        });
        // The tracker is created only here, after the views are set up; every onCreate also sends
        // an "Action"/"Share" event.
        tracker = new AnalyticsApplication().getTracker(this);
        tracker.setScreenName(postTitle);
        tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

    }

    /**
     * When the package is installed, sends the message as plain text to that package only, through
     * a chooser; otherwise it shows a short toast.
     */
    public void shareToTelegram(String message) {
        boolean installed = isAppInstalled(getApplication(), "org.telegram.messenger");
        if (installed) {
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setType("text/plain");
            myIntent.setPackage("org.telegram.messenger");
            myIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(myIntent, "telegram"));
        } else {
            Toast.makeText(getApplicationContext(), "تلگرام نصب نیست", Toast.LENGTH_SHORT).show();
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player in onDestroy, whether or not it was made visible and given a
        // playlist.
        playerView.destroy();

    }

    /**
     * The PlayerEventListener callbacks below have empty bodies, so playback events cause no
     * changes on this screen.
     */
    @Override
    public void onCompletedAudio() {

    }

    @Override
    public void onContinueAudio() {

    }

    @Override
    public void onTimeChanged(long progress) {

    }

    @Override
    public void updateTime(String runningTime) {

    }

    @Override
    public void onPreparedAudio(String namePlay, int position) {

    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void onPaused() {

    }


    /**
     * The home button closes the activity; other items go to the default handling.
     */
    @Override
    //action bar back button
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }


}
