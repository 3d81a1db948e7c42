/*
 * Callback that receives an LPAResult together with a profiles-info string.
 */
package com.torleren.roaming.opencos.callback;

import com.torleren.roaming.opencos.LPAResult;

public interface LPAProfilesInfoCallback {
    void onCall(LPAResult result, String profilesInfo);
}
