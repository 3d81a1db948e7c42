/*
 * Abstract base for download-profile responses, adding nothing to the shared Response type.
 */
package com.torleren.lpa.lpd;

import com.torleren.lpa.common.bean.Response;

public abstract class DownloadProfileResponse extends Response {
}
