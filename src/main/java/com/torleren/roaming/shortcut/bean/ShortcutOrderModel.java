/*
 * Builds an order for a shortcut that carries only a data plan with a location id and name, and
 * passes null to the parent constructor.
 */
package com.torleren.roaming.shortcut.bean;

import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;

public class ShortcutOrderModel extends OrderModel {


    public ShortcutOrderModel(int locationId, String locationName) {
        super(null);
        // Only the location id and name are set on the plan; every other plan field keeps what
        // PlanModel's constructor gives it.
        PlanModel planModel = new PlanModel();
        planModel.setLocationId(locationId);
        planModel.setLocationName(locationName);
        setDataPlan(planModel);
    }
}
