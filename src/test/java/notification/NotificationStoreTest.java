/*
 * Checks that LPA notifications are stored and removed correctly, on Robolectric's application
 * context. One test saves two notifications and reads them back in save order, with event,
 * matching id and ICCID intact. It then deletes the first and finds only the second left. The
 * other test posts a delete notification through the manager, runs the manager handler's looper
 * until it is idle, and expects the store it holds to be empty.
 */
package notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torleren.lpa.notification.NotificationEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Pending LPA notifications survive in notification.db with their event, and a handled one is
 * deleted by its sequence number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotificationStoreTest {

    @Test
    public void savedNotificationsReadBackAndDeleteOneBySequenceNumber() {
        NotificationStore store = new NotificationStore(RuntimeEnvironment.getApplication());
        Notification2 delete = new Notification2(NotificationEvent.DELETE, "smdp.example", "MATCH-1");
        delete.setIccid("8986000000000000001");
        // Only this notification gets an ICCID, so the read-back at index 0 shows that the
        // optional field is stored too.
        store.saveNotification(delete);
        store.saveNotification(new Notification2(NotificationEvent.ENABLE, "smdp.example", "MATCH-2"));

        List<Notification2> loaded = store.loadNotifications();
        assertEquals(2, loaded.size());
        assertEquals(NotificationEvent.DELETE, loaded.get(0).getEvent());
        assertEquals("MATCH-1", loaded.get(0).getMatchingId());
        assertEquals("8986000000000000001", loaded.get(0).getIccid());
        assertEquals(NotificationEvent.ENABLE, loaded.get(1).getEvent());

        // The copy read back from the store is the one passed, since it carries what the store
        // assigned when saving.
        store.deleteNotification(loaded.get(0));
        List<Notification2> left = store.loadNotifications();
        assertEquals(1, left.size());
        assertEquals("MATCH-2", left.get(0).getMatchingId());
    }

    @Test
    public void handledDeleteNotificationLeavesTheStore() {
        NotificationManager2 manager = new NotificationManager2(RuntimeEnvironment.getApplication());
        // the recycle request goes to an SM-DP+ that refuses it; the notification counts as handled
        manager.post(new Notification2(NotificationEvent.DELETE, "http://127.0.0.1:1", "MATCH-3"));
        // The handler works on its own looper rather than the main one. Idling that looper runs
        // the posted work before the store is read. The quitSafely call at the end stops the
        // looper so it does not outlive the test.
        shadowOf(manager.h.getLooper()).idle();
        assertTrue(manager.h.store.loadNotifications().isEmpty());
        manager.h.getLooper().quitSafely();
    }
}
