/*
 * Mutable day entry with a checked flag; a new instance starts at day 0, unchecked.
 */
package com.torleren.roaming.model;

public class SelectDayModule {
    private int day;
    private boolean isCheck;

    public int getDay() {
        return day;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
