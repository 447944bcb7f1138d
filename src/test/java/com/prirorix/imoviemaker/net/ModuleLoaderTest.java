/*
 * Checks how ModuleLoader fetches the magic material list from a local MaterialServer. The JSON is
 * parsed into typed beans, handed to the listener and written unchanged to a cache file. After the
 * server stops, a second load fails, but the cached file still parses to the same item. The load
 * helper turns the asynchronous listener into a blocking call by waiting on a latch.
 */
package com.prirorix.imoviemaker.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.net.bean.VideoHttpModuleModuleBean;
import com.prirorix.imoviemaker.net.bean.VideoHttpModuleResBean;
import com.prirorix.imoviemaker.net.bean.VideoHttpResourceBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import materialserver.MaterialServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class ModuleLoaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MaterialServer server;

    @Before
    public void setUp() throws Exception {
        server = MaterialServer.start(temp.newFolder("materials"), 0);
        // Points the app's server address at this local server, so ServerAddress.url in load
        // resolves here.
        server.pointAppAt(VideoApplication.getContext());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listIsFetchedParsedAndCachedThenReadFromCacheWhenServerIsGone() throws Exception {
        // Publishes one magic material, id 7 named boom, that holds a single file inside a boom
        // folder.
        MaterialServer.addMaterial(server.getFolder(), "magic", 7, "boom",
                Collections.singletonMap("boom/frame.png", new byte[]{1, 2, 3}));
        String cacheDir = temp.newFolder("cache").getPath();

        Result fetched = load(cacheDir);
        assertTrue(fetched.fromNet);
        assertEquals(1, fetched.list.size());
        VideoHttpModuleResBean<VideoHttpResourceBean> magic = fetched.list.get(0);
        assertEquals(7, magic.getId());
        assertEquals("boom", magic.getName());
        // The icon and content URLs come from the server and follow the id_name pattern, with png
        // and zip extensions.
        assertEquals(server.fileUrl("magic", "7_boom.png"), magic.getIcon());
        // The content name is the material name with the prefix material_.
        assertEquals("material_boom", magic.getContents().get(0).getName());
        assertEquals(server.fileUrl("magic", "7_boom.zip"), magic.getContents().get(0).getUrl());
        // The raw json is cached just after onSuccess, on the same thread.
        File cache = new File(cacheDir, "MagicMaterialList.txt");
        // Polls at most 100 times at 50 ms, about 5 s, because the file may still be empty when
        // the latch opens.
        for (int i = 0; i < 100 && cache.length() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(cache.length() > 0);

        server.stop();
        // With the server gone the load ends in onFailure, so ok stays false; the cached list is
        // not delivered through the listener.
        assertFalse(load(cacheDir).ok);
        String json = new String(Files.readAllBytes(cache.toPath()), "UTF-8");
        // Parsing the cached text with the loader's own bean classes proves the file holds the
        // server JSON as received.
        List<VideoHttpModuleResBean> cached = VideoHttpModuleModuleBean.parse(json, VideoHttpModuleResBean.class,
                VideoHttpResourceBean.class).getContents();
        assertEquals(1, cached.size());
        assertEquals(7, cached.get(0).getId());
        assertEquals(server.fileUrl("magic", "7_boom.zip"),
                ((VideoHttpResourceBean) cached.get(0).getContents().get(0)).getUrl());
    }

    /**
     * Waits at most 20 seconds for either callback. Both callbacks count down the same latch, and
     * only onSuccess sets ok.
     */
    private Result load(String cacheDir) throws InterruptedException {
        final Result result = new Result();
        ModuleLoader.getInstance().load(VideoHttpModuleResBean.class, VideoHttpResourceBean.class,
                ServerAddress.url("magic/list?%s"), cacheDir, "MagicMaterialList.txt",
                new ModuleLoader.ModuleLoadListener<VideoHttpModuleResBean>() {
                    @Override
                    public void onSuccess(boolean fromNet, List<VideoHttpModuleResBean> list) {
                        result.ok = true;
                        result.fromNet = fromNet;
                        // The raw cast bridges the listener's raw element type to the field's
                        // parameterised list type.
                        result.list = (List) list;
                        result.done.countDown();
                    }

                    @Override
                    public void onFailure() {
                        result.done.countDown();
                    }
                });
        assertTrue(result.done.await(20, TimeUnit.SECONDS));
        return result;
    }

    /**
     * The fields are volatile because the listener writes them on a different thread from the test
     * that reads them.
     */
    private static class Result {
        final CountDownLatch done = new CountDownLatch(1);
        volatile boolean ok;
        volatile boolean fromNet;
        volatile List<VideoHttpModuleResBean<VideoHttpResourceBean>> list;
    }
}
