/*
 * Launches the manifest's launcher activity under Robolectric with native graphics, then walks the
 * visible view tree to gather its texts and draws the decor view into a PNG. Control runs from the
 * launch intent, through reflection to the activity class, through setup and a main-looper idle,
 * and only then to the text walk and the drawing. The final asserts require the three home tiles'
 * strings to be among the collected texts.
 */
package com.prirorix.imoviemaker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way Android does: the launcher activity named in the manifest, in the
 * Application the manifest names. It saves what the screen shows to target/app-start.png and
 * prints its texts (the README's start command runs this test alone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherActivityShowsTheHomeTiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no activity declares the launcher filter,
        // which is why the assert comes before the component is read.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        // The class is resolved by name so the test follows whatever the manifest declares;
        // asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and becoming visible; the idle
        // then runs work posted to the main thread, so texts set after resume are present before
        // the walk.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Started " + launcher.getName() + " in " + context.getClass().getName());
        System.out.println("Texts on screen: " + texts);
        save(root, new File("target/app-start.png"));

        // Expected texts are resolved from the resources, so the checks hold in whichever locale
        // is active.
        assertTrue(texts.contains(context.getString(com.prirorix.imoviemaker.effect.R.string.home_create)));
        assertTrue(texts.contains(context.getString(com.prirorix.imoviemaker.effect.R.string.home_capture)));
        assertTrue(texts.contains(context.getString(com.prirorix.imoviemaker.effect.R.string.portfolio_title)));
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with its whole subtree, so texts inside hidden or
        // gone containers are never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews with non-empty text are kept; order follows a depth-first walk of the
        // tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // createBitmap throws if width or height is zero, so the decor view must already have been
        // laid out when this runs.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }
}
