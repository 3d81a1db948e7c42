/*
 * Server response carrying a redirect flag and a URI that the getter marks as possibly null.
 */
package com.torleren.masterbase.remote.model;

import androidx.annotation.Nullable;

public class ActivityInfoResponse extends BaseResponse {

    private boolean needRedirect;
    private String uri;

    public boolean isNeedRedirect() {
        return needRedirect;
    }

    @Nullable
    public String getUri() {
        return uri;
    }
}
