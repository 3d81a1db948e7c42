package com.torleren.roaming.model;

import com.torleren.masterbase.remote.model.InlandUsageResponse;

/**
 * Mutable holder pairing an imsi string with an InlandType state and an InlandUsageResponse for
 * display. Fields start null and change only through the setters, which do no checks.
 */
public class InlandUIModel {

    private String imsi;

    private InlandType inlandType;

    private InlandUsageResponse inLandUsage;

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public InlandType getInlandType() {
        return inlandType;
    }

    public void setInlandType(InlandType inlandType) {
        this.inlandType = inlandType;
    }

    public InlandUsageResponse getInLandUsage() {
        return inLandUsage;
    }

    public void setInLandUsage(InlandUsageResponse inLandUsage) {
        this.inLandUsage = inLandUsage;
    }

}
