/*
 * Immutable result of a service call: an integer code and the name that goes with it. Zero means
 * success and negative values are specific failures. Codes come from the service's replies or from
 * the engine's own failure path. toString renders both fields as a JSON object.
 */
package com.torleren.roaming.opencos;

import android.util.Log;

import org.json.JSONObject;

public class LPAResult {

    private static final String LOG_TAG = "LPAResult";

    /**
     * Codes as the service sends them in KEY_RESULT. Only SUCCESS counts as successful.
     */
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;
    public static final int SERVICE_UNAVAILABLE = -2;
    public static final int STUB_UNINITIALIZED = -3;
    public static final int PROFILE_NOT_FOUND = -4;
    public static final int PROFILE_HTTP_FAILED = -5;
    public static final int PROFILE_FORMAT_FAILED = -6;
    public static final int PROFILE_INSERT_FAILED = -7;
    public static final int NO_CARRIER_PRIVILEGE = -8;
    public static final int PROFILE_DELETE_ENABLED = -9;
    public static final int AC_FORMAT_ERROR = -10;
    public static final int PROFILE_DOWNLOAD_RESP_ERROR = -11;
    public static final int BUSY = -12;

    private final int code;
    private final String message;

    /**
     * Builds a new instance on every call. For example, of(-12) gives message "BUSY" and of(7)
     * gives "UNKNOWN_ERROR".
     */
    public static LPAResult of(int code) {
        switch (code) {
            case SUCCESS:
                return new LPAResult(code, "SUCCESS");
            case FAILURE:
                return new LPAResult(code, "FAILURE");
            case SERVICE_UNAVAILABLE:
                return new LPAResult(code, "SERVICE_UNAVAILABLE");
            case STUB_UNINITIALIZED:
                return new LPAResult(code, "STUB_UNINITIALIZED");
            case PROFILE_NOT_FOUND:
                return new LPAResult(code, "PROFILE_NOT_FOUND");
            case PROFILE_HTTP_FAILED:
                return new LPAResult(code, "PROFILE_HTTP_FAILED");
            case PROFILE_FORMAT_FAILED:
                return new LPAResult(code, "PROFILE_FORMAT_FAILED");
            case PROFILE_INSERT_FAILED:
                return new LPAResult(code, "PROFILE_INSERT_FAILED");
            case NO_CARRIER_PRIVILEGE:
                return new LPAResult(code, "NO_CARRIER_PRIVILEGE");
            case PROFILE_DELETE_ENABLED:
                return new LPAResult(code, "PROFILE_DELETE_ENABLED");
            case AC_FORMAT_ERROR:
                return new LPAResult(code, "AC_FORMAT_ERROR");
            case PROFILE_DOWNLOAD_RESP_ERROR:
                return new LPAResult(code, "PROFILE_DOWNLOAD_RESP_ERROR");
            case BUSY:
                return new LPAResult(code, "BUSY");

            // An unrecognised code keeps its number, so toString still shows the value that was
            // received.
            default:
                return new LPAResult(code, "UNKNOWN_ERROR");
        }
    }

    private LPAResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Compares only the code. Any other value, known or not, is a failure.
     */
    public boolean isSuccessful() {
        return this.code == SUCCESS;
    }

    /**
     * For example, of(0) prints {"code":0,"message":"SUCCESS"}. If a put fails, the error is
     * logged and the fields already added are still printed.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", message);
        } catch (Exception e) {
            Log.e(LOG_TAG, "toString error: " + e.getMessage());
        }
        return jsonObject.toString();
    }
}
