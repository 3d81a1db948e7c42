/*
 * Event record with int type and status and a long time; the fields are public and carry no
 * SerializedName, so Gson uses their own names as keys and callers may bypass the accessors.
 */
package com.torleren.masterbase.remote.model;

public class EventModel extends BaseModel {
  public int eventType;
  public int eventStatus;
  public long eventTime;

  public int getEventStatus() {
    return eventStatus;
  }

  public long getEventTime() {
    return eventTime;
  }

  public int getEventType() {
    return eventType;
  }

  public void setEventStatus(int eventStatus) {
    this.eventStatus = eventStatus;
  }

  public void setEventTime(long eventTime) {
    this.eventTime = eventTime;
  }

  public void setEventType(int eventType) {
    this.eventType = eventType;
  }
}
