/*
 * Hands out one shared app update agent that wraps the SauUpdateAgent obtained from the
 * application context and an optional observer; the overload without an observer passes null.
 */
package com.valberen.sauaar.client;

import android.content.Context;

import com.valberen.sau.common.client.InternalSauAppUpdateAgent;
import com.valberen.sau.common.client.SauUpdateAgent;

/**
 * 应用商店升级客户端接口
 */
public class SauAppUpdateAgent extends InternalSauAppUpdateAgent {

    /**
     * Set on the first getInstance call and returned by every later one.
     */
    private static SauAppUpdateAgent sSauAppUpdateAgent;

    /**
     * 获取SauAppUpdateAgent对象
     *
     * @param context           客户端传入的上下文
     * @param appUpdateObserver 升级结果回调
     * @return SauAppUpdateAgent对象,用于执行升级的客户端接口
     */
    public static SauAppUpdateAgent getInstance(Context context, AppUpdateObserver appUpdateObserver) {
        // Runs on every call, so later observers still reach SauUpdateAgent.getInstance even
        // though the wrapper below is not rebuilt.
        SauUpdateAgent sauUpdateAgent = SauUpdateAgent.getInstance(context.getApplicationContext(), appUpdateObserver);
        if (sSauAppUpdateAgent == null) {
            sSauAppUpdateAgent = new SauAppUpdateAgent(sauUpdateAgent);
        }
        return sSauAppUpdateAgent;
    }

    /**
     * 获取SauAppUpdateAgent对象
     *
     * @param context 客户端传入的上下文
     * @return SauAppUpdateAgent对象,用户执行升级的客户端接口
     */
    public static SauAppUpdateAgent getInstance(Context context) {
        return getInstance(context, null);
    }

    private SauAppUpdateAgent(SauUpdateAgent sauUpdateAgent) {
        super(sauUpdateAgent);
    }
}
