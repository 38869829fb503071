/*
 * Runs the app's launcher screen in Robolectric against the local service and prints what it
 * shows. Runner turns on native graphics before Robolectric starts, but only when nativeGraphics
 * finds the library on the class path. start waits for the home screen to finish loading and
 * prints every visible text, including any dialog over it. It then saves screenshots only when
 * native mode is on. printTexts walks the view tree, and screenshot draws the decor view into a
 * bitmap.
 */
package com.calnovex.ashpazbashy;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * The start command (README, "Start the program"): starts the service replacement on 127.0.0.1,
 * sets the chefservice.url setting, opens the manifest's launcher activity under Robolectric
 * through the app's Application, and prints the texts the home screen shows. Where Robolectric's
 * native graphics library exists for this machine it also writes target/home-screen.png and
 * target/home-drawer.png; elsewhere it says it skipped them. Not a test: Surefire runs it only
 * when named, with -Dtest=HomeScreenRun -Dsurefire.failIfNoSpecifiedTests=false.
 */
@RunWith(HomeScreenRun.Runner.class)
@Config(qualifiers = "w360dp-h740dp")
public class HomeScreenRun {

    /** Robolectric's runner, with native graphics where its library is on the class path. */
    public static class Runner extends RobolectricTestRunner {
        static {
            // A static block runs when the runner class loads, before its constructor lets
            // Robolectric read robolectric.graphicsMode, so the property is already set by then.
            if (nativeGraphics()) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    /** Whether nativeruntime-dist-compat holds the native graphics library for this OS and CPU. */
    static boolean nativeGraphics() {
        String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        String arch = System.getProperty("os.arch").toLowerCase(Locale.ROOT);
        // The JVM reports "amd64" or "arm64" on some systems, while the library folders use
        // "x86_64" and "aarch64".
        arch = arch.equals("amd64") ? "x86_64" : arch.equals("arm64") ? "aarch64" : arch;
        // Any OS name containing neither "win" nor "mac" is treated as Linux.
        String lib = os.contains("win") ? "windows/" + arch + "/robolectric-nativeruntime.dll"
                : os.contains("mac") ? "mac/" + arch + "/librobolectric-nativeruntime.dylib"
                : "linux/" + arch + "/librobolectric-nativeruntime.so";
        // Only whether the library file is present matters; it is not loaded here.
        return HomeScreenRun.class.getClassLoader().getResource("native/" + lib) != null;
    }

    @Test
    public void start() throws Exception {
        TestSupport.useService();
        System.out.println("service: " + System.getProperty("chefservice.url"));
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher activity is found through the package manager, so the class is
        // not named in the code.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("application: " + app.getClass().getName());
        System.out.println("launcher: " + launch.getComponent().getClassName());

        // asSubclass fails at once if the launcher class is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Loading is over once relHome is no longer visible.
        TestSupport.until(() -> activity.findViewById(R.id.relHome).getVisibility() != View.VISIBLE);
        long end = System.currentTimeMillis() + 3000; // the images come through Picasso's own threads
        // until serves here as a three-second wait that keeps running the main looper, which stays
        // under its 15-second limit.
        TestSupport.until(() -> System.currentTimeMillis() > end);

        System.out.println("---- home screen");
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog over it");
            printTexts(dialog.getWindow().getDecorView());
        }
        // The property is set only by Runner, and only when the library was found.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("screenshot skipped: Robolectric's native graphics does not load on "
                    + System.getProperty("os.name") + "/" + System.getProperty("os.arch"));
            return;
        }
        screenshot(activity, new File("target/home-screen.png"));
        ((DrawerLayout) activity.findViewById(R.id.drawerMainActivity)).openDrawer(Gravity.END, false);
        TestSupport.idle();
        screenshot(activity, new File("target/home-drawer.png"));
    }

    private static void printTexts(View view) {
        // Hidden views and everything under them are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                // Text made up only of Unicode private-use characters (U+F000 to U+F8FF) is
                // icon-font glyphs, so it prints as [icon].
                System.out.println(text.chars().allMatch(c -> c >= 0xf000 && c <= 0xf8ff) ? "[icon]" : text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, set by the screen qualifiers on the
        // class.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }
}
