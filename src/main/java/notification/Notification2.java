/*
 * Carries one notification's event, address, matching id, optional ICCID and sequence number
 * between the manager, the store and the processors.
 */
package notification;

import com.torleren.lpa.notification.NotificationEvent;

public class Notification2 {
    /**
     * This stays -1 under the three-argument constructor. NotificationStore.saveNotification
     * ignores it and assigns its own number, and notifications loaded from the store carry that
     * stored number, which deletion matches on.
     */
    public int seqNumber;
    public NotificationEvent event;
    public String address;
    public String matchingId;
    /**
     * No constructor sets this, so it is null until setIccid is called. The store sets it after
     * reading a row.
     */
    public String iccid;

    public Notification2(NotificationEvent event, String address, String matchingId) {
        this(-1, event, address, matchingId);
    }

    public Notification2(int seqNumber, NotificationEvent event, String address,
                         String matchingId) {
        this.seqNumber = seqNumber;
        this.event = event;
        this.address = address;
        this.matchingId = matchingId;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getMatchingId() {
        return matchingId;
    }

    public String getAddress() {
        return address;
    }

    public NotificationEvent getEvent() {
        return event;
    }

    public int getSeqNumber() {
        return seqNumber;
    }
}
