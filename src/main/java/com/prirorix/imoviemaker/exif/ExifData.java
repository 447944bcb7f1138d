/*
 * Holds one parsed EXIF block: up to five IFDs indexed by IFD id, the byte order given at
 * construction, an optional thumbnail and a list of strips by position. IFDs appear lazily through
 * getIfd and findTagInIfd, while getTag and removeTag only look and never create one. equals
 * compares byte order, strip count, thumbnail, each strip and then the valid IFDs.
 */
package com.prirorix.imoviemaker.exif;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the IFDs, thumbnail and strips of parsed EXIF data.
 */
class ExifData {

    private static final byte[] asciiHeader =
            new byte[]{'A', 'S', 'C', 'I', 'I', 0x0, 0x0, 0x0};
    private static final byte[] jisHeader =
            new byte[]{'J', 'I', 'S', 0x0, 0x0, 0x0, 0x0, 0x0};
    private static final byte[] unicodeHeader =
            new byte[]{'U', 'N', 'I', 'C', 'O', 'D', 'E', 0x0};

    /**
     * Slots stay null until an IFD is set or requested through getIfd.
     */
    private final IfdData[] ifds;
    private final ByteOrder byteOrder;
    private ArrayList<byte[]> strips;
    private byte[] thumbnail;

    ExifData(ByteOrder byteOrder) {
        ifds = new IfdData[5];
        strips = new ArrayList<byte[]>();
        this.byteOrder = byteOrder;
    }

    protected void setThumbnail(byte[] thumb) {
        thumbnail = thumb;
    }

    protected ByteOrder getByteOrder() {
        return byteOrder;
    }

    protected byte[] getThumbnail() {
        return thumbnail;
    }

    protected int getStripCount() {
        return strips.size();
    }

    protected boolean hasThumbnail() {
        return thumbnail != null;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof ExifData) {
            ExifData data = (ExifData) obj;
            // Check byte order and the number of strips.
            if (!(data.byteOrder == byteOrder && data.strips.size() == strips.size())) {
                return false;
            }
            // Check thumbnail.
            if (!Arrays.equals(data.thumbnail, thumbnail)) {
                return false;
            }
            // Check each strip.
            for (int i = 0; i < strips.size(); i++) {
                byte[] buffer1 = data.strips.get(i);
                byte[] buffer2 = strips.get(i);
                if (!Arrays.equals(buffer1, buffer2)) {
                    return false;
                }
            }
            // Check IFDs.
            for (int i = 0; i < ifds.length; i++) {
                IfdData ifd1 = data.getValidIfd(i);
                IfdData ifd2 = getValidIfd(i);
                if (ifd1 != ifd2 && ifd1 != null && !ifd1.equals(ifd2)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    protected boolean hasStrips() {
        return strips.size() != 0;
    }

    /**
     * Pads with nulls past the end: on an empty list setStrip(3, s) leaves [null, null, null, s],
     * and getStripCount then reports 4.
     */
    protected void setStrip(int index, byte[] strip) {
        if (index < strips.size()) {
            strips.set(index, strip);
        } else {
            for (int i = strips.size(); i < index; i++) {
                strips.add(null);
            }
            strips.add(strip);
        }
    }

    /**
     * Creates and stores an empty IfdData on first request, so the result is never null; an id
     * outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    protected IfdData getIfd(int ifdId) {
        IfdData d = ifds[ifdId];
        if (d == null) {
            d = new IfdData(ifdId);
            ifds[ifdId] = d;
        }
        return d;
    }

    protected byte[] getStrip(int index) {
        return strips.get(index);
    }

    protected void removeTag(short tagId, int ifdId) {
        IfdData d = ifds[ifdId];
        if (d == null) {
            return;
        }
        d.removeTag(tagId);
    }

    /**
     * Returns null both for ids ExifTag rejects and for valid ids whose IFD does not exist yet.
     */
    protected IfdData getValidIfd(int ifdId) {
        if (ExifTag.isValidIfd(ifdId)) {
            return ifds[ifdId];
        }
        return null;
    }

    /**
     * Replaces any IFD already stored under the same id.
     */
    protected void setIfd(IfdData ifd) {
        ifds[ifd.getId()] = ifd;
    }

    protected ExifTag getTag(short tagId, int ifdId) {
        IfdData ifd = ifds[ifdId];
        return ifd == null ? null : ifd.getTag(tagId);
    }

    protected ExifTag findTag(ExifTag tag) {
        if (tag != null) {
            return findTagInIfd(tag, tag.getIfd());
        }
        return null;
    }

    /**
     * Stores the tag through IfdData.setTag, creating the IFD if needed, and returns what setTag
     * returns; a null tag or invalid id changes nothing and gives null.
     */
    protected ExifTag findTagInIfd(ExifTag tag, int ifdId) {
        if (tag != null && ExifTag.isValidIfd(ifdId)) {
            IfdData ifd = getIfd(ifdId);
            return ifd.setTag(tag);
        }
        return null;
    }


    /**
     * Gathers tags IFD by IFD in id order and returns null, not an empty list, when there are
     * none.
     */
    protected List<ExifTag> getAllTags() {
        List<ExifTag> result = new ArrayList<ExifTag>();
        for (IfdData ifd : ifds) {
            if (ifd != null) {
                ExifTag[] tags = ifd.getTags();
                if (tags != null) {
                    for (ExifTag tag : tags) {
                        result.add(tag);
                    }
                }
            }
        }
        return result.size() == 0 ? null : result;
    }

}
