/*
 * Pairs a bean with its LocationType, which is stored in and read back from the inherited params
 * slot.
 */
package com.torleren.roaming.model;

import com.torleren.masterbase.remote.model.enums.LocationType;

public class UIMainModel<K> extends UIModel<LocationType, K> {
    public UIMainModel(LocationType locationType, K bean) {
        super(locationType, bean);
    }

    public LocationType getLocationType() {
        return getParams();
    }
}
