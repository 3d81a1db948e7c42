/*
 * Plain mutable holder whose index, label and location are set independently. Nothing here derives
 * the bucket from the location or checks that they agree.
 */
package com.torleren.roaming.model;

import com.torleren.masterbase.remote.model.LocationModel;

/**
 * A location with its alphabetic bucket (index and label) for the sectioned location lists.
 */
public class LocationUIModel {
    private int index;
    private String label;
    /**
     * Null until setLocationModel is called.
     */
    private LocationModel locationModel;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public LocationModel getLocationModel() {
        return locationModel;
    }

    public void setLocationModel(LocationModel locationModel) {
        this.locationModel = locationModel;
    }
}
