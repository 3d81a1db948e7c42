package com.torleren.masterbase.core.controller;

import android.content.Context;

import com.torleren.masterbase.core.model.PushMsgModel;

/**
 * Implemented per push provider to supply and parse push data.
 */
public interface PushController {

    /**
     * Called when the push service hands out a client id.
     */
    void onReceiveClientId(String clientId);

    /**
     * get the push clientId
     *
     * @return clientId
     */
    String getPushClientId(Context context);


    /**
     * parse push msg
     *
     * @return pushMsgModel
     */
    PushMsgModel parsePushMsg(String pushStr);
}
