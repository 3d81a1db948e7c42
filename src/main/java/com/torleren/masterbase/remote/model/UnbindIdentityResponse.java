/*
 * Unbind response with a flag for whether cancelling the binding succeeded and a result message
 * that may be null.
 */
package com.torleren.masterbase.remote.model;

import androidx.annotation.Nullable;

public class UnbindIdentityResponse extends BaseResponse{

    private String checkResultMsg;
    private boolean cancelBindResult;

    @Nullable
    public boolean isCancelBindResult() {
        return cancelBindResult;
    }

    @Nullable
    public String getCheckResultMsg(){
        return checkResultMsg;
    }
}
