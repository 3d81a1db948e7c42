/*
 * Order states whose string values equal their constant names; all() returns a fresh array on each
 * call, so callers may change it.
 */
package com.torleren.virtual.softsim.client.record.bean;

public enum ExtendOrderState {
  IN_USE("IN_USE"),
  ACTIVATED("ACTIVATED");

  private final String mValue;

  ExtendOrderState(String value) {
    mValue = value;
  }

  public static ExtendOrderState[] all() {
    return new ExtendOrderState[] {
      IN_USE, ACTIVATED
    };
  }
  
  public String getValue() {
    return mValue;
  }
}
