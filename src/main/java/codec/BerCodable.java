package codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A value that writes itself as BER and reads itself back. Both methods return the number of
 * bytes written or read.
 */
public interface BerCodable {

    /**
     * Writes the whole encoding, tag included, back to front into reverseOS.
     */
    int encode(OutputStream reverseOS) throws IOException;

    /**
     * Reads one whole encoding, tag included, from is.
     */
    int decode(InputStream is) throws IOException;
}
