/*
 * Builds and posts system notifications through one shared NotificationManager, chiefly an
 * order-expiry reminder. The list overload checks whether the current MCC is in the given list and
 * looks up a location name. The String overload then builds the title and text from resources.
 * createNotification applies the common icon, priority and defaults, then any type-specific flags.
 * notify posts the result under the fixed id 2, so a new reminder replaces the one already shown.
 */
package com.torleren.roaming.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.torleren.roaming.R;

import java.util.List;

/**
 * A lazily created singleton that is bound to Global.sContext when getInstance is first called.
 */
public class SuperNotificationManager {
    private static final String LOG_TAG = "NotificationManager";

    public static final String PRENOTIFY_ORDER_EXPIRE = "PRENOTIFY_ORDER_EXPIRE";

    /**
     * Posting again with this id replaces the shown notification, and cancel(2) removes it.
     */
    public static final int PRENOTIFY_ORDER_EXPIRE_ID = 2;

    private NotificationManager mNotificationManager;
    private Context mContext;

    private static SuperNotificationManager instance;

    private SuperNotificationManager(Context context) {
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mContext = context;
    }

    /**
     * The check is repeated inside the class lock, so at most one instance is built. Later calls
     * return it along with the context it captured.
     */
    public static SuperNotificationManager getInstance() {
        if (instance == null) {
            synchronized (SuperNotificationManager.class) {
                if (instance == null) {
                    instance = new SuperNotificationManager(Global.sContext);
                }
            }
        }
        return instance;
    }

    /**
     * An empty title or text, or a null intent, leaves that field unset on the builder.
     */
    public Notification createNotification(String notifyType, String title,
                                           String text, PendingIntent pendingIntent) {
        Notification.Builder builder = new Notification.Builder(mContext);
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }
        if (!TextUtils.isEmpty(text)) {
            builder.setContentText(text);
        }
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        // Common settings go on first, so the type-specific block below can add to them.
        initBuilder(builder);

        // Only PRENOTIFY_ORDER_EXPIRE adds flags: the notification clears when tapped and is
        // stamped with the current time. A null notifyType throws a NullPointerException here.
        switch (notifyType) {
            case PRENOTIFY_ORDER_EXPIRE:
                builder.setAutoCancel(true);
                builder.setWhen(System.currentTimeMillis());
                break;
        }
        return builder.build();
    }

    public void notify(int notificationId, Notification notification) {
        mNotificationManager.notify(notificationId, notification);
    }

    public void cancel(int notificationId) {
        mNotificationManager.cancel(notificationId);
    }

    private Notification.Builder initBuilder(Notification.Builder builder) {
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setPriority(Notification.PRIORITY_HIGH);
        // DEFAULT_ALL turns on the default sound, vibration and lights.
        builder.setDefaults(Notification.DEFAULT_ALL);
        return builder;
    }

    /**
     * Stops at the first entry equal to the current MCC, so it posts at most one notification. For
     * example, a list ["a","b"] with current MCC "b" posts once for "b". A null list, or no match,
     * posts nothing.
     */
    public void notifyTimeReminderNotification(List<String> mccs, PendingIntent pendingIntent) {
        if (mccs != null) {
            for (int i = 0; i < mccs.size(); i++) {
                String mcc = mccs.get(i);
                if (Utils.getCurrentMcc().equals(mcc)) {
                    String name = Global.getMasterConsole().getLocationController().getLocationNameByMcc(mcc);
                    notifyTimeReminderNotification(name, pendingIntent);
                    break;
                }
            }
        }
    }

    public void notifyTimeReminderNotification(String name, PendingIntent pendingIntent) {
        String squareBrackets = "";
        if (!TextUtils.isEmpty(name)) {
            // A name "X" adds "(X)" after the title text. A null or empty name leaves the title
            // without brackets.
            squareBrackets = "(" +  name + ")";
        }
        String title = mContext.getString(R.string.prenotify_order_expire_notification_title_suffix) + squareBrackets;
        String text = mContext.getString(R.string.prenotify_order_expire_notification_content);
        Notification notification = createNotification(PRENOTIFY_ORDER_EXPIRE,
                title, text, pendingIntent);
        notify(PRENOTIFY_ORDER_EXPIRE_ID, notification);
    }
}
