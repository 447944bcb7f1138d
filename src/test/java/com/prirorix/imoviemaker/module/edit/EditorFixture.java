/*
 * Drives the app from its launcher to a laid-out edit screen under Robolectric, and keeps the
 * started editor in static fields so close() can tear it down after each test. open() seeds media,
 * clicks through the home screen and the picker, then hands the confirmed intent to start(), which
 * builds the activity and calls ready(). ready() lays the window out at a fixed size, calls the
 * preview renderer's surface callbacks by hand, and polls until the player reports a duration and
 * the preview a width. The static controller is shared between tests, so close() must run before
 * the next open().
 */
package com.prirorix.imoviemaker.module.edit;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.FunctionRegistry;
import com.prirorix.imoviemaker.module.edit.fragment.center.VideoEditPlayerFragment;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;
import com.prirorix.imoviemaker.module.filelist.PickerTest;
import com.prirorix.imoviemaker.module.filelist.VideoFileListActivity;
import com.prirorix.imoviemaker.module.home.HomeActivity;
import com.prirorix.imoviemaker.tools.gpuimage.GpuImageController;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * Opens the edit screen the way a user does: the launcher's create tile, the picker with two
 * videos (a.mp4 3 s, b.mp4 5 s) and a photo (p.jpg) picked and confirmed. The screen is laid out at
 * a phone size (1080x1920) and the preview's GL surface is reported created, as the GL thread
 * does on a device, so the player gets its clips.
 */
public class EditorFixture {
    /**
     * WIDTH and HEIGHT feed layout()'s exact measure specs, so every view's size, including the
     * surface width and height passed to onSurfaceChanged, derives from them.
     */
    public static final int WIDTH = 1080;
    public static final int HEIGHT = 1920;

    /** The last editor opened, for recreate/pause tests. */
    public static ActivityController<VideoEditActivity> controller;

    /** The intent the picker's confirm started the editor with. */
    public static Intent editorIntent;

    /** From the launcher through the picker to a ready edit screen with three clips. */
    public static VideoEditActivity open() throws Exception {
        // setUp runs first so the media added next is what the picker lists.
        MediaFixture.setUp();
        MediaFixture.video("DCIM/Camera", "a.mp4", 3000, true);
        MediaFixture.video("DCIM/Camera", "b.mp4", 5000, true);
        MediaFixture.photo("DCIM/Camera", "p.jpg");
        // setup() runs the activity through create, start, resume and visible, so the home views
        // exist and can take a click.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_create_bg).performClick();
        // The click only records the picker's intent; the picker is then built from that intent by
        // hand.
        Intent toPicker = Shadows.shadowOf(home).getNextStartedActivity();
        final VideoFileListActivity picker = Robolectric.buildActivity(VideoFileListActivity.class, toPicker).setup().get();
        // The picker's grids fill asynchronously, so cells are read only once tab 0 holds both
        // videos and tab 1 holds the photo.
        MediaFixture.waitFor(() -> PickerTest.grid(picker, 0).getAdapter().getItemCount() >= 2
                && PickerTest.grid(picker, 1).getAdapter().getItemCount() >= 1);
        RecyclerView videos = PickerTest.grid(picker, 0);
        // Two video cells from tab 0 and one photo cell from tab 1 are picked before confirm, so
        // the editor starts with three clips.
        PickerTest.cell(videos, 0).findViewById(R.id.main_act_gallery_item_selected).performClick();
        PickerTest.cell(videos, 1).findViewById(R.id.main_act_gallery_item_selected).performClick();
        PickerTest.cell(PickerTest.grid(picker, 1), 0).findViewById(R.id.main_act_gallery_item_selected).performClick();
        // confirm returns the startActivityForResult request; its intent is kept in editorIntent
        // so a test can start the editor again with the same selection.
        ShadowActivity.IntentForResult next = PickerTest.confirm(picker);
        editorIntent = next.intent;
        return start(next.intent);
    }

    /**
     * Closes the open editor, so its panels stop taking the next test's bus events, and forgets
     * the functions it used (a purchase in it drops the watermark), as leaving it by Back does.
     */
    public static void close() {
        // The isDestroyed check keeps the lifecycle from being driven a second time when a test
        // has already destroyed the editor.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        controller = null;
        // FunctionRegistry is static, so without clearing it the next test's editor would still
        // see the functions used here.
        FunctionRegistry.clear();
    }

    /** Starts the editor with the given intent, lays it out and makes its preview ready. */
    public static VideoEditActivity start(Intent intent) throws Exception {
        // controller is assigned before ready() runs, so close() can still tear the editor down if
        // ready() throws.
        controller = Robolectric.buildActivity(VideoEditActivity.class, intent).setup();
        VideoEditActivity editor = controller.get();
        ready(editor);
        return editor;
    }

    /**
     * Lays the screen out and does what the GL thread does once the preview's surface exists
     * (Robolectric has no EGL10, so GLSurfaceView's own thread cannot): the renderer makes its
     * input texture and tells the preview, which hands the player its clips. Then waits until
     * the player has loaded them and the preview has been sized (onLayoutChanged).
     */
    public static void ready(final VideoEditActivity editor) throws Exception {
        layout(editor);
        GLSurfaceView surface = player(editor).getSurfaceView();
        GLSurfaceView.Renderer renderer = renderer(editor);
        // Both callbacks get null GL handles, since no EGL context exists under Robolectric.
        renderer.onSurfaceCreated(null, null);
        // The surface has a nonzero size only because layout() ran just above; without it this
        // would pass 0 x 0.
        renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        MediaFixture.waitFor(() -> {
            // Layout is repeated on each poll so views changed after the clips load are measured
            // again before the preview width is read.
            layout(editor);
            return player(editor).getDuration() > 0 && editor.getPreviewWidth() > 0;
        });
        // A final idle runs the main-looper work the load posted.
        idle();
    }

    /** The preview's renderer, the one its GLSurfaceView draws with. */
    public static GLSurfaceView.Renderer renderer(VideoEditActivity editor) throws Exception {
        // The renderer is a private field of GpuImageController read by reflection; renaming that
        // field breaks this lookup with NoSuchFieldException.
        Field field = GpuImageController.class.getDeclaredField("renderer");
        field.setAccessible(true);
        return (GLSurfaceView.Renderer) field.get(player(editor).getGpuImageView());
    }

    /** Measures and lays out the whole window at phone size, as a frame does on a device. */
    public static void layout(VideoEditActivity editor) {
        View decor = editor.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 1080 x 1920, whatever size its children ask for.
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
    }

    /**
     * The player fragment is reached through the editor's edit controller, so this works only
     * after the activity has been created.
     */
    public static VideoEditPlayerFragment player(VideoEditActivity editor) {
        return editor.getEditController().getPlayerFragment();
    }

    /** Runs what is queued on the main looper, letting worker threads finish their part first. */
    public static void idle() throws Exception {
        // Five rounds of a 20 ms sleep followed by a main-looper drain give worker threads roughly
        // 100 ms to post results, and each drain runs whatever they have posted so far.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
