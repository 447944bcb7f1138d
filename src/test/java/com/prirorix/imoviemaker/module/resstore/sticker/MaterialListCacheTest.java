/*
 * Checks that the magic and sticker managers save the lists they fetch to files and read those
 * files back once the server is gone. Each load reports through a ModuleLoadListener, which into()
 * turns into a filled AtomicReference. await() pumps the main looper until that reference is set.
 * The first pass loads with true against a live server and checks the names and the non-empty
 * cache files. The second stops the server, empties memory, loads with false and expects the same
 * ids.
 */
package com.prirorix.imoviemaker.module.resstore.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.resstore.model.bean.MagicMaterialBean;
import com.prirorix.imoviemaker.module.resstore.model.bean.StickerMaterialBean;
import com.prirorix.imoviemaker.net.ModuleLoader;
import com.prirorix.imoviemaker.utils.PathUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import materialserver.MaterialServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class MaterialListCacheTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static <T> T await(AtomicReference<T> ref) throws Exception {
        // Up to 200 rounds of 50 ms idling and sleeping, about 10 s. await returns null if nothing
        // arrived, and the caller's get(0) or size() then throws.
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return ref.get();
    }

    private static <T extends com.prirorix.imoviemaker.net.bean.VideoHttpModuleResBean> ModuleLoader.ModuleLoadListener<T> into(final AtomicReference<List<T>> ref) {
        return new ModuleLoader.ModuleLoadListener<T>() {
            @Override
            public void onSuccess(boolean fromNet, List<T> list) {
                ref.set(list);
            }

            @Override
            public void onFailure() {
                // A failure stores an empty list rather than leaving null, so await returns at
                // once. The failure then shows as a failed size check or get(0) instead of a 10 s
                // wait.
                ref.set(Collections.<T>emptyList());
            }
        };
    }

    @Test
    public void listsAreCachedAndReadFromTheCacheWhenTheServerIsGone() throws Exception {
        MaterialServer server = MaterialServer.start(temp.newFolder("materials"), 0);
        server.pointAppAt(VideoApplication.getContext());
        MaterialServer.addMaterial(server.getFolder(), "magic", 7501, "Fire", Collections.singletonMap("7501/a.bin", new byte[]{1}));
        MaterialServer.addMaterial(server.getFolder(), "sticker", 7502, "Heart", Collections.singletonMap("7502/a.png", new byte[]{1}));
        MagicMaterialManager magic = MagicMaterialManager.getInstance();
        StickerRepository stickers = StickerRepository.getInstance();
        magic.clearAll();
        stickers.clearCache();

        AtomicReference<List<MagicMaterialBean>> magicList = new AtomicReference<>();
        magic.fetchMaterials(true, into(magicList));
        assertEquals("Fire", await(magicList).get(0).getName());
        // The magic list file sits under the cache dir, while the sticker file below sits under
        // the root path.
        assertTrue(new File(PathUtils.getCacheDir(), "MagicMaterialList.txt").length() > 0);
        AtomicReference<List<StickerMaterialBean>> stickerList = new AtomicReference<>();
        stickers.loadStickers(true, into(stickerList));
        assertEquals("Heart", await(stickerList).get(0).getName());
        assertTrue(new File(PathUtils.getRootPath(), "StickerMaterialList.txt").length() > 0);

        // The server is gone and memory is empty: the lists come from the cache files.
        server.stop();
        magic.clearAll();
        // An empty list is set after clearAll. The expected single item can then only come from
        // the file written in the first pass.
        magic.setMagicList(new java.util.ArrayList<MagicMaterialBean>());
        stickers.clearCache();
        AtomicReference<List<MagicMaterialBean>> cachedMagic = new AtomicReference<>();
        magic.fetchMaterials(false, into(cachedMagic));
        assertEquals(1, await(cachedMagic).size());
        // 7501 is the id given to addMaterial, so the entry read back is the same material, not
        // just any item.
        assertEquals(7501, cachedMagic.get().get(0).getId());
        AtomicReference<List<StickerMaterialBean>> cachedStickers = new AtomicReference<>();
        stickers.loadStickers(false, into(cachedStickers));
        assertEquals(1, await(cachedStickers).size());
        assertEquals(7502, cachedStickers.get().get(0).getId());
    }
}
