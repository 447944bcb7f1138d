/*
 * Builds a local material server in a temp folder, then points the app at it. For every non-null
 * built-in theme it holds a picture zip, a 2 KB music file and a JSON descriptor. serve() drops
 * the AutoThemeDataManager singleton first so its theme list is fresh. load() also asks the
 * manager to refresh and polls until every real theme reports its music ready, and stop() shuts
 * the server down and drops the singleton again. frames, png and jpg produce real image bytes with
 * ImageIO so the app can decode them.
 */
package com.prirorix.imoviemaker.module.edit.autotheme;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.animation.effect.FilterSequenceBase;
import com.prirorix.imoviemaker.module.edit.autotheme.bean.AutoThemeDataBean;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import materialserver.MaterialServer;

/**
 * The auto themes as the material server replacement serves them: each built-in theme with its
 * music track and its picture zip, loaded the way a tap on a theme without data loads them
 * (AutoThemeDataManager.refreshThemes, then its automatic downloads).
 */
public class AutoThemeFixture {

    public static MaterialServer server;

    /** Serves the themes (pictures: theme id to zip entries) and waits until all are downloaded. */
    public static void load(Map<Integer, Map<String, byte[]>> pictures) throws Exception {
        serve(pictures);
        AutoThemeDataManager.getInstance().refreshThemes(true);
        // Only non-null themes are waited on, as serve() gives the null entries nothing to
        // download.
        MediaFixture.waitFor(() -> {
            for (AutoThemeDataBean theme : AutoThemeDataManager.getInstance().getThemes()) {
                if (!theme.isNull() && !theme.isMusicReady()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Serves the themes with a fresh theme list, none of them on disk yet. */
    public static void serve(Map<Integer, Map<String, byte[]>> pictures) throws Exception {
        MediaFixture.setUp();
        // reset runs before the theme list is read below, so getThemes() comes from a newly
        // created manager.
        reset();
        File folder = Files.createTempDirectory("autotheme-server").toFile();
        for (AutoThemeDataBean theme : AutoThemeDataManager.getInstance().getThemes()) {
            if (theme.isNull()) {
                continue;
            }
            int id = theme.getThemeId();
            // A theme missing from pictures gets a zip holding one 4 x 4 cover.png, so every theme
            // has a zip to download.
            Map<String, byte[]> entries = pictures.containsKey(id) ? pictures.get(id)
                    : Collections.singletonMap("cover.png", png(4, 4));
            MaterialServer.addMaterial(folder, "autotheme", id, "theme", entries);
            // The music file is 2048 zero bytes.
            MaterialServer.addFile(folder, "music", "song" + id + ".mp3", new byte[2048]);
            // The descriptor names the track and gives its url, the zip name and the zip url; for
            // id 18550 the zip is 18550_theme.zip under files/autotheme/.
            String extra = "{\"name\":\"song" + id + "\",\"id\":\"" + (900000 + id) + "\","
                    + "\"url\":\"{server}files/music/song" + id + ".mp3\",\"zipname\":\"" + id + "_theme.zip\","
                    + "\"zipurl\":\"{server}files/autotheme/" + id + "_theme.zip\"}";
            MaterialServer.addFile(folder, "autotheme", id + "_theme.json",
                    ("{\"extra\":" + extra + "}").getBytes(StandardCharsets.UTF_8));
        }
        // Port 0 lets the system choose a free port.
        server = MaterialServer.start(folder, 0);
        server.pointAppAt(RuntimeEnvironment.getApplication());
    }

    /**
     * Looks a theme up by id in the current manager's list, so call it after serve() or load() has
     * built that manager.
     */
    public static AutoThemeDataBean theme(int id) {
        AutoThemeDataManager manager = AutoThemeDataManager.getInstance();
        return manager.getThemes().get(manager.indexOfTheme(id));
    }

    /** Stops the server and leaves no theme behind for the next test's editor. */
    public static void stop() throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
        reset();
    }

    /**
     * The manager is a process-wide singleton: a fresh theme list (no theme picked) and, as in a
     * fresh process, no outro frames left by a theme an editor drew.
     */
    private static void reset() throws Exception {
        Field field = AutoThemeDataManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        // The old instance is unregistered from the event bus before it is dropped, so it no
        // longer takes events meant for the new manager.
        if (field.get(null) != null) {
            EventBusHelper.unregister(field.get(null));
            field.set(null, null);
        }
        // outroFrames is static and outlives the manager, so it is cleared separately.
        FilterSequenceBase.outroFrames = null;
    }

    /** count frames prefix0.png.. of width x height, and the extra pictures at 8 x 8. */
    public static Map<String, byte[]> frames(String prefix, int count, int width, int height, String... extra)
            throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        // Example: frames("Light_pic_", 4, 54, 96) gives Light_pic_0.png through Light_pic_3.png
        // at 54 x 96, and the LinkedHashMap keeps them in insertion order.
        for (int i = 0; i < count; i++) {
            entries.put(prefix + i + ".png", png(width, height));
        }
        for (String name : extra) {
            entries.put(name, png(8, 8));
        }
        return entries;
    }

    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A new TYPE_INT_ARGB image is fully transparent; only its size is set.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", bytes);
        return bytes.toByteArray();
    }

    /** A real jpeg (MediaFixture's photo bytes are not read as a picture). */
    public static byte[] jpg(int width, int height) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // An RGB image is used because JPEG has no alpha channel.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", bytes);
        return bytes.toByteArray();
    }
}
