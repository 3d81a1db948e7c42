/*
 * Face-verification response with a boolean check result and a message that the getter marks as
 * possibly null.
 */
package com.torleren.masterbase.remote.model;

import androidx.annotation.Nullable;

public class VerifyFaceResponse extends BaseResponse {
    private boolean checkResult;
    private String checkResultMsg;
    
    @Nullable
    public boolean getCheckResult() {
        return checkResult;
    }

    @Nullable
    public String getCheckResultMsg(){
        return checkResultMsg;
    }
}
