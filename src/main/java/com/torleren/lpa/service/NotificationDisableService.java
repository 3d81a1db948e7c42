/*
 * Disables whichever profile is currently enabled, using an LPA stub passed in the intent extras.
 * Each intent is handled on the IntentService worker thread. The stub is taken from the extras,
 * the enabled profile is looked up through the global engine's card registry, and its ICCID is
 * padded and passed to the stub's disable call. A null intent, stub, registry or enabled profile
 * ends the work early with a log entry and no disable call.
 */
package com.torleren.lpa.service;

import app.sim.util.PaddedIccId;
import app.sim.util.SensitiveInfoUtil;

import android.app.IntentService;
import android.content.Intent;

import com.google.common.base.Optional;
import com.torleren.lpa.LPAServiceStub;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.virtual.softsim.client.GlobalEngine;
import com.torleren.virtual.softsim.client.cellular.CardRegistry;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

public class NotificationDisableService extends IntentService {
    private static final String TAG = "NotificationDisableService";

    public NotificationDisableService() {
        super("NotificationDisableService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        LogUtil.d(TAG, "onHandleIntent: " + Thread.currentThread());

        if (intent == null) {
            return;
        }

        LPAServiceStub stub = null;
        try {
            // A missing extras bundle throws here and is caught, leaving stub null; a binder of
            // another type fails the cast and is caught the same way.
            stub = (LPAServiceStub) intent.getExtras().getBinder("bundle_key_lpa_stub");
        } catch (Exception e) {
            LogUtil.e(TAG, "intent get: " + e.getMessage());
        }

        if (stub == null) {
            LogUtil.e(TAG, "stub == null");
            return;
        }

        CardRegistry runtimeManager = GlobalEngine.getInstance().getCellularConfig();
        if (runtimeManager == null) {
            LogUtil.e(TAG, "runtimeManager == null");
            return;
        }

        Optional optionalProfile = runtimeManager.getEnabledProfile();
        if (!optionalProfile.isPresent()) {
            LogUtil.e(TAG, "getEnabledProfile == null");
            return;
        }

        ProfileInfo profileInfo = (ProfileInfo) optionalProfile.get();
        String iccId = profileInfo.getIccid();
        try {
            LogUtil.d(TAG, "disableProfileInfo: " + SensitiveInfoUtil.maskIccId(iccId));

            stub.disableProfileCard(PaddedIccId.of(iccId));
        } catch (Exception e) {
            // Failures from the disable call are only logged, and the intent is not retried.
            LogUtil.e(TAG, "disableProfileInfo: " + e.getMessage());
        }
    }
}
