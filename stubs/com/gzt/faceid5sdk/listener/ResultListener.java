package com.gzt.faceid5sdk.listener;

import com.cytalin.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

/** Stands in for the face-ID SDK's result callback. */
public interface ResultListener {

    void onFaceImageCaptured(byte[] image);

    void onIDCardImageCaptured(byte[] image, DetectedRect rect);

    void onSDKUsingFail(String message, String code);
}
