/*
 * Runs a bound Android service that sets up the global engine, hands its stub to the profile and
 * cellular managers, and binds a trigger service (a QC-specific one on QC devices) plus the LPA
 * service. When the trigger connects, the stub gets the trigger and this service, and a readiness
 * callback counts down the two static latches. On the first readiness in a process it checks keys
 * on a worker thread; if keys exist, it marks the service ready and restores cards on the main
 * thread. A disconnect resets the state and the latches and then binds again. Separately, start
 * intents can put the service in the foreground with a notification built from their extras, or
 * take it out.
 */
package com.torleren.virtual.softsim.client;

import security.keystore.KeyInfoProvider;
import app.sim.util.QcDeviceCheck;
import app.sim.util.SensitiveInfoUtil;
import app.sim.util.TeeUtil;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.torleren.lpa.LPAService;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.virtual.softsim.client.cellular.CellularManager;

import io.vsim.se.EnvConfig;
import io.vsim.se.Environment;
import io.vsim.trigger.QcTriggerService;
import io.vsim.trigger.Trigger;
import io.vsim.trigger.TriggerCallback;
import io.vsim.trigger.TriggerService;

import java.util.concurrent.CountDownLatch;

public class SoftSimService extends Service {
    private static final String TAG = "SoftSimService";
    /**
     * Returned by onBind; created in onCreate, so it stays null when onCreate stops the service
     * for a non-system user.
     */
    public SoftSimServiceStub stub;
    /**
     * Counted down on every readiness callback from the trigger; public and static, so any code in
     * the process can await it, and replaced by a fresh one-count latch on destroy or disconnect.
     */
    public static CountDownLatch bindLatch = new CountDownLatch(1);
    /**
     * Opened once keys are confirmed, or directly when the trigger reports ready again in a
     * process that already saw readiness.
     */
    public static CountDownLatch readyLatch = new CountDownLatch(1);
    /**
     * Stays -1 until the first readiness callback, then holds this process id, which tells a
     * repeated callback apart from the first one; resetState sets it back to -1.
     */
    public int servicePid = -1;
    /**
     * Set only while the trigger service is connected; onDestroy unbinds only when it is non-null.
     */
    public Trigger trigger;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i(TAG, "onBind()");
        return stub;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate()");
        // A non-system user stops right away, before the stub or the engine is built.
        if (!SensitiveInfoUtil.isSystemUser(this)) {
            stopSelf();
            Log.i(TAG, "stopSelf");
            return;
        }

        // The stub must exist before setUpEngine, which initialises it and passes it to the
        // managers.
        super.onCreate();
        stub = new SoftSimServiceStub();
        setUpEngine();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "onStartCommand");
        try {
            if (intent != null) {
                // With the default 101, an intent lacking the extra removes the foreground state;
                // 100 shows the notification, and any other value changes nothing.
                int mNotificationNo = intent.getIntExtra("EXTRA_NOTIFICATION", 101);
                if (mNotificationNo == 100) {
                    startForegroundNotification(intent);
                } else if(mNotificationNo == 101) {
                    stopForeground(true);
                }
            }
        } catch (Exception e) {
            LogUtil.i(TAG, e.getMessage());
        }
        return super.onStartCommand(intent, flags, startId);
    }


    public final void startForegroundNotification(Intent intent) {
        if (null == intent) {
            return;
        }
        try {
            boolean mIsEnabling = intent.getBooleanExtra("NOTIFICATION_ENABLING", false);
            String appName = intent.getStringExtra("NOTIFICATION_ENABLE_APP_NAME");
            String title = intent.getStringExtra("NOTIFICATION_ENABLE_TITLE");
            String message = intent.getStringExtra("NOTIFICATION_ENABLE_MESSAGE");
            int mSmallIcon = intent.getIntExtra("NOTIFICATION_ENABLE_SMALL_ICON", -1);
            int mLargeIcon = intent.getIntExtra("NOTIFICATION_ENABLE_LARGE_ICON", -1);
            boolean mIsForeground = intent.getBooleanExtra("NOTIFICATION_ENABLE_IS_FOREGROUND", false);
            String mSource = intent.getStringExtra("source");

            // If the app name, title or message is missing or empty, it returns without a
            // notification, so the service is not moved to the foreground.
            if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
                return;
            }

            // Uptime cast to int becomes the PendingIntent request code, so the code changes from
            // call to call; wrapping on the cast does no harm.
            final int i = (int) SystemClock.uptimeMillis();
            final long[] vibrationPattern = {};

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String nm_id;
            int importance;
            // Enabling wins over the foreground flag. For example, enabling=true with
            // foreground=true takes the enabling channel at IMPORTANCE_NONE; otherwise foreground
            // gets DEFAULT and background gets HIGH.
            if (mIsEnabling) {
                nm_id = "redtea_channel_enabling";
                importance = NotificationManager.IMPORTANCE_NONE;
            } else {
                if (mIsForeground) {
                    nm_id= "redtea_channel_foreground";
                    importance = NotificationManager.IMPORTANCE_DEFAULT;
                } else {
                    nm_id = "redtea_channel_background";
                    importance = NotificationManager.IMPORTANCE_HIGH;
                }
            }
            // The app name is the channel's visible name; calling createNotificationChannel again
            // for an existing id does not change that channel's importance.
            NotificationChannel mChannel = new NotificationChannel(nm_id, appName, importance);

            if (!mIsEnabling) {
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
            }
            notificationManager.createNotificationChannel(mChannel);

            Intent activityIntent = new Intent();
            // If the lookup throws, the first empty Intent is kept; either way the finally block
            // limits the intent to this package and copies the source extra.
            try {
                activityIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (activityIntent==null){
                    activityIntent = new Intent();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "getLaunchIntentForPackage: " + e.getMessage());
            } finally {
                activityIntent.setPackage(getPackageName());
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activityIntent.putExtra("source", mSource);
            }
            PendingIntent operation = PendingIntent.getActivity(this, i, activityIntent, 201326592);
            Bitmap bitmap = null;
            // Only positive ids are decoded, so the -1 default leaves the large icon null.
            if (mLargeIcon > 0) {
                bitmap = BitmapFactory.decodeResource(this.getResources(), mLargeIcon);
            }

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this)
                            .setAutoCancel(false)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setLargeIcon(bitmap)
                            .setSmallIcon(mSmallIcon)
                            .setContentIntent(operation)
                            .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                            .setChannelId(nm_id);

            // Only non-enabling notifications get a vibration pattern, matching the channels that
            // have lights on.
            if (!mIsEnabling) {
                builder.setVibrate(vibrationPattern);
            }

            Notification notification;
            // Only the background case adds high priority and a ticker; the foreground and
            // enabling cases use the builder unchanged.
            if (mIsForeground) {
                notification = builder.build();
            } else if (mIsEnabling) {
                notification = builder.build();
            } else {
                notification =
                        builder.setPriority(Notification.PRIORITY_HIGH)
                                .setTicker(appName)
                                .build();
            }
            // The ongoing flag keeps the notification from being swiped away while the service is
            // in the foreground.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            // The fixed id 258 makes each call replace the same foreground notification.
            startForeground(258, notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            LogUtil.i(TAG, "startForeground success");
        } catch (Exception e) {
            LogUtil.e(TAG, "onStartCommand: " + e.getMessage());
        }
    }


    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy()");
        // Android does not call onServiceDisconnected on an explicit unbind, so state and latches
        // are reset here by hand.
        if (trigger != null) {
            unbindService(triggerConnection);
            resetState();
            resetLatches();
        }

        CellularManager cellularManager = GlobalEngine.getInstance().getCellularManager();
        if (cellularManager != null) {
            cellularManager.setSoftSimStub(null);
        }

        // Clears the soft SIM profiles at indices 0 and 1 on every destroy.
        SoftSimProvider.clearSoftSimProfile(0);
        SoftSimProvider.clearSoftSimProfile(1);

        super.onDestroy();
    }

    public final void setUpEngine() {
        // Order matters: the engine is initialised first, then the stub is set up and wired, and
        // binding comes last so a connection finds the stub ready.
        final GlobalEngine engine = GlobalEngine.getInstance();
        engine.init2(this);

        stub.init(this);
        engine.getProfileManager().getDeviceInfo().setSoftSimStub(stub);
        engine.getCellularManager().setSoftSimStub(stub);

        bindServices();
    }

    public final boolean bindServices() {
        Intent serviceIntent = QcDeviceCheck.isQcDevice(this) ? new Intent(this, QcTriggerService.class) : new Intent(this, TriggerService.class);

        // True only means the bind was requested; the connection arrives later in
        // triggerConnection.
        boolean triggerBinded = bindService(serviceIntent, triggerConnection, BIND_AUTO_CREATE);
        LogUtil.i(TAG,"bindService: " + triggerBinded);

        // The LPA service is bound with an empty connection, which keeps it created; its result is
        // not checked and not returned.
        bindService(new Intent(this, LPAService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, BIND_AUTO_CREATE);
        return  triggerBinded;
    }

    public final void checkKeyInfoAsync() {
        // Runs off the main thread; the result is reported only through notifyOnServiceReady2.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // isWriteTeeKeyEnabled is called only while no TEE key check is recorded, and its
                // result is only logged.
                if (!TeeUtil.hadCheckTeeKey(SoftSimService.this)) {
                    LogUtil.d(TAG, String.format("Check support tee first: %s", TeeUtil.isWriteTeeKeyEnabled(getApplicationContext())));
                }

                KeyInfoProvider keyInfoProvider = KeyInfoProvider.getInstance(SoftSimService.this);
                boolean keyCheckResult = keyInfoProvider.hasKeys();
                LogUtil.d(TAG, "checkKeyInfo: " + keyCheckResult);

                // Without keys the service is never marked ready here, so readyLatch stays closed.
                if (keyCheckResult) {
                    notifyOnServiceReady2();
                }
            }
        }).start();
    }

    public final void notifyOnServiceReady2() {
        // Chooses the TEE environment before the latch opens; without TEE support EnvConfig is
        // left as it is.
        if (TeeUtil.supportsTee(SoftSimService.this)) {
            EnvConfig.SE_ENV_CHOICE = Environment.TEE;
        }

        readyLatch.countDown();

        // Card restore and callback notification run on the main looper; they are skipped if no
        // stub exists.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "notifyOnServiceReady()");
                if(stub != null) {
                    stub.restoreCardsOnBoot();
                    stub.notifyCallbacks();
                }
            }
        });
    }

    /**
     * Clears the trigger links both here and in the stub, but keeps the stub, which must be
     * non-null.
     */
    public final void resetState() {
        servicePid = -1;
        trigger = null;
        stub.setTrigger(null);
        stub.setSoftSimService(null);
    }

    /**
     * A CountDownLatch cannot be reset, so new one-count latches replace the old ones.
     */
    public static void resetLatches() {
        bindLatch = new CountDownLatch(1);
        readyLatch = new CountDownLatch(1);
    }

    public final ServiceConnection triggerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.i(TAG, "onServiceConnected() ");
            // The cast works only if the bound binder object itself implements Trigger; any other
            // binder throws ClassCastException.
            trigger = (Trigger) service;
            if (trigger == null) {
                LogUtil.e(TAG, "SoftSIM service bound to be null");
                return;
            }
            stub.setTrigger(trigger);
            stub.setSoftSimService(SoftSimService.this);
            // A new callback is registered on each connection.
            trigger.registerCallback(new TriggerCallback() {
                @Override
                public void onServiceReady() {
                    // On the first callback servicePid is -1, so the pid is stored and the key
                    // check starts. On a later callback in the same process the key check is
                    // skipped and readyLatch opens at once.
                    if (servicePid == android.os.Process.myPid()) {
                        bindLatch.countDown();
                        readyLatch.countDown();

                        LogUtil.i(TAG,"bridge process restart but cos not");
                    } else {
                        bindLatch.countDown();

                        servicePid = android.os.Process.myPid();
                        checkKeyInfoAsync();
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Binds again right away after resetting, so a restarted trigger service gets
            // reconnected.
            LogUtil.i(TAG, "onServiceDisconnected()");
            resetState();
            resetLatches();
            bindServices();
        }
    };
}
