/*
 * Gson model of a push message whose nested action holds a command string and a string-to-string
 * parameter map, both exposed through getters only.
 */
package com.torleren.masterbase.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * A push message: one action, a command with its parameters.
 */
public class PushMsgModel implements Serializable {

    @SerializedName("action")
    private ActionEntity mAction;

    public ActionEntity getAction() {
        return mAction;
    }

    public static class ActionEntity implements Serializable {
        @SerializedName("command")
        private String mCommand;

        @SerializedName("params")
        private Map<String, String> mParams;

        public String getCommand() {
            return mCommand;
        }

        public Map<String, String> getParams() {
            return mParams;
        }
    }
}
