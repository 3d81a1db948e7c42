package com.valberen.sauaar.client;

import com.valberen.sau.common.client.InternalDataresUpdateObserver;

/**
 * 数据资源升级的回调
 */
public class DataresUpdateObserver extends InternalDataresUpdateObserver {
}
