/*
 * Reads up to 12 bytes once and compares them with the well-known signatures of five picture
 * formats; isImageFile counts any recognized type as an image.
 */
package com.prirorix.imoviemaker.utils.image;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells pictures by their first bytes: "jpg", "png", "gif", "bmp", "webp", or null for anything
 * else.
 */
public class ImageTypeResolver {

    public static String getImageType(File file) {
        byte[] head = new byte[12];
        int read;
        try (InputStream in = new FileInputStream(file)) {
            // A short file leaves read small, and an empty one -1, so each test first checks that
            // enough bytes arrived.
            read = in.read(head);
        } catch (IOException e) {
            return null;
        }
        // Bytes are masked with 0xFF before comparing with values above 127, since Java bytes are
        // signed.
        if (read >= 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF) {
            return "jpg";
        }
        if (read >= 8 && (head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if (read >= 6 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return "gif";
        }
        if (read >= 2 && head[0] == 'B' && head[1] == 'M') {
            return "bmp";
        }
        // WebP starts with a RIFF header, so bytes 4 to 7 (the RIFF size) are skipped and bytes 8
        // to 11 must spell WEBP.
        if (read >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return "webp";
        }
        return null;
    }

    public static boolean isImageFile(String path) {
        return path != null && getImageType(new File(path)) != null;
    }
}
