/*
 * Handles one notification. An absent result tells NotificationManager2 that the notification can
 * be deleted from the store.
 */
package notification;

import com.google.common.base.Optional;

public interface NotificationProcessor {
    Optional process(Notification2 notification);
}
