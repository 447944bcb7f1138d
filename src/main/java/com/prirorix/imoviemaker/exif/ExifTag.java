/*
 * Record of one directory entry with final fields: a tag id, an IFD slot from 0 to 4 and an
 * optional array of integer values. equals compares all three, the values by content, with two
 * null arrays counting as equal.
 */
package com.prirorix.imoviemaker.exif;

import java.util.Arrays;

/**
 * One IFD entry: its tag id, the IFD it stands in and, for the integer TIFF types, its values.
 */
class ExifTag {

    // IFD ids, one for each of the five slots of ExifData.
    static final int IFD_0 = 0;
    static final int IFD_1 = 1;
    static final int IFD_EXIF = 2;
    static final int IFD_INTEROPERABILITY = 3;
    static final int IFD_GPS = 4;

    private final short tagId;
    private final int ifd;
    private final long[] values;

    ExifTag(short tagId, int ifd, long[] values) {
        this.tagId = tagId;
        this.ifd = ifd;
        this.values = values;
    }

    /**
     * Accepts exactly the five ids 0 to 4, IFD_0 through IFD_GPS, so 5 or -1 is rejected.
     */
    static boolean isValidIfd(int ifdId) {
        return ifdId >= IFD_0 && ifdId <= IFD_GPS;
    }

    short getTagId() {
        return tagId;
    }

    int getIfd() {
        return ifd;
    }

    /**
     * The first value, or null when the tag is not of an integer type or holds no value.
     */
    Integer getIntValue() {
        // The cast keeps the low 32 bits of the long, so 4294967295 comes back as -1.
        return values == null || values.length == 0 ? null : (int) values[0];
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ExifTag)) {
            return false;
        }
        ExifTag tag = (ExifTag) obj;
        return tag.tagId == tagId && tag.ifd == ifd && Arrays.equals(tag.values, values);
    }
}
