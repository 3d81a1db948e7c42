/*
 * Groups a list of locations under either a text title or a continent type.
 */
package com.torleren.roaming.model;

import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.enums.ContinentType;

import java.util.List;

public class MainItemModel {
    private String mTitle;
    private ContinentType mContinentType;
    private List<LocationModel> mLocations;

    /**
     * Leaves the continent type null. The other constructor leaves the title null, so readers must
     * check which one is set.
     */
    public MainItemModel(String title, List<LocationModel> locations) {
        this.mTitle = title;
        this.mLocations = locations;
    }

    /**
     * A title can still be added later through setTitle.
     */
    public MainItemModel(ContinentType type, List<LocationModel> locations) {
        this.mContinentType = type;
        this.mLocations = locations;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public ContinentType getContinentType() {
        return mContinentType;
    }

    public List<LocationModel> getLocations() {
        return mLocations;
    }

}
