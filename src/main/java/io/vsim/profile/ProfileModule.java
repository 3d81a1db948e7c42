/*
 * Wires profile storage for Guice: ProfileStore resolves to ProfileStoreImpl, assisted-inject
 * factories are generated for the three backing stores, and SeModule supplies the secure-element
 * types they use.
 */
package io.vsim.profile;

import android.content.Context;

import com.google.inject.AbstractModule;
import com.google.inject.assistedinject.FactoryModuleBuilder;

import io.vsim.se.SeModule;

public class ProfileModule extends AbstractModule {
    @Override
    public void configure() {
        bind(ProfileStore.class).to(ProfileStoreImpl.class);
        // Factory for ProfileStoreSQLite
        install(new FactoryModuleBuilder()
            .build(ProfileStoreSQLite.Factory.class));
        // Factory for ProfileStoreRkbImpl
        install(new FactoryModuleBuilder()
            .build(ProfileStoreRkbImpl.Factory.class));
        // Factory for ProfileStoreOppoImpl
        install(new FactoryModuleBuilder()
            .build(ProfileStoreOppoImpl.Factory.class));
        // Context must be bound by another module, or creating the injector fails.
        requireBinding(Context.class);
        install(new SeModule());
    }
}
