/*
 * Client for a profile-management service in another package, reached over Android Messenger IPC.
 * Each public request goes through doAfterInitialize, which runs the request at once when a
 * service Messenger is held, or otherwise queues it as a SoftSimListener and binds the service. A
 * request stores its callback in one of four maps under a fresh key and sends that key with the
 * message. handleMessage receives the reply on this Handler, uses the same key to find the
 * callback, and removes it after calling it. Failed sends report a FAILURE result through
 * onLpaNotReady.
 */
package com.torleren.roaming.opencos;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.torleren.masterbase.lite.util.InitializeThread;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.opencos.callback.LPACallback;
import com.torleren.roaming.opencos.callback.LPACardStatusCallback;
import com.torleren.roaming.opencos.callback.LPADownloadCallback;
import com.torleren.roaming.opencos.callback.LPAProfilesInfoCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Built with Handler's no-argument constructor, so the engine takes the Looper of the thread that
 * calls init and runs every reply there. init must therefore run on a thread that has a Looper.
 */
public class LPAEngine extends Handler {

    private static final String LOG_TAG = "LPAEngine";

    /**
     * Package and class of the service that bindService and startService target.
     */
    private static final String LPA_PKG_NAME = "com.torleren.roaming";
    private static final String LPA_SERVICE_NAME = "com.torleren.lpa.LPAService";

    /**
     * Bundle keys for requests and replies. The service must read and write the same strings, or
     * values arrive as null or 0.
     */
    private static final String KEY_RESULT = "result";
    private static final String KEY_CALLBACK = "callback";
    private static final String KEY_CALLING_PACKAGE = "callingPackage";
    private static final String KEY_NOTIFY_PACKAGE_NAME = "notifyPackageName";
    private static final String KEY_NOTIFY_ACTION = "notifyAction";
    private static final String KEY_PROFILE_INFO = "profilesInfo";
    private static final String KEY_ACTIVATION_CODE = "activationCode";
    private static final String KEY_CARD_STATUS = "cardStatus";
    private static final String KEY_EXTRA_JSON = "extraJson";
    private static final String KEY_ORDER_NO = "orderNo";
    private static final String KEY_SLOT = "slot";

    /**
     * Message codes for requests. The service's reply carries the same what, which handleMessage
     * uses to choose the callback map.
     */
    private final static int WHAT_ENABLE = 1;
    private final static int WHAT_DISABLE = 2;
    private final static int WHAT_GET_PROFILES_INFO = 3;
    private final static int WHAT_DOWNLOAD_PROFILE = 4;
    private final static int WHAT_DELETE = 5;
    private final static int WHAT_RESET_MEMORY = 6;
    private final static int WHAT_ENABLE_AC = 7;
    private final static int WHAT_ENABLE_STABLE_AC = 8;
    private final static int WHAT_GET_CARD_STATUS = 9;

    private final Context context;
    /**
     * Set as replyTo on every request, so the service's answers reach this Handler's
     * handleMessage.
     */
    private final Messenger clientMessenger = new Messenger(this);

    /**
     * Keyed by getCallBackKey(). An entry stays until a reply with the same key arrives or its
     * send fails, so a request that the service never answers is never removed.
     */
    private Map<String, LPACallback> callbackMap = new ConcurrentHashMap<>();
    private Map<String, LPAProfilesInfoCallback> profilesInfoCallbackMap = new ConcurrentHashMap<>();
    private Map<String, LPADownloadCallback> downloadCallbackMap = new ConcurrentHashMap<>();
    private Map<String, LPACardStatusCallback> cardStatusCallbackMap = new ConcurrentHashMap<>();
    /**
     * Only SoftSimListeners registered while no service was bound. Each one replays a queued
     * request once the service connects. The list is not cleared after a successful replay, so it
     * is cleared only on disconnect or on a failed bind.
     */
    private List<SoftSimListener> mListeners = new ArrayList<>();

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected. doAfterInitialize uses
     * it to decide whether to send now or to bind first.
     */
    private Messenger serverMessenger;
    private String mCallingPackage;
    /**
     * Sent to the service as an Intent extra when binding. It is null when the two-argument init
     * is used.
     */
    private String mNotifyAction;

    @SuppressLint("StaticFieldLeak")
    private static LPAEngine instance;
    /**
     * Android delivers both callbacks on the main thread. The connect path then moves to
     * InitializeThread to replay the queued requests.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(LOG_TAG, "onServiceConnected");

            serverMessenger = new Messenger(iBinder);
            // Replays requests that doAfterInitialize queued while no Messenger was held.
            syncSoftSimState();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(LOG_TAG, "onServiceDisconnected");

            // Drops any replay not yet run and nulls the Messenger, so the next request queues
            // itself and binds again. Pending callback maps are left as they are.
            mListeners.clear();
            serverMessenger = null;
        }
    };

    public interface SoftSimListener {
        void onServiceConnected();
    }

    /**
     * Uses a null notify action.
     */
    public static void init(Context context, String callingPackage) {
        init(context, callingPackage, null);
    }

    public static void init(Context context, String callingPackage, String notifyAction) {
        instance = new LPAEngine(context, callingPackage, notifyAction);
    }

    public static LPAEngine getInstance() {
        return instance;
    }

    /**
     * Keeps the application context rather than the caller's, so the static instance does not hold
     * an Activity.
     */
    private LPAEngine(Context context, String callingPackage, String notifyAction) {
        this.context = context.getApplicationContext();
        this.mCallingPackage = callingPackage;
        this.mNotifyAction = notifyAction;
    }

    /**
     * Maps each callback type to a FAILURE result with null data.
     */
    private void onLpaNotReady(Object callback) {
        // A null callback matches no branch and is ignored. The three data-returning callback
        // types get null for their data.
        if (callback instanceof LPACallback) {
            ((LPACallback) callback).onCall(LPAResult.of(LPAResult.FAILURE));
        } else if (callback instanceof LPAProfilesInfoCallback) {
            ((LPAProfilesInfoCallback) callback).onCall(LPAResult.of(LPAResult.FAILURE), null);
        } else if (callback instanceof LPADownloadCallback) {
            ((LPADownloadCallback) callback).onCall(LPAResult.of(LPAResult.FAILURE), null);
        } else if (callback instanceof LPACardStatusCallback) {
            ((LPACardStatusCallback) callback).onCall(LPAResult.of(LPAResult.FAILURE), null);
        }
    }

    /**
     * Get profiles information.
     */
    public void getProfilesInfo(LPAProfilesInfoCallback callback) {
        // Sends a null order number in the bundle.
        getProfilesInfo(null, callback);
    }

    /**
     * Get profiles information.
     *
     * @param orderNo order no
     */
    public void getProfilesInfo(final String orderNo, final LPAProfilesInfoCallback callback) {

        // Every request method follows the same steps: make a key, register the callback, build a
        // bundle, then send with replyTo set.
        doAfterInitialize(new Runnable() {
            @Override
            public void run() {
                int what = WHAT_GET_PROFILES_INFO;
                String callbackKey = getCallBackKey();

                // Registered before the send so the entry exists when the reply is looked up.
                profilesInfoCallbackMap.put(callbackKey, callback);

                Message sendMsg = Message.obtain(null, what);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_CALLING_PACKAGE, mCallingPackage);
                bundle.putString(KEY_CALLBACK, callbackKey);
                // May be null, as with the one-argument overload.
                bundle.putString(KEY_ORDER_NO, orderNo);
                sendMsg.setData(bundle);
                sendMsg.replyTo = clientMessenger;

                try {
                    // If the send throws, the error is logged and the callback is removed from
                    // the map and given a failure result.
                    serverMessenger.send(sendMsg);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "getProfilesInfo: " + e.getMessage());
                    profilesInfoCallbackMap.remove(callbackKey);
                    onLpaNotReady(callback);
                }
            }
        });
    }

    /**
     * Enable a profile.
     *
     * @param orderNo orderNo
     * @param callback callback
     */
    public void enableProfile(String orderNo, LPACallback callback) {
        // Uses slot 1 by default.
        enableProfile(1, orderNo, callback);
    }

    /**
     * Enable a profile.
     *
     * @param orderNo orderNo
     * @param callback callback
     */
    public void enableProfile(final int slot, final String orderNo, final LPACallback callback) {

        doAfterInitialize(new Runnable() {
            @Override
            public void run() {
                int what = WHAT_ENABLE;
                String callbackKey = getCallBackKey();

                callbackMap.put(callbackKey, callback);

                Message sendMsg = Message.obtain(null, what);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_CALLING_PACKAGE, mCallingPackage);
                // Enable and the two activation-code requests send a slot. Disable, delete and
                // get-profiles do not.
                bundle.putInt(KEY_SLOT, slot);
                bundle.putString(KEY_CALLBACK, callbackKey);
                bundle.putString(KEY_ORDER_NO, orderNo);
                sendMsg.setData(bundle);
                sendMsg.replyTo = clientMessenger;

                try {
                    serverMessenger.send(sendMsg);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "enableProfile: " + e.getMessage());
                    callbackMap.remove(callbackKey);
                    onLpaNotReady(callback);
                }
            }
        });
    }

    /**
     * Disable a profile.
     *
     * @param orderNo orderNo
     * @param callback callback
     */
    public void disableProfile(final String orderNo, final LPACallback callback) {

        doAfterInitialize(new Runnable() {
            @Override
            public void run() {
                int what = WHAT_DISABLE;
                String callbackKey = getCallBackKey();

                callbackMap.put(callbackKey, callback);

                Message sendMsg = Message.obtain(null, what);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_CALLING_PACKAGE, mCallingPackage);
                bundle.putString(KEY_CALLBACK, callbackKey);
                bundle.putString(KEY_ORDER_NO, orderNo);
                sendMsg.setData(bundle);
                sendMsg.replyTo = clientMessenger;

                try {
                    serverMessenger.send(sendMsg);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "disableProfile: " + e.getMessage());
                    callbackMap.remove(callbackKey);
                    onLpaNotReady(callback);
                }
            }
        });
    }

    /**
     * Delete a profile.
     *
     * @param orderNo orderNo
     * @param callback callback
     */
    public void deleteProfile(final String orderNo, final LPACallback callback) {

        doAfterInitialize(new Runnable() {
            @Override
            public void run() {
                int what = WHAT_DELETE;
                String callbackKey = getCallBackKey();

                callbackMap.put(callbackKey, callback);

                Message sendMsg = Message.obtain(null, what);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_CALLING_PACKAGE, mCallingPackage);
                bundle.putString(KEY_CALLBACK, callbackKey);
                bundle.putString(KEY_ORDER_NO, orderNo);
                sendMsg.setData(bundle);
                sendMsg.replyTo = clientMessenger;

                try {
                    serverMessenger.send(sendMsg);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "deleteProfile: " + e.getMessage());
                    callbackMap.remove(callbackKey);
                    onLpaNotReady(callback);
                }
            }
        });
    }

    /**
     * Reset memory.
     *
     * @param callback callback
     */
    public void resetMemory(final LPACallback callback) {

        // Sends neither a slot nor an order number, only the calling package and key.
        doAfterInitialize(new Runnable() {
            @Override
            public void run() {
                int what = WHAT_RESET_MEMORY;
                String callbackKey = getCallBackKey();

                callbackMap.put(callbackKey, callback);

                Message sendMsg = Message.obtain(null, what);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_CALLING_PACKAGE, mCallingPackage);
                bundle.putString(KEY_CALLBACK, callbackKey);
                sendMsg.setData(bundle);
                sendMsg.replyTo = clientMessenger;

                try {
                    serverMessenger.send(sendMsg);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "resetMemory: " + e.getMessage());
                    callbackMap.remove(callbackKey);
                    onLpaNotReady(callback);
                }
            }
        });
    }

    /**
     * Download a profile by activation code.
     *
     * @param activationCode activation code
     */
    public void downloadProfile(final String activationCode,
                                final String extraJson,
                                final LPADownloadCallback callback) {

        doAfterInitialize(new Runnable() {
            @Override
            public void run() {
                int what = WHAT_DOWNLOAD_PROFILE;
                String callbackKey = getCallBackKey();

                // Download replies are matched through downloadCallbackMap, the same map the
                // activation-code requests use.
                LPAEngine.this.downloadCallbackMap.put(callbackKey, callback);

                Message sendMsg = Message.obtain(null, what);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_CALLING_PACKAGE, mCallingPackage);
                bundle.putString(KEY_EXTRA_JSON, extraJson);
                bundle.putString(KEY_CALLBACK, callbackKey);
                bundle.putString(KEY_ACTIVATION_CODE, activationCode);
                sendMsg.setData(bundle);
                sendMsg.replyTo = clientMessenger;

                try {
                    serverMessenger.send(sendMsg);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "downloadProfile: " + e.getMessage());
                    downloadCallbackMap.remove(callbackKey);
                    onLpaNotReady(callback);
                }
            }
        });
    }

    /**
     * Enable a profile by activation code, sent with the given message type.
     *
     * @param activationCode activation code
     */
    private void startEnableProfileWithAC(final int slot, final String activationCode,
                                          final String extraJson, final LPADownloadCallback callback,
                                          final int what) {
        // Shared by the plain and stable activation-code requests. The caller's what is the only
        // field that differs, and the reply comes back with that what.
        doAfterInitialize(new Runnable() {
            @Override
            public void run() {
                String callbackKey = getCallBackKey();

                downloadCallbackMap.put(callbackKey, callback);

                Message sendMsg = Message.obtain(null, what);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_CALLING_PACKAGE, mCallingPackage);
                bundle.putString(KEY_EXTRA_JSON, extraJson);
                bundle.putInt(KEY_SLOT, slot);
                bundle.putString(KEY_CALLBACK, callbackKey);
                bundle.putString(KEY_ACTIVATION_CODE, activationCode);
                sendMsg.setData(bundle);
                sendMsg.replyTo = clientMessenger;

                try {
                    serverMessenger.send(sendMsg);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "startEnableProfileWithAC: " + e.getMessage());
                    downloadCallbackMap.remove(callbackKey);
                    onLpaNotReady(callback);
                }
            }
        });
    }

    /**
     * Reply arrives under WHAT_ENABLE_AC and is handled with downloads.
     */
    public void enableProfileWithAC(final int slot, final String activationCode,
                                    final String extraJson, final LPADownloadCallback callback) {
        startEnableProfileWithAC(slot, activationCode, extraJson, callback, WHAT_ENABLE_AC);
    }

    /**
     * Reply arrives under WHAT_ENABLE_STABLE_AC and is handled in its own case, which behaves the
     * same as the download case.
     */
    public void enableProfileWithStableAC(final int slot, final String activationCode,
                                          final String extraJson, final LPADownloadCallback callback) {
        startEnableProfileWithAC(slot, activationCode, extraJson, callback, WHAT_ENABLE_STABLE_AC);
    }

    /**
     * Reply data is read from KEY_CARD_STATUS and passed to the callback as a string.
     */
    public void getCardStatus(final LPACardStatusCallback callback) {

        doAfterInitialize(new Runnable() {
            @Override
            public void run() {
                int what = WHAT_GET_CARD_STATUS;
                String callbackKey = getCallBackKey();

                LPAEngine.this.cardStatusCallbackMap.put(callbackKey, callback);

                Message sendMsg = Message.obtain(null, what);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_CALLING_PACKAGE, mCallingPackage);
                bundle.putString(KEY_CALLBACK, callbackKey);
                sendMsg.setData(bundle);
                sendMsg.replyTo = clientMessenger;

                try {
                    serverMessenger.send(sendMsg);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "getCardStatus: " + e.getMessage());
                    cardStatusCallbackMap.remove(callbackKey);
                    onLpaNotReady(callback);
                }
            }
        });
    }

    /**
     * Looks up and completes the callback for one reply. Any failure in a case, such as an unknown
     * key, is caught and logged, so a bad reply does not throw out of the Handler.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        Bundle bundle = msg.getData();
        // Uses this class's loader when the bundle unparcels its contents.
        bundle.setClassLoader(getClass().getClassLoader());

        // getInt returns 0 when the key is missing, and 0 maps to LPAResult.SUCCESS.
        int statusCode = bundle.getInt(KEY_RESULT);
        // A missing key gives null, and ConcurrentHashMap.get(null) throws NullPointerException,
        // which the catch below logs.
        String callbackKey = (String) bundle.get(KEY_CALLBACK);
        Log.i(LOG_TAG, "handleMessage msg.what: " + msg.what);
        try {
            switch (msg.what) {
                case WHAT_ENABLE:
                case WHAT_DISABLE:
                case WHAT_DELETE:
                // These four requests all use callbackMap and return no data.
                case WHAT_RESET_MEMORY: {
                    LPACallback lpaCallback = callbackMap.get(callbackKey);
                    if (lpaCallback == null) {
                        // Thrown so the catch block logs a reply whose key has no registered
                        // callback, for example one already removed after a failed send.
                        throw new NullPointerException("callback is null");
                    }

                    lpaCallback.onCall(LPAResult.of(statusCode));
                    // Removal comes after onCall. If onCall throws, the entry stays in the map and
                    // the exception is logged below.
                    callbackMap.remove(callbackKey);
                    break;
                }
                case WHAT_GET_PROFILES_INFO: {
                    LPAProfilesInfoCallback lpaProfilesInfoCallback
                            = profilesInfoCallbackMap.get(callbackKey);
                    if (lpaProfilesInfoCallback == null) {
                        throw new NullPointerException("callback is null");
                    }

                    // Passed to the callback as raw JSON text. It is null when the service omits
                    // it.
                    String profilesInfoJson = bundle.getString(KEY_PROFILE_INFO);
                    Log.i(LOG_TAG, "handleMessage profilesInfoJson: " + profilesInfoJson);
                    lpaProfilesInfoCallback
                            .onCall(LPAResult.of(statusCode), profilesInfoJson);
                    profilesInfoCallbackMap.remove(callbackKey);
                    break;
                }
                case WHAT_DOWNLOAD_PROFILE:
                case WHAT_ENABLE_AC: {
                    LPADownloadCallback lpaDownloadCallback = downloadCallbackMap.get(callbackKey);
                    if (lpaDownloadCallback == null) {
                        throw new NullPointerException("callback is null");
                    }

                    // The reply supplies the order number, which the download callback receives as
                    // its second argument.
                    String orderNo = bundle.getString(KEY_ORDER_NO);
                    lpaDownloadCallback.onCall(LPAResult.of(statusCode), orderNo);
                    downloadCallbackMap.remove(callbackKey);
                    break;
                }
                case WHAT_ENABLE_STABLE_AC: {
                    LPADownloadCallback lpaDownloadCallback = downloadCallbackMap.get(callbackKey);
                    if (lpaDownloadCallback == null) {
                        throw new NullPointerException("callback is null");
                    }

                    String orderNo = bundle.getString(KEY_ORDER_NO);
                    lpaDownloadCallback.onCall(LPAResult.of(statusCode), orderNo);
                    downloadCallbackMap.remove(callbackKey);
                    break;
                }
                case WHAT_GET_CARD_STATUS: {
                    LPACardStatusCallback cardStatusCallback = cardStatusCallbackMap.get(callbackKey);
                    if (cardStatusCallback == null) {
                        throw new NullPointerException("callback is null");
                    }

                    String cardStatusJson = bundle.getString(KEY_CARD_STATUS);
                    cardStatusCallback.onCall(LPAResult.of(statusCode), cardStatusJson);
                    cardStatusCallbackMap.remove(callbackKey);
                    break;
                }
                // Codes outside the request set are logged by the line above and otherwise
                // ignored.
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "handleMessage: " + e.getMessage());
        }
    }

    private String getCallBackKey() {
        // nextInt(89999) returns 0 to 89998, so randNum is always five digits from 10000 to 99998.
        // For example, millis 1234567890123 and nextInt 42 give "123456789012310042".
        int randNum = new Random().nextInt(89999) + 10000;
        return String.valueOf(System.currentTimeMillis()) + randNum;
    }

    /**
     * Runs the queued listeners on InitializeThread's original thread, the same thread
     * doAfterInitialize uses to add them.
     */
    private void syncSoftSimState() {
        InitializeThread.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                // The connection may drop between onServiceConnected and this task, and then
                // nothing is replayed.
                if (serverMessenger == null) {
                    Log.e(LOG_TAG, "LPAService service bound to be null");
                    return;
                }
                // Each listener posts its request to the UI thread, where it sends through the
                // Messenger set on connect.
                for (SoftSimListener listener : mListeners) {
                    if (listener != null) {
                        listener.onServiceConnected();
                    }
                }
            }
        });
    }

    /**
     * Public entry that serialises the bound-or-not check on InitializeThread's original thread.
     * Requests always run on the UI thread, either at once or after the service connects.
     */
    public void doAfterInitialize(Runnable runnable) {
        final InitializeThread instance = InitializeThread.getInstance();
        instance.runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                // Bound: the request goes straight to the UI thread.
                if (serverMessenger != null) {
                    instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(LOG_TAG,
                                    String.format("doAfterInitialize: do runnable after initialize: %s",
                                            runnable.toString()));
                            runnable.run();
                        }
                    });
                } else {
                    LogUtil.d(LOG_TAG, String.format("doAfterInitialize: " +
                            "add runnable before initialize: %s", runnable.toString()));
                    // Not bound: the request waits in mListeners until syncSoftSimState, or a
                    // failed bind, calls onServiceConnected.
                    LPAEngine.this.setListener(new SoftSimListener() {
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
                    // Called for every request made while unbound, so several queued requests each
                    // ask to bind again.
                    LPAEngine.this.bindService();
                }
            }
        });
    }

    /**
     * Appends without checking for duplicates or null. Null entries are skipped when listeners are
     * replayed.
     */
    public void setListener(SoftSimListener listener) {
        mListeners.add(listener);
    }

    /**
     * Starts the service and then binds to it with the same Intent, whose extras tell the service
     * which package and action to notify.
     */
    private void bindService() {
        Intent intent = new Intent();
        intent.putExtra(KEY_NOTIFY_PACKAGE_NAME, mCallingPackage);
        intent.putExtra(KEY_NOTIFY_ACTION, mNotifyAction);
        intent.setComponent(new ComponentName(LPA_PKG_NAME, LPA_SERVICE_NAME));
        try {
            // Any exception from startService is ignored, so the bind is still attempted.
            context.startService(intent);
        } catch (Exception e) {
        }
        // BIND_AUTO_CREATE creates the service if it is not running. A false return means no
        // connection will come, so queued requests are replayed now and fail on their send.
        if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            Log.d(LOG_TAG, "bindService succeed");
        } else {
            Log.d(LOG_TAG, "bindService failed");
            // Iterates over a copy of the list, so listeners added during the loop do not disturb
            // the iteration before the clear below.
            for (SoftSimListener listener : new ArrayList<>(mListeners)) {
                if (listener != null) {
                    listener.onServiceConnected();
                }
            }
            mListeners.clear();
        }
    }
}
