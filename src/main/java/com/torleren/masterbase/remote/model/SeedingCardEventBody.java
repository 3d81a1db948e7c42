/*
 * Holds a list of strings, an order number and an int status as public fields with matching
 * getters and setters. The fields carry no @SerializedName, and code can write them directly,
 * skipping the setters, which add no checks anyway.
 */
package com.torleren.masterbase.remote.model;

import java.util.List;

public class SeedingCardEventBody extends BaseModel {
    public List<String> mccList;
    public String orderNo;
    public int status;

    public List<String> getMccList() {
        return mccList;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setMccList(List<String> mccList) {
        this.mccList = mccList;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
