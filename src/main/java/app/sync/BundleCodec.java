/*
 * Converts an Android Bundle to bytes and decodes bytes into DecodedData.
 */
package app.sync;

import android.os.Bundle;

import codec.DecodedData;

public interface BundleCodec {
    byte[] encode(Bundle bundle);
    DecodedData decode(byte[] bytes);
}
