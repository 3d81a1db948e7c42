package com.garberex.appcompat.poplist;

// Stand-in for the vendor UI kit's popup list entry: an icon, a title and its checkable, checked
// and enabled states.

import android.graphics.drawable.Drawable;

public class PopupListItem {
    private final Drawable mIcon;
    private final String mTitle;
    private final boolean mIsCheckable;
    private boolean mIsChecked;
    private final boolean mIsEnable;

    public PopupListItem(Drawable icon, String title, boolean isCheckable, boolean isChecked,
            boolean isEnable) {
        mIcon = icon;
        mTitle = title;
        mIsCheckable = isCheckable;
        mIsChecked = isChecked;
        mIsEnable = isEnable;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isCheckable() {
        return mIsCheckable;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public boolean isEnable() {
        return mIsEnable;
    }
}
