package com.torleren.roaming.interfaces;

/**
 * Values mirror the view's own scroll callback.
 */
public interface OnScrollChangeCallback {
    /**
     * Called when the scroll position of this view changes.
     *
     * @param scrollX Current horizontal scroll origin.
     * @param scrollY Current vertical scroll origin.
     * @param oldScrollX Previous horizontal scroll origin.
     * @param oldScrollY Previous vertical scroll origin.
     */
    void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
