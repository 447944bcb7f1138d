/*
 * Runs ThemeManager and ThemeDownloader against a local HttpServer or a prepared cache file, and
 * waits on a CountDownLatch for their callbacks, which arrive on other threads. The list tests
 * check that the parsed server or cached JSON comes after a first entry. The server test then
 * polls the cache file theme_list.txt, which is written after the listener returns. The download
 * test serves a zip built in memory, then checks that the zip is gone once finished and that
 * unpacking by the reported name puts its folders under the theme directory. Each test sets the
 * server field itself, and it is stopped afterwards.
 */
package com.prirorix.imoviemaker.module.edit.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.edit.theme.bean.VideoThemeItemBean;
import com.prirorix.imoviemaker.net.ServerAddress;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class ThemeDownloadTest {

    private HttpServer server;

    /**
     * Only the server and download tests start a server; JUnit makes a new instance per test, so
     * the cache test leaves the field null.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void themeListLoadsFromTheServerAndIsCached() throws Exception {
        // The extra field is itself a JSON string, so its quotes are escaped twice, once for the
        // outer JSON and once for Java.
        byte[] json = ("{\"contents\":[{\"id\":401,\"icon\":\"\",\"url\":\"http://x/401.zip\",\"name\":\"Party\","
                + "\"extra\":\"{\\\"hasMusic\\\":false}\"}]}").getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back below to build the base
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/theme/list", exchange -> {
            exchange.sendResponseHeaders(200, json.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(json);
            }
        });
        server.start();
        // Points the app's server address preference at the local server, with a trailing slash;
        // the handler above answers /theme/list.
        AppHolder.getInstance().getPrefs().putString(ServerAddress.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // Clears the downloading flag on the shared singleton so this load starts from a known
        // state whatever an earlier test left.
        ThemeManager.getInstance().setDownloading(false);

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<List<VideoThemeItemBean>> result = new AtomicReference<>();
        ThemeManager.getInstance().loadThemeList(true, list -> {
            result.set(list);
            done.countDown();
        });

        // Fails if the listener has not run within ten seconds; the AtomicReference carries the
        // list across threads and is read only after the latch opens.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Index 0 holds the entry that precedes the server's themes ("None", as the cache test
        // shows), so the single server theme is at index 1.
        assertEquals(2, result.get().size());
        assertEquals(401, result.get().get(1).getId());
        assertEquals("Party", result.get().get(1).getName());
        File cache = new File(PathUtils.getCacheDir(), "theme_list.txt");
        // The list is written to the cache after the listener has run, on the OkHttp thread.
        List<VideoThemeItemBean> cached = null;
        // Polls up to 50 times at 100 ms, about five seconds, until the file is non-empty and
        // reads back as two entries; an empty file is not parsed.
        for (int i = 0; i < 50 && (cached == null || cached.size() != 2); i++) {
            Thread.sleep(100);
            cached = cache.length() > 0 ? ThemeManager.getInstance().readThemeList(cache) : null;
        }
        assertEquals("Party", cached.get(1).getName());
    }

    @Test
    public void themeListLoadsFromTheCachedFile() throws Exception {
        String json = "{\"contents\":[{\"id\":301,\"icon\":\"\",\"url\":\"http://x/301.zip\",\"name\":\"Beach\","
                + "\"extra\":\"{\\\"hasMusic\\\":true}\"}]}";
        try (FileOutputStream out = new FileOutputStream(new File(PathUtils.getCacheDir(), "theme_list.txt"))) {
            out.write(json.getBytes("UTF-8"));
        }
        // Marks the list as updated just now, so the non-forced load below returns the file
        // written above.
        AppHolder.getInstance().getPrefs().putLong("themes_list_last_update_time", System.currentTimeMillis());
        // Drops the list the singleton holds in memory, so the load has to read the file.
        ThemeManager.getInstance().clearThemeList();

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<List<VideoThemeItemBean>> result = new AtomicReference<>();
        ThemeManager.getInstance().loadThemeList(false, list -> {
            result.set(list);
            done.countDown();
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        List<VideoThemeItemBean> list = result.get();
        assertEquals(2, list.size());
        assertEquals("None", list.get(0).getName());
        assertEquals(301, list.get(1).getId());
        assertEquals("Beach", list.get(1).getName());
        // hasMusic comes from the nested extra JSON, true here.
        assertTrue(list.get(1).hasMusic());
    }

    @Test
    public void aThemeDownloadsUnpacksAndIsFoundByItsId() throws Exception {
        // The archive holds animBg/config.json and music/song.mp3, each after its folder entry.
        byte[] zip = zipOf("animBg/config.json", "music/song.mp3");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/theme/502.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(zip);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/theme/502.zip";

        VideoThemeItemBean bean = new VideoThemeItemBean();
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> name = new AtomicReference<>();
        // The archive is saved as 502.zip in the cache folder; the listener is expected to report
        // the theme name "502".
        ThemeDownloader.getInstance().downloadTheme(url, PathUtils.getCacheDir(), "502.zip", new ThemeDownloader.DownloadListener() {
            public void onStart() { }
            public void onProgress(int progress) { }
            public void onFinish() { done.countDown(); }
            public void onFailed() { }
            public void onComplete(String themeName) { name.set(themeName); }
        });

        // onFinish opens the latch; onComplete records the name, which is checked right after, so
        // it must have run by then.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("502", name.get());
        // The archive is not left in the cache folder once the download has finished.
        assertFalse(new File(PathUtils.getCacheDir(), "502.zip").exists());
        // A new bean, given only the reported name, unpacks and finds the theme: its animBg path
        // is themeDir/502/animBg and holds config.json.
        assertTrue(bean.unpackTheme(name.get()));
        assertTrue(bean.hasDownload());
        assertEquals(new File(PathUtils.getThemeDir(), "502/animBg").getAbsolutePath(), bean.getAnimBgPath());
        assertTrue(new File(bean.getAnimBgPath(), "config.json").isFile());
    }

    /**
     * Builds a zip in memory. For every path it adds a folder entry made of the text up to and
     * including the first slash, then the file itself with its own path as content.
     * "animBg/config.json" gives "animBg/" and then "animBg/config.json".
     */
    private static byte[] zipOf(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String entry : names) {
                zip.putNextEntry(new ZipEntry(entry.substring(0, entry.indexOf('/') + 1)));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(entry.getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        // Read after the try block, so closing the ZipOutputStream has finished the archive first.
        return bytes.toByteArray();
    }
}
