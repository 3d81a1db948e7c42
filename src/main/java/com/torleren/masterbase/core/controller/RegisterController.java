/*
 * Registers the device with the backend and stores the returned device id, token, client id, uid
 * and uid level in PrefSettings; it also pushes the id, token and uid into RemoteConsole's
 * in-memory state. registerDevice skips the network when stored credentials exist and the stored
 * custom app version equals a fixed constant. Otherwise it clears cached locations, registers with
 * the push client id and app version name, then broadcasts success or failure; a failure can also
 * schedule a retry through the engine's task processor. loadRegisterInfo and hasRegistered refresh
 * RemoteConsole's register info from preferences as a side effect.
 */
package com.torleren.masterbase.core.controller;

import LocalBroadcastHolder.BroadcastSender;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.remote.RemoteConsole;
import com.torleren.masterbase.remote.model.DeviceInfoResponse;
import com.torleren.masterbase.remote.model.RegisterResponse;
import com.torleren.masterbase.remote.model.SetResidenceResponse;

public class RegisterController {

    @SuppressLint("StaticFieldLeak")
    private static volatile RegisterController sRegisterController = null;

    private RedteaEngine mRedteaEngine;
    private RemoteConsole mRemoteConsole;
    private Context mContext;

    private RegisterController(RedteaEngine redteaEngine, RemoteConsole remoteConsole) {
        mRedteaEngine = redteaEngine;
        mRemoteConsole = remoteConsole;
        mContext = redteaEngine.getContext();
    }

    /**
     * The arguments apply only to the first call; later calls get the existing instance.
     */
    public static RegisterController getInstance(RedteaEngine redteaEngine, RemoteConsole remoteConsole) {
        if (sRegisterController == null) {
            synchronized (RegisterController.class) {
                if (sRegisterController == null) {
                    sRegisterController = new RegisterController(redteaEngine, remoteConsole);
                }
            }
        }

        return sRegisterController;
    }

    /**
     * The convenience overloads default the timeout to 0 and shouldSendBroadcast to true.
     */
    public RegisterResponse registerDevice() {
        return registerDevice(true);
    }

    public RegisterResponse registerDevice(boolean shouldSendBroadcast) {
        return registerDevice(0, shouldSendBroadcast);
    }

    public RegisterResponse registerDevice(int timeout) {
        return registerDevice(timeout, true);
    }

    /**
     * Synchronized on the instance so two callers cannot register at the same time; a caller that
     * waits may then find stored credentials and return them.
     */
    public synchronized RegisterResponse registerDevice(int timeout, boolean shouldSendBroadcast) {
        PrefSettings prefSettings = PrefSettings.getInstance(mContext);
        int cacheCustomVersion = prefSettings.getCustomAppVersion();
        //if registered already with this custom app version, no need to register again
        if (hasRegistered()) {
            if (cacheCustomVersion == 20240110) {
                return loadRegisterInfo();
            }
        }

        // The cached locations entry is removed before every network registration, whether it then
        // succeeds or fails.
        CacheUtil.getInstance(mContext).remove("redtea_locations");

        RegisterResponse response = mRemoteConsole.registerDevice(mContext, mRedteaEngine
                .getPushController().getPushClientId(mContext), CommonUtil.getVersionName(mContext),
                timeout);

        // The success broadcast is sent regardless of shouldSendBroadcast; that flag controls only
        // the failure broadcast and the retry task.
        if (response != null && response.mSuccess) {
            saveRegisterInfo(response);
            BroadcastSender sender = BroadcastSender.getInstance(mContext);
            sender.sendBroadcast(new Intent("redtea.register_succ"));
        } else {
            if (shouldSendBroadcast) {
                BroadcastSender sender = BroadcastSender.getInstance(mContext);
                sender.sendBroadcast(new Intent("redtea.register_fail"));

                //add to schedule task
                mRedteaEngine.getTaskProcessor().addRegisterTask(true);
            }
        }

        // Returns the raw remote response, which may be null or unsuccessful, so callers must
        // check it themselves.
        return response;
    }

    public String getDeviceId() {
        return mRedteaEngine.getPrefSettings()
                .getRegDeviceId();
    }

    public DeviceInfoResponse getDeviceInfo() {
        return mRemoteConsole.getDeviceInfo();
    }

    public int getUidLevel() {
        return mRedteaEngine.getPrefSettings()
                .getRegUidLevel();
    }

    /**
     * True only when loadRegisterInfo finds a non-empty device id, token and uid; calling it also
     * overwrites RemoteConsole's in-memory register info.
     */
    public boolean hasRegistered() {
        return loadRegisterInfo() != null;
    }

    /**
     * load register info from preferences
     *
     * @return register info or null
     */
    public RegisterResponse loadRegisterInfo() {
        PrefSettings prefSettings = mRedteaEngine.getPrefSettings();
        String loadedDeviceId = prefSettings.getRegDeviceId();
        String loadedToken = prefSettings.getRegToken();
        String loadedUid = prefSettings.getRegUid();

        // cache in memory
        mRemoteConsole.setRegisterInfo(loadedDeviceId, loadedToken, loadedUid);


        // The stored values have already been pushed to RemoteConsole, empty ones included. All
        // three must be non-empty here, so a missing uid alone makes the device count as
        // unregistered.
        if (!TextUtils.isEmpty(loadedDeviceId) && !TextUtils.isEmpty(loadedToken)
                && !TextUtils.isEmpty(loadedUid)) {
            RegisterResponse response = new RegisterResponse(loadedDeviceId, loadedToken, loadedUid);
            response.mSuccess = true;
            return response;
        }
        return null;
    }


    /**
     * save register info to preferences and memory
     */
    public void saveRegisterInfo(RegisterResponse response) {
        // response must be non-null because its getters are called directly. Client id and uid
        // level go only to preferences, while RemoteConsole receives only the device id, token and
        // uid.
        String deviceId = response.getDeviceId();
        String token = response.getToken();
        String clientId = response.getClientId();
        String uid = response.getUid();
        int uidLevel = response.getUidLevel();
        //save to prefSettings
        mRedteaEngine.getPrefSettings()
                .saveRegDeviceId(deviceId);

        mRedteaEngine.getPrefSettings()
                .saveRegToken(token);

        mRedteaEngine.getPrefSettings().saveRegClientId(clientId);

        mRedteaEngine.getPrefSettings().saveRegUid(uid);
        mRedteaEngine.getPrefSettings().saveRegUidLevel(uidLevel);

        // cache in memory
        mRemoteConsole.setRegisterInfo(deviceId, token, uid);
    }


    public SetResidenceResponse setResidence(String residence) {
        return mRemoteConsole.setResidence(residence);
    }

}
