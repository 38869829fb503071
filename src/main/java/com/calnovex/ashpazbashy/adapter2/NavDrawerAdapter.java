/*
 * Drives the navigation drawer list. Row 0 is a header with avatar, user name and login or profile
 * button; rows 1 to titles.length are menu entries; the last row is a footer of outside links and
 * help. Login state is read from the "Login" SharedPreferences file on each getLoginState call.
 * Header and footer widgets are stored in adapter fields when their holders are created, so
 * updateHeader and logout depend on the header existing first. A tap on any row goes to
 * NavViewHolder.onClick, which closes the drawer and starts the screen matched to that position.
 */
package com.calnovex.ashpazbashy.adapter2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.pages.AboutActivity;
import com.calnovex.ashpazbashy.pages.ActivityProfile2;
import com.calnovex.ashpazbashy.pages.CategoryActivity;
import com.calnovex.ashpazbashy.pages.HelperActivity;
import com.calnovex.ashpazbashy.pages.ListsActivity;
import com.calnovex.ashpazbashy.pages.LoginActivity;
import com.calnovex.ashpazbashy.pages.NewMainActivity;
import com.calnovex.ashpazbashy.pages.NewsActivity;
import com.calnovex.ashpazbashy.pages.SearchActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class NavDrawerAdapter extends RecyclerView.Adapter {


    Context context;
    /**
     * Menu labels: titles[k] appears at list position k + 1. icons must hold a drawable resource
     * id at the same index.
     */
    String[] titles;
    TypedArray icons;

    /**
     * Header widgets, assigned only when the type-0 holder is created and used later by
     * updateHeader and the logout branch. They stay null until the header row exists.
     */
    Button loginButton;

    Button profileButton;

    /**
     * Footer buttons, assigned when the footer holder is created; only their own click listeners
     * use them afterwards.
     */
    Button telegramButton;
    Button instaButton;
    Button aparatButton;
    Button helpButton;
    
    ApiUrls apiConfig;

    TextView usernameText;

    CircleImageView avatarImage;

    /**
     * Reassigned on every getLoginState and updateHeader call. prefsEditor is what the logout
     * branch clears, so it is set only after one of those has run.
     */
    SharedPreferences loginPrefs;
    SharedPreferences.Editor prefsEditor;
    
    TextView versionText;
    TextView shoutText;

    public NavDrawerAdapter(String[] titles, TypedArray icons, Context context) {
        this.titles = titles;
        this.icons = icons;
        this.context = context;
    }


    /**
     * Requests the avatar URL for the stored userid on the ChefApplication Volley queue and draws
     * the result into avatarImage, which the header creation must already have assigned. If no
     * userid is stored, the query ends in "userid=null", because string concatenation turns null
     * into "null".
     */
    private void loadProfileImage() {

        loginPrefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        String _userID = loginPrefs.getString("userid", null);
        String _url = apiConfig.GET_AVATAR_URL + "&userid=" + _userID;
        ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, _url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response){
                        String imageUrl = null;
                        Log.e("responseImage",response);


                        JSONObject json = null;
                        try {
                            // A body without a "result" field makes getString throw JSONException.
                            // The exception is only printed, and the avatar stays as it was.
                            json = new JSONObject(response);
                            imageUrl = json.getString("result");
                            Log.e("result",imageUrl);

                           if (imageUrl != null)
                            {
                                Log.e("Image path" ,imageUrl);
                                // NO_CACHE for both network and memory makes Picasso fetch the
                                // image again every time, so a newly changed avatar is not hidden
                                // by a cached copy.
                                Picasso.with(context).load(imageUrl).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(avatarImage);
                            }

                            Picasso.with(context).load(imageUrl).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(avatarImage);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));

    }
    
    @Override
    public int getItemCount() {
        // Adds one row before the menu entries for the header and one after for the footer.
        // Example: 12 titles give 14 rows, with the footer at position 13.
        return titles.length + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header, 2 the footer and 1 every menu row. createNavViewHolder branches on
        // these same numbers.
        if (position == 0) {
            return 0;
        }
        if (position == titles.length + 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {


        return createNavViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // All three view types produce a NavViewHolder, so this cast holds for every row.
        NavViewHolder holder = (NavViewHolder) viewHolder;
        bindNavItem(holder, i);

    }

    public void bindNavItem(NavViewHolder viewHolder, int position) {
        // Header and footer are filled when they are created, so only positions 1 to titles.length
        // are bound. Position p shows titles[p - 1] and the icon at index p - 1, with -1 as the
        // default when that index holds no resource.
        if (position > 0 && position <= titles.length) {

            viewHolder.titleText.setText(titles[position - 1]);
            viewHolder.iconImage.setImageResource(icons.getResourceId(position - 1, -1));

        }
    }


    public NavViewHolder createNavViewHolder(ViewGroup viewGroup, int i) {
        View view;
        NavViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Menu rows set up their views inside NavViewHolder. Header and footer wire their widgets
        // here and store them in adapter fields, so each re-creation of those rows replaces the
        // earlier references.
        if (i == 1) {
            view = inflater.inflate(R.layout.item_drawer_layout, null);
            viewHolder = new NavViewHolder(view, i, context);

        } else if (i == 0) {

            view = inflater.inflate(R.layout.header_layout, null);

            avatarImage = (CircleImageView) view.findViewById(R.id.btn_img_header);
            usernameText = (TextView) view.findViewById(R.id.txt_show_user);
            profileButton = (Button) view.findViewById(R.id.btn_showProfile);
            loginButton = (Button) view.findViewById(R.id.header_but);
            avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the profile only when islogin is 1; for a guest the tap does nothing.
                    if (getLoginState() == 1)
                    {
                        Intent intent = new Intent(context, ActivityProfile2.class);
                        context.startActivity(intent);

                    }
                }
            });
            //This will load the profile image if available
            if (getLoginState() == 1)
            {loadProfileImage();}

            //Applying fonts
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "Yekan.ttf");
            usernameText.setTypeface(tf);
            profileButton.setTypeface(tf);
            profileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ActivityProfile2.class);
                    context.startActivity(intent);

                }
            });
            loginButton.setTypeface(tf);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // startActivityForResult needs an Activity, so the adapter's context must be
                    // one or the cast throws. The result returns to that activity's
                    // onActivityResult with request code 1.
                    int LOGIN_REQUEST = 1;

                    Intent intent = new Intent(context, LoginActivity.class);
                    ((Activity)context).startActivityForResult(intent, LOGIN_REQUEST);

                }
            });

            // Must run after the header buttons are found, because it toggles their visibility. It
            // also sets prefsEditor, which the logout branch uses.
            updateHeader();

            viewHolder = new NavViewHolder(view, i, context);
        } else {
            LayoutInflater inflaterFooter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflaterFooter.inflate(R.layout.footer_nav, null);

            shoutText = (TextView) view.findViewById(R.id.txt_shout);
            versionText = (TextView) view.findViewById(R.id.txt_version);
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "Yekan.ttf");
            versionText.setTypeface(tf);
            shoutText.setTypeface(tf);

            telegramButton = (Button) view.findViewById(R.id.btn_footer_telegram);
            aparatButton = (Button) view.findViewById(R.id.btn_footer_aparat);
            instaButton = (Button) view.findViewById(R.id.btn_footer_insta);
            helpButton = (Button) view.findViewById(R.id.btn_footer_help);

            // Footer buttons open external channels through ACTION_VIEW intents, or the help
            // screen inside the app.
            telegramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=sample_channel"));
                    context.startActivity(intent);

                }
            });

            aparatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.aparat.com/sample_channel"));
                    context.startActivity(intent);

                }
            });

            instaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("http://instagram.com/_u/sample_channel");
                    Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

                    // Limiting the intent to the Instagram package opens the app when it is
                    // installed. Otherwise startActivity throws ActivityNotFoundException, and the
                    // catch opens the same profile as a plain web page.
                    instagramIntent.setPackage("com.instagram.android");

                    try {
                        context.startActivity(instagramIntent);
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://instagram.com/sample_channel")));
                    }

                }
            });

            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HelperActivity.class);
                    context.startActivity(intent);
                }
            });

            viewHolder = new NavViewHolder(view, i, context);

        }

        return viewHolder;
    }

    /**
     * A non-static inner class, so onClick can reach the adapter's header fields, getLoginState
     * and notifyDataSetChanged.
     */
    public class NavViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText;
        ImageView iconImage;

        Context context;


        public NavViewHolder(View itemView, int ViewType, Context c) {
            super(itemView);
            context = c;
            // Every row gets this listener, header and footer included, so tapping any of them at
            // least closes the drawer.
            itemView.setOnClickListener(this);

            // Only menu rows have title and icon views. Header and footer holders leave these
            // null, and bindNavItem matches this by skipping their positions.
            if (ViewType == 1) {
                titleText = (TextView) itemView.findViewById(R.id.tv_NavTitle);
                iconImage = (ImageView) itemView.findViewById(R.id.iv_NavIcon);
                Typeface tf = Typeface.createFromAsset(itemView.getContext().getAssets(), "Yekan.ttf");
                titleText.setTypeface(tf);
            }
        }

        /**
         * The holder's context must be a NewMainActivity, or the cast on the first line throws
         * ClassCastException. getLayoutPosition gives the row's list position, so each menu number
         * here is one higher than its index in titles.
         */
        @Override
        public void onClick(View v) {
            ((NewMainActivity)context).drawerLayout.closeDrawers();

            // Each branch compares the position with a menu number. A number with no branch does
            // nothing beyond the first line.
            if (getLayoutPosition() == 1) {//Search table

                Intent intent = new Intent(context.getApplicationContext(), SearchActivity.class);
                context.startActivity(intent);

            } else if (getLayoutPosition() == 2) {//Last recipe table

                Intent intent = new Intent(context, ListsActivity.class);
                intent.putExtra("extraString", "null");
                intent.putExtra("extraJsonOBJ1", "latest_recipe");
                intent.putExtra("extraJsonOBJ2", "recipe");
                intent.putExtra("extraTitle", "جدیدترین دستورات غذایی");
                intent.putExtra("weburl", "https://www.site.example/recipes/");
                intent.putExtra("show_tex", "مشاهده همه دستورات غذایی");
                context.startActivity(intent);

            } else if (getLayoutPosition() == 3) {//Category table

                Intent intent = new Intent(context, CategoryActivity.class);
                context.startActivity(intent);

            } else if (getLayoutPosition() == 4) {//News table

                Intent intent = new Intent(context, NewsActivity.class);
                intent.putExtra("extraJsonOBJ1", "latest_recipe");
                intent.putExtra("extraJsonOBJ2", "post");
                intent.putExtra("extraTitle", "خبرهای نمونه");
                intent.putExtra("weburl", "https://www.site.example/category/news/");
                intent.putExtra("show_tex", "مشاهده همه اخبار");
                context.startActivity(intent);

            } else if (getLayoutPosition() == 5) {//Video table

                Intent intent = new Intent(context, NewsActivity.class);
                intent.putExtra("extraJsonOBJ1", "latest_recipe");
                intent.putExtra("extraJsonOBJ2", "video");
                intent.putExtra("weburl", "https://www.site.example/videos/");
                intent.putExtra("show_tex", "مشاهده  همه ویدیوها");
                intent.putExtra("extraTitle", "آخرین ویدیوها");
                context.startActivity(intent);

            } else if (getLayoutPosition() == 6) {//Popular menu

                Intent intent = new Intent(context, ListsActivity.class);
                intent.putExtra("extraString", "&postview=0");
                intent.putExtra("extraJsonOBJ1", "latest_recipe");
                intent.putExtra("extraJsonOBJ2", "recipe");
                intent.putExtra("extraTitle", "محبوب ترین ها");
                context.startActivity(intent);

            } else if (getLayoutPosition() == 7) {//Favorites menu

                // Favorite ids are read from the "arrayFavor" file. With none saved the value is
                // null, and concatenation passes "&postIDS=null".
                SharedPreferences settings = context.getSharedPreferences("arrayFavor", Context.MODE_PRIVATE);
                String favoriteIds = settings.getString("array", null);
                Intent intent = new Intent(context, ListsActivity.class);
                intent.putExtra("extraString", "&postIDS=" + favoriteIds);
                intent.putExtra("extraJsonOBJ1", "latest_recipe");
                intent.putExtra("extraJsonOBJ2", "recipe");
                intent.putExtra("extraTitle", "لیست علاقه مندی ها");
                context.startActivity(intent);

            } else if (getLayoutPosition() == 8) {//Cooking cinema menu

                Intent intent = new Intent(context, NewsActivity.class);
                intent.putExtra("extraJsonOBJ1", "latest_recipe");
                intent.putExtra("extraJsonOBJ2", "cinemaashpazy");
                intent.putExtra("weburl", "https://www.site.example/cinema/");
                intent.putExtra("show_tex", "مشاهده همه سینما آشپزی");
                intent.putExtra("extraTitle", "سینما آشپزی");

                context.startActivity(intent);

            } else if (getLayoutPosition() == 9) {//Pavarghi table
                Intent intent = new Intent(context, NewsActivity.class);
                intent.putExtra("extraJsonOBJ1", "latest_recipe");
                intent.putExtra("extraJsonOBJ2", "footnote");
                intent.putExtra("weburl", "https://www.site.example/footnotes/");
                intent.putExtra("show_tex", "مشاهده  همه پاورقی ها");
                intent.putExtra("extraTitle", "آخرین پاورقی ها ");
                context.startActivity(intent);

            } else if (getLayoutPosition() == 10) {//Open the app page in Bazaar

                // Sends ACTION_EDIT with the bazaar details URI for this app's package id.
                Intent in = new Intent(Intent.ACTION_EDIT);

                in.setData(Uri.parse("bazaar://details?id=com.calnovex.ashpazbashy"));

                context.startActivity(in);

            } else if (getLayoutPosition() == 11) {//About us activity

                Intent intent = new Intent(context, AboutActivity.class);
                context.startActivity(intent);


            } else if (getLayoutPosition() == 12) {//Log out if logged in, otherwise ask the user to log in

                // getLoginState also refreshes prefsEditor, so clear acts on the current "Login"
                // file and removes every key there, islogin and username included. The header
                // widgets changed below exist only once the header row has been created. After the
                // toast, NewMainActivity is started again.
                if (getLoginState() == 1) {


                    prefsEditor.clear().apply();
                    profileButton.setVisibility(View.GONE);
                    loginButton.setVisibility(View.VISIBLE);
                    usernameText.setText("کاربر مهمان");
                    Toast.makeText(context,
                            "شما با موفقیت از حساب کاربری خارج شدید", Toast.LENGTH_SHORT).show();
                    NavDrawerAdapter.this.notifyDataSetChanged();
                    Intent intent = new Intent(context, NewMainActivity.class);
                    context.startActivity(intent);

                } else if (getLoginState() != 1) {
                    Toast.makeText(context, "لطفا وارد شوید", Toast.LENGTH_SHORT).show();
                } else {
                    System.exit(1);
                }

            }
        }
    }


    /**
     * For a logged-in user, shows the profile button and the stored username, or an empty string
     * if none is saved. For a guest, it shows the login button and leaves the name text unchanged.
     * It touches the header widgets, so it must run only after the header holder exists.
     */
    public void updateHeader() {
        loginPrefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        prefsEditor = loginPrefs.edit();
        String userName = loginPrefs.getString("username", "");
        if (getLoginState() == 1) {
            profileButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            usernameText.setText(userName);
        } else {
            profileButton.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the stored islogin value, or 0 when absent; callers treat 1 as logged in and any
     * other value as a guest. As a side effect it resets loginPrefs and prefsEditor, which the
     * logout branch relies on.
     */
    public int getLoginState() {
        loginPrefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        prefsEditor = loginPrefs.edit();
        int state = loginPrefs.getInt("islogin", 0);
        return state;
    }

}
