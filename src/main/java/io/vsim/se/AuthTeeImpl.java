/*
 * Implements Auth by forwarding each call to a native library. Before each call, the byte-array
 * handle is turned into an int by Ints.fromByteArray, which reads the first four bytes in
 * big-endian order. The library load and teeInit run once in the static initializer, so a missing
 * library makes class initialization fail and every later use of the class throws.
 */
package io.vsim.se;

import com.google.common.primitives.Ints;

public class AuthTeeImpl implements Auth {
  static {
    System.loadLibrary("vsim_tee_jni");
    // Runs after the library loads, since teeInit is one of its native methods.
    teeInit();
  }

  private static native void teeInit();

  @Override
  public byte[] authenticate(byte[] handle, byte[] rand, byte[] autn, byte[] imsi, boolean isRestored)
          throws AuthException {
    // A handle shorter than four bytes makes Ints.fromByteArray throw IllegalArgumentException
    // before the native call. For example, {0, 0, 0, 5} becomes 5.
    return teeAuthenticate(Ints.fromByteArray(handle), rand, autn, imsi, isRestored);
  }

  private native byte[] teeAuthenticate(int handle, byte[] rand, byte[] autn, byte[] imsi, boolean isRestored)
          throws AuthException;

  @Override
  public boolean manageSsd(byte[] handle, byte[] ssdHost, byte[] ssdIssr, byte[] ssdUp, byte[] iccid, byte[] imsi)
          throws AuthException {
    return teeManageSsd(Ints.fromByteArray(handle), ssdHost, ssdIssr, ssdUp, iccid, imsi);
  }

  private native boolean teeManageSsd(int handle, byte[] ssdHost, byte[] ssdIssr, byte[] ssdUp,
                                             byte[] iccid, byte[] imsi) throws AuthException;

  @Override
  public byte[] aesEncrypt(byte[] handle, byte[] apn) throws AuthException {
    return teeAesEncrypt(Ints.fromByteArray(handle), apn);
  }

  private native byte[] teeAesEncrypt(int handle, byte[] apn) throws AuthException;

  @Override
  public byte[] computeIpAuthentication(byte[] handle, byte uiccAlgoId, byte[] uiccChallenge)
          throws AuthException {
    return teeComputeIpAuthentication(Ints.fromByteArray(handle), uiccAlgoId, uiccChallenge);
  }

  private native byte[] teeComputeIpAuthentication(int handle, byte uiccAlgoId, byte[] uiccChallenge)
          throws AuthException;

  @Override
  public void generateKeyVpm(byte[] handle, byte[] decryptedVpm, byte[] vpmSignature) throws AuthException {
    teeGenerateKeyVpm(Ints.fromByteArray(handle), decryptedVpm, vpmSignature);
  }

  private native void teeGenerateKeyVpm(int handle, byte[] decryptedVpm, byte[] vpmSignature)
          throws AuthException;
}
