/*
 * Drives the post detail screen under Robolectric, reached the way a user reaches it: openPost
 * opens a news list with NewsActivityTest's helpers, taps a row, and builds DescNewsActivity from
 * the intent that tap started. Each test checks one behaviour: the shown title, content, category
 * and date; the send button's comment screen; the favourite star's edits to the comma-separated
 * "array" preference; the share and Telegram intents; and the podcast player. The podcast tests
 * bind a real JcPlayerService through the shadow application. They also register media info with
 * ShadowMediaPlayer, so the fake player can prepare the episode URL.
 */
package com.calnovex.ashpazbashy.pages;

import static com.calnovex.ashpazbashy.TestSupport.idle;
import static com.calnovex.ashpazbashy.TestSupport.useService;
import static com.calnovex.ashpazbashy.pages.NewsActivityTest.openList;
import static com.calnovex.ashpazbashy.pages.NewsActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;
import com.example.jean.jcplayer.JcPlayerManager;
import com.example.jean.jcplayer.JcPlayerService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DescNewsActivityTest {

    @Before
    public void setUp() {
        // Every test opens its post from a list, so the service setup from TestSupport must be in
        // place before any activity is built.
        useService();
    }

    /**
     * Builds the detail screen from the intent started by tapping row "row" of list "form".
     * setup() takes the activity through create, start and resume, so its views and listeners
     * exist before a test clicks them.
     */
    static DescNewsActivity openPost(String form, int row) {
        return Robolectric.buildActivity(DescNewsActivity.class, tap(openList(form), row)).setup().get();
    }

    /**
     * Reads a TextView under root by id as a plain String; an id that is absent or not a TextView
     * fails here with an exception rather than a wrong value.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void postShowsItsDetailsAndSendOpensItsComments() {
        // Row 0 of the "post" list is post 201, as the "idpost" check at the end shows.
        DescNewsActivity post = openPost("post", 0);
        View root = post.getWindow().getDecorView();

        // The title is shown twice, in the action bar's custom view and in the body, and both must
        // match.
        assertEquals("Cooking festival opens next week", text(post.actionBar.getCustomView(), R.id.mytitle));
        assertEquals("Cooking festival opens next week", text(root, R.id.textViewTitleNews));
        // trim() drops any leading or trailing whitespace around the content, so only the words
        // are compared.
        assertEquals("The yearly cooking festival opens next week with fifty kitchens.",
                text(root, R.id.txtContentNews).trim());
        assertEquals("دسته بندی News", text(root, R.id.txtCat));
        // Only the shape of the date is checked (four digits, two, two, then three two-digit time
        // fields), so the test does not depend on the stored time.
        assertTrue(text(root, R.id.txtDate).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // A plain post hides both the play label and the player view; only the podcast tests below
        // expect the player.
        assertEquals(View.GONE, post.findViewById(R.id.txt_play).getVisibility());
        assertEquals(View.GONE, post.playerView.getVisibility());

        // Send starts AddCommentActivity, which carries the post's id as the "idpost" string
        // extra.
        post.sendButton.performClick();
        Intent comments = shadowOf(post).getNextStartedActivity();
        assertEquals(AddCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("201", comments.getStringExtra("idpost"));
    }

    @Test
    public void starAddsAndRemovesThePostInTheSavedFavourites() {
        // Seeds the saved favourites with another id, 101, so the test shows the star appends to
        // and removes from an existing list instead of replacing it; commit() writes synchronously
        // before the screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("arrayFavor", 0).edit()
                .putString("array", "101,").commit();
        // Row 1 of the reports list is post 502, which is absent from the seeded list, so the star
        // starts hollow (fa_star_o).
        DescNewsActivity post = openPost("reports", 1);
        Button star = post.favoriteButton;
        assertEquals(post.getString(R.string.fa_star_o), star.getText().toString());

        star.performClick();
        // Adding appends the id with a trailing comma: "101," becomes "101,502,".
        assertEquals("101,502,", post.getSharedPreferences("arrayFavor", 0).getString("array", null));
        assertEquals(post.getString(R.string.fa_star), star.getText().toString());
        assertEquals("به علاقه مندی ها افزوده شد", ShadowToast.getTextOfLatestToast());

        // A fresh screen for the same row reads the saved list, so its star starts filled;
        // clicking it removes "502," and leaves "101,".
        Button savedStar = openPost("reports", 1).favoriteButton;
        assertEquals(post.getString(R.string.fa_star), savedStar.getText().toString());
        savedStar.performClick();
        assertEquals("101,", post.getSharedPreferences("arrayFavor", 0).getString("array", null));
        assertEquals(post.getString(R.string.fa_star_o), savedStar.getText().toString());
        assertEquals("از لیست علاقه مندی ها حذف شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void starRemovedAndAddedAgainSavesThePostOnce() {
        RuntimeEnvironment.getApplication().getSharedPreferences("arrayFavor", 0).edit()
                .putString("array", "101,").commit();
        DescNewsActivity post = openPost("reports", 1);
        // Three clicks mean add, remove, add; the final list must still hold 502 exactly once, so
        // any leftover or duplicate entry would show in the assertion.
        for (int i = 0; i < 3; i++) {
            post.favoriteButton.performClick();
        }

        assertEquals("101,502,", post.getSharedPreferences("arrayFavor", 0).getString("array", null));
    }

    @Test
    public void shareAndTelegramSendTheTitleAndLink() {
        // Registers a package under Telegram's package name in the shadow package manager, so the
        // Telegram button finds the app installed.
        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(telegram);
        DescNewsActivity post = openPost("cinemaashpazy", 0);
        // The expected message is the post title, a newline, then post_url from the same
        // recipe_details map the activity received, so the link is not hard-coded.
        String message = "Food scenes in classic films\n" + ((HashMap<?, ?>) post.getIntent()
                .getSerializableExtra("recipe_details")).get("post_url");

        post.findViewById(R.id.fab_action_share_des_news).performClick();
        // The started intent wraps the actual send intent in EXTRA_INTENT, as a chooser intent
        // does; the assertions read the inner one.
        Intent share = shadowOf(post).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(message, share.getStringExtra(Intent.EXTRA_TEXT));

        post.findViewById(R.id.fab_action_telegram_des_news).performClick();
        Intent toTelegram = shadowOf(post).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The Telegram variant is addressed to Telegram's package; the share variant above is not
        // checked for a package.
        assertEquals("org.telegram.messenger", toTelegram.getPackage());
        assertEquals(message, toTelegram.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutTelegramItSaysSo() {
        // No Telegram package is installed in this test, so the button should only show its toast
        // and start nothing.
        DescNewsActivity post = openPost("footnote", 0);
        post.findViewById(R.id.fab_action_telegram_des_news).performClick();

        assertEquals("تلگرام نصب نیست", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(post).getNextStartedActivity());
    }

    @Test
    public void podcastStartsAndPausesInThePost() {
        Application app = RuntimeEnvironment.getApplication();
        // A real JcPlayerService is created, and its binder is registered for the service's
        // component name, so the player's bindService connects to it inside Robolectric.
        JcPlayerService service = Robolectric.setupService(JcPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, JcPlayerService.class), service.onBind(null));
        // The controller is kept so the test can destroy the screen at the end and check the
        // player is released.
        ActivityController<DescNewsActivity> screen = Robolectric.buildActivity(DescNewsActivity.class,
                tap(openList("podcast"), 0)).setup();
        DescNewsActivity post = screen.get();
        String url = (String) ((HashMap<?, ?>) post.getIntent().getSerializableExtra("recipe_details")).get("videourl");
        assertTrue(url.endsWith("/media/episode-3.mp3"));
        // ShadowMediaPlayer only prepares data sources it has media info for; this one lasts 90000
        // ms and takes 500 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(90000, 500));
        // A podcast post shows the player, titled with the episode name.
        assertEquals(View.VISIBLE, post.playerView.getVisibility());
        assertEquals("Episode 3: Spices of the bazaar", text(post.playerView, R.id.txt_title_jcplayer));

        final List<String> events = new ArrayList<>();
        // The first play click binds the service; idle() lets the bind complete, after which
        // isBound holds and a listener can be set on the manager.
        post.playerView.findViewById(R.id.btn_play_jcplayer).performClick();
        idle();
        assertTrue(JcPlayerManager.getInstance().isBound);
        JcPlayerManager.getInstance().setEventListener(new JcPlayerService.PlayerEventListener() {
            public void onPreparedAudio(String name, int duration) { events.add(name + " " + duration); }
            public void onPlaying() { events.add("playing"); }
            public void onPaused() { events.add("paused"); }
            public void onTimeChanged(long time) { }
            public void updateTime(String time) { }
            public void onContinueAudio() { }
            public void onCompletedAudio() { }
        });
        // Two seconds of looper time cover the 500 ms preparation, so the prepared and playing
        // events arrive before pause is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        post.playerView.findViewById(R.id.btn_pause_jcplayer).performClick();

        // Events arrive in order: prepared (name plus the 90000 ms duration), then playing, then
        // paused.
        assertEquals("[Episode 3: Spices of the bazaar 90000, playing, paused]", events.toString());
        assertTrue(JcPlayerManager.getInstance().isPaused());

        // Destroying the screen clears the manager's instance, so getInstance returns null
        // afterwards.
        screen.destroy();
        assertNull(JcPlayerManager.getInstance());
    }

    @Test
    public void listenerSetBeforeThePlayerConnectsHearsThePodcast() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JcPlayerService.class),
                Robolectric.setupService(JcPlayerService.class).onBind(null));
        DescNewsActivity post = openPost("podcast", 0);
        String url = (String) ((HashMap<?, ?>) post.getIntent().getSerializableExtra("recipe_details")).get("videourl");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(90000, 500));

        final List<String> events = new ArrayList<>();
        // Here the listener is set before play binds the service; the test expects the manager to
        // keep it and still deliver the service's events once connected.
        JcPlayerManager.getInstance().setEventListener(new JcPlayerService.PlayerEventListener() {
            public void onPreparedAudio(String name, int duration) { events.add(name + " " + duration); }
            public void onPlaying() { events.add("playing"); }
            public void onPaused() { }
            public void onTimeChanged(long time) { }
            public void updateTime(String time) { }
            public void onContinueAudio() { }
            public void onCompletedAudio() { }
        });
        post.playerView.findViewById(R.id.btn_play_jcplayer).performClick();
        // One second covers the 500 ms preparation delay, enough for the prepared and playing
        // events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("[Episode 3: Spices of the bazaar 90000, playing]", events.toString());
    }
}
