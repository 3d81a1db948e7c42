/*
 * Runs a service that creates an LPAServiceStub, shares it with GlobalEngine's profile, service
 * and cellular managers, and binds to a trigger service, picking QcTriggerService when
 * QcDeviceCheck reports a Qc device. Once the connection delivers a Trigger, a callback waits for
 * the trigger's readiness. It then releases readyLatch, restores the enabled profile and calls the
 * stub's notifyAllCallbacks. Clients bind through a Messenger handled by LpaMessengerHandler.
 * Start and bind intents may register a notify action, and start intents may also put the service
 * in the foreground with a notification built from per-order extra info.
 */
package com.torleren.lpa;

import app.sim.util.PackageUtil;
import app.sim.util.QcDeviceCheck;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import activation.LpaMessengerHandler;

import com.torleren.lpa.common.bean.OpenCosExtraInfo;
import com.torleren.lpa.extrainfo.ExtraInfoProvider;
import com.torleren.lpa.service.NotificationDisableService;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.virtual.softsim.client.GlobalEngine;
import com.torleren.virtual.softsim.client.IconResIds;
import com.torleren.virtual.softsim.client.ResourceIds;
import com.torleren.virtual.softsim.client.LayoutIds;
import com.torleren.virtual.softsim.client.PingTargets;
import com.torleren.virtual.softsim.client.cellular.CellularManager;

import event.ProfileRecorder;

import io.vsim.trigger.QcTriggerService;
import io.vsim.trigger.Trigger;
import io.vsim.trigger.TriggerCallback;
import io.vsim.trigger.TriggerService;

import java.util.concurrent.CountDownLatch;

public class LPAService extends Service {
    /**
     * Counted down once per trigger readiness. A latch cannot be reset, so disconnect and destroy
     * replace it with a new one of count 1, and awaits on the new latch block until the next ready
     * event.
     */
    public static CountDownLatch readyLatch = new CountDownLatch(1);
    private static final String TAG = "LPAService";
    public final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(LPAService.TAG, "onServiceConnected()");
            // The cast requires the bound service to hand back an object that is itself a Trigger.
            // A null binder passes the cast and is caught below.
            LPAService.this.trigger = (Trigger) service;
            if (LPAService.this.trigger == null) {
                Log.e(LPAService.TAG, "SoftSIM service bound to be null");
                return;
            }
            // The stub receives the trigger and this service before the callback is registered, so
            // both are set when restoreEnabledProfile runs on readiness.
            LPAService.this.stub.setTrigger(LPAService.this.trigger);
            LPAService.this.stub.setService(LPAService.this);
            LPAService.this.trigger.registerCallback(new TriggerCallback() {

                @Override // io.vsim.trigger.TriggerCallback
                public void onServiceReady() {
                    Log.e(LPAService.TAG, "Trigger onServiceReady");
                    // The latch is released before the profile restore and the notification step,
                    // so anything awaiting it can proceed while those are still running.
                    LPAService.readyLatch.countDown();
                    LPAService.this.stub.restoreEnabledProfile();
                    LPAService.this.stub.notifyAllCallbacks();
                    if (LPAService.this.trigger != null) {
                        LPAService.this.trigger.registerCallback((TriggerCallback) null);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(LPAService.TAG, "onServiceDisconnected()");
            // The stub is also handed the cleared trigger, so both hold null until the next
            // connection.
            LPAService.this.trigger = null;
            LPAService.readyLatch = new CountDownLatch(1);
            LPAService.this.stub.setTrigger(LPAService.this.trigger);
        }
    };
    public LPAServiceStub stub;
    public Trigger trigger;

    /**
     * Picks the URL the notification opens: the extra info's action URI when non-empty, else a
     * fixed in-app URI for one hard-coded package, else the empty or null value read from
     * extraInfo. extraInfo must be non-null because it is dereferenced at once.
     */
    public final String resolveUrl(String packageName, OpenCosExtraInfo extraInfo) {
        String url = extraInfo.getActionUri();
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return packageName.equals("com.finshell.wallet") ? "wallet://fintech/main/opencos" : url;
    }

    /**
     * Builds the tap target in one of three ways: a VIEW intent on the resolved URL, a fixed
     * custom action for the find-my-phone package, or the package's launcher intent. The empty
     * intent is kept when that lookup returns null or throws. Every branch is then limited to
     * packageName and tagged with the source extra.
     */
    public final Intent buildLaunchIntent(String packageName, OpenCosExtraInfo extraInfo, String source) {
        Intent intent = new Intent();
        String url = resolveUrl(packageName, extraInfo);
        if (!TextUtils.isEmpty(url)) {
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
        } else if (TextUtils.equals("com.coloros.findmyphone", packageName)) {
            intent.setAction("com.oplus.findmyphone.LAUNCHER");
        } else {
            try {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent != null) {
                    intent = launchIntent;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "getLaunchIntentForPackage: " + e.getMessage());
            }
        }
        intent.setPackage(packageName);
        intent.addFlags(67108864);
        intent.addFlags(536870912);
        intent.putExtra("source", source);
        return intent;
    }

    /**
     * Supplies the notification's body text: the extra info's notification message, else a string
     * resource chosen by whether the package is the find-my-phone one.
     */
    public final String resolveTitle(String packageName, OpenCosExtraInfo extraInfo) {
        String title = extraInfo.getNotificationMessage();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return getString(TextUtils.equals("com.coloros.findmyphone", packageName) ? PingTargets.findMyPhoneMessage : PingTargets.defaultMessage);
    }

    /**
     * Used for the notification's title row: the extra info's notification title, else
     * PingTargets.titleFormat filled with a fixed name for the find-my-phone package or the app
     * label from PackageUtil.
     */
    public final String resolveDescription(String packageName, OpenCosExtraInfo extraInfo) {
        String description = extraInfo.getNotificationTitle();
        if (!TextUtils.isEmpty(description)) {
            return description;
        }
        boolean isFindMyPhone = TextUtils.equals("com.coloros.findmyphone", packageName);
        return getString(PingTargets.titleFormat, new Object[]{isFindMyPhone ? getString(PingTargets.findMyPhoneName) : PackageUtil.getAppName(this, packageName)});
    }

    public static Trigger getTrigger(LPAService lpaService) {
        return lpaService.trigger;
    }

    public static LPAServiceStub getStub(LPAService lpaService) {
        return lpaService.stub;
    }

    public static void setTrigger(LPAService lpaService, Trigger trigger) {
        lpaService.trigger = trigger;
    }

    /**
     * Registers with the stub only when both extras are non-empty. If reading an extra throws, the
     * action stays null and nothing is registered. Called from onBind and onStartCommand, after
     * onCreate has set the stub.
     */
    public void handleNotifyIntent(Intent intent) {
        if (intent != null) {
            LogUtil.i(TAG, "type: " + intent.getType());
            String notifyAction = null;
            String notifyPackageName = null;
            try {
                notifyPackageName = intent.getStringExtra("notifyPackageName");
                notifyAction = intent.getStringExtra("notifyAction");
            } catch (Exception e) {
                LogUtil.e(TAG, "getStringExtra: " + e.getMessage());
            }
            LogUtil.i(TAG, "initNotify: " + notifyPackageName);
            if (!TextUtils.isEmpty(notifyPackageName) && !TextUtils.isEmpty(notifyAction)) {
                this.stub.registerNotifyAction(notifyPackageName, notifyAction);
            }
        }
    }

    /**
     * Does nothing unless the intent names a package in NOTIFICATION_ENABLED_PACKAGE. Any
     * exception while building or posting is logged here, so it never reaches onStartCommand.
     */
    public final void showEnabledNotification(Intent intent) {
        if (intent != null) {
            Intent intent2 = intent;
            try {
                String notificationPackageName = intent2.getStringExtra("NOTIFICATION_ENABLED_PACKAGE");
                if (TextUtils.isEmpty(notificationPackageName)) {
                    return;
                }
                String source = intent2.getStringExtra("source");
                String channelName = getString(PingTargets.channelName);
                // Uptime truncated to int serves only as the PendingIntent request code, so each
                // call gets its own content intent instead of matching an earlier one.
                int notificationId = (int) SystemClock.uptimeMillis();
                int icon = IconResIds.notificationIcon;
                String channelId = "redtea_channel_background";
                OpenCosExtraInfo openCosExtraInfo = ExtraInfoProvider.getOpenCosExtraInfo(intent2.getStringExtra("NOTIFICATION_ENABLED_ORDER_NO"));
                String title = resolveDescription(notificationPackageName, openCosExtraInfo);
                String text = resolveTitle(notificationPackageName, openCosExtraInfo);
                long[] vibrate = new long[0];
                NotificationManager nm = (NotificationManager) getSystemService("notification");
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, 4);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(-65536);
                nm.createNotificationChannel(notificationChannel);
                PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, buildLaunchIntent(notificationPackageName, openCosExtraInfo, source), 201326592);
                NotificationCompat.Builder b = new NotificationCompat.Builder(this);
                RemoteViews view = new RemoteViews(getPackageName(), LayoutIds.notificationLayout);
                view.setTextViewText(ResourceIds.notificationTitle, title);
                if (!TextUtils.isEmpty(text)) {
                    view.setTextViewText(ResourceIds.notificationText, text);
                }
                b.setAutoCancel(false).setSmallIcon(icon).setContentIntent(contentIntent).setStyle(new NotificationCompat.DecoratedCustomViewStyle()).setCustomContentView(view).setChannelId(channelId).setVibrate(vibrate).setPriority(1).setTicker(channelName);
                // Every package except find-my-phone gets a disable action. Its intent carries the
                // stub as a binder extra so NotificationDisableService can reach it.
                if (!TextUtils.equals("com.coloros.findmyphone", notificationPackageName)) {
                    Intent deleteIntent = new Intent(this, NotificationDisableService.class);
                    Bundle bundle = new Bundle();
                    bundle.putBinder("bundle_key_lpa_stub", this.stub);
                    deleteIntent.putExtras(bundle);
                    b.addAction(new NotificationCompat.Action(0, getString(PingTargets.disableAction), PendingIntent.getService(this, 0, deleteIntent, 201326592)));
                }
                Notification f = b.build();
                // ongoing event flag
                f.flags |= 2;
                // With the fixed id 258, each successful call replaces the single foreground
                // notification rather than adding another.
                startForeground(258, f, 1073741824);
                LogUtil.i(TAG, "startForeground success");
            } catch (Exception ex) {
                LogUtil.e(TAG, "startEnabledNotification: " + ex);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind()");
        handleNotifyIntent(intent);
        // Each bind returns a new Messenger around LpaMessengerHandler, so clients send Messages
        // instead of calling the stub's methods directly.
        return new Messenger(new LpaMessengerHandler(this, this.stub)).getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");
        GlobalEngine.getInstance().init2(this);
        // The stub is created and handed to the managers before bindService, so the connection
        // callbacks find it already set.
        this.stub = new LPAServiceStub(this);
        GlobalEngine.getInstance().getProfileManager().getDeviceInfo().setLpaStub(this.stub);
        GlobalEngine.getInstance().getServiceManager().bindStub(this.stub);
        GlobalEngine.getInstance().getCellularManager().setLpaStub(this.stub);
        bindService(QcDeviceCheck.isQcDevice(this) ? new Intent(this, QcTriggerService.class) : new Intent(this, TriggerService.class), this.serviceConnection, 1);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        // Unbinding and the latch reset happen only while a trigger is connected. The managers'
        // stub references are cleared regardless, each after a null check.
        if (this.trigger != null) {
            unbindService(this.serviceConnection);
            readyLatch = new CountDownLatch(1);
            this.trigger = null;
        }
        ProfileRecorder profileRecorder = GlobalEngine.getInstance().getServiceManager();
        if (profileRecorder != null) {
            profileRecorder.bindStub(null);
        }
        CellularManager cellularManager = GlobalEngine.getInstance().getCellularManager();
        if (cellularManager != null) {
            cellularManager.setLpaStub(null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand()");
        handleNotifyIntent(intent);
        showEnabledNotification(intent);
        return super.onStartCommand(intent, flags, startId);
    }
}
