/*
 * Guice module that binds ProfileInfoStore to ProfileInfoStoreImpl and, through requireBinding,
 * makes injector creation fail unless another module binds Context.
 */
package com.torleren.virtual.softsim.client.profile;

import app.profile.ProfileInfoStore;
import app.profile.ProfileInfoStoreImpl;

import android.content.Context;

import com.google.inject.AbstractModule;

public class ProfileInfoStoreModule extends AbstractModule {

  @Override
  public void configure() {
    bind(ProfileInfoStore.class).to(ProfileInfoStoreImpl.class);
    requireBinding(Context.class);
  }
}
