/*
 * Checks ExifData's storage rules: strip slots padded with nulls, null instead of an empty tag
 * list, and tags kept under the IFD they name.
 */
package com.prirorix.imoviemaker.exif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.ByteOrder;

public class ExifDataTest {

    @Test
    public void setStripPadsWithNullsUpToTheIndex() {
        ExifData data = new ExifData(ByteOrder.BIG_ENDIAN);
        byte[] strip = {1};
        // Setting index 3 on an empty list grows it to four slots, with slots 0 to 2 left null.
        data.setStrip(3, strip);
        assertEquals(4, data.getStripCount());
        assertNull(data.getStrip(0));
        assertNull(data.getStrip(2));
        assertArrayEquals(strip, data.getStrip(3));
    }

    @Test
    public void noTagsGivesNullRatherThanAnEmptyList() {
        ExifData data = new ExifData(ByteOrder.BIG_ENDIAN);
        // Asking for IFD_0 alone adds no tag, so getAllTags still returns null.
        data.getIfd(ExifTag.IFD_0);
        assertNull(data.getAllTags());
    }

    @Test
    public void findTagStoresTheTagInTheIfdItNames() {
        ExifData data = new ExifData(ByteOrder.BIG_ENDIAN);
        ExifTag tag = new ExifTag((short) 0x0112, ExifTag.IFD_EXIF, new long[]{6});
        data.findTag(tag);
        assertEquals(tag, data.getTag((short) 0x0112, ExifTag.IFD_EXIF));
        // Tags are keyed by both IFD and id, so the same id looked up in IFD_0 finds nothing.
        assertNull(data.getTag((short) 0x0112, ExifTag.IFD_0));
    }
}
