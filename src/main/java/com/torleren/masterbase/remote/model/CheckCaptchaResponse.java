/*
 * Captcha-check response. Besides the check result it carries authentication details: an
 * authenticated flag, a name the getter marks as nullable, and a time stored as a long.
 */
package com.torleren.masterbase.remote.model;

import androidx.annotation.Nullable;

public class CheckCaptchaResponse extends BaseResponse {
    private boolean checkResult;

    private boolean authenticated;
    private String authenticationName;
    private long authenticationTime;
    
    public boolean getCheckResult() {
        return checkResult;
    }

    @Nullable
    public String getAuthenticationName() {
        return authenticationName;
    }

    public boolean getAuthenticated() {
        return authenticated;
    }
 
    public long getAuthenticationTime() {
        return authenticationTime;
    }
}
