/*
 * Plain holder for a usage record: a type code, a consumed time, a use time, an iccid string, an
 * mcc string and a count. It extends no base class and has no @SerializedName annotations, and
 * each accessor reads or writes its field unchanged.
 */
package com.torleren.masterbase.remote.model;

public class UsageModel {

    private int mType;

    private int mConsumeTime;

    /**
     * The only long among the numbers; mConsumeTime is an int, so moving a value between the two
     * needs a cast.
     */
    private long mUseTime;

    private String mIccid;

    private String mMcc;

    private int mCount;

    public int getConsumeTime() {
        return mConsumeTime;
    }

    public int getCount() {
        return mCount;
    }

    public String getIccid() {
        return mIccid;
    }

    public String getMcc() {
        return mMcc;
    }

    public int getType() {
        return mType;
    }

    public long getUseTime() {
        return mUseTime;
    }

    public void setConsumeTime(int consumeTime) {
        mConsumeTime = consumeTime;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setIccid(String iccid) {
        mIccid = iccid;
    }

    public void setMcc(String mcc) {
        mMcc = mcc;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setUseTime(long useTime) {
        mUseTime = useTime;
    }

}
