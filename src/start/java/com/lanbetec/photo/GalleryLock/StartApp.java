/*
 * Runs as a single Robolectric test with native graphics, so the screen is really drawn. The order
 * of steps matters. The splash is set up first, then TestUtil.runServices runs the services it
 * started, and only then is the main looper moved on 2 s so the splash's delayed launch fires. The
 * intent it started is then used to build MainActivity. Results are only printed; nothing is
 * asserted.
 */
package com.lanbetec.photo.GalleryLock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric: the splash screen, its scan, and after 2 s the main screen,
 * whose texts on screen are printed and whose picture is written to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestUtil.runServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The shadow records the intent the splash started without launching anything, so the test
        // builds the next activity itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // visible() attaches the window, so views are measured and laid out; the picture and the
        // visible-area checks below rely on that.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        TestUtil.idle();
        System.out.println("Showing: " + main.getClass().getSimpleName() + " (" + SplashActivity.photoList.size() + " photos scanned)");
        View root = main.getWindow().getDecorView();
        printTexts(root);
        try {
            // The bitmap takes the laid-out size of the decor view. A width or height of 0 throws,
            // and the catch below reports that instead of failing the test.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/main-screen.png");
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screen: " + png.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("No picture of the screen: " + e);
        }
    }

    private static void printTexts(View view) {
        // A hidden view, or one with no part on screen, is skipped together with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
