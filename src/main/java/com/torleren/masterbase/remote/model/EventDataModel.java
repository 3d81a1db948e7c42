/*
 * Mutable event record of id, time and a content map; the LinkedHashMap keeps insertion order, so
 * Gson writes the content keys in the order they were put. The getter and setter share the map
 * itself, not a copy.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class EventDataModel extends BaseModel {

  public LinkedHashMap<String, Object> getContent() {
    return mContent;
  }

  public String getEventId() {
    return mEventId;
  }

  public long getEventTime() {
    return mEventTime;
  }

  public void setContent(LinkedHashMap<String, Object> content) {
    mContent = content;
  }

  public void setEventId(String eventId) {
    mEventId = eventId;
  }

  public void setEventTime(long eventTime) {
    mEventTime = eventTime;
  }

  @SerializedName("content")
  private LinkedHashMap<String, Object> mContent;

  @SerializedName("eventId")
  private String mEventId;

  @SerializedName("eventTime")
  private long mEventTime;
}
