/*
 * Builds a ready-made order in purchased state for PilotPurchasePlanModel, with order id -3 and
 * the current time as its payment date.
 */
package com.torleren.roaming.model;

import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.enums.OrderState;

public class PilotPurchaseOrderModel extends OrderModel {

    public PilotPurchaseOrderModel() {
        super(OrderState.PURCHASED.getState());

        // Every property, including the MCC list, which is the free-order white list, is read
        // through the plan's getter and passed to its setter. FreeOrderModel instead sets only the
        // current MCC.
        PilotPurchasePlanModel dataPlan = new PilotPurchasePlanModel();
        dataPlan.setName(dataPlan.getName());
        dataPlan.setShortDescription(dataPlan.getShortDescription());
        dataPlan.setTag(dataPlan.getTag());
        dataPlan.setDataPlanDescriptions(dataPlan.getDataPlanDescriptions());
        dataPlan.setDataVolume(dataPlan.getDataVolume());
        dataPlan.setRat(dataPlan.getRat());
        dataPlan.setMcc(dataPlan.getMcc());
        dataPlan.setNeedVolumeControl(dataPlan.isNeedVolumeControl());
        dataPlan.setDirectedApps(dataPlan.getDirectedApps());
        dataPlan.setId(dataPlan.getId());
        dataPlan.setType(dataPlan.getType());

        setDataPlan(dataPlan);
        setOrderId(-3);
        setPaymentDate(DateUtil.currentTimeMillis());
    }
}
