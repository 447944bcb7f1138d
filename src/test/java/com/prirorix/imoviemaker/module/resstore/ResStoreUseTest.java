package com.prirorix.imoviemaker.module.resstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditorFixture;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.sticker.fragment.VideoEditStickerFragment;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;
import com.prirorix.imoviemaker.module.filelist.PickerTest;
import com.prirorix.imoviemaker.module.filelist.VideoFileListActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import materialserver.MaterialServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class ResStoreUseTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MaterialServer server;

    @After
    public void tearDown() {
        EditorFixture.close();
        server.stop();
    }

    @Test
    public void useTakesTheStickerThroughThePickerToTheEditorWithItSelected() throws Exception {
        MediaFixture.setUp();
        MediaFixture.video("DCIM/Camera", "a.mp4", 3000, true);
        server = StoreFixture.start(temp.newFolder("materials"));
        // 6040 is the editor's "thug life" sticker page, its second tab.
        StoreFixture.addSticker(server, 6040, "Thug life");

        final ResStoreActivity store = Robolectric.buildActivity(ResStoreActivity.class).setup().get();
        StoreFixture.waitFor(() -> store.fragmentHolder.getStickerFragment().getAdapter() != null
                && store.fragmentHolder.getStickerFragment().getAdapter().getItemCount() > 0);
        final RecyclerView list = store.fragmentHolder.getStickerFragment().getView().findViewById(R.id.res_store_list);
        StoreFixture.row(list, 0).findViewById(R.id.download_item_material_store).performClick();
        StoreFixture.waitFor(() -> ((TextView) StoreFixture.row(list, 0).findViewById(R.id.tv_downloading_item_material_store))
                .getText().toString().equals("Use"));
        StoreFixture.row(list, 0).findViewById(R.id.download_item_material_store).performClick();

        final VideoFileListActivity picker = Robolectric.buildActivity(VideoFileListActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        MediaFixture.waitFor(() -> PickerTest.grid(picker, 0).getAdapter().getItemCount() >= 1);
        PickerTest.cell(PickerTest.grid(picker, 0), 0).findViewById(R.id.main_act_gallery_item_selected).performClick();
        picker.findViewById(R.id.video_list_bottom_confirm).performClick();
        final ShadowActivity shadow = shadowOf(picker);
        ShadowActivity.IntentForResult next;
        do {
            MediaFixture.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
            next = shadow.getNextStartedActivityForResult();
        } while (next.requestCode == -1);
        assertEquals(6040L, next.intent.getBundleExtra("extra_bundle").getLong("material_id"));

        // The editor opens its sticker panel on the material's page.
        final VideoEditActivity editor = EditorFixture.start(next.intent);
        MediaFixture.waitFor(() -> stickerPanel(editor) != null && stickerPanel(editor).isVisible()
                && ((ViewPager) stickerPanel(editor).getView().findViewById(R.id.edit_sticker_viewpager)).getAdapter() != null);
        EditorFixture.idle();
        ViewPager pages = stickerPanel(editor).getView().findViewById(R.id.edit_sticker_viewpager);
        assertTrue(pages.getAdapter().getCount() >= 2);
        assertEquals(1, pages.getCurrentItem());
    }

    private static Fragment stickerPanel(VideoEditActivity editor) {
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoEditStickerFragment) {
                return fragment;
            }
        }
        return null;
    }
}
