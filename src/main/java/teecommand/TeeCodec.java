package teecommand;

import com.google.common.primitives.Bytes;
import com.google.common.primitives.Ints;

/**
 * Value conversions for TEE commands and results; ints are four bytes, big-endian.
 */
public abstract class TeeCodec {

    public static byte[] fromBoolean(boolean value) {
        return fromStatus(value ? 1 : 0);
    }

    public static byte[] fromStatus(int status) {
        return Ints.toByteArray(status);
    }

    /**
     * Reads the first four bytes as an int.
     */
    public static int toStatus(byte[] bytes) {
        // Fewer than four bytes throw IllegalArgumentException; extra bytes are ignored. {0, 0, 1,
        // 2} gives 258.
        return Ints.fromByteArray(bytes);
    }

    /**
     * The status as four bytes, followed by data.
     */
    public static byte[] encodeResult(int status, byte[] data) {
        // Null data gives only the status: encodeResult(1, null) is {0, 0, 0, 1}.
        return Bytes.concat(fromStatus(status), data == null ? new byte[0] : data);
    }
}
