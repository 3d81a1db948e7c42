/*
 * Keeps the push client id in memory as a lazily created singleton and turns incoming push
 * payloads into models. onReceiveClientId compares a new id with the registered id stored in the
 * engine's preference settings. When none is stored or the two differ, it remembers the new id and
 * queues a register task, and getPushClientId then returns that id. parsePushMsg accepts a payload
 * only when its JSON holds an action with a non-empty command and non-null params.
 */
package com.torleren.masterbase.core.controller.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.controller.PushController;
import com.torleren.masterbase.core.model.PushMsgModel;
import com.torleren.masterbase.remote.RemoteUtil;

public class DefaultPushController implements PushController {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DefaultPushController sDefaultPushController;
    /**
     * Stays null until onReceiveClientId sees an id that differs from the stored one;
     * getPushClientId ignores its context and returns this field.
     */
    private String mClientId;

    public static DefaultPushController getInstance() {
        if (null == sDefaultPushController) {
            synchronized (DefaultPushController.class) {
                if (null == sDefaultPushController) {
                    sDefaultPushController = new DefaultPushController();
                }
            }
        }
        return sDefaultPushController;
    }

    @Override
    public String getPushClientId(Context applicationContext) {
        return mClientId;
    }

    @Override
    public void onReceiveClientId(String clientId) {
        String prevClientId = RedteaEngine.getInstance().getPrefSettings().getRegClientId();
        if (TextUtils.isEmpty(prevClientId) || !prevClientId.equals(clientId)) {
            mClientId = clientId;
            RedteaEngine.getInstance().getTaskProcessor().addRegisterTask(false);
        }
    }

    @Override
    public PushMsgModel parsePushMsg(String msg) {
        // Stays null for empty text, JSON that fails to parse, or an action without a command or
        // params.
        PushMsgModel pushMsg = null;
        if (!TextUtils.isEmpty(msg)) {
            PushMsgModel msgModel = RemoteUtil.fromJson(msg, PushMsgModel.class);
            PushMsgModel.ActionEntity action = null == msgModel ? null : msgModel.getAction();
            if (null != action && !TextUtils.isEmpty(action.getCommand())
                    && action.getParams() != null) {
                pushMsg = msgModel;
            }
        }
        return pushMsg;
    }
}
