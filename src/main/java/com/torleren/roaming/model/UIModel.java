/*
 * Generic holder pairing a fixed bean with a replaceable params tag; isPresent reports whether the
 * bean is non-null, and only the tag can change after construction.
 */
package com.torleren.roaming.model;

import com.torleren.masterbase.remote.model.BaseModel;

class UIModel<T, K> extends BaseModel {
    private T mParams;
    private K mBean;

    public UIModel(T params, K bean) {
        this.mParams = params;
        this.mBean = bean;
    }

    public K get() {
        return mBean;
    }

    public T getParams() {
        return mParams;
    }

    public boolean isPresent() {
        return mBean != null;
    }

    public void setParams(T params) {
        this.mParams = params;
    }
}
