/*
 * Lets a scrollable view pass its scroll changes to a caller-supplied OnScrollChangeCallback.
 */
package com.torleren.roaming.interfaces;

public interface ObservableScrollable {
    void setOnScrollChangeCallback(OnScrollChangeCallback callback);
}
