/*
 * Mutable row for one continent entry: its position, its display name and whether it is checked.
 */
package com.torleren.roaming.model;

public class ContinentModel {
    private int mIndex;
    private String mName;
    private boolean mIsCheck;

    /**
     * Leaves index 0, name null and the check flag false until the setters run.
     */
    public ContinentModel() {
    }

    public ContinentModel(int index, String name, boolean bool) {
        this.mIndex = index;
        this.mName = name;
        this.mIsCheck = bool;
    }

    /**
     * Same as the three-argument form with the check flag forced to false.
     */
    public ContinentModel(int index, String name) {
        this.mIndex = index;
        this.mName = name;
        this.mIsCheck = false;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public boolean isCheck() {
        return mIsCheck;
    }

    public void setCheck(boolean check) {
        this.mIsCheck = check;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }
}
