/*
 * A lazily created singleton that passes each request straight to the RemoteConsole it was first
 * built with and returns the console's response unchanged. It adds no caching, retry or checking
 * of its own, so any null or failure handling falls to the caller.
 */
package com.torleren.masterbase.core.controller;

import com.torleren.masterbase.remote.RemoteConsole;
import com.torleren.masterbase.remote.model.AdvertisementResponse;
import com.torleren.masterbase.remote.model.BaseResponse;
import com.torleren.masterbase.remote.model.EventModel;
import com.torleren.masterbase.remote.model.SplashPageResponse;
import com.torleren.masterbase.remote.model.UpdateVersionResponse;

import java.util.ArrayList;

public class AppController {

    private RemoteConsole mRemoteConsole;

    private AppController(RemoteConsole remoteConsole) {
        mRemoteConsole = remoteConsole;
    }

    private static volatile AppController sAppController;

    /**
     * Same double-checked locking as the other controllers; a console passed after the first call
     * is ignored.
     */
    public static AppController getInstance(RemoteConsole remoteConsole) {
        if (sAppController == null) {
            synchronized (AppController.class) {
                if (sAppController == null)
                    sAppController = new AppController(remoteConsole);
            }
        }
        return sAppController;
    }

    public AdvertisementResponse loadAdvertisement() {
        return mRemoteConsole.loadAdvertisement();
    }

    public AdvertisementResponse loadV2Advertisement() {
        return mRemoteConsole.loadV2Advertisement();
    }

    public UpdateVersionResponse requestCheckVersion() {
        return mRemoteConsole.checkVersion();
    }

    public SplashPageResponse requestSplashPage() {
        return mRemoteConsole.loadSplashPage();
    }

    public BaseResponse uploadStatus(ArrayList<EventModel> eventModels) {
        return mRemoteConsole.uploadStatus(eventModels);
    }
}
