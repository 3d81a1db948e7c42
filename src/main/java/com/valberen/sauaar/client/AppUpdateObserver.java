package com.valberen.sauaar.client;

import com.valberen.sau.common.client.InternalAppUpdateObserver;

/**
 * 更新结果的回调
 */
public class AppUpdateObserver extends InternalAppUpdateObserver {
}
