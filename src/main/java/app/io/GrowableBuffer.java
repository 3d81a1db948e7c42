/*
 * Collects bytes back to front: pos is the next free index and written bytes fill pos+1 to the
 * end. Writes move pos down; when space runs out, a growable buffer doubles and others throw.
 */
package app.io;

import java.io.OutputStream;

// Fills the buffer from its end towards its start.
public class GrowableBuffer extends OutputStream {

    public GrowableBuffer(int size) {
        this(new byte[size], size - 1, false);
    }

    public GrowableBuffer(byte[] buffer, int start, boolean grows) {
        if (buffer.length <= 0) throw new IllegalArgumentException("buffer size may not be <= 0");
        data = buffer;
        pos = start;
        growable = grows;
    }

    @Override
    public void write(int value) {
        writeByte((byte)value);
    }

    @Override
    public void write(byte[] value) {
        // Doubles as often as needed; the block keeps its byte order and lands before earlier
        // writes.
        while (pos + 1 - value.length < 0) {
            if (!growable) throw new ArrayIndexOutOfBoundsException("buffer.length = "+data.length);
            grow();
        }
        System.arraycopy(value, 0, data, pos - value.length + 1, value.length);
        pos -= value.length;
    }

    public byte[] toByteArray() {
        // At -1 the array is exactly full, so the backing array itself is returned.
        if (pos == DEFAULT_POS) return data;
        // E.g. length 4, pos 1: bytes sit at 2 and 3, so two are copied.
        int newLength = data.length - pos - 1;
        byte[] rslt = new byte[newLength];
        System.arraycopy(data, pos + 1, rslt, 0, newLength);
        return rslt;
    }

    public final void grow() {
        byte[] newData = new byte[data.length * 2];
        // E.g. length 4, pos 1: bytes 2..3 move to 6..7 of the new array, and pos becomes 5.
        System.arraycopy(data, pos + 1, newData, data.length + pos + 1, data.length - pos - 1);
        pos += data.length;
        data = newData;
    }

    public byte[] data;
    public int pos;
    public final boolean growable;

    public void writeByte(byte b) {
        try {
            data[pos] = b;
        } catch (ArrayIndexOutOfBoundsException e) {
            if (!growable) throw new ArrayIndexOutOfBoundsException("buffer.length = "+data.length);
            grow();
            data[pos] = b;
        }
        pos -= 1;
    }

    private static final int DEFAULT_POS = -1;
}
