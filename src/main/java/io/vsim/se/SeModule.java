/*
 * Guice wiring: binds SeFactory to SeFactoryImpl and installs assisted-inject factories for both
 * environments, their key stores and their Auth classes. Each Factory.create call then builds its
 * class through its @Inject constructor.
 */
package io.vsim.se;

import android.content.Context;

import com.google.inject.AbstractModule;
import com.google.inject.assistedinject.FactoryModuleBuilder;

public class SeModule extends AbstractModule {
  @Override
  public void configure() {
    bind(SeFactory.class).to(SeFactoryImpl.class);

    install(new FactoryModuleBuilder().build(RkbEnv.Factory.class));
    install(new FactoryModuleBuilder().build(KeyStoreRkbImpl.Factory.class));
    install(new FactoryModuleBuilder().build(AuthRkbImpl.Factory.class));

    install(new FactoryModuleBuilder().build(TeeEnv.Factory.class));
    install(new FactoryModuleBuilder().build(KeyStoreTeeOppoImpl.Factory.class));
    install((new FactoryModuleBuilder().build(AuthTeeOppoImpl.Factory.class)));

    // The enclosing injector must supply Context, which the KeyStoreRkbImpl constructor needs.
    requireBinding(Context.class);
  }
}
