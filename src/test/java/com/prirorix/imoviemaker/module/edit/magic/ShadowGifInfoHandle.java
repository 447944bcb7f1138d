/*
 * Robolectric shadow for GifInfoHandle that skips its native static setup and makes every file
 * open throw IOException.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * The GIF decoder (pl.droidsonroids.gif) is a native library built for Android only, which a JVM
 * cannot load. The covers the material server replacement serves are not GIFs, and on a device
 * opening them fails with an IOException (GifIOException NOT_GIF_FILE): this shadow answers the
 * same without the library.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle")
public class ShadowGifInfoHandle {
    /**
     * Empty body, so loading the class needs no native library.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long openFile(String path) throws IOException {
        // Every path fails, so callers follow their not-a-GIF branch.
        throw new IOException("not a GIF file: " + path);
    }
}
