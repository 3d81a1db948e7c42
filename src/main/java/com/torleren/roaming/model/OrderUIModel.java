package com.torleren.roaming.model;

import com.torleren.masterbase.remote.model.OrderModel;

/**
 * Wraps an order as one row of a list, whose ListType marks it as title, content or gap. It can
 * also carry a remaining-volume text that is set after construction.
 */
public class OrderUIModel {

    private OrderModel orderModel;
    private ListType type;
    private String remainDataVolumeStr;

    public OrderUIModel(ListType type) {
        this.type = type;
    }

    /**
     * Creates a placeholder order from only a state string.
     */
    public OrderUIModel(ListType type,String orderState) {
        this.type = type;
        orderModel =new OrderModel(orderState);
    }

    public OrderUIModel(OrderModel orderModel,ListType type) {
        this.orderModel =orderModel;
        this.type = type;
    }

    public OrderModel getOrderModel() {
        return orderModel;
    }

    public ListType getType() {
        return type;
    }

    public String getRemainDataVolumeStr() {
        return remainDataVolumeStr;
    }

    public void setRemainDataVolumeStr(String remainDataVolumeStr) {
        this.remainDataVolumeStr = remainDataVolumeStr;
    }

    @Override
    public boolean equals(Object o) {
        return orderModel.getOrderId()==((OrderUIModel)o).getOrderModel().getOrderId();
    }
}
