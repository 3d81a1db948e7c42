/*
 * Adds a required afterImsi hook to the inherited card-enable callbacks.
 */
package com.torleren.roaming.interfaces;

public abstract class OnEnableOrderListener extends OnEnableCardListener {
  public abstract void afterImsi();
}
