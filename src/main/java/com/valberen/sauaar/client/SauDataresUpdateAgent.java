/*
 * Hands out one shared data resource update agent wrapping the SauUpdateAgent obtained from the
 * application context and an optional observer; the overload without an observer passes null.
 */
package com.valberen.sauaar.client;

import android.content.Context;

import com.valberen.sau.common.client.InternalSauDataresUpdateAgent;
import com.valberen.sau.common.client.SauUpdateAgent;

/**
 * 数据资源升级客户端接口
 */
public class SauDataresUpdateAgent extends InternalSauDataresUpdateAgent {

    /**
     * Null until the first getInstance call, then returned by every later call, since nothing
     * resets it.
     */
    private static SauDataresUpdateAgent sSauDataresUpdateAgent;

    /**
     * 获取SauDataresUpdateAgent对象
     * @param context 客户端传入的上下文
     * @param dataresUpdateObserver 升级结果回调
     * @return SauDataresUpdateAgent对象,用于执行升级的客户端接口
     */
    public static SauDataresUpdateAgent getInstance(Context context, DataresUpdateObserver
            dataresUpdateObserver) {
        SauUpdateAgent sauUpdateAgent = SauUpdateAgent.getInstance(context.getApplicationContext(), dataresUpdateObserver);
        // Only the first call builds the wrapper, so it keeps the SauUpdateAgent from that call;
        // later calls return it unchanged.
        if (sSauDataresUpdateAgent == null) {
            sSauDataresUpdateAgent = new SauDataresUpdateAgent(sauUpdateAgent);
        }
        return sSauDataresUpdateAgent;
    }

    /**
     * 获取SauDataresUpdateAgent对象
     * @param context 客户端传入的上下文
     * @return SauDataresUpdateAgent对象,用于执行升级的客户端接口
     */
    public static SauDataresUpdateAgent getInstance(Context context) {
        return getInstance(context, null);
    }

    private SauDataresUpdateAgent(SauUpdateAgent sauUpdateAgent) {
        super(sauUpdateAgent);
    }
}
