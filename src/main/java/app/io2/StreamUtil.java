/*
 * Fills a byte range completely from a stream, looping because one read call may return fewer
 * bytes than asked; if the stream ends first it throws EOFException.
 */
package app.io2;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public abstract class StreamUtil {
    public static void readFully(InputStream in, byte[] b) throws IOException {
        readFully(in, b, 0, b.length);
    }

    public static void readFully(InputStream in, byte[] b, int off, int len) throws IOException {
        while (true) {
            int read = in.read(b, off, len);
            if (read == -1) {
                break;
            }
            len -= read;
            off += read;
            // With len 0, one read call still happens before this exit.
            if (len <= 0) {
                return;
            }
        }
        throw new EOFException("Unexpected end of input stream.");
    }
}
