/*
 * Holds the data for one shortcut entry: an id, an icon resource name, a rank and a message, plus
 * a label name and a bitmap that the constructor leaves unset. After construction only the rank
 * and the icon name can be changed, and toString prints every field for logging.
 */
package com.torleren.roaming.shortcut.bean;

import android.graphics.Bitmap;

public class ShortcutModel {

    private int id;
    private String iconRes;
    private String labelRes;
    private int rank;
    private String message;
    private Bitmap icon;

    /**
     * iconRes is kept as a String name rather than an int resource id, so callers such as
     * ShortcutLocationModel can build it by string concatenation.
     */
    public ShortcutModel(int id, String iconRes, String message, int rank) {
        this.id = id;
        this.iconRes = iconRes;
        this.message = message;
        this.rank = rank;
    }

    public int getId() {
        return id;
    }

    /**
     * Rank is the ordering field and can be reassigned after creation; changing it here does not
     * re-sort any other model.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getIconRes() {
        return iconRes;
    }

    public void setIconRes(String iconRes) {
        this.iconRes = iconRes;
    }

    public String getLabelRes() {
        return labelRes;
    }

    public int getRank() {
        return rank;
    }

    public String getMessage() {
        return message;
    }

    public Bitmap getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "ShortcutModel{" +
                "id=" + id +
                ", iconRes='" + iconRes + '\'' +
                ", labelRes='" + labelRes + '\'' +
                ", rank=" + rank +
                ", message='" + message + '\'' +
                ", icon=" + icon +
                '}';
    }
}
