/*
 * Keeps one process-wide client that binds to the soft SIM service and forwards each call to its
 * remote interface as an int result code or value. bindService leads to onServiceConnected, which
 * stores the proxy and registers mServiceCallback on the InitializeThread original thread. When
 * the service then calls onServiceReady, every queued SoftSimListener is notified on that same
 * thread. doAfterInitialize uses those listeners to defer work until the service is up. Each
 * wrapper returns 102 when an argument fails validation, 103 when no proxy is stored, and 104 when
 * the remote call throws.
 */
package com.torleren.masterbase.sim;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.torleren.masterbase.lite.ResultCode;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.InitializeThread;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.TelephonyUtil;
import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.virtual.softsim.client.ISoftSimService;
import com.torleren.virtual.softsim.client.ISoftSimServiceCallback;
import com.torleren.virtual.softsim.client.SoftSimService;
import com.torleren.virtual.softsim.client.profile.ApnInfo;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoftSimConsole {

    private static final String LOG_TAG = "SoftSimConsole";

    @SuppressLint("StaticFieldLeak")
    private static volatile SoftSimConsole sSoftSimConsole;

    private Context mContext;
    /**
     * Set in onServiceConnected and cleared on disconnect or unbind; every wrapper checks it
     * before calling so an unbound console yields 103 rather than throwing.
     */
    private ISoftSimService mSoftSimService;
    /**
     * Copy-on-write so syncSoftSimState can iterate while doAfterInitialize adds listeners from
     * other threads; entries are removed only by clearListener.
     */
    private List<SoftSimListener> mListeners = new CopyOnWriteArrayList<>();
    // start times not later than this value are passed to the service as 0
    private static final long START_TIME_CORRECTION_VALUE = 1577808000L;
    /**
     * Package name of the construction context, sent with setConfig and getStringArray.
     */
    private String mCaller;
    /**
     * Registered with the service once connected; its onServiceReady is what releases the
     * listeners queued by doAfterInitialize.
     */
    private ISoftSimServiceCallback.Stub mServiceCallback = new ISoftSimServiceCallback.Stub() {
        @Override
        public void onServiceReady() throws RemoteException {
            syncSoftSimState();
        }
    };

    public interface SoftSimListener {
        void onServiceConnected();
    }

    /**
     * No duplicate check, so adding the same listener twice makes it run twice per notification.
     */
    public void setListener(SoftSimListener listener) {
        mListeners.add(listener);
    }

    public void clearListener() {
        mListeners.clear();
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtil.i(LOG_TAG, "onServiceConnected");
            mSoftSimService = ISoftSimService.Stub.asInterface(service);
            // asInterface yields null for a null binder; in that case no callback is registered
            // and listeners are not notified.
            if (null == mSoftSimService) {
                return;
            }
            registerServiceCallback();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            LogUtil.i(LOG_TAG, "onServiceDisconnected");
            deregisterServiceCallback();
            mSoftSimService = null;
            // Dropping listeners here discards any work still queued through doAfterInitialize
            // before the rebind.
            clearListener();
            bindService();
        }
    };

    /**
     * Binds with BIND_AUTO_CREATE so the service is created if needed; the connection result
     * arrives later in mServiceConnection, and any exception is logged and reported as false.
     */
    public boolean bindService() {
        boolean isSuccess = false;
        try {
            Context context = mContext.getApplicationContext();
            Intent mSoftSimServiceIntent = new Intent(context, SoftSimService.class);
           isSuccess =
                    context.bindService(mSoftSimServiceIntent, mServiceConnection,
                            Context.BIND_AUTO_CREATE);
            LogUtil.i(LOG_TAG, String.format("Bind softSimService result: %b", isSuccess));
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "Bind softSimService catch exception: " + e.getMessage());
        }

        return isSuccess;
    }

    /**
     * A null profile gives 102; otherwise its ICCID goes through the slot and ICCID validation of
     * the string overload.
     */
    public int enableCard(int slot, ProfileInfo profileInfo) {
        if (profileInfo == null) {
            return 102;
        }

        return enableCard(slot, profileInfo.getIccid());
    }

    /**
     * The bound check runs on the InitializeThread original thread with maxTimeoutMills handed to
     * runOnOriginalThread. If a proxy is already stored the runnable goes straight to the UI
     * thread; otherwise a listener is queued and a bind is started. The queued listener is never
     * removed after firing, so the runnable runs again on each later onServiceReady until
     * clearListener.
     */
    public void doAfterInitialize(final Runnable runnable, long maxTimeoutMills) {
        final InitializeThread instance = InitializeThread.getInstance();
        instance.runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                if (isServiceBound()) {
                    instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(LOG_TAG, String.format("doAfterInitialize: do runnable after initialize: %s", runnable.toString()));
                            runnable.run();
                        }
                    });
                } else {
                    LogUtil.d(LOG_TAG, String.format("doAfterInitialize: add runnable before initialize: %s", runnable.toString()));
                    SoftSimConsole.this.setListener(new SoftSimListener() {
                        @Override
                        public void onServiceConnected() {
                            instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                       runnable.run();
                                }
                            });
                        }
                    });
                    SoftSimConsole.this.bindService();
                }
            }
        }, maxTimeoutMills);
    }

    /**
     * Forwards the profile to the service's addProfile and returns its code unchanged.
     */
    public int upsertProfileInfo(ProfileInfo info) {
        if (info == null) {
            return 102;
        }

        int ret = 103;
        if (null != mSoftSimService) {
            try {
                ret = mSoftSimService.addProfile(info);
            } catch (Exception e) {
                LogUtil.e(LOG_TAG,
                        String.format("ResultCode %s failed: %s", ResultCode.INSTANCE.toMsg(104),
                                e.getMessage()));
                ret = 104;
            }
        }
        // Only logs when ret is 103; the code is returned to the caller either way.
        checkVirtualSimService(ret);
        return ret;
    }

    @SuppressLint("DefaultLocale")
    public int hasProfile(String iccid) {
        // Only a valid ICCID reaches the service; the result comes from removeProfile and is
        // returned unchanged.
        if (!ValidationUtil.isValidIccid(iccid)) return 102;

        int ret = 103;
        if (null != mSoftSimService) {
            try {
                ret = mSoftSimService.removeProfile(iccid);
                LogUtil.i(LOG_TAG, String.format("hasProfile %s result %d",
                        CommonUtil.getSafeIccid(iccid), ret));
            } catch (Exception e) {
                LogUtil.e(LOG_TAG,
                        String.format("ResultCode %s failed: %s", ResultCode.INSTANCE.toMsg(104),
                                e.getMessage()));
                ret = 104;
            }
        }
        checkVirtualSimService(ret);
        return ret;
    }

    /**
     * Queries getProfilesByIccid with the MCC and a one-element out array. On 0 the profile in
     * slot 0 is returned, possibly null; any other code falls back to selectPilotProfile, and an
     * exception gives null.
     */
    public ProfileInfo selectPilotProfileByMcc(String mcc) {
        int ret = 103;
        if (null != mSoftSimService) {
            ProfileInfo[] profiles = new ProfileInfo[1];
            try {
                ret = mSoftSimService.getProfilesByIccid(mcc, profiles);
                if (ret == 0) {
                    ProfileInfo profile = profiles[0];
                    if (profile == null) {
                        LogUtil.i(LOG_TAG, "selectPilotProfileByMcc return profile null");
                        return null;
                    }
                    LogUtil.i(LOG_TAG, String.format("selectPilotProfileByMcc return profile %s",
                            CommonUtil.getSafeIccid(profile.getIccid())));
                    return profiles[0];
                }

                LogUtil.w(LOG_TAG, "selectPilotProfileByMcc failure");
                return selectPilotProfile();
            } catch (Exception e) {
                LogUtil.e(LOG_TAG,
                        String.format("ResultCode %s failed: %s", ResultCode.INSTANCE.toMsg(104),
                                e.getMessage()));
                ret = 104;
            }
        }
        checkVirtualSimService(ret);
        return null;
    }

    public ProfileInfo selectPilotProfile() {
        int ret = 103;
        if (null != mSoftSimService) {
            ProfileInfo[] profiles = new ProfileInfo[1];
            try {
                // The empty string is the query key here, so this lookup is not limited by MCC.
                ret = mSoftSimService.getProfilesByIccid("", profiles);
                if (ret == 0) {
                    ProfileInfo profile = profiles[0];
                    if (profile == null) {
                        LogUtil.i(LOG_TAG, "selectPilotProfile return profile null");
                        return null;
                    }
                    LogUtil.i(LOG_TAG, String.format("selectPilotProfile return profile %s",
                            CommonUtil.getSafeIccid(profile.getIccid())));
                    return profiles[0];
                }
                LogUtil.w(LOG_TAG, "selectPilotProfile failure");
            } catch (Exception e) {
                LogUtil.e(LOG_TAG,
                        String.format("ResultCode %s failed: %s", ResultCode.INSTANCE.toMsg(104),
                                e.getMessage()));
                ret = 104;
            }
        }
        checkVirtualSimService(ret);
        return null;
    }

    /**
     * Returns whatever getCount reports, or 103/104 when unbound or failing.
     */
    public int clearPilotProfile() {
        int ret = 103;
        if (null != mSoftSimService) {
            try {
                ret = mSoftSimService.getCount();
            } catch (Exception e) {
                LogUtil.e(LOG_TAG,
                        String.format("ResultCode %s failed: %s", ResultCode.INSTANCE.toMsg(104),
                                e.getMessage()));
                ret = 104;
            }
        }

        checkVirtualSimService(ret);
        return ret;
    }

    /**
     * The expiration time is passed to setDataLimit unchanged after the ICCID check.
     */
    public int updateExpirationTime(String iccid, long expirationTime) {
        if (!ValidationUtil.isValidIccid(iccid)) return 102;

        int ret = 103;
        if (null != mSoftSimService) {
            try {
                ret = mSoftSimService.setDataLimit(iccid, expirationTime);
            } catch (Exception e) {
                LogUtil.e(LOG_TAG,
                        String.format("ResultCode %s failed: %s", ResultCode.INSTANCE.toMsg(104),
                                e.getMessage()));

                ret = 104;
            }
        }
        checkVirtualSimService(ret);
        return ret;
    }

    @SuppressLint("DefaultLocale")
    public int setNotificationLimit(String iccid, long callLimit, long smsLimit) {
        int ret = 103;
        if (null != mSoftSimService) {
            try {
                ret = mSoftSimService.updateDataUsage(iccid, callLimit, smsLimit);
                LogUtil.i(LOG_TAG, String.format("setNotificationLimit: %d", ret));
            } catch (Exception e) {
                LogUtil.e(LOG_TAG,
                        String.format("ResultCode %s failed: %s", ResultCode.INSTANCE.toMsg(104),
                                e.getMessage()));
                ret = 104;
            }
        }
        checkVirtualSimService(ret);
        return ret;
    }

    /**
     * Reuses setNotificationLimit with both limits set to 0.
     */
    public int cancelNotificationLimit(String iccid) {

        return setNotificationLimit(iccid, 0, 0);
    }

    @SuppressLint("DefaultLocale")
    public int enableCard(int slot, String iccid) {
        if (!ValidationUtil.isValidSlot(slot) || !ValidationUtil.isValidIccid(iccid)) {
            return 102;
        }

        int ret = 103;
        if (null != mSoftSimService) {
            try {
                // The current MCC from TelephonyUtil is sent along with the slot, ICCID and caller
                // package.
                String mcc = mContext != null ? TelephonyUtil.getCurrentMcc(mContext) : "";
                ret = mSoftSimService.setConfig(slot, iccid, mCaller, mcc);
                LogUtil.i(LOG_TAG,
                        String.format("enableCard slot %1$d iccid %2$s: %3$d", slot,
                                CommonUtil.getSafeIccid(iccid), ret));

            } catch (Exception e) {
                LogUtil.e(LOG_TAG,
                        String.format("ResultCode %s failed: %s", ResultCode.INSTANCE.toMsg(104),
                                e.getMessage()));

                ret = 104;
            }
        }
        checkVirtualSimService(ret);
        return ret;
    }

    @SuppressLint("DefaultLocale")
    public int disableCard(int slot) {
        if (!ValidationUtil.isValidSlot(slot)) {
            return 102;
        }

        int ret = 103;
        if (null != mSoftSimService) {
            try {
                ret = mSoftSimService.switchSlot(slot);
                LogUtil.i(LOG_TAG, String.format("disableCard slot %1$d: %2$d", slot, ret));
            } catch (Exception e) {
                LogUtil.e(LOG_TAG,
                        String.format("ResultCode %s failed: %s", ResultCode.INSTANCE.toMsg(104),
                                e.getMessage()));

                ret = 104;
            }
        }
        checkVirtualSimService(ret);
        return ret;
    }

    @SuppressLint("DefaultLocale")
    public String lookupCard(int slot) {
        if (!ValidationUtil.isValidSlot(slot)) {
            return "";
        }

        int ret = 103;
        if (null != mSoftSimService) {
            try {
                String[] iccids = new String[1];
                ret = mSoftSimService.getStringArray(slot, mCaller, iccids);
                if (ret == 0) {

                    LogUtil.i(LOG_TAG, String.format("lookupCard slot %d found iccid %s", slot,
                            CommonUtil.getSafeIccid(iccids[0])));
                    return iccids[0];
                } else if (ret == 1) {
                    LogUtil.i(LOG_TAG,
                            String.format("lookupCard slot %d not found any iccid", slot));
                } else {
                    LogUtil.i(LOG_TAG, String.format("lookupCard result %d", ret));
                }
            } catch (Exception e) {
                LogUtil.e(LOG_TAG,
                        String.format("ResultCode %s failed: %s", ResultCode.INSTANCE.toMsg(104),
                                e.getMessage()));
                ret = 104;
            }
        }
        checkVirtualSimService(ret);
        return "";
    }

    /**
     * The identity string is passed to enableProfile as one unparsed value; only an empty or null
     * string is rejected.
     */
    public int updatePilotProfiles(String profileIdentitiesStringArray) {
        if (TextUtils.isEmpty(profileIdentitiesStringArray)) {
            return 102;
        }

        int ret = 103;
        if (null != mSoftSimService) {
            try {
                ret = mSoftSimService.enableProfile(profileIdentitiesStringArray);
                LogUtil.i(LOG_TAG, "updatePilotProfiles");
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, String.format("ResultCode %s failed: %s", ResultCode.INSTANCE.toMsg(104),
                        e.getMessage()));
                ret = 104;
            }
        }

        checkVirtualSimService(ret);
        return ret;
    }

    public int deleteProfile(String iccids) {
        // The argument is validated as a single ICCID before being passed to deleteProfile2.
        if (!ValidationUtil.isValidIccid(iccids)) return 102;

        int ret = 103;
        if (null != mSoftSimService) {
            try {
                ret = mSoftSimService.deleteProfile2(iccids);
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, String.format("ResultCode %s failed: %s", ResultCode.INSTANCE.toMsg(104),
                        e.getMessage()));

                ret = 104;
            }
        }
        checkVirtualSimService(ret);
        return ret;
    }

    /**
     * Fills profileInfo through the service's out parameter and returns its code; a null array or
     * invalid ICCID gives 102.
     */
    public int findProfileInfo(String iccid, long selectStartTime, ProfileInfo[] profileInfo) {
        if (!ValidationUtil.isValidIccid(iccid) || profileInfo == null) {
            return 102;
        }

        int ret = 103;
        if (null != mSoftSimService) {
            try {
                long startTime = selectStartTime;
                // With the constant subtracted, any value at or below it, such as 0 or 1000,
                // becomes 0, while a larger value is sent unchanged.
                if (selectStartTime - START_TIME_CORRECTION_VALUE <= 0) {
                    startTime = 0;
                }
                ret = mSoftSimService.queryProfilesByTime(iccid, startTime, profileInfo);
            } catch (Exception e) {
                LogUtil.e(LOG_TAG,
                        String.format("ResultCode %s failed: %s", ResultCode.INSTANCE.toMsg(104),
                                e.getMessage()));
                // fall back to the lookup without a start time
                try {
                    // Retried without a start time only when the timed query throws; ret becomes
                    // 104 only if this call throws too.
                    ret = mSoftSimService.getProfiles(iccid, profileInfo);
                } catch (Exception ex) {
                    LogUtil.e(LOG_TAG, String.format("ResultCode %s failed: %s",
                            ResultCode.INSTANCE.toMsg(104), e.getMessage()));
                    ret = 104;
                }
            }
        }

        checkVirtualSimService(ret);
        return ret;
    }

    /**
     * The SM-DP data arrives as Base64 and is decoded before downloadProfile; the decoded ICCID
     * details come back through profileInfos.
     */
    public int addProfile(String b64SmdpData, boolean pilot, String activeTime,
            ApnInfo[] apnInfos, ProfileInfo[] profileInfos) {
        if (b64SmdpData == null || b64SmdpData.isEmpty()) {
            return 102;
        }

        int ret = 103;
        if (null != mSoftSimService) {
            try {
                // Malformed Base64 makes decode throw IllegalArgumentException, which is caught
                // below and reported as 104.
                byte[] smdpBytes = Base64.decode(b64SmdpData, Base64.NO_PADDING);
                ret = mSoftSimService.downloadProfile(smdpBytes, pilot, activeTime, apnInfos,
                        profileInfos);
            } catch (Exception e) {
                LogUtil.e(LOG_TAG,
                        String.format("ResultCode %s failed: %s", ResultCode.INSTANCE.toMsg(104),
                                e.getMessage()));
                ret = 104;
            }
        }

        checkVirtualSimService(ret);
        return ret;
    }

    /**
     * receiveApdu fills a 512-byte buffer and returns the byte count. A positive count such as 294
     * returns the first 294 bytes; otherwise the whole 512-byte buffer is returned as allocated.
     */
    public byte[] getRsaPublicKey(int slotId) {
        byte[] bytesResult = new byte[512];
        int ret = 103;
        if (null != mSoftSimService) {
            try {
                ret = mSoftSimService.receiveApdu(slotId, bytesResult);
                if (ret > 0) {
                    return Arrays.copyOf(bytesResult, ret);
                } else {
                    LogUtil.e(LOG_TAG, "getRsaPublicKey encountered error");
                }
            } catch (Exception e) {
                LogUtil.e(LOG_TAG,
                        String.format("ResultCode %s failed: %s", ResultCode.INSTANCE.toMsg(104),
                                e.getMessage()));
                ret = 104;
            }
        }
        checkVirtualSimService(ret);
        return bytesResult;
    }

    /**
     * Calls reset on the service without unbinding or reporting a result, and does nothing when
     * unbound.
     */
    public void stopSoftSimService() {
        Log.i(LOG_TAG, "stopSoftSimService");
        if (null != mSoftSimService) {
            try {
                mSoftSimService.reset();
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "stopSoftSimService Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Returns the service's getState result directly.
     */
    public int getSupportedSlots() {
        int ret = 103;
        if (null != mSoftSimService) {
            try {
                ret = mSoftSimService.getState();
            } catch (Exception e) {
                LogUtil.e(LOG_TAG,
                        String.format("ResultCode %s failed: %s", ResultCode.INSTANCE.toMsg(104),
                                e.getMessage()));
                ret = 104;
            }
        }

        checkVirtualSimService(ret);
        return ret;
    }

    /**
     * True as soon as the proxy is stored, which is before registerServiceCallback has run and
     * before onServiceReady arrives.
     */
    public boolean isServiceBound() {
        LogUtil.i(LOG_TAG, String.format("isServiceBound: %b", (mSoftSimService != null)));
        return mSoftSimService != null;
    }

    /**
     * Returns the service's getVersion result directly.
     */
    public int getAvailableSecureEnvironments() {
        int ret = 103;
        if (null != mSoftSimService) {
            try {
                ret = mSoftSimService.getVersion();
            } catch (Exception e) {
                LogUtil.e(LOG_TAG,
                        String.format("ResultCode %s failed: %s", ResultCode.INSTANCE.toMsg(104),
                                e.getMessage()));
                ret = 104;
            }
        }

        checkVirtualSimService(ret);
        return ret;
    }

    /**
     * Returns true whether or not anything was unbound.
     */
    public boolean stopService() {
        if (mServiceConnection != null) {
            unbindService();
        }
        LogUtil.i(LOG_TAG, String.format("Stop softSimService result: %b", true));
        return true;
    }

    /**
     * The proxy is cleared here because the framework does not call onServiceDisconnected for an
     * explicit unbind; queued listeners are left in place.
     */
    private void unbindService() {
        if (null != mSoftSimService) {
            try {
                mContext.getApplicationContext().unbindService(mServiceConnection);
                mSoftSimService = null;
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "Exception: " + e.toString());
            }
        }
    }

    private SoftSimConsole(Context context, boolean isNeedBindService) {
        mContext = context;
        // The context is dereferenced at once, so a null context fails here.
        mCaller = mContext.getPackageName();
        if (isNeedBindService) {
            bindService();
        }
    }

    /**
     * Only the first call's context and bind flag take effect; later calls return the existing
     * instance and ignore both arguments.
     */
    public static SoftSimConsole getInstance(Context context,
                                             boolean isNeedBindService) {
        if (sSoftSimConsole == null) {
            synchronized (SoftSimConsole.class) {
                if (sSoftSimConsole == null) {
                    sSoftSimConsole = new SoftSimConsole(context, isNeedBindService);
                }
            }
        }

        return sSoftSimConsole;
    }

    private void checkVirtualSimService(int ret) {
        if (103 == ret) {
            LogUtil.e(LOG_TAG, "virtual sim service is not ready");
        }
    }

    private void registerServiceCallback() {
        final InitializeThread instance = InitializeThread.getInstance();
        instance.runOnOriginalThread(new Runnable() {
            @Override
            public void run() {

                // Checked again inside the runnable because a disconnect may clear the proxy
                // before this runs.
                if (null == mSoftSimService) {
                    return;
                }
                try {
                    LogUtil.i(LOG_TAG, "registerServiceCallback()");
                    mSoftSimService.registerCallback(mServiceCallback);
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "registerServiceCallback: " + e.toString());
                }
            }
        });
    }

    private void deregisterServiceCallback() {
        // Checked before posting, since the proxy is cleared right after this method returns in
        // onServiceDisconnected.
        if (null == mSoftSimService) {
            return;
        }

        final InitializeThread instance = InitializeThread.getInstance();
        instance.runOnOriginalThread(new Runnable() {
            @Override
            public void run() {

                try {
                    mSoftSimService.unregisterCallback(mServiceCallback);
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "deregisterServiceCallback: " + e.toString());
                }
            }
        });
    }

    /**
     * Posted to the original thread, so listener callbacks run there rather than on the binder
     * thread that delivered onServiceReady.
     */
    private void syncSoftSimState() {
        final InitializeThread instance = InitializeThread.getInstance();
        instance.runOnOriginalThread(new Runnable() {
            @Override
            public void run() {

                if (null == mSoftSimService) {
                    Log.e(LOG_TAG, "SoftSIM service bound to be null");
                    return;
                }

                // Listeners stay registered after notification, so each later ready signal
                // notifies them again.
                for (SoftSimListener listener : mListeners) {
                    if (listener != null) {
                        listener.onServiceConnected();
                    }
                }
            }
        });
    }
}
