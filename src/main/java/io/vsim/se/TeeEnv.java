/*
 * Creates one KeyStore and one Auth from injected factories at construction and hands them out.
 * Both getters check presence with checkArgument, which throws IllegalArgumentException.
 */
package io.vsim.se;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import javax.inject.Inject;

/**
 * Pairs the TEE key store with the Auth that runs in the same TEE.
 */
public class TeeEnv {
  private Optional<? extends KeyStore> keyStore;
  private Optional<? extends Auth> auth;

  @Inject
  public TeeEnv(KeyStoreTeeOppoImpl.Factory keyStoreFactory, AuthTeeOppoImpl.Factory authFactory) {
    // Optional.of rejects null, so a factory that returns null fails construction here.
    keyStore = Optional.of(keyStoreFactory.create());
    auth = Optional.of(authFactory.create());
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
    TeeEnv create();
  }
}
