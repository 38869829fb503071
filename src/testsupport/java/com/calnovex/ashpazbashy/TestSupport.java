package com.calnovex.ashpazbashy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import chefservice.ChefService;

/**
 * Shared by the tests: the web service replacement on 127.0.0.1 and waiting for Volley's answers.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the service replacement once per JVM, points the app at it through the chefservice.url
     * setting (read when the app's URL classes load), and puts its data back to the seed.
     */
    public static void useService() {
        if (System.getProperty("chefservice.url") == null) {
            System.setProperty("chefservice.url", ChefService.start());
        }
        ChefService.reset();
    }

    /** Makes every request to the service fail from now on, until the next useService(). */
    public static void serviceDown() {
        ChefService.setDown(true);
    }

    /** Runs the main looper until the condition holds; Volley posts its answers there. */
    public static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper's clock past a short Snackbar's time, so that it leaves the support
     * library's SnackbarManager, which outlives the test; left there, it can keep a later test's
     * Snackbar from ever showing.
     */
    public static void letSnackbarsRunOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The text of the Snackbar shown in the activity, or null when none shows. */
    public static String snackbarText(Activity activity) {
        idle();
        View view = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
