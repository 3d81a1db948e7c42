/*
 * Singleton that creates one RkbEnv and one TeeEnv up front through their Guice factories and
 * returns the same instances on every call.
 */
package io.vsim.se;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SeFactoryImpl implements SeFactory {
  private Optional<RkbEnv> rkbEnv;
  private Optional<TeeEnv> teeEnv;

  @Inject
  public SeFactoryImpl(RkbEnv.Factory rkbfactory, TeeEnv.Factory teeFactory) {
    rkbEnv = Optional.of(rkbfactory.create());
    teeEnv = Optional.of(teeFactory.create());
  }

  @Override
  public RkbEnv getSkbEnv() {
    // Always passes, because Optional.of in the constructor cannot produce an absent value.
    Preconditions.checkArgument(rkbEnv.isPresent());
    return rkbEnv.get();
  }

  @Override
  public TeeEnv getTeeEnv() {
    Preconditions.checkArgument(teeEnv.isPresent());
    return teeEnv.get();
  }
}
