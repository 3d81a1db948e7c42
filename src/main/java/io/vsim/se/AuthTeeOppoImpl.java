/*
 * Implements Auth by delegating every call to the TeeController registered in the TeeEngine
 * singleton, so TeeEngine.init must run before any call succeeds. Each method looks up the
 * controller, makes one call, and logs any exception before wrapping it in AuthException. For
 * calls that return bytes, a null or empty result is also rejected. manageSsd passes its boolean
 * through, and generateKeyVpm has no result to check.
 */
package io.vsim.se;

import android.util.Log;

import com.google.common.base.Optional;

import javax.inject.Inject;

public class AuthTeeOppoImpl implements Auth {
    private static final String tag = AuthTeeOppoImpl.class.getSimpleName();

    @Inject
    public AuthTeeOppoImpl() {}

    /**
     * Looks the controller up on each call rather than caching it, so a later TeeEngine.init takes
     * effect at once. Without any init, the lookup ends in AuthException.
     */
    private static TeeController requireTeeController() throws AuthException {
        TeeEngine teeEngine = TeeEngine.getInstance();
        Optional<TeeController> teeController = teeEngine.getTeeController();
        if (!teeController.isPresent()) {
            throw new AuthException("TeeController is not be implement");
        }
        return teeController.get();
    }

    @Override
    public byte[] authenticate(byte[] handle, byte[] rand, byte[] autn, byte[] imsi,
                               boolean isRestored) throws AuthException {
        TeeController teeController = requireTeeController();
        byte[] res;
        // Any exception from the controller, checked or runtime, is logged and wrapped, so callers
        // see only AuthException.
        try {
            res = teeController.authenticate(handle, rand, autn, imsi, isRestored);
        } catch (Exception e) {
            Log.e(tag, "Exception encountered during tee authenticate call", e);
            throw new AuthException(e);
        }
        // A null or zero-length result becomes AuthException, so callers never receive an empty
        // array.
        if (res == null || res.length == 0) {
            throw new AuthException("Invalid result of authenticate()");
        }
        return res;
    }

    @Override
    public boolean manageSsd(byte[] handle, byte[] ssdHost, byte[] ssdIssr, byte[] ssdUp,
                             byte[] iccid, byte[] imsi) throws AuthException {
        TeeController teeController = requireTeeController();
        boolean manageSsdRes;
        try {
            // The boolean is returned unchecked; false is passed through and is not turned into an
            // exception.
            manageSsdRes = teeController.manageSsd(handle, ssdHost, ssdIssr, ssdUp, iccid, imsi);
        } catch (Exception e) {
            Log.e(tag, "Exception encountered during tee manageSsd call", e);
            throw new AuthException(e);
        }
        String.format("manageSsd(): %b", manageSsdRes);
        return manageSsdRes;
    }

    @Override
    public byte[] aesEncrypt(byte[] handle, byte[] apn) throws AuthException {
        TeeController teeController = requireTeeController();
        byte[] res;
        try {
            res = teeController.aesEncrypt(handle, apn);
        } catch (Exception e) {
            Log.e(tag, "Exception encountered during tee aesEncrypt call", e);
            throw new AuthException(e);
        }
        if (res == null || res.length == 0) {
            throw new AuthException("Invalid result of aesEncrypt()");
        }
        return res;
    }

    @Override
    public byte[] computeIpAuthentication(byte[] handle, byte uiccAlgoId, byte[] uiccChallenge)
            throws AuthException {
        TeeController teeController = requireTeeController();
        byte[] res;
        try {
            res = teeController.computeIpAuthentication(handle, uiccAlgoId, uiccChallenge);
        } catch (Exception e) {
            Log.e(tag, "Exception encountered during tee computeIpAuthentication call", e);
            throw new AuthException(e);
        }
        if (res == null || res.length == 0) {
            throw new AuthException("Invalid result of computeIpAuthentication()");
        }
        return res;
    }

    @Override
    public void generateKeyVpm(byte[] handle, byte[] decryptedVpm, byte[] vpmSignature) throws AuthException {
        TeeController teeController = requireTeeController();
        try {
            // Only exceptions signal failure here, since the controller returns nothing to check.
            teeController.generateKeyVpm(handle, decryptedVpm, vpmSignature);
        } catch (Exception e) {
            Log.e(tag, "Exception encountered during tee generateKeyVpm call", e);
            throw new AuthException(e);
        }
    }

    public interface Factory {
        AuthTeeOppoImpl create();
    }
}
