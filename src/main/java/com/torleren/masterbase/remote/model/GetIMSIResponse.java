/*
 * Response describing an allocated IMSI resource along with its plan details: a type, purchase
 * days, an expiration date as a long, a data volume and two app lists. Nothing here validates
 * these values, and both lists stay null unless assigned.
 */
package com.torleren.masterbase.remote.model;

import java.util.List;

public class GetIMSIResponse extends BaseResponse {
    private ImsiResource imsiResource;
    private int type;
    private long purchaseDays;
    private long expirationDate;
    private int dataVolume;

    /**
     * Starts at 1.0 instead of the float default of 0.
     */
    private float pluto = (float) 1.0;
    private List<DirectedAppModel> directedApps;
    private List<DirectedAppModel> whiteListApps;

    public long getPurchaseDays() {
        return purchaseDays;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public ImsiResource getImsiResource() {
        return imsiResource;
    }

    public int getDataVolume() {
        return dataVolume;
    }

    public int getType() {
        return type;
    }

    public float getPluto() {
        return pluto;
    }

    public List<DirectedAppModel> getDirectedApps() {
        return directedApps;
    }

    public List<DirectedAppModel> getWhiteListApps() {
        return whiteListApps;
    }
}
