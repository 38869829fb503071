/*
 * Fills a recipe detail page from the "recipe_details" map carried in the hosting activity's
 * intent. It shows the title, difficulty, servings, cooking and preparation time, meal count,
 * image and HTML body, and pairs each value with an icon drawn in an icon font. Two floating
 * buttons share a short text made of a fixed heading, the recipe title and the post URL: one
 * through the system chooser, one aimed at Telegram. All data is read once in onCreateView, so the
 * intent must carry the map with every key used there.
 */
package com.calnovex.ashpazbashy.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.utils.EmailValidator;
import com.calnovex.ashpazbashy.utils.ImageLoader;

import java.util.HashMap;

public class InvitedPageFragment extends Fragment {
    FloatingActionsMenu actionsMenu;
    TextView titleView, contentView, difficultyView, servingsView, cookTimeView, mealCountView,
            prepTimeView, difficultyIconView, servingsIconView, cookTimeIconView,
            prepTimeIconView, mealCountIconView;
    ImageLoader imageLoader;
    FloatingActionButton shareButton, telegramButton;
    ImageView imageView;
    HashMap<String, String> recipeDetails;
    EmailValidator formatter;
    String recipeId, postUrl;
    /**
     * Asks the package manager for the package; a NameNotFoundException means it is absent and
     * gives false, otherwise the result is true.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.tab_2, container, false);
        Intent i = getActivity().getIntent();
        // Unchecked cast: the extra must be a map of strings. If it is missing, the first get
        // below throws NullPointerException.
        recipeDetails = (HashMap<String, String>) i.getSerializableExtra("recipe_details");
        shareButton = (FloatingActionButton) rootView.findViewById(R.id.fab_action_share);
        telegramButton = (FloatingActionButton) rootView.findViewById(R.id.fab_action_telegram);
        titleView = (TextView) rootView.findViewById(R.id.textViewTitle);
        contentView = (TextView) rootView.findViewById(R.id.txtContent);
        difficultyView = (TextView) rootView.findViewById(R.id.txtDiff);
        servingsView = (TextView) rootView.findViewById(R.id.txtServ);
        cookTimeView = (TextView) rootView.findViewById(R.id.txtCookTime);
        prepTimeView = (TextView) rootView.findViewById(R.id.txtProbTime);
        mealCountView = (TextView) rootView.findViewById(R.id.txtMealC);
        difficultyIconView = (TextView) rootView.findViewById(R.id.txtIconDiff);
        servingsIconView = (TextView) rootView.findViewById(R.id.txtIconServ);
        cookTimeIconView = (TextView) rootView.findViewById(R.id.txtIconCookTime);
        prepTimeIconView = (TextView) rootView.findViewById(R.id.txtIconProbTime);
        mealCountIconView = (TextView) rootView.findViewById(R.id.txtIconMealC);
        formatter = new EmailValidator();
        formatter.applyFont(getActivity().getApplicationContext(), rootView);
        // Loaded from assets on every view creation; the icon views below get this face so their
        // string resources are drawn in it.
        Typeface iconFont = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fontawesome-webfont.ttf");
        imageView = (ImageView) rootView.findViewById(R.id.imageView2);
        imageLoader = new ImageLoader(getActivity().getApplicationContext());
        titleView.setText(recipeDetails.get("post_title").toString());
        difficultyView.setText(recipeDetails.get("difi").toString());
        difficultyIconView.setText(R.string.fa_bar_chart_o);
        difficultyIconView.setTypeface(iconFont);
        // Integer.valueOf needs a decimal string here, and anything else throws
        // NumberFormatException. Zero gets fixed text instead of a number; for example "4" shows
        // formatNumber(4), a space and the unit word.
        int servings = Integer.valueOf(recipeDetails.get("serving"));
        if (servings == 0) {
            servingsView.setText("تعداد دلخواه");
        } else {
            servingsView.setText(formatter.formatNumber(servings) + " " + "نفر");
        }
        servingsIconView.setText(R.string.fa_user);
        servingsIconView.setTypeface(iconFont);
        // Same zero rule. A cookTime of 45 shows the label, formatNumber(45) and the unit word,
        // with no space before that word.
        int cookTime = Integer.valueOf(recipeDetails.get("cooktime"));
        if (cookTime == 0) {
            cookTimeView.setText("فاقد زمان پخت");
        } else {
            cookTimeView.setText("پخت: " + formatter.formatNumber(cookTime) + "دقیقه");
        }
        cookTimeIconView.setText(R.string.fa_clock_o);
        cookTimeIconView.setTypeface(iconFont);
        // A zero preparation time shows only the label, with no value after it.
        int prepTime = Integer.valueOf(recipeDetails.get("preptime"));
        if (prepTime == 0) {
            prepTimeView.setText("زمان آماده سازی:");
        } else {
            prepTimeView.setText("آماده سازی: " + formatter.formatNumber(prepTime) + "دقیقه");
        }
        prepTimeIconView.setText(R.string.fa_clock_o);
        prepTimeIconView.setTypeface(iconFont);
        mealCountView.setText(recipeDetails.get("mealc").toString());
        mealCountIconView.setText(R.string.fa_bookmark);
        mealCountIconView.setTypeface(iconFont);
        // Picasso loads the "img_path_med" URL asynchronously into imageView, so the picture can
        // appear after the rest of the page.
        Picasso.with(getActivity().getApplicationContext()).load(recipeDetails.get("img_path_med").toString()).into(imageView);
        // Html.fromHtml turns the post_content markup into styled text instead of showing raw
        // tags.
        contentView.setText(Html.fromHtml(recipeDetails.get("post_content").toString()));
        recipeId = recipeDetails.get("id").toString();
        // postUrl is kept in a field so both share listeners can use it after this method returns.
        postUrl = recipeDetails.get("post_url").toString();

        Log.e("postUrl",postUrl);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://kitchen.example");
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/html");
                // Concatenating the Spanned results of Html.fromHtml with strings keeps only their
                // plain text. The shared text is therefore the heading, the title, a line break
                // and the URL.
                shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>"+ "آشپزی با سفره نمونه" + "</p>") + recipeDetails.get("post_title").toString() + Html.fromHtml("<br/>") + postUrl);
                startActivity(Intent.createChooser(shareIntent, "اشتراک گذاری"));
            }
        });
        telegramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same text as the share button and passes it on as a String.
                shareViaTelegram(Html.fromHtml("<p>"+ "آشپزی با سفره نمونه" + "</p>") + recipeDetails.get("post_title").toString() + Html.fromHtml("<br/>")  + postUrl);


            }
        });
        actionsMenu = (FloatingActionsMenu) rootView.findViewById(R.id.fab_multiple_actions);
        return rootView;
    }

    /**
     * Checks for the Telegram package first. When it is present, the send intent is pinned to that
     * package with setPackage; otherwise a short toast is shown and nothing is sent.
     */
    public void shareViaTelegram(String textToSend) {
        if (isAppInstalled(getActivity(), "org.telegram.messenger")) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.setPackage("org.telegram.messenger");
            sendIntent.putExtra(Intent.EXTRA_TEXT, textToSend);
            startActivity(Intent.createChooser(sendIntent, "telegram"));
        } else {
            Toast.makeText(getActivity(), "تلگرام نصب نیست", Toast.LENGTH_SHORT).show();
        }
    }
}
