package com.gzt.faceid5sdk;

import android.app.Activity;
import android.content.Context;

import com.gzt.faceid5sdk.listener.ResultListener;

/** Stands in for the face-ID SDK; the host has no liveness capture, so every capture ends in onSDKUsingFail. */
public class DetectionAuthentic {
    private final ResultListener listener;

    private DetectionAuthentic(ResultListener listener) {
        this.listener = listener;
    }

    public static DetectionAuthentic getInstance(Context context, ResultListener listener) {
        return new DetectionAuthentic(listener);
    }

    public void autenticateToCaptureAction(Activity activity, String idNumber, String name) {
        listener.onSDKUsingFail("Face capture is not available on this device", "-1");
    }
}
