/*
 * Mutable inland usage summary holding whether any order record exists, the current month's usage,
 * the gross available volume and last month's surplus. The three volumes are ints with getters and
 * setters. No units are fixed here, and no relation between the volumes is enforced.
 */
package com.torleren.masterbase.remote.model;

public class InlandUsageResponse extends BaseResponse {
    private boolean hasOrderRecord;
    private int currentMonthUsage;
    private int grossAvailableVolume;
    private int lastMonthSurplus;

    public boolean isHasOrderRecord() {
        return hasOrderRecord;
    }

    public int getCurrentMonthUsage() {
        return currentMonthUsage;
    }

    public void setCurrentMonthUsage(int currentMonthUsage) {
        this.currentMonthUsage = currentMonthUsage;
    }

    public int getGrossAvailableVolume() {
        return grossAvailableVolume;
    }

    public void setGrossAvailableVolume(int grossAvailableVolume) {
        this.grossAvailableVolume = grossAvailableVolume;
    }

    public int getLastMonthSurplus() {
        return lastMonthSurplus;
    }

    public void setLastMonthSurplus(int lastMonthSurplus) {
        this.lastMonthSurplus = lastMonthSurplus;
    }

    public void setHasOrderRecord(boolean hasOrderRecord) {
        this.hasOrderRecord = hasOrderRecord;
    }
}
