/*
 * Maps a fixed set of location ids to shortcut orders that carry a localized location name.
 */
package com.torleren.roaming.shortcut.util;

import android.content.Context;

import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.R;
import com.torleren.roaming.shortcut.bean.ShortcutOrderModel;

public class OrderFactory {

    public static final int Japan = 49;
    public static final int HongKong = 1;

    public static final int Thailand = 6;


    /**
     * The private constructor prevents instances, so the class is only used through its static
     * method.
     */
    private OrderFactory() {

    }

    /**
     * 创建桌面图标order实体
     */
    public static OrderModel newOrder(Context context, int locationId) {

        // Ids other than the three constants leave this null, so callers must handle a null
        // result: newOrder(ctx, 49) gives an order for location 49 named by R.string.text_jp,
        // while newOrder(ctx, 2) returns null.
        OrderModel orderModel = null;
        switch (locationId) {
            case HongKong:
                orderModel = new ShortcutOrderModel(HongKong, context.getString(R.string.text_hk));
                break;

            case Japan:
                orderModel = new ShortcutOrderModel(Japan, context.getString(R.string.text_jp));
                break;

            case Thailand: {
                orderModel = new ShortcutOrderModel(Thailand, context.getString(R.string.text_th));
                break;
            }
        }

        return orderModel;
    }
}
