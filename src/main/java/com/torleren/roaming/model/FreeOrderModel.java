/*
 * Builds a ready-made order in purchased state for the free plan, with order id -2 and the current
 * time as its payment date.
 */
package com.torleren.roaming.model;

import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.enums.OrderState;

public class FreeOrderModel extends OrderModel {

    public FreeOrderModel() {
        super(OrderState.PURCHASED.getState());

        // Each property is read through a FreePlanModel override and passed to the matching
        // setter. The MCC list is the exception: it comes from getMccList, which holds only the
        // current MCC, rather than from the white list that getMcc returns.
        FreePlanModel dataPlan = new FreePlanModel();
        dataPlan.setName(dataPlan.getName());
        dataPlan.setShortDescription(dataPlan.getShortDescription());
        dataPlan.setTag(dataPlan.getTag());
        dataPlan.setDataPlanDescriptions(dataPlan.getDataPlanDescriptions());
        dataPlan.setDataVolume(dataPlan.getDataVolume());
        dataPlan.setRat(dataPlan.getRat());
        dataPlan.setMcc(FreePlanModel.getMccList());
        dataPlan.setNeedVolumeControl(dataPlan.isNeedVolumeControl());
        dataPlan.setDirectedApps(dataPlan.getDirectedApps());
        dataPlan.setId(dataPlan.getId());
        dataPlan.setType(dataPlan.getType());

        setDataPlan(dataPlan);
        setOrderId(-2);
        setPaymentDate(DateUtil.currentTimeMillis());
    }
}
