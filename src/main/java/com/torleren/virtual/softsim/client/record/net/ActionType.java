/*
 * Four action kinds, each carrying a string identical to its constant name; all() builds a new
 * array listing them in declaration order on every call.
 */
package com.torleren.virtual.softsim.client.record.net;

public enum ActionType {
  INSTALLED("INSTALLED"),
  ACTIVATED("ACTIVATED"),
  SUSPENDED("SUSPENDED"),
  DELETED("DELETED");

  private final String mValue;

  private ActionType(String value) {
    this.mValue = value;
  }

  public static ActionType[] all() {
    return new ActionType[] {
      INSTALLED, ACTIVATED, SUSPENDED, DELETED
    };
  }

  public String getValue() {
    return mValue;
  }
}
