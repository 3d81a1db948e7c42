/*
 * Callback that receives an LPAResult together with a status string.
 */
package com.torleren.roaming.opencos.callback;

import com.torleren.roaming.opencos.LPAResult;

public interface LPADownloadCallback {
    void onCall(LPAResult result, String status);
}
