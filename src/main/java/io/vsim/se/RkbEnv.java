/*
 * Builds the RKB key store and an Auth bound to that same store, so keys inserted through
 * getKeyStore are the ones aesEncrypt reads. Both are created once, in the constructor.
 */
package io.vsim.se;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import javax.inject.Inject;

public class RkbEnv {
  private Optional<? extends KeyStore> keyStore;
  private Optional<? extends Auth> auth;

  @Inject
  public RkbEnv(KeyStoreRkbImpl.Factory keyStoreFactory, AuthRkbImpl.Factory authfactory) {
    keyStore = Optional.of(keyStoreFactory.create());
    // The cast holds because keyStore was just filled from KeyStoreRkbImpl.Factory.
    auth = Optional.of(authfactory.create((KeyStoreRkbImpl) keyStore.get()));
  }

  public KeyStore getKeyStore() {
    Preconditions.checkArgument(keyStore.isPresent());
    return keyStore.get();
  }

  public Auth getAuth() {
    Preconditions.checkArgument(auth.isPresent());
    return auth.get();
  }

  public interface Factory {
    RkbEnv create();
  }
}
