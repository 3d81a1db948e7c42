/*
 * Queues notifications on a dedicated background thread, stores them, and sends each to the
 * processor for its event, retrying while any stay pending. post and requestProcessing only
 * enqueue messages; the saving and processing they trigger run when the handler handles those
 * messages on its own looper thread. Posting saves the notification, resets the retry budget and
 * starts an immediate pass. A pass deletes the notifications whose processor returned an absent
 * result, then schedules another pass if any are left.
 */
package notification;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;


import com.google.common.base.Optional;
import com.torleren.masterbase.lite.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class NotificationManager2 {
    public NotificationHandler h;

    public NotificationManager2(Context context) {
        // The thread has to be started before getLooper, which returns null for a thread that is
        // not alive.
        HandlerThread thread = new HandlerThread("notification_thread");
        thread.start();
        h = new NotificationHandler(thread.getLooper(), context);
    }

    public void post(Notification2 notification) {
        // The notification travels in the message's obj field and is saved when the handler
        // receives MSG_POST.
        Message.obtain(h, NotificationHandler.MSG_POST, notification).sendToTarget();
    }

    public void requestProcessing() {
        Message.obtain(h, NotificationHandler.MSG_REQUEST_PROCESSING).sendToTarget();
    }

    public static class NotificationHandler extends Handler {
        private static final int MSG_POST = 0;
        private static final int MSG_REQUEST_PROCESSING = 1;

        /**
         * 60 * 1000 ms is one minute, and 24 * 60 * 60 * 1000 ms is 86,400,000 ms, one day.
         */
        private static final int TASK_INTERVAL = 60 * 1000;
        private static final int TASK_INTERVAL_LONG = 24 * 60 * 60 * 1000;

        /**
         * Counts the one-minute retries left before retries switch to daily. Every post resets it
         * to 10.
         */
        public int retriesLeft = 10;

        public NotificationStore store;

        public NotificationHandler(Looper looper, Context context) {
            super(looper);
            store = new NotificationStore(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_POST:
                    // A MSG_POST message whose obj is not a Notification2 is dropped without
                    // effect.
                    if (msg.obj instanceof Notification2) {
                        onMessagePost(((Notification2) msg.obj));
                    }
                    break;
                case MSG_REQUEST_PROCESSING:
                    processPending();
                    break;
            }
        }

        public final void processPending() {
            List<Notification2> temptNotifications = new ArrayList<>();
            // The list is reloaded on every pass, so notifications saved since the last pass are
            // included. A read failure yields an empty list.
            List<Notification2> notifications = store.loadNotifications();
            for (Notification2 notification : notifications) {
                NotificationProcessor processor = ProcessorFactory.createProcessor(notification.getEvent());
                // A notification whose event has no processor stays stored and counts as
                // unfinished, so it keeps retries going.
                if (processor == null) {
                    continue;
                }
                Optional response = processor.process(notification);
                // An absent result marks the notification as done, and it is queued for deletion.
                if (!response.isPresent()) {
                    temptNotifications.add(notification);
                }
            }

            for (Notification2 notification : temptNotifications) {
                store.deleteNotification(notification);
            }
            LogUtil.d("RTNotificationManager", String.format("Processed notification %s/%s", temptNotifications.size(), notifications.size()));
            // When every loaded notification finished, no further pass is scheduled. This includes
            // an empty store, where 0 equals 0.
            if (temptNotifications.size() == notifications.size()) {
                return;
            }
            // Retry every minute for a limited number of attempts, then once a day.
            if (retriesLeft > 0) {
                // Example: after a post retriesLeft is 10. Each unfinished pass lowers it and
                // schedules the next pass a minute later, so ten passes run a minute apart. Once
                // it reaches 0, every later unfinished pass waits a day.
                --retriesLeft;
                sendMessageDelayed(Message.obtain(this, MSG_REQUEST_PROCESSING), TASK_INTERVAL);
            } else {
                sendMessageDelayed(Message.obtain(this, MSG_REQUEST_PROCESSING), TASK_INTERVAL_LONG);
            }
        }

        private void onMessagePost(Notification2 notification) {
            retriesLeft = 10;
            store.saveNotification(notification);
            // This removes any delayed retry still waiting, so only the immediate pass below runs
            // instead of an extra one firing later.
            removeMessages(NotificationHandler.MSG_REQUEST_PROCESSING);
            Message.obtain(this, NotificationHandler.MSG_REQUEST_PROCESSING).sendToTarget();
        }
    }
}
