/*
 * Builds small JPEG byte arrays with an EXIF block in either byte order and checks what ExifReader
 * reads from them. It checks the rotation in degrees from the orientation tag, the first two
 * integer tags, and a result of zero for a JPEG without that tag, for bytes that are not a JPEG
 * and for null. jpegWithExif writes the TIFF block into its own buffer first, because the APP1
 * segment length depends on that buffer's capacity.
 */
package com.prirorix.imoviemaker.exif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class ExifReaderTest {

    /**
     * TIFF field type codes: 3 is a 16-bit SHORT, 4 a 32-bit LONG.
     */
    private static final int TYPE_SHORT = 3;
    private static final int TYPE_LONG = 4;

    /**
     * A JPEG whose APP1 segment holds a TIFF block with one IFD of the given {tag, type, value}
     * entries, then an empty scan.
     */
    static byte[] jpegWithExif(ByteOrder order, int[]... entries) {
        // Eight header bytes, a two-byte entry count, twelve bytes per entry and a four-byte
        // next-IFD offset; two entries give 8 + 2 + 24 + 4 = 38 bytes.
        ByteBuffer tiff = ByteBuffer.allocate(8 + 2 + entries.length * 12 + 4).order(order);
        tiff.put(order == ByteOrder.LITTLE_ENDIAN ? new byte[]{'I', 'I'} : new byte[]{'M', 'M'});
        // Magic number 42, then the offset of the first IFD, 8, which is where the header ends.
        tiff.putShort((short) 0x2A).putInt(8);
        tiff.putShort((short) entries.length);
        for (int[] e : entries) {
            tiff.putShort((short) e[0]).putShort((short) e[1]).putInt(1);
            // A SHORT fills the first two bytes of the four-byte value field and the rest is zero
            // padding, so it sits at the same place in either byte order.
            if (e[1] == TYPE_SHORT) {
                tiff.putShort((short) e[2]).putShort((short) 0);
            } else {
                tiff.putInt(e[2]);
            }
        }
        // A next-IFD offset of zero marks this IFD as the last.
        tiff.putInt(0);
        // SOI marker, APP1 marker and length, the six-byte Exif identifier, the TIFF block, then a
        // four-byte SOS marker and length.
        ByteBuffer jpeg = ByteBuffer.allocate(2 + 4 + 6 + tiff.capacity() + 4);
        jpeg.putShort((short) 0xFFD8).putShort((short) 0xFFE1)
                .putShort((short) (2 + 6 + tiff.capacity()));
        jpeg.put(new byte[]{'E', 'x', 'i', 'f', 0, 0}).put(tiff.array());
        // Start of scan with a length of 2 and no scan data after it.
        jpeg.putShort((short) 0xFFDA).putShort((short) 2);
        return jpeg.array();
    }

    @Test
    public void orientationTagGivesClockwiseDegrees() {
        // Orientation 6 maps to 90, 3 to 180 and 8 to 270.
        assertEquals(90, ExifReader.getOrientationDegrees(
                jpegWithExif(ByteOrder.LITTLE_ENDIAN, new int[]{0x0112, TYPE_SHORT, 6})));
        assertEquals(180, ExifReader.getOrientationDegrees(
                jpegWithExif(ByteOrder.LITTLE_ENDIAN, new int[]{0x0112, TYPE_SHORT, 3})));
        assertEquals(270, ExifReader.getOrientationDegrees(
                jpegWithExif(ByteOrder.LITTLE_ENDIAN, new int[]{0x0112, TYPE_SHORT, 8})));
    }

    @Test
    public void bigEndianExifIsReadInItsOwnByteOrder() {
        assertEquals(90, ExifReader.getOrientationDegrees(
                jpegWithExif(ByteOrder.BIG_ENDIAN, new int[]{0x0112, TYPE_SHORT, 6})));
    }

    @Test
    public void firstAndSecondIntTagsAreImageWidthAndLength() {
        // 640 is stored as a SHORT and 480 as a LONG, so both value widths are read.
        ExifInterface exif = ExifReader.readExif(jpegWithExif(ByteOrder.BIG_ENDIAN,
                new int[]{0x0100, TYPE_SHORT, 640}, new int[]{0x0101, TYPE_LONG, 480}));
        assertEquals(640, ExifReader.getFirstIntTag(exif));
        assertEquals(480, ExifReader.getSecondIntTag(exif));
    }

    @Test
    public void jpegWithoutOrientationGivesZeroDegrees() {
        // SOI followed straight by SOS, with no APP1 segment.
        byte[] noExif = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xDA, 0, 2};
        assertEquals(0, ExifReader.getOrientationDegrees(noExif));
        assertEquals(0, ExifReader.getOrientationDegrees(
                jpegWithExif(ByteOrder.LITTLE_ENDIAN, new int[]{0x0100, TYPE_SHORT, 640})));
    }

    @Test
    public void unreadableDataStillGivesAnExifWithNoTags() {
        // Three bytes that do not start with the JPEG marker still yield a non-null ExifInterface.
        ExifInterface exif = ExifReader.readExif(new byte[]{1, 2, 3});
        assertNotNull(exif);
        assertEquals(0, ExifReader.getOrientationDegrees(exif));
        assertEquals(0, ExifReader.getOrientationDegrees((byte[]) null));
    }
}
