/*
 * Single-method callback that hands an LPAResult back to its caller.
 */
package com.torleren.roaming.opencos.callback;

import com.torleren.roaming.opencos.LPAResult;

public interface LPACallback {
    void onCall(LPAResult result);
}
