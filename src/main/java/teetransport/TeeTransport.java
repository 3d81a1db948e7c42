package teetransport;

import android.util.Log;

import app.crypto.CryptoBridge;

import teecommand.TeeResponse;
import teecommand.TeeResponse.TeeResult;

/**
 * Sends a TeeCommand's bytes to the platform crypto engine through CryptoBridge and parses the
 * reply.
 */
public abstract class TeeTransport {

    private static final String TAG = "TeeTransport";

    /**
     * Returns null when the engine gives no reply or a malformed one.
     */
    public static TeeResult send(byte[] command) {
        try {
            // The command goes out through CryptoBridge.decrypt, whose result is the raw TEE
            // reply.
            byte[] reply = CryptoBridge.decrypt(command);
            if (reply == null) {
                Log.e(TAG, "no reply from the crypto engine");
                return null;
            }
            return TeeResponse.parse(reply);
        } catch (Exception e) {
            Log.e(TAG, "send failed", e);
            return null;
        }
    }
}
