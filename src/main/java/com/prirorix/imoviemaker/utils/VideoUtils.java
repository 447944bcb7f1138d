/*
 * Checks the start of a file for the mp4 file-type box.
 */
package com.prirorix.imoviemaker.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VideoUtils {

    /**
     * An mp4 file is valid when it starts with its "ftyp" box, which a truncated or foreign file
     * lacks.
     */
    public static boolean isValidVideo(File file) {
        byte[] head = new byte[8];
        try (InputStream in = new FileInputStream(file)) {
            // An empty or shorter file, or one that cannot be opened, counts as invalid.
            if (in.read(head) < 8) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        // Bytes 0 to 3 hold the box size and are not checked; only bytes 4 to 7 must spell the box
        // type.
        return head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p';
    }
}
