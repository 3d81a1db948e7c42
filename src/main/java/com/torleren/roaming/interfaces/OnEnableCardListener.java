/*
 * Subclasses must implement prepareEnable; the other two hooks do nothing by default.
 */
package com.torleren.roaming.interfaces;

public abstract class OnEnableCardListener {
  public abstract void prepareEnable();

  public void prepareNoHotEnable() {}

  public void cancelSelectDoubleCard() {}
}
