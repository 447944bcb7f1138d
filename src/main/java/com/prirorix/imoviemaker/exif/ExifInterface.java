/*
 * readFrom walks the JPEG markers to the first APP1 segment that starts with the EXIF header.
 * readTiff then parses the TIFF block inside it into a new ExifData: the byte order, IFD0, the IFD
 * after it, and the EXIF, GPS and interoperability sub-IFDs that pointer tags name. Only unsigned
 * byte, short and long values are decoded; other tags are stored with null values. Every offset
 * counts from the start of the TIFF block, so each read opens a new stream over that array and
 * skips to the offset.
 */
package com.prirorix.imoviemaker.exif;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads the EXIF segment (APP1) of a JPEG into ExifData. Tags are named by ints that hold the IFD
 * id in the upper 16 bits and the TIFF tag id in the lower 16.
 */
public class ExifInterface {

    /**
     * Its value, cast to short, is what orientationToDegrees takes.
     */
    public static final int TAG_ORIENTATION = defineTag(ExifTag.IFD_0, (short) 0x0112);
    // The first two TIFF tags of IFD0: ImageWidth and ImageLength.
    public static final int TAG_FIRST = defineTag(ExifTag.IFD_0, (short) 0x0100);
    public static final int TAG_SECOND = defineTag(ExifTag.IFD_0, (short) 0x0101);

    // Pointer tags whose value is the offset of a sub-IFD.
    private static final short TAG_EXIF_IFD = (short) 0x8769;
    private static final short TAG_GPS_IFD = (short) 0x8825;
    private static final short TAG_INTEROPERABILITY_IFD = (short) 0xA005;

    /**
     * TIFF field type codes. The other types, such as ASCII, rational and the signed ones, are not
     * decoded.
     */
    private static final short TYPE_UNSIGNED_BYTE = 1;
    private static final short TYPE_UNSIGNED_SHORT = 3;
    private static final short TYPE_UNSIGNED_LONG = 4;

    /**
     * Starts empty, so getIntegerTag returns null until a readFrom finds an EXIF segment and
     * readTiff replaces it.
     */
    private ExifData data = new ExifData(ByteOrder.BIG_ENDIAN);

    private static int defineTag(int ifdId, short tagId) {
        // The mask is needed because a short above 0x7FFF widens with its sign. (short) 0xA005
        // becomes 0xFFFFA005 and would overwrite the IFD bits; masked, it is 0x0000A005, and with
        // IFD id 2 the tag becomes 0x0002A005.
        return (tagId & 0xffff) | (ifdId << 16);
    }

    /**
     * Reads the segments up to the image data; a JPEG without an EXIF segment leaves no tags.
     */
    public void readFrom(byte[] jpeg) throws IOException {
        ByteOrderedDataInputStream in = stream(jpeg, ByteOrder.BIG_ENDIAN, 0);
        // Every JPEG starts with the SOI marker, so any other start is rejected before a segment
        // is read.
        if (in.readUnsignedShort() != 0xFFD8) {
            throw new IOException("Not a JPEG");
        }
        while (true) {
            // Each pass reads one marker and then consumes its whole segment, so the stream always
            // sits at the next marker.
            int marker = in.readUnsignedShort();
            // Start of scan or end of image: no EXIF segment came first.
            if (marker == 0xFFDA || marker == 0xFFD9) {
                return;
            }
            // The length field counts its own two bytes. Example: a field of 0x0010 means 14 bytes
            // of payload follow.
            int length = in.readUnsignedShort() - 2;
            // Six bytes is the size of the EXIF header, so a shorter APP1 is skipped like any
            // other segment.
            if (marker == 0xFFE1 && length >= 6) {
                byte[] segment = new byte[length];
                in.readFully(segment);
                // ISO-8859-1 maps each byte to one char, so the zero bytes compare exactly. An
                // APP1 without this header has already been read whole, and the loop moves on to
                // the next marker.
                if (new String(segment, 0, 6, StandardCharsets.ISO_8859_1).equals("Exif\0\0")) {
                    // Copying from byte 6 makes index 0 the TIFF header, which every IFD offset
                    // and value offset counts from.
                    data = readTiff(Arrays.copyOfRange(segment, 6, length));
                    return;
                }
            } else {
                in.skipFully(length);
            }
        }
    }

    /**
     * The first value of an integer tag, or null when the tag is absent or not an integer.
     */
    public Integer getIntegerTag(int tag) {
        // (short) keeps the lower 16 bits and >>> 16 keeps the upper 16, which undoes defineTag.
        // Example: 0x0002A005 gives tag (short) 0xA005 in IFD 2.
        ExifTag exifTag = data.getTag((short) tag, tag >>> 16);
        return exifTag == null ? null : exifTag.getIntValue();
    }

    /**
     * Clockwise rotation for an EXIF orientation value; 0 for normal and for the mirrored ones.
     */
    public static int orientationToDegrees(short orientation) {
        // Values outside the cases below, including anything outside 1 to 8, give 0.
        switch (orientation) {
            case 6:
                return 90;
            case 3:
                return 180;
            case 8:
                return 270;
            default:
                return 0;
        }
    }

    private static ExifData readTiff(byte[] tiff) throws IOException {
        ByteOrderedDataInputStream in = stream(tiff, ByteOrder.BIG_ENDIAN, 0);
        // Both byte-order marks read the same in either order, so reading them before the order is
        // known works.
        int order = in.readUnsignedShort();
        ByteOrder byteOrder;
        if (order == 0x4949) {
            byteOrder = ByteOrder.LITTLE_ENDIAN;
        } else if (order == 0x4D4D) {
            byteOrder = ByteOrder.BIG_ENDIAN;
        } else {
            throw new IOException("Invalid TIFF byte order");
        }
        // All later reads here, and every stream opened with ExifData's order, use this byte
        // order.
        in.setByteOrder(byteOrder);
        // The fixed TIFF magic value comes after the order mark, followed by the 4-byte offset of
        // IFD0.
        if (in.readUnsignedShort() != 0x002A) {
            throw new IOException("Invalid TIFF header");
        }
        ExifData data = new ExifData(byteOrder);
        long ifd1 = readIfd(data, tiff, ExifTag.IFD_0, in.readUnsignedInt());
        // EXIF chains at most IFD0 and IFD1, so the next-IFD offset that IFD1 returns is dropped.
        if (ifd1 != 0) {
            readIfd(data, tiff, ExifTag.IFD_1, ifd1);
        }
        return data;
    }

    /**
     * Reads the IFD at offset and the sub-IFDs it points to; returns the next IFD's offset (0 for
     * none).
     */
    private static long readIfd(ExifData data, byte[] tiff, int ifdId, long offset)
            throws IOException {
        ByteOrder order = data.getByteOrder();
        ByteOrderedDataInputStream in = stream(tiff, order, offset);
        // Each entry is 12 bytes: tag, type, count, and a 4-byte field that holds either the value
        // or its offset.
        int count = in.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            short tagId = in.readShort();
            short type = in.readShort();
            long components = in.readUnsignedInt();
            byte[] value = new byte[4];
            in.readFully(value);
            // findTag stores the tag in its IFD.
            data.findTag(new ExifTag(tagId, ifdId, readValues(tiff, order, type, components, value)));
        }
        // The next-IFD offset follows the last entry. It is read here, before the sub-IFDs, which
        // open their own streams.
        long next = in.readUnsignedInt();
        // Pointers are looked up only after all entries are stored, because a pointer tag may
        // appear anywhere in the IFD.
        if (ifdId == ExifTag.IFD_0) {
            readSubIfd(data, tiff, ifdId, TAG_EXIF_IFD, ExifTag.IFD_EXIF);
            readSubIfd(data, tiff, ifdId, TAG_GPS_IFD, ExifTag.IFD_GPS);
        } else if (ifdId == ExifTag.IFD_EXIF) {
            // Interoperability hangs off the EXIF IFD, not IFD0; pointers in the other IFDs are
            // not followed.
            readSubIfd(data, tiff, ifdId, TAG_INTEROPERABILITY_IFD, ExifTag.IFD_INTEROPERABILITY);
        }
        return next;
    }

    private static void readSubIfd(ExifData data, byte[] tiff, int ifdId, short pointerTag,
                                   int subIfdId) throws IOException {
        // A missing pointer tag, or one whose type gave no integer value, means there is no
        // sub-IFD to read.
        ExifTag pointer = data.getTag(pointerTag, ifdId);
        if (pointer != null && pointer.getIntValue() != null) {
            // & 0xffffffffL treats the int as unsigned: an offset stored as 0x80000000 becomes
            // 2147483648, not a negative number.
            readIfd(data, tiff, subIfdId, pointer.getIntValue() & 0xffffffffL);
        }
    }

    /**
     * Values of the unsigned integer types, read from the entry itself when they fit in its 4
     * bytes, else from the offset it holds; null for the other types.
     */
    private static long[] readValues(byte[] tiff, ByteOrder order, short type, long components,
                                     byte[] value) throws IOException {
        // Bytes per component for the three decoded types; 0 marks every other type.
        int size = type == TYPE_UNSIGNED_BYTE ? 1
                : type == TYPE_UNSIGNED_SHORT ? 2 : type == TYPE_UNSIGNED_LONG ? 4 : 0;
        if (size == 0) {
            return null;
        }
        // Rejects a count whose data could not fit in the TIFF block before the array is
        // allocated. size * components is a long, so a count near 2^32 does not overflow. Example:
        // 1000 shorts need 2000 bytes.
        if (size * components > tiff.length) {
            throw new IOException("Invalid component count");
        }
        // Values of 4 bytes or less sit in the entry's own field, read from its start. Larger
        // values sit at the offset that field holds. Example: two shorts (4 bytes) are read from
        // value, three shorts (6 bytes) from the offset.
        ByteOrderedDataInputStream in = size * components <= 4 ? stream(value, order, 0)
                : stream(tiff, order, stream(value, order, 0).readUnsignedInt());
        // The cast is exact, because the check above keeps components no larger than tiff.length.
        long[] values = new long[(int) components];
        for (int i = 0; i < values.length; i++) {
            if (size == 1) {
                // A negative read means the bytes ran out, and it is reported as EOFException.
                int b = in.read();
                if (b < 0) {
                    throw new EOFException();
                }
                values[i] = b;
            } else {
                // Unsigned values are stored in long, so a 32-bit value above 0x7FFFFFFF stays
                // positive.
                values[i] = size == 2 ? in.readUnsignedShort() : in.readUnsignedInt();
            }
        }
        return values;
    }

    private static ByteOrderedDataInputStream stream(byte[] bytes, ByteOrder order, long offset)
            throws IOException {
        // Each call makes a new stream positioned at the offset counted from the array's start, so
        // no two readers share a position.
        ByteOrderedDataInputStream in =
                new ByteOrderedDataInputStream(new ByteArrayInputStream(bytes));
        in.setByteOrder(order);
        in.skipTo(offset);
        return in;
    }
}
