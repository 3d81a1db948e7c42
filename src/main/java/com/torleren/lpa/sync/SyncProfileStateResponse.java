/*
 * Abstract base for profile-state sync responses, adding nothing to Response.
 */
package com.torleren.lpa.sync;

import com.torleren.lpa.common.bean.Response;

public abstract class SyncProfileStateResponse extends Response {
}
