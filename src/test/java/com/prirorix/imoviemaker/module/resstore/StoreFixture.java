package com.prirorix.imoviemaker.module.resstore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.resstore.sticker.MagicMaterialManager;
import com.prirorix.imoviemaker.module.resstore.sticker.StickerRepository;
import com.prirorix.imoviemaker.utils.PathUtils;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import materialserver.MaterialServer;

/**
 * Shared set-up for the store tests: a material server with a magic effect and a sticker, and
 * managers emptied of what an earlier test left.
 */
class StoreFixture {

    static MaterialServer start(File folder) throws Exception {
        MaterialServer server = MaterialServer.start(folder, 0);
        server.pointAppAt(VideoApplication.getContext());
        MagicMaterialManager.getInstance().clearAll();
        StickerRepository.getInstance().clearCache();
        new File(PathUtils.getCacheDir(), "MagicMaterialList.txt").delete();
        new File(PathUtils.getRootPath(), "StickerMaterialList.txt").delete();
        return server;
    }

    static void addMagic(MaterialServer server, long id, String name) throws Exception {
        MaterialServer.addMaterial(server.getFolder(), "magic", id, name,
                Collections.singletonMap(id + "/config.json", "{}".getBytes()));
    }

    static void addSticker(MaterialServer server, long id, String name) throws Exception {
        MaterialServer.addMaterial(server.getFolder(), "sticker", id, name,
                Collections.singletonMap(id + "/image_01.png", new byte[]{1, 2, 3}));
    }

    /** Runs the main looper (and its clock) until the condition holds, at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
