/*
 * Gives the store tests a fresh material server and the steps they share. start points the app at
 * the new server and deletes the in-memory and on-disk material lists, so each test sees only what
 * it adds. addMagic and addSticker put one material of each kind in the server folder. waitFor
 * pumps the main looper until a condition holds, and row lays a list out so its holders can be
 * found. useFirstItem chains these into download, use and pick. start must run first, since the
 * add methods need the folder it returns.
 */
package com.prirorix.imoviemaker.module.resstore;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;
import com.prirorix.imoviemaker.module.filelist.PickerTest;
import com.prirorix.imoviemaker.module.filelist.VideoFileListActivity;
import com.prirorix.imoviemaker.module.resstore.sticker.MagicMaterialManager;
import com.prirorix.imoviemaker.module.resstore.sticker.StickerRepository;
import com.prirorix.imoviemaker.utils.PathUtils;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import materialserver.MaterialServer;

import org.robolectric.Robolectric;

/**
 * Shared set-up for the store tests: a material server with a magic effect and a sticker, and
 * managers emptied of what an earlier test left.
 */
public class StoreFixture {

    public static MaterialServer start(File folder) throws Exception {
        MaterialServer server = MaterialServer.start(folder, 0);
        server.pointAppAt(VideoApplication.getContext());
        MagicMaterialManager.getInstance().clearAll();
        StickerRepository.getInstance().clearCache();
        // The cached list files are deleted as well as the managers' memory. MaterialListCacheTest
        // shows the lists can be read back from these files, so a stale file could bring an
        // earlier test's items. The magic file is under the cache dir, the sticker file under the
        // root path.
        new File(PathUtils.getCacheDir(), "MagicMaterialList.txt").delete();
        new File(PathUtils.getRootPath(), "StickerMaterialList.txt").delete();
        return server;
    }

    static void addMagic(MaterialServer server, long id, String name) throws Exception {
        // Each magic material carries a single "<id>/config.json" holding "{}", e.g.
        // "7301/config.json". The detail test later expects a "7301" folder inside the material
        // folder.
        MaterialServer.addMaterial(server.getFolder(), "magic", id, name,
                Collections.singletonMap(id + "/config.json", "{}".getBytes()));
    }

    static void addSticker(MaterialServer server, long id, String name) throws Exception {
        // Each sticker carries a single "<id>/image_01.png" of three bytes.
        MaterialServer.addMaterial(server.getFolder(), "sticker", id, name,
                Collections.singletonMap(id + "/image_01.png", new byte[]{1, 2, 3}));
    }

    /** Runs the main looper (and its clock) until the condition holds, at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 50 ms looper time plus a 50 ms real sleep, about 10 s. The sleep
        // lets background work such as downloads progress, and the idle runs the callbacks it
        // posted. The loop ends quietly at the limit, leaving the caller's assertions to fail.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // One more idle runs callbacks posted by whatever made the condition true. It runs even
        // when the condition held at the first check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Downloads the first item of the store's magic (or sticker) page, uses it, and picks the first
     * video in the picker that opens: returns the intent the picker starts the editor with.
     */
    public static Intent useFirstItem(ResStoreActivity store, boolean magic) throws Exception {
        final ResStoreListFragment page = magic ? store.fragmentHolder.getMagicFragment() : store.fragmentHolder.getStickerFragment();
        waitFor(() -> page.getAdapter() != null && page.getAdapter().getItemCount() > 0);
        final RecyclerView list = page.getView().findViewById(R.id.res_store_list);
        // The first click downloads the item. The same button, clicked again once its label reads
        // "Use", starts the picker.
        row(list, 0).findViewById(R.id.download_item_material_store).performClick();
        waitFor(() -> ((TextView) row(list, 0).findViewById(R.id.tv_downloading_item_material_store))
                .getText().toString().equals("Use"));
        row(list, 0).findViewById(R.id.download_item_material_store).performClick();

        final VideoFileListActivity picker = Robolectric.buildActivity(VideoFileListActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        MediaFixture.waitFor(() -> PickerTest.grid(picker, 0).getAdapter().getItemCount() >= 1);
        PickerTest.cell(PickerTest.grid(picker, 0), 0).findViewById(R.id.main_act_gallery_item_selected).performClick();
        // confirm's result exposes the intent the picker starts the editor with, which the caller
        // checks and passes on.
        return PickerTest.confirm(picker).intent;
    }

    static View row(RecyclerView list, int position) {
        // The list is measured and laid out at 1080x1920 so it binds rows and
        // findViewHolderForAdapterPosition can find them. The method returns null when that
        // position has no bound holder, for example when the adapter is empty.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
