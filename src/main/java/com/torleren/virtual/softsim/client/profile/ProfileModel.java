/*
 * Plain mutable holder for seven profile values that share names with fields of ProfileInfo. Its
 * setters return void, so calls cannot be chained, and it has no parcel support. The boxed fields
 * are null until set.
 */
package com.torleren.virtual.softsim.client.profile;

public class ProfileModel {
  private Long expirationTime;
  private String matchingId;
  private String orderNo;
  private Long quota;
  private Long startTime;
  /**
   * Unlike the other fields, state cannot be null; a caller that never sets it reads 0.
   */
  private int state;
  private Long usage;

  public Long getExpirationTime() {
    return expirationTime;
  }

  public String getMatchingId() {
    return matchingId;
  }

  public String getOrderNo() {
    return orderNo;
  }

  public Long getQuota() {
    return quota;
  }

  public Long getStartTime() {
    return startTime;
  }

  public int getState() {
    return state;
  }

  public Long getUsage() {
    return usage;
  }

  public void setExpirationTime(Long expirationTime) {
    this.expirationTime = expirationTime;
  }

  public void setMatchingId(String matchingId) {
    this.matchingId = matchingId;
  }

  public void setOrderNo(String orderNo) {
    this.orderNo = orderNo;
  }

  public void setQuota(Long quota) {
    this.quota = quota;
  }

  public void setStartTime(Long startTime) {
    this.startTime = startTime;
  }

  public void setState(int state) {
    this.state = state;
  }

  public void setUsage(Long usage) {
    this.usage = usage;
  }
}
