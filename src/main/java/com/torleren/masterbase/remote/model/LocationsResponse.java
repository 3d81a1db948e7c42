package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to allLocations: every location with its plans summary.
 */
public class LocationsResponse extends BaseResponse {

    /**
     * Null, not empty, when the reply has no "locations" key.
     */
    @SerializedName("locations")
    private List<LocationModel> mLocations;

    public List<LocationModel> getLocations() {
        return mLocations;
    }
}
