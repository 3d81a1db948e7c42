/*
 * Mutable record of one kind of collected user info: its type codes, count, the set of collected
 * strings and an optional Bundle, with a toString that prints every field.
 */
package com.torleren.roaming.model;

import android.os.Bundle;

import androidx.collection.ArraySet;

import kotlin.collections.CollectionsKt;

public final class UserInfoCollectionTypeData {
    private int infoType;
    private int timeType;
    /**
     * Purpose and scene start at -1, while the other int fields start at 0, so an unset value
     * differs from code 0.
     */
    private int collectPurpose = -1;
    private int collectScene = -1;
    private int count;
    private ArraySet<String> contents;
    private Bundle bundle;

    /**
     * Joins the set as [a, b] using each element's toString; the -1 limit means no truncation, so
     * the ellipsis is never appended, and an empty set gives [].
     */
    private final <T> String toFormattedString(ArraySet<String> items) {
        return CollectionsKt.joinToString(items, ", ", "[", "]", -1, "...", null);
    }

    public final Bundle getBundle() {
        return this.bundle;
    }

    public final int getCollectPurpose() {
        return this.collectPurpose;
    }

    public final int getCollectScene() {
        return this.collectScene;
    }

    /**
     * Returns the held set itself, so changes the caller makes to it also show here and in
     * toString.
     */
    public final ArraySet<String> getContents() {
        return this.contents;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getInfoType() {
        return this.infoType;
    }

    public final int getTimeType() {
        return this.timeType;
    }

    public final void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public final void setCollectPurpose(int collectPurpose) {
        this.collectPurpose = collectPurpose;
    }

    public final void setCollectScene(int collectScene) {
        this.collectScene = collectScene;
    }

    public final void setContents(ArraySet<String> contents) {
        this.contents = contents;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public final void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    @Override
    public String toString() {
        int infoType = this.infoType;
        int timeType = this.timeType;
        int collectPurpose = this.collectPurpose;
        int collectScene = this.collectScene;
        int count = this.count;
        ArraySet<String> contents = this.contents;
        // A null contents set prints as null rather than [], and the bundle uses its own toString.
        return "UserInfoCollectionTypeData(infoType=" + infoType + ", timeType=" + timeType + ", collectPurpose=" + collectPurpose + ", collectScene=" + collectScene + ", count=" + count + ", contents=" + (contents != null ? toFormattedString(contents) : null) + ", bundle=" + this.bundle + ")";
    }
}
