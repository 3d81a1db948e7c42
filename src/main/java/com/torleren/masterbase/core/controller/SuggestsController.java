/*
 * Fetches suggested plans remotely and keeps the last successful response in CacheUtil under
 * redtea_suggests for reading without the network. A single shared instance is built from the
 * Context and RemoteConsole given when it is first created.
 */
package com.torleren.masterbase.core.controller;

import android.content.Context;

import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.masterbase.remote.RemoteConsole;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.model.PlansResponse;

public class SuggestsController {

    private static volatile SuggestsController suggestsController = null;

    private RemoteConsole mRemoteConsole;

    private CacheUtil mCacheUtil;

    private SuggestsController(Context context, RemoteConsole remoteConsole) {
        mRemoteConsole = remoteConsole;
        mCacheUtil = CacheUtil.getInstance(context);
    }

    public static SuggestsController getInstance(Context context, RemoteConsole remoteConsole) {
        if (suggestsController == null) {
            synchronized (SuggestsController.class) {
                if (suggestsController == null) {
                    suggestsController = new SuggestsController(context, remoteConsole);
                }
            }
        }
        return suggestsController;
    }

    /**
     * Returns whatever RemoteUtil.fromJson yields for the cached string, including a missing
     * entry. No mSuccess check is made here because only successful responses are written.
     */
    public PlansResponse getCachedSuggests() {
        String suggestsJson = mCacheUtil.get("redtea_suggests");
        PlansResponse response = RemoteUtil.fromJson(suggestsJson, PlansResponse.class);
        return response;
    }

    public PlansResponse loadSuggests() {
        PlansResponse response = mRemoteConsole.loadSuggests();
        // A null or failed response leaves the previous cache in place and is still returned to
        // the caller.
        if (response != null && response.mSuccess) {
            mCacheUtil.put("redtea_suggests", response.toString());
        }
        return response;
    }

}
