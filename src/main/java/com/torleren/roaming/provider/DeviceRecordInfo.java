/*
 * Holds an id and an ICCID for one device row. Only the ICCID can change after construction, and
 * RecordInfoStore writes both values as a single row.
 */
package com.torleren.roaming.provider;

public class DeviceRecordInfo {

    private String mId;
    private String mIccId;

    public DeviceRecordInfo(String id, String iccId) {
        this.mId = id;
        this.mIccId = iccId;
    }

    public String getId() {
        return mId;
    }

    public String getIccId() {
        return mIccId;
    }

    public void setIccId(String iccId) {
        this.mIccId = iccId;
    }
}
