/*
 * Reads EXIF-style integers and strings from a wrapped stream in a settable byte order while
 * counting consumed bytes. Every read and skip override adds the bytes actually moved to position,
 * which skipTo uses to reach an absolute offset. readInt and readShort fill an 8-byte scratch
 * array and decode it through a ByteBuffer whose order setByteOrder sets.
 */
package com.prirorix.imoviemaker.exif;

import com.prirorix.imoviemaker.utils.log.Logger;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

class ByteOrderedDataInputStream extends FilterInputStream {
    private final ByteBuffer byteBuffer;
    /**
     * Shared scratch space: readInt fills its first 4 bytes and readShort its first 2.
     */
    private final byte[] buffer;
    private int position = 0;

    protected ByteOrderedDataInputStream(InputStream stream) {
        super(stream);
        buffer = new byte[8];
        byteBuffer = ByteBuffer.wrap(buffer);
    }

    /**
     * Makes one read call and throws EOFException unless it returns exactly length, so -1 at end
     * of stream also throws.
     */
    public void readFully(byte[] buffer, int offset, int length) throws IOException {
        int read = read(buffer, offset, length);
        Logger.log("baga","len  :"+length+" r  :"+read);
        if (read != length) {
            throw new EOFException();
        }
    }

    public void skipFully(long length) throws IOException {
        if (skip(length) != length) {
            throw new EOFException();
        }
    }

    /**
     * Offsets count from where this wrapper began; at position 8, skipTo(20) skips 12 bytes.
     */
    public void skipTo(long pos) throws IOException {
        skipFully(pos - position);
    }

    public ByteOrder getByteOrder() {
        return byteBuffer.order();
    }

    public int getPosition() {
        return position;
    }

    /**
     * Masks away sign extension, so bytes FF FF FF FF give 4294967295 instead of -1.
     */
    public long readUnsignedInt() throws IOException {
        return readInt() & 0xffffffffL;
    }

    public int readUnsignedShort() throws IOException {
        return readShort() & 0xffff;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int bytesRead = in.read(buffer);
        position += (bytesRead >= 0) ? bytesRead : 0;
        return bytesRead;
    }

    public int readInt() throws IOException {
        readFully(buffer, 0, 4);
        ((Buffer) byteBuffer).rewind();
        return byteBuffer.getInt();
    }

    public short readShort() throws IOException {
        readFully(buffer, 0, 2);
        ((Buffer) byteBuffer).rewind();
        return byteBuffer.getShort();
    }

    @Override
    public long skip(long length) throws IOException {
        long skip = in.skip(length);
        position += skip;
        Logger.log("baga","length  :"+length+" skip  :"+skip);
        return skip;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int bytesRead = in.read(buffer, offset, length);
        position += (bytesRead >= 0) ? bytesRead : 0;
        return bytesRead;
    }

    public void readFully(byte[] buffer) throws IOException {
        readFully(buffer, 0, buffer.length);
    }

    public void setByteOrder(ByteOrder byteOrder) {
        byteBuffer.order(byteOrder);
    }

    @Override
    public int read() throws IOException {
        int ret = in.read();
        // Counts a byte only when one was returned, not for the -1 end marker.
        position += (ret >= 0) ? 1 : 0;
        return ret;
    }

    /**
     * Reads exactly length bytes or throws EOFException, then decodes them with the given charset.
     */
    public String readString(int length, Charset charset) throws IOException {
        byte[] buffer = new byte[length];
        readFully(buffer);
        return new String(buffer,charset);
    }
}
