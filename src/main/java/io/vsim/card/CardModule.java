/*
 * Guice module that binds CardFactory to CardFactoryImpl, requires the application to bind
 * Context, and installs the auth and profile modules.
 */
package io.vsim.card;

import android.content.Context;

import com.google.inject.AbstractModule;

import io.vsim.card.auth.CardAuthModule;
import io.vsim.profile.ProfileModule;

public class CardModule extends AbstractModule {
    @Override
    public void configure() {
        bind(CardFactory.class).to(CardFactoryImpl.class);

        // Context must be bound by the application
        requireBinding(Context.class);

        install(new CardAuthModule());
        install(new ProfileModule());
    }
}
