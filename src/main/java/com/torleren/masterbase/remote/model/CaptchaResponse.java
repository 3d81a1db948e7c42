/*
 * Response with a single flag reporting the captcha send result.
 */
package com.torleren.masterbase.remote.model;

public class CaptchaResponse extends BaseResponse {
    private boolean sendResult;

    public boolean getSendResult() {
        return sendResult;
    }
}
