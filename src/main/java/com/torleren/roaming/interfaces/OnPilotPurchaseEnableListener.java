/*
 * Abstract callback with one required hook, onEnableStart.
 */
package com.torleren.roaming.interfaces;

public abstract class OnPilotPurchaseEnableListener {
  public abstract void onEnableStart();
}
