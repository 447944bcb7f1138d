/*
 * Checks ByteOrderedDataInputStream's decoding over in-memory bytes: unsigned widening, a byte
 * order that can change mid-stream, position counting that starts at the wrapper, and EOF on a
 * short read.
 */
package com.prirorix.imoviemaker.exif;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class ByteOrderedDataInputStreamTest {

    private static ByteOrderedDataInputStream stream(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the low 8 bits, so 0xFF is stored as the byte -1.
            data[i] = (byte) bytes[i];
        }
        return new ByteOrderedDataInputStream(new ByteArrayInputStream(data));
    }

    @Test
    public void unsignedIntKeepsAllThirtyTwoBits() throws IOException {
        // Four 0xFF bytes give 4294967295 as a long rather than the signed int -1.
        assertEquals(4294967295L, stream(0xFF, 0xFF, 0xFF, 0xFF).readUnsignedInt());
    }

    @Test
    public void valuesDecodeInTheByteOrderSet() throws IOException {
        ByteOrderedDataInputStream in = stream(0x01, 0x02, 0x01, 0x02);
        assertEquals(0x0102, in.readUnsignedShort());
        in.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        // The default order is big-endian, so 01 02 gives 0x0102; after the switch the next 01 02
        // gives 0x0201.
        assertEquals(0x0201, in.readUnsignedShort());
    }

    @Test
    public void skipToCountsFromTheFirstByteReadThroughTheWrapper() throws IOException {
        ByteArrayInputStream source = new ByteArrayInputStream(new byte[]{9, 9, 1, 2, 3, 4});
        // Two bytes are consumed before wrapping, so the wrapper's position 0 is the byte holding
        // 1.
        source.skip(2);
        ByteOrderedDataInputStream in = new ByteOrderedDataInputStream(source);
        in.readShort();
        // readShort has left position 2; skipTo(3) skips the byte holding 3, so read returns 4 and
        // the position becomes 4.
        in.skipTo(3);
        assertEquals(4, in.read());
        assertEquals(4, in.getPosition());
    }

    @Test(expected = EOFException.class)
    public void shortReadThrowsEof() throws IOException {
        // Only two bytes remain for a four-byte int, so the read ends in EOFException.
        stream(1, 2).readInt();
    }
}
