package com.prirorix.imoviemaker.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.bean.VideoInfo;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

/**
 * The share sheet lists the apps that take video/* (not the ones with their own buttons) and
 * sends the chosen one a content URI it may read.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void setUp() throws Exception {
        MediaFixture.setUp();
    }

    /**
     * Adds an activity "<pkg>.ShareActivity" with an ACTION_SEND filter in the default category
     * for one MIME type. A query for sends of that type would find it. addActivityIfNotPresent
     * leaves an already registered component as it is.
     */
    private static void addApp(String pkg, String type) throws Exception {
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(pkg, pkg + ".ShareActivity");
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        pm.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void listsVideoAppsAndSendsAContentUri() throws Exception {
        addApp("com.example.videos", "video/*");
        addApp("com.whatsapp", "video/*");
        addApp("com.example.notes", "text/plain");
        File video = MediaFixture.video("DCIM/Camera", "clip.mp4", 3000, true);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog.showShareDialog(activity, new VideoInfo(video.getAbsolutePath()));
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // Measuring and laying out at 1080x1000 binds the first row, so its holder can be fetched
        // below.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1000);
        assertEquals(1, grid.getAdapter().getItemCount());

        View item = grid.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) item.findViewById(R.id.item_title)).getText().length() > 0);
        item.performClick();
        Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("video/*", sent.getType());
        assertEquals("com.example.videos", sent.getComponent().getPackageName());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.prirorix.imoviemaker.effect.provider", uri.getAuthority());
        // The flag is tested with a bitwise and because other flags may be set alongside it. It
        // lets the receiver read the content URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
