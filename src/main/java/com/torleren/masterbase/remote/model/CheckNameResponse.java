/*
 * Name-check response with a pass flag and a message that the getter marks as possibly null.
 */
package com.torleren.masterbase.remote.model;

import androidx.annotation.Nullable;

public class CheckNameResponse extends BaseResponse {
    private boolean nameCheckResult;
    private String nameCheckMsg;

    public boolean getNameCheckResult() {
        return nameCheckResult;
    }

    @Nullable
    public String getNameCheckMsg() {
        return nameCheckMsg;
    }
}
