/*
 * Carries the countries list of a BaseResponse payload as Integer values, null when the key is
 * absent.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NeighborCountriesResponse extends BaseResponse {
    @SerializedName("countries")
    private List<Integer> mCountries;

    public List<Integer> getCountries() {
        return mCountries;
    }
}
