/*
 * Callback that receives an LPAResult together with a result message string.
 */
package com.torleren.roaming.opencos.callback;

import com.torleren.roaming.opencos.LPAResult;

public interface LPACardStatusCallback {
    void onCall(LPAResult result, String resultMessage);
}
