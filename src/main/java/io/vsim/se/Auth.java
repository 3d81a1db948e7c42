package io.vsim.se;

/**
 * Key operations of a secure environment; the handle names a key inserted through its
 * {@link KeyStore}.
 */
public interface Auth {
    /**
     * Key material never passes through these calls; each takes only the handle KeyStore.insert
     * returned.
     */
    byte[] authenticate(byte[] handle, byte[] rand, byte[] autn, byte[] imsi, boolean isRestored)
            throws AuthException;

    boolean manageSsd(byte[] handle, byte[] ssdHost, byte[] ssdIssr, byte[] ssdUp, byte[] iccid,
            byte[] imsi) throws AuthException;

    byte[] aesEncrypt(byte[] handle, byte[] apn) throws AuthException;

    byte[] computeIpAuthentication(byte[] handle, byte uiccAlgoId, byte[] uiccChallenge)
            throws AuthException;

    void generateKeyVpm(byte[] handle, byte[] decryptedVpm, byte[] vpmSignature)
            throws AuthException;
}
