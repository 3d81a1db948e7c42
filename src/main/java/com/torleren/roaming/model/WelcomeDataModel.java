/*
 * Holds one welcome page entry: an image resource ID, 0 until set, and its text content, both
 * freely replaced through the setters.
 */
package com.torleren.roaming.model;

import com.torleren.masterbase.remote.model.BaseModel;

public class WelcomeDataModel extends BaseModel {
    private int mImageResID;
    private String mContent;

    public String getContent() {
        return mContent;
    }

    public int getImageResID() {
        return mImageResID;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setImageResID(int imageResID) {
        this.mImageResID = imageResID;
    }
}
