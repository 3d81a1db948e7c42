/*
 * Maps a notification event to its processor. Only DELETE gets one; any other event, including
 * null, yields null, and the manager then skips that notification.
 */
package notification;

import com.torleren.lpa.notification.NotificationEvent;

public abstract class ProcessorFactory {
    public static NotificationProcessor createProcessor(NotificationEvent event) {
        if (event == NotificationEvent.DELETE) {
            return new DeleteNotifyImpl();
        }
        return null;
    }
}
