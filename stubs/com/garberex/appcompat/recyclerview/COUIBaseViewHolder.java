package com.garberex.appcompat.recyclerview;

// Stand-in for the vendor UI kit's view holder: a RecyclerView.ViewHolder that binds one item.

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class COUIBaseViewHolder<T> extends RecyclerView.ViewHolder {
    public COUIBaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Shows the item at the given position. */
    public abstract void bind(T item, int position);
}
