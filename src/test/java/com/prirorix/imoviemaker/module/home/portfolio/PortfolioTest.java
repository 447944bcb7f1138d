/*
 * Robolectric test of the portfolio screen reached from the home tile. Videos are made with
 * MediaFixture and moved under the app's save folder. The portfolio activity is started from the
 * intent the home tile fires. Its RecyclerView is laid out by hand so that rows can be read,
 * matched by their displayed name, and driven through each row's popup menu and the confirm
 * dialogs that follow.
 */
package com.prirorix.imoviemaker.module.home.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;
import com.prirorix.imoviemaker.module.home.HomeActivity;
import com.prirorix.imoviemaker.utils.PathUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The portfolio from the home tile: the app's saved videos, renamed and deleted on disk, opened
 * in a viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioTest {

    @Before
    public void setUp() throws Exception {
        MediaFixture.setUp();
    }

    private static File saved(String name) throws Exception {
        // MediaFixture makes the video under DCIM, and it is then moved into the SVideoEditor
        // folder below PathUtils.APP_ROOT_PATH, which is the folder the portfolio is expected to
        // list. If renameTo fails, the test stops here.
        File file = MediaFixture.video("DCIM", name, 3000, false);
        File target = new File(PathUtils.APP_ROOT_PATH + "SVideoEditor", name);
        target.getParentFile().mkdirs();
        assertTrue(file.renameTo(target));
        return target;
    }

    private static RecyclerView list(PortfolioActivity activity) {
        RecyclerView list = activity.findViewById(R.id.portfolio_list);
        // The list has no real window, so it is measured and laid out at a fixed 1080 by 1920
        // size. Without this, no view holders are bound and findViewHolderForAdapterPosition
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static View row(PortfolioActivity activity, String name) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Rows show the name without its extension, so callers pass first rather than
            // first.mp4.
            if (name.contentEquals(((TextView) row.findViewById(R.id.portfolio_name)).getText())) {
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static List<String> names(PortfolioActivity activity) {
        RecyclerView list = list(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.portfolio_name)).getText().toString());
        }
        return names;
    }

    private static void pick(PortfolioActivity activity, String name, int action) {
        row(activity, name).findViewById(R.id.portfolio_more).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(action).performClick();
        // Lets pending main-thread work from the menu action, such as showing its dialog, run
        // before the caller looks for the result.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsRenamesAndDeletesSavedVideos() throws Exception {
        File first = saved("first.mp4");
        File second = saved("second.mp4");
        // A camera video outside the app folder; waiting for exactly two rows shows that it is
        // left out.
        MediaFixture.video("DCIM/Camera", "camera.mp4", 3000, true);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_portfolio_bg).performClick();
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        // The portfolio activity is built from the intent the home tile recorded, so it gets
        // whatever extras the tile put in.
        assertEquals(PortfolioActivity.class.getName(), intent.getComponent().getClassName());
        final PortfolioActivity activity = Robolectric.buildActivity(PortfolioActivity.class, intent).setup().get();
        // Rows arrive after the screen starts, so the test waits for the count instead of reading
        // it at once.
        MediaFixture.waitFor(() -> list(activity).getAdapter().getItemCount() == 2);
        assertTrue(names(activity).contains("first"));
        assertTrue(names(activity).contains("second"));

        // Rename: the dialog's text is the new name.
        pick(activity, "first", R.id.portfolio_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.confirm_dialog_style2_message)).setText("renamed");
        rename.findViewById(R.id.confirm_common_dialog_confirm).performClick();
        assertFalse(first.exists());
        // Only the base name changes; the .mp4 extension and the folder are kept.
        assertTrue(new File(first.getParent(), "renamed.mp4").exists());
        assertTrue(names(activity).contains("renamed"));

        // Delete.
        pick(activity, "second", R.id.portfolio_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_common_dialog_confirm).performClick();
        assertFalse(second.exists());
        // Delete removes the row from the adapter as well as the file, which leaves only the
        // renamed video.
        assertEquals(1, list(activity).getAdapter().getItemCount());

        // A tap on the row opens it in a video viewer through the FileProvider.
        row(activity, "renamed").performClick();
        Intent view = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.prirorix.imoviemaker.effect.provider", view.getData().getAuthority());
    }
}
