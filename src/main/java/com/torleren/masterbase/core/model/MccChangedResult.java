/*
 * Holds the result of an MCC change: a notification type, plus an optional order and location
 * name. Each setter returns this so that calls chain, e.g.
 * typeOf(NotificationType.ARRIVE).setOrderModel(order).setLocationName(name).
 */
package com.torleren.masterbase.core.model;

import com.torleren.masterbase.remote.model.OrderModel;

public class MccChangedResult {
    private NotificationType mType;
    private OrderModel mOrderModel;
    private String mLocationName;

    /**
     * Sets only the type; the order and location name stay null until they are set.
     */
    public static MccChangedResult typeOf(NotificationType type) {
        return new MccChangedResult().setType(type);
    }

    public NotificationType getType() {
        return mType;
    }

    public MccChangedResult setType(NotificationType type) {
        mType = type;
        return this;
    }

    public OrderModel getOrderModel() {
        return mOrderModel;
    }

    public MccChangedResult setOrderModel(OrderModel orderModel) {
        mOrderModel = orderModel;
        return this;
    }

    public String getLocationName() {
        return mLocationName;
    }

    public MccChangedResult setLocationName(String locationName) {
        mLocationName = locationName;
        return this;
    }
}
