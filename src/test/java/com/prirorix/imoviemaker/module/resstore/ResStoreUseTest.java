/*
 * Follows a sticker from the store's "Use" button through the video picker into the editor. A fake
 * device video gives the picker something to choose, and the server serves one sticker.
 * StoreFixture.useFirstItem downloads and uses the sticker, and the intent the picker returns must
 * carry the sticker id under "material_id" in "extra_bundle". The editor is then started with that
 * intent and must open its sticker panel on the page holding the material. tearDown closes the
 * editor before stopping the server.
 */
package com.prirorix.imoviemaker.module.resstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditorFixture;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.sticker.fragment.VideoEditStickerFragment;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        // The picker that useFirstItem opens selects the first cell of its first grid, so at least
        // one video must exist before the store starts.
        MediaFixture.video("DCIM/Camera", "a.mp4", 3000, true);
        server = StoreFixture.start(temp.newFolder("materials"));
        // 6040 is the editor's "thug life" sticker page, its second tab.
        StoreFixture.addSticker(server, 6040, "Thug life");

        ResStoreActivity store = Robolectric.buildActivity(ResStoreActivity.class).setup().get();
        Intent next = StoreFixture.useFirstItem(store, false);
        assertEquals(6040L, next.getBundleExtra("extra_bundle").getLong("material_id"));

        // The editor opens its sticker panel on the material's page.
        final VideoEditActivity editor = EditorFixture.start(next);
        // The sticker fragment is added and its pager filled asynchronously. Presence, visibility
        // and the pager adapter are all polled before the pager is read, because reading sooner
        // could hit a null fragment, view or adapter.
        MediaFixture.waitFor(() -> stickerPanel(editor) != null && stickerPanel(editor).isVisible()
                && ((ViewPager) stickerPanel(editor).getView().findViewById(R.id.edit_sticker_viewpager)).getAdapter() != null);
        EditorFixture.idle();
        ViewPager pages = stickerPanel(editor).getView().findViewById(R.id.edit_sticker_viewpager);
        assertTrue(pages.getAdapter().getCount() >= 2);
        // Index 1 is the second tab, which the comment above ties to id 6040. At least two pages
        // must exist for that index to be valid.
        assertEquals(1, pages.getCurrentItem());
    }

    /**
     * Returns the first VideoEditStickerFragment among the editor's fragments, or null while none
     * has been added. The wait above treats null as not ready yet.
     */
    private static Fragment stickerPanel(VideoEditActivity editor) {
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoEditStickerFragment) {
                return fragment;
            }
        }
        return null;
    }
}
