/*
 * Starts the app as the launcher does and reports what appears on screen. It resolves the launch
 * intent and follows any activity that finishes during onCreate to the one it started. It then
 * brings the last activity to visible and prints each shown text in its window and in any dialog
 * that is showing. Finally it renders both into a PNG. launch only goes as far as create, so the
 * finishing check can run before the rest of the lifecycle. Native graphics mode and the fixed
 * qualifiers give save a real bitmap of a set screen size.
 */
package com.brivilia.solberex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README, "Start"): {@code mvn -q test -Dtest=LauncherScreenshot}, with
 * {@code -Dsolberex.skipWelcome=true} for the main screen. Starts the manifest's launcher as the
 * system does, prints the texts on screen and draws the window into target/launcher.png. Its name
 * keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class LauncherScreenshot {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads a system property; when it is absent the result is false and
        // the welcome flow runs.
        if (Boolean.getBoolean("solberex.skipWelcome")) {
            // What the welcome flow stores when it completes.
            SolbeRexApp.getPreferences().edit().putBoolean("pref_welcome_screen", false).commit();
        }
        // The launch intent is resolved from the manifest's launcher entry, as a home screen would
        // resolve it.
        Intent intent = TestSupport.app().getPackageManager()
                .getLaunchIntentForPackage(TestSupport.app().getPackageName());
        ActivityController<? extends Activity> controller = launch(intent);
        // An activity that finishes in onCreate is not started by the system; follow what it started.
        while (controller.get().isFinishing()) {
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            // Each finished activity is destroyed before the next one is built.
            controller.destroy();
            controller = launch(next);
        }
        // create() already ran in launch, so only the remaining lifecycle steps follow; visible()
        // also lays out the window that save measures.
        controller.start().postCreate(null).resume().visible();
        TestSupport.idle();
        Activity activity = controller.get();
        System.out.println("== " + activity.getClass().getName() + ": " + activity.getTitle());
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that has already been dismissed, so only a dialog
        // still showing is printed and drawn.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        // Failing to draw is caught and only printed, so the printed texts still count as a passed
        // run.
        try {
            save(activity.getWindow().getDecorView(), dialog != null && dialog.isShowing() ? dialog : null);
        } catch (Throwable e) {
            System.out.println("== no PNG here: " + e);
        }
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).create();
    }

    private static void printTexts(View view) {
        // A text is printed only when it is non-empty, shown through all its ancestors and has
        // some area on screen. getGlobalVisibleRect returns false for a view clipped out entirely.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The recursion is depth-first in child order, so texts come out in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The window, and a shown dialog centred over it behind a dim, as the screen shows them. */
    private static void save(View decor, Dialog dialog) throws Exception {
        // The bitmap takes the decor view's laid-out size; at w360dp and xhdpi, for example, the
        // width is 720 px.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            // A half-alpha black fill over the whole window dims it before the dialog is drawn.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            // Centres the dialog: in a 720 px wide window, a 640 px wide dialog is moved 40 px to
            // the right.
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f,
                    (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // The path is relative to the working directory the test runs in.
        File out = new File("target/launcher.png");
        try (OutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== " + out.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
