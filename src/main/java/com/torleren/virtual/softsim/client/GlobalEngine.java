/*
 * Holds the soft SIM client's process-wide services in one lazily created singleton. init2 must
 * run before the getters are useful, since all fields start as null. It keeps the application
 * context, starts an ID SDK and logging, and sets up the TEE engine. It then builds card and
 * profile stores through a Guice injector and wires the cellular, traffic, profile and recording
 * components in dependency order. Finally it starts the profile recycler on its own thread.
 */
package com.torleren.virtual.softsim.client;

import app.profile.ProfileInfoStore;
import app.profile.ProfileManager;
import app.profile.ProfileRecycler;
import app.sim.util.TimeCorrectionStore;
import carrier.CarrierPrivilegeChecker;
import event.ProfileRecorder;
import preference.PreferenceStore;
import settings.SettingsStore;
import stdid.StdIDSDK;

import android.content.Context;
import android.util.Log;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.virtual.softsim.client.cellular.CardRegistry;
import com.torleren.virtual.softsim.client.cellular.CellularManager;
import com.torleren.virtual.softsim.client.cellular.CellularPreferences;
import com.torleren.virtual.softsim.client.cellular.TrafficManager;
import com.torleren.virtual.softsim.client.pilot.PilotManager;
import com.torleren.virtual.softsim.client.profile.ProfileInfoStoreModule;
import com.torleren.virtual.softsim.client.tee.OplusTeeController;

import io.vsim.card.CardFactory;
import io.vsim.card.CardModule;
import io.vsim.profile.ProfileStore;
import io.vsim.se.TeeEngine;

public class GlobalEngine {
  /**
   * Volatile so that the double-checked lock in getInstance publishes a fully constructed object.
   */
  public static volatile GlobalEngine instance;

  public Context context;
  public TimeCorrectionStore sdkHelper;
  public CardFactory cardFactory;
  public CellularManager cellularManager;
  public CellularPreferences cellularHelper;
  public PilotManager pilotManager;
  public CardRegistry cellularConfig;
  public ProfileManager profileManager;
  public SettingsStore settingsStore;
  public CarrierPrivilegeChecker downloadManager;
  public ProfileRecorder serviceManager;
  public TrafficManager sessionManager;
  public PreferenceStore preferenceStore;

  /**
   * The unlocked read skips locking once the instance exists; the second check under the class
   * lock stops two threads from both constructing it.
   */
  public static GlobalEngine getInstance() {
    if (instance == null) {
      synchronized (GlobalEngine.class) {
        if (instance == null) {
          instance = new GlobalEngine();
        }
      }
    }
    return instance;
  }

  public CardFactory getCardFactory() {
    return cardFactory;
  }

  public CellularManager getCellularManager() {
    return cellularManager;
  }

  /**
   * Returns null, with an error log, until init2 has run.
   */
  public Context getContext() {
    if (context == null) {
      Log.e("GlobalEngine", "Must init GlobalEngine before get context");
    }
    return context;
  }

  public synchronized CellularPreferences getCellularHelper() {
    return cellularHelper;
  }

  public PilotManager getPilotManager() {
    return pilotManager;
  }

  public TimeCorrectionStore getSdkHelper() {
    return sdkHelper;
  }

  public CarrierPrivilegeChecker getDownloadManager() {
    return downloadManager;
  }

  public synchronized ProfileManager getProfileManager() {
    return profileManager;
  }

  public PreferenceStore getPreferenceStore() {
    return preferenceStore;
  }

  public ProfileRecorder getServiceManager() {
    return serviceManager;
  }

  public synchronized CardRegistry getCellularConfig() {
    return cellularConfig;
  }

  public SettingsStore getSettingsStore() {
    return settingsStore;
  }

  public synchronized TrafficManager getSessionManager() {
    return sessionManager;
  }

  public synchronized void init2(Context context) {
    // A stored context marks an earlier init, so repeat calls return at once; synchronized so two
    // first calls cannot both initialize.
    if (this.context != null) {
      return;
    }
    // Only the application context is stored; the components below receive the context exactly as
    // passed in.
    this.context = context.getApplicationContext();

    this.sdkHelper = TimeCorrectionStore.getInstance(context);

    try {
      // A failure of the ID SDK is logged and does not stop the rest of initialization.
      StdIDSDK.init(context);
    } catch (Exception e) {
      LogUtil.e("GlobalEngine", "StdIDSDK init: " + e.getMessage());
    }

    LogUtil.initLog(this.context);

    TeeEngine.getInstance().init(new OplusTeeController());

    // The injector supplies the profile store, card factory and profile info store, with the given
    // context bound for their dependencies.
    Injector injector = Guice.createInjector(new CardModule(),
        new ProfileInfoStoreModule(),
        new AbstractModule() {
          @Override
          public void configure() {
            bind(Context.class).toInstance(context);
          }
        });
    ProfileStore profileStore = injector.getInstance(ProfileStore.class);
    cardFactory = injector.getInstance(CardFactory.class);
    ProfileInfoStore profileInfoStore = injector.getInstance(ProfileInfoStore.class);

    // Order matters: each constructor below takes components built on earlier lines, so
    // cellularHelper comes before cellularConfig, and both come before the managers and the
    // recycler.
    this.settingsStore = new SettingsStore();
    this.preferenceStore = new PreferenceStore(context);
    this.cellularHelper = new CellularPreferences(context);
    this.cellularConfig = new CardRegistry(this.cellularHelper);
    this.cellularManager = new CellularManager(context, this.cellularConfig, this.cellularHelper);
    this.sessionManager = new TrafficManager(context, profileInfoStore, this.cellularHelper);
    ProfileRecycler recycler = new ProfileRecycler(context,
        this.cellularConfig,
        sessionManager,
        cellularHelper,
        profileInfoStore);
    this.downloadManager = new CarrierPrivilegeChecker(context, this.cellularConfig);

    // The profile manager needs the recycler, and the pilot manager and profile recorder then need
    // the profile manager.
    this.profileManager = new ProfileManager(context,
        profileStore,
        profileInfoStore,
        recycler);
    this.pilotManager = new PilotManager(context, this.profileManager);

    this.serviceManager = new ProfileRecorder(context, this.profileManager.getDeviceInfo());

    // The recycler starts last, once every field above is set, on its own thread so init2 returns
    // without waiting for it.
    new Thread(recycler).start();
  }

}
