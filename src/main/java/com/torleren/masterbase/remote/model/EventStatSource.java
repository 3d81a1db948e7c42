/*
 * Mutable statistics event of a string type, a time and three string arguments, each mapped to the
 * JSON key of the same name.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class EventStatSource extends BaseModel {

  public String getEventArg1() {
    return mEventArg1;
  }

  public String getEventArg2() {
    return mEventArg2;
  }

  public String getEventArg3() {
    return mEventArg3;
  }

  public long getEventTime() {
    return mEventTime;
  }

  public String getEventType() {
    return mEventType;
  }

  public void setEventArg1(String eventArg1) {
    mEventArg1 = eventArg1;
  }

  public void setEventArg2(String eventArg2) {
    mEventArg2 = eventArg2;
  }

  public void setEventArg3(String eventArg3) {
    mEventArg3 = eventArg3;
  }

  public void setEventTime(long eventTime) {
    mEventTime = eventTime;
  }

  public void setEventType(String eventType) {
    mEventType = eventType;
  }

  @SerializedName("eventArg1")
  private String mEventArg1;

  @SerializedName("eventArg2")
  private String mEventArg2;

  @SerializedName("eventArg3")
  private String mEventArg3;

  @SerializedName("eventTime")
  private long mEventTime;

  @SerializedName("eventType")
  private String mEventType;

  /**
   * Two instances are equal when they share a class and mEventTime; type and arguments are
   * ignored, so events at the same instant with different types collapse to one entry in a HashSet
   * or as HashMap keys.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    EventStatSource that = (EventStatSource) o;
    return mEventTime == that.mEventTime;
  }

  /**
   * Hashes only mEventTime, matching what equals compares.
   */
  @Override
  public int hashCode() {
    return Objects.hash(mEventTime);
  }
}
