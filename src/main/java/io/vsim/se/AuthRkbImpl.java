/*
 * Implements Auth over the key rows kept by KeyStoreRkbImpl and a native library. aesEncrypt turns
 * the handle into a row id, reads that row's key blob from the database and passes it, together
 * with the input, to the native rkbAesEncrypt. The native library is loaded once, when the class
 * initializes.
 */
package io.vsim.se;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.common.base.Optional;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

public class AuthRkbImpl implements Auth {
  static {
    // A load failure is only logged, so the class still initializes; the native method then throws
    // UnsatisfiedLinkError on its first call.
    try {
      System.loadLibrary("rkb_jni");
    } catch (Throwable e) {
      Log.e("AuthRkbImpl", "loadLibrary: " + e.getMessage());
    }
  }

  private KeyStoreRkbImpl keyStore;

  @Inject
  public AuthRkbImpl(@Assisted KeyStoreRkbImpl keyStore) {
    this.keyStore = keyStore;
  }

  @Override
  public byte[] authenticate(byte[] handle, byte[] rand, byte[] autn, byte[] imsi,
      boolean isRestored) throws AuthException {
    return null;
  }

  @Override
  public boolean manageSsd(byte[] handle, byte[] ssdHost, byte[] ssdIssr, byte[] ssdUp,
      byte[] iccid, byte[] imsi) throws AuthException {
    return false;
  }

  @Override
  public byte[] aesEncrypt(byte[] handle, byte[] apn) throws AuthException {
    KeyStoreRkbImpl ks = this.keyStore;
    SQLiteDatabase db = ks.getReadableDatabase();
    // The handle is the 4-byte big-endian row id returned by KeyStoreRkbImpl.insert. If no row
    // matches, the key stays null and the method ends in AuthException.
    Cursor cur = db.query("key", null, "rowid = " + KeyStoreRkbImpl.parseRowId(handle), null, null, null, null);
    cur.getCount();
    byte[] keyFromDatabase = !cur.moveToFirst() ? null : cur.getBlob(cur.getColumnIndex("key"));
    cur.close();
    // Closes the shared helper, so the database is opened again on the next access.
    ks.close();
    Optional<byte[]> opt = Optional.fromNullable(keyFromDatabase);
    if (!opt.isPresent()) throw new AuthException("Key not found");
    return rkbAesEncrypt(opt.get(), apn);
  }

  @Override
  public byte[] computeIpAuthentication(byte[] handle, byte uiccAlgoId, byte[] uiccChallenge) throws AuthException {
    return null;
  }

  @Override
  public void generateKeyVpm(byte[] handle, byte[] decryptedVpm, byte[] vpmSignature) throws AuthException {
    return;
  }

  public native byte[] rkbAesEncrypt(byte[] key, byte[] apn);

  public interface Factory {
    AuthRkbImpl create(KeyStoreRkbImpl keyStore);
  }
}
