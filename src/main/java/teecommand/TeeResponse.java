/*
 * Parses the byte reply of the TEE into a status and tagged values. parse checks each length
 * against the bytes left before copying a value, then TeeResult keeps the values in arrival order
 * for findValue.
 */
package teecommand;

import com.torleren.virtual.softsim.client.tee.data.MethodParamType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reply of the TEE to a TeeCommand: a four-byte status (0 is success), then values as tag, length
 * and value, laid out as in the command.
 */
public class TeeResponse {

    /**
     * Throws IllegalArgumentException when the bytes are shorter than their lengths say.
     */
    public static TeeResult parse(byte[] bytes) {
        if (bytes == null || bytes.length < 4) {
            throw new IllegalArgumentException("TEE response without status");
        }
        TeeResult result = new TeeResult(TeeCodec.toStatus(bytes));
        int pos = 4;
        // Example: 14 bytes are a status, an 8-byte header with length 2 and 2 value bytes. pos
        // goes from 4 to 12, the value is copied and pos reaches 14, which ends the loop.
        while (pos < bytes.length) {
            if (bytes.length - pos < 8) {
                throw new IllegalArgumentException("Truncated TEE value at " + pos);
            }
            int tag = TeeCodec.toStatus(Arrays.copyOfRange(bytes, pos, pos + 4));
            int length = TeeCodec.toStatus(Arrays.copyOfRange(bytes, pos + 4, pos + 8));
            pos += 8;
            // A length read as a signed int can be negative. Comparing it with the bytes left,
            // instead of computing pos plus length, also avoids int overflow.
            if (length < 0 || length > bytes.length - pos) {
                throw new IllegalArgumentException("TEE value length out of range: " + length);
            }
            result.values.add(new TeeTlvValue(tag, Arrays.copyOfRange(bytes, pos, pos + length)));
            pos += length;
        }
        return result;
    }

    public static class TeeResult {
        private final int status;
        /**
         * Tags may repeat; every value is kept, in the order parsed.
         */
        private final List<TeeTlvValue> values = new ArrayList<>();

        public TeeResult(int status) {
            this.status = status;
        }

        public boolean isSuccess() {
            return status == 0;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The first value with the type's tag, or null.
         */
        public TeeTlvValue findValue(MethodParamType type) {
            for (TeeTlvValue value : values) {
                // Returns the first match, so later values with the same tag are never returned.
                if (value.getTag() == type.getCode()) {
                    return value;
                }
            }
            return null;
        }
    }

    public static class TeeTlvValue {
        private final int tag;
        private final byte[] bytes;

        public TeeTlvValue(int tag, byte[] bytes) {
            this.tag = tag;
            this.bytes = bytes;
        }

        public int getTag() {
            return tag;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public int getLength() {
            return bytes.length;
        }
    }
}
