/*
 * Maps the two profile states to ints; matches compares a raw int, so ENABLED.matches(1) is true,
 * and all() builds a new array on every call.
 */
package com.torleren.virtual.softsim.client.profile;

public enum ProfileState {
  DISABLED(0),
  ENABLED(1);

  private int value;

  ProfileState(int value) {
    this.value = value;
  }

  public static ProfileState[] all() {
    return new ProfileState[] {DISABLED, ENABLED};
  }

  public boolean matches(int value) {
    return this.value == value;
  }

  public int getValue() {
    return value;
  }

}
