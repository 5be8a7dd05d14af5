/*
 * Reads unsigned big-endian values from a ByteBuffer, advancing its position. Byte reads throw
 * EndOfDataException once the data runs out, while skip and readBytes return how much they
 * actually consumed.
 */
package image;

import common.ByteReader;
import common.EndOfDataException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ByteBufferReader implements ByteReader {
    public final ByteBuffer buffer;

    public ByteBufferReader(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
        // The order is set on the caller's buffer itself, so the change remains on that buffer
        // after this reader is done with it.
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
    }

    @Override // common.ByteReader
    public final short readByte() throws EndOfDataException {
        ByteBuffer byteBuffer = this.buffer;
        if (byteBuffer.remaining() >= 1) {
            // Masking with 255 makes the byte unsigned, so 0xFF gives 255 rather than -1.
            return (short) (byteBuffer.get() & 255);
        }
        throw new EndOfDataException();
    }

    @Override // common.ByteReader
    public final int readUnsignedShort() throws EndOfDataException {
        // The first byte is the high one, so bytes 0x12 then 0x34 give 0x1234. If the second read
        // throws, the first byte has already been consumed.
        return (readByte() << 8) | readByte();
    }

    @Override // common.ByteReader
    public final long skip(long count) {
        ByteBuffer byteBuffer = this.buffer;
        // Skips no more than remains: skipping 10 with 4 bytes left moves 4 and returns 4.
        int min = (int) Math.min(byteBuffer.remaining(), count);
        ((Buffer) byteBuffer).position(byteBuffer.position() + min);
        return min;
    }

    @Override // common.ByteReader
    public final int readBytes(int length, byte[] bytes) {
        ByteBuffer byteBuffer = this.buffer;
        int min = Math.min(length, byteBuffer.remaining());
        // Returns -1 when nothing is left or when length is 0. Otherwise it copies up to length
        // bytes into the start of the array.
        if (min == 0) {
            return -1;
        }
        byteBuffer.get(bytes, 0, min);
        return min;
    }
}
