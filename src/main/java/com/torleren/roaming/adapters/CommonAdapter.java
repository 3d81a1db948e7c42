/*
 * Implements ListView row recycling for typed item lists. getView asks the subclass for a new
 * holder only when no recycled view is passed, and stores that holder as the view's tag. On reuse
 * it takes the holder back from the tag, and in both cases the subclass then binds the item at
 * that position. Subclasses must return a holder with a non-null convertView and must leave each
 * row's tag in place.
 */
package com.torleren.roaming.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torleren.roaming.viewholder.ViewHolder;

import java.util.List;

/**
 * Base of the app's ListView adapters: creates a holder per new row view, keeps it as the view's
 * tag, and binds the item of each position to it.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected List<T> mData;
    private final Context mContext;

    public CommonAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem needs a non-null list.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // viewType is 0 unless a subclass overrides getItemViewType.
            holder = onCreateViewHolder(parent, position, getItemViewType(position));
            convertView = holder.getConvertView();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        onBindViewHolder(holder, getItem(position), position);
        return convertView;
    }

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int position, int viewType);

    public abstract void onBindViewHolder(ViewHolder holder, T item, int position);
}
