/*
 * KeyStore that delegates to the TeeController held by TeeEngine and wraps any controller
 * exception in KeyStoreException. insert requires an 8-byte result whose first four bytes act as a
 * prefix. One prefix makes insert return only the trailing four bytes as the handle, and the other
 * returns all eight bytes. Any other prefix throws. delete passes the controller's boolean through
 * unchanged.
 */
package io.vsim.se;

import android.util.Log;

import com.google.common.base.Optional;
import com.google.common.primitives.Ints;

import java.util.Arrays;

import javax.inject.Inject;

public class KeyStoreTeeOppoImpl implements KeyStore {
    /**
     * When the first four result bytes equal this, insert returns only the last four.
     */
    private final byte[] successPrefix = new byte[] {0x00, 0x00, 0x00, 0x00};
    /**
     * When the first four result bytes equal this, insert returns all eight bytes unchanged.
     */
    private final byte[] fallbackPrefix = new byte[] {(byte) 0xFF, (byte) 0xFF, 0x00, 0x0c};

    @Inject
    public KeyStoreTeeOppoImpl() {
    }

    private static TeeController requireTeeController() throws KeyStoreException {
        TeeEngine teeEngine = TeeEngine.getInstance();
        Optional<TeeController> teeController = teeEngine.getTeeController();
        if (!teeController.isPresent()) {
            throw new KeyStoreException("TeeController is not be implement");
        }
        return teeController.get();
    }

    private static byte[] teeInsert(byte[] keyMaterial) throws KeyStoreException {
        byte[] res;
        TeeController teeController = requireTeeController();
        try {
            res = teeController.insert(keyMaterial);
        } catch (Exception e) {
            Log.e("KeyStoreTeeOImpl", "Exception encountered during tee insert call", e);
            throw new KeyStoreException(e);
        }
        // Only an 8-byte result passes; anything else, including null, becomes KeyStoreException.
        if (res == null || res.length != 8) {
            throw new KeyStoreException("Invalid result of insert()");
        }
        return res;
    }

    @Override
    public byte[] insert(byte[] keyMaterial) throws KeyStoreException {
        byte[] res = teeInsert(keyMaterial);
        // For example, {0,0,0,0,0,0,0,7} yields the handle {0,0,0,7}.
        if (res != null && res.length == 8 && Arrays.equals(Arrays.copyOfRange(res, 0, 4),
                successPrefix)) {
            res = Arrays.copyOfRange(res, 4, 8);
        } else if (res != null && res.length == 8 && Arrays.equals(Arrays.copyOfRange(res, 0, 4),
                fallbackPrefix)) {
            // the full 8-byte result is returned as is
        } else {
            throw new KeyStoreException("insert failed");
        }

        String.format("KeyStoreTeeOImpl insert() return %d", Ints.fromByteArray(res));
        return res;
    }

    @Override
    public boolean delete(byte[] handle) throws KeyStoreException {
        TeeController teeController = requireTeeController();
        boolean res;
        try {
            // A false result is returned as is; only exceptions become KeyStoreException.
            res = teeController.delete(handle);
        } catch (Exception e) {
            Log.e("KeyStoreTeeOImpl", "Exception encountered during tee delete call", e);
            throw new KeyStoreException(e);
        }
        String.format("KeyStoreTeeOImpl delete() return %b", res);
        return res;
    }

    public interface Factory {
        KeyStoreTeeOppoImpl create();
    }
}
