/*
 * Callbacks for order state changes, one per state. The purchased and activated states each split
 * into inside, outside and starting variants.
 */
package com.torleren.masterbase.core.controller;

public interface OnOrderStateChangedListener {
    void onPurchasedInside();

    void onPurchasedOutside();

    void onPurchasedStarting();

    void onActivatedInside();

    void onActivatedOutside();

    void onActivatedStarting();

    void onStart();

    void onStopping();

    void onUsedup();

    void onExpired();

    void onObsolete();

    void onRefunding();

    void onRefunded();
}
