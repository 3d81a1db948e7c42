/*
 * Wraps identity-related remote calls: captcha sending and checking, name checking, face
 * verification and unbinding. Each method passes its arguments unchanged to RemoteConsole and
 * returns the response only when it is non-null and marked success; otherwise it returns null.
 * Callers therefore cannot tell a failed request from an unsuccessful reply, and they get no error
 * details. Nothing is kept between calls, so this class itself needs no call order. A single
 * instance is built lazily by getInstance.
 */
package com.torleren.masterbase.core.controller;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.masterbase.remote.RemoteConsole;
import com.torleren.masterbase.remote.model.CaptchaResponse;
import com.torleren.masterbase.remote.model.CheckCaptchaResponse;
import com.torleren.masterbase.remote.model.CheckNameResponse;
import com.torleren.masterbase.remote.model.UnbindIdentityResponse;
import com.torleren.masterbase.remote.model.VerifyFaceResponse;

public class IdentityController {

    /**
     * volatile makes the double-checked null test in getInstance see a fully constructed instance.
     */
    private static volatile IdentityController identityController = null;

    private RemoteConsole remoteConsole;
    private Context context;
    private CacheUtil cacheUtil;

    /**
     * Builds the single instance once, under a class-level lock. The arguments of later calls are
     * ignored.
     */
    public static IdentityController getInstance(@NonNull RedteaEngine redteaEngine,
                                                 @NonNull RemoteConsole remoteConsole) {
        if (identityController == null) {
            synchronized (PromotionController.class) {
                if (identityController == null) {
                    identityController = new IdentityController(redteaEngine, remoteConsole);
                }
            }
        }
        return identityController;
    }

    private IdentityController(@NonNull RedteaEngine redteaEngine, @NonNull RemoteConsole remoteConsole) {
        this.remoteConsole = remoteConsole;
        this.context = redteaEngine.getContext();
        this.cacheUtil = CacheUtil.getInstance(context);
    }

    @Nullable
    public CaptchaResponse sendCaptcha(@NonNull String phoneNum) {
        // An unsuccessful reply is discarded as null, so any error message it carried does not
        // reach the caller.
        CaptchaResponse captchaResponse = remoteConsole.sendCaptcha(phoneNum);
        if (captchaResponse == null || !captchaResponse.success) {
            captchaResponse = null;
        }

        return captchaResponse;
    }

    @Nullable
    public CheckCaptchaResponse checkCaptcha(@NonNull String captcha, @NonNull String phoneNum) {
        CheckCaptchaResponse checkCaptchaResponse = remoteConsole.checkCaptcha(captcha, phoneNum);
        if (checkCaptchaResponse == null || !checkCaptchaResponse.success) {
            checkCaptchaResponse = null;
        }

        return checkCaptchaResponse;
    }

    @Nullable
    public CheckNameResponse checkName(@NonNull String userName, @NonNull String phoneNum) {
        CheckNameResponse checkNameResponse = remoteConsole.checkName(userName, phoneNum);
        if (checkNameResponse == null || !checkNameResponse.success) {
            checkNameResponse = null;
        }

        return checkNameResponse;
    }

    @Nullable
    public VerifyFaceResponse verifyFace(@NonNull String dataPackage, @NonNull String phoneNum, @Nullable String sign, @NonNull String timeStamp, @Nullable String trueNegativeRate, @NonNull String userId, @NonNull String userName) {
        // sign and trueNegativeRate are marked nullable and are passed through as they are; the
        // other values are marked non-null.
        VerifyFaceResponse verifyFaceResponse = remoteConsole.verifyFace(dataPackage, phoneNum, sign, timeStamp, trueNegativeRate, userId, userName);
        if (verifyFaceResponse == null || !verifyFaceResponse.success) {
            verifyFaceResponse = null;
        }

        return verifyFaceResponse;
    }

    @Nullable
    public UnbindIdentityResponse unbindIdentity() {
        // No local state is changed after a successful unbind; only the remote call's result is
        // returned.
        UnbindIdentityResponse unbindIdentityResponse = remoteConsole.unbindIdentity();
        if (unbindIdentityResponse == null || !unbindIdentityResponse.success) {
            unbindIdentityResponse = null;
        }

        return unbindIdentityResponse;
    }
}
