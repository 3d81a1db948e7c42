/*
 * Gives the data binding framework a layout-to-binding mapper whose lookup table is empty, so both
 * getDataBinder overloads end by returning null and getLayoutId returns 0. collectDependencies
 * gives the framework one more mapper, from the base adapters library, to use alongside this one.
 */
package com.support.card;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * A shared table with zero capacity; get on it returns the default 0 for any layout id.
     */
    public static final SparseIntArray EMPTY_SPARSE_INT_ARRAY = new SparseIntArray(0);

    /**
     * Returns a list holding only the base adapters mapper; the capacity of 1 matches that single
     * entry.
     */
    @Override
    public List collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The table is empty, so this is 0 for every layoutId; the tag check is skipped and null
        // is returned.
        int localizedLayoutId = EMPTY_SPARSE_INT_ARRAY.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        // This check runs before view[0] is read, so a null or empty array gives null instead of
        // an exception.
        if(view == null || view.length == 0) {
            return null;
        }
        int localizedLayoutId = EMPTY_SPARSE_INT_ARRAY.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // The layout table is empty, so no tag maps to a layout id.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // This module declares no binding ids of its own.
        return null;
    }

}
