/*
 * Static helpers that parse EXIF from an in-memory image and read single integer tags, giving 0
 * when a tag is absent.
 */
package com.prirorix.imoviemaker.exif;

import android.util.Log;

import java.io.IOException;

public class ExifReader {

    public static ExifInterface readExif(byte[] imageData) {
        final ExifInterface exif = new ExifInterface();
        // A read failure is only logged; the ExifInterface is returned anyway, so the tag getters
        // below fall back to 0 for tags it lacks.
        try {
            exif.readFrom(imageData);
        } catch (IOException e) {
            Log.w("Exif", "Failed to read EXIF data", e);
        }
        return exif;
    }

    public static int getOrientationDegrees(ExifInterface exif) {
        Integer valueInteger = exif.getIntegerTag(ExifInterface.TAG_ORIENTATION);
        if (valueInteger == null) return 0;
        short value = valueInteger.shortValue();
        return ExifInterface.orientationToDegrees(value);
    }

    public static int getFirstIntTag(ExifInterface exif) {
        Integer intTag = exif.getIntegerTag(ExifInterface.TAG_FIRST);
        if (intTag == null) return 0;
        return intTag;
    }

    public static int getOrientationDegrees(byte[] data) {
        // Null data yields 0 without parsing.
        return data == null ? 0 : getOrientationDegrees(readExif(data));
    }

    public static int getSecondIntTag(ExifInterface exif) {
        Integer intTag = exif.getIntegerTag(ExifInterface.TAG_SECOND);
        if (intTag == null) return 0;
        return intTag;
    }
}
