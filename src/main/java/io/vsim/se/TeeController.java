/*
 * Operations a TEE back end supplies once it is registered through TeeEngine.init. The callers in
 * this package pass raw byte-array handles and wrap any exception in their own checked exceptions.
 */
package io.vsim.se;

public interface TeeController {

    byte[] authenticate(byte[] handle, byte[] rand, byte[] autn, byte[] imsi, boolean isRestored);

    boolean manageSsd(byte[] handle, byte[] ssdHost, byte[] ssdIssr, byte[] ssdUp, byte[] iccid, byte[] imsi);

    byte[] aesEncrypt(byte[] handle, byte[] apn);

    byte[] computeIpAuthentication(byte[] handle, byte uiccAlgoId, byte[] uiccChallenge);

    byte[] insert(byte[] keyMaterial);

    void generateKeyVpm(byte[] handle, byte[] decryptedVpm, byte[] vpmSignature);

    boolean delete(byte[] handle);

    boolean verifyKey();

}
