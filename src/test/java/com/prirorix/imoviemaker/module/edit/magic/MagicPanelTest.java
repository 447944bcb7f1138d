package com.prirorix.imoviemaker.module.edit.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditorFixture;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;
import com.prirorix.imoviemaker.module.filelist.PickerTest;
import com.prirorix.imoviemaker.module.filelist.VideoFileListActivity;
import com.prirorix.imoviemaker.module.resstore.ResStoreActivity;
import com.prirorix.imoviemaker.module.resstore.ResStoreListFragment;
import com.prirorix.imoviemaker.utils.PathUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Collections;

import materialserver.MaterialServer;

/** A magic paint used from the store opens the editor's magic-pen panel with that paint chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifInfoHandle.class, instrumentedPackages = "pl.droidsonroids.gif")
public class MagicPanelTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MaterialServer server;

    @After
    public void tearDown() {
        EditorFixture.close();
        server.stop();
        MagicMaterialManager.getInstance().clear();
    }

    private static RecyclerView storeList(ResStoreActivity store) {
        for (Fragment fragment : store.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ResStoreListFragment && fragment.getArguments().getBoolean("is_magic")) {
                RecyclerView list = fragment.getView().findViewById(R.id.res_store_list);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return list;
            }
        }
        return null;
    }

    private static View row(ResStoreActivity store) {
        RecyclerView.ViewHolder row = storeList(store).findViewHolderForAdapterPosition(0);
        return row == null ? null : row.itemView;
    }

    @Test
    public void magicItemFromTheStoreOpensTheMagicPanelWithItChosen() throws Exception {
        MediaFixture.setUp();
        MediaFixture.video("DCIM/Camera", "a.mp4", 3000, true);
        server = MaterialServer.start(temp.newFolder("materials"), 0);
        server.pointAppAt(VideoApplication.getContext());
        com.prirorix.imoviemaker.module.resstore.sticker.MagicMaterialManager.getInstance().clearAll();
        MagicMaterialManager.getInstance().clear();
        new File(PathUtils.getCacheDir(), "MagicMaterialList.txt").delete();
        MaterialServer.addMaterial(server.getFolder(), "magic", 6010, "Fire",
                Collections.singletonMap("6010/config.json", "{}".getBytes()));

        // the store: download the paint, then use it
        final ResStoreActivity store = Robolectric.buildActivity(ResStoreActivity.class).setup().get();
        MediaFixture.waitFor(() -> row(store) != null);
        row(store).findViewById(R.id.download_item_material_store).performClick();
        MediaFixture.waitFor(() -> ((TextView) row(store).findViewById(R.id.tv_downloading_item_material_store))
                .getText().toString().equals("Use"));
        row(store).findViewById(R.id.download_item_material_store).performClick();

        // the picker: one video, confirmed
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

        // the editor opens on the magic-pen panel, the paints listed and the used one chosen
        final VideoEditActivity editor = EditorFixture.start(next.intent);
        final NewMagicViewFragment panel = editor.getEditController().getPanelManager().getMagicFragment();
        MediaFixture.waitFor(() -> panel.isVisible() && MagicGifManager.getInstance().getCurrentBean() != null);
        assertTrue(panel.recyclerView.getAdapter().getItemCount() >= 1);
        MagicGifViewBean chosen = MagicGifManager.getInstance().getCurrentBean();
        assertNotNull(chosen);
        assertEquals("6010", chosen.getPaintIdString());
        assertTrue(chosen.isSelected());
    }
}
