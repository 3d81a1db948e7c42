package com.garberex.appcompat.banner.adapter;

// Stand-in for the vendor UI kit's banner adapter: holds the banner items (a new list redraws the
// banner) and, with more than one item, adds a copy of the last item before the first and of the
// first after the last, so the banner can loop. Subclasses create the view holders.

import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.recyclerview.COUIBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class COUIBannerBaseAdapter<T> extends RecyclerView.Adapter<COUIBaseViewHolder<T>> {
    private final List<T> mList = new ArrayList<>();

    public void setList(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public int getRealCount() {
        return mList.size();
    }

    /** Item index shown at an adapter position (positions 1..n are the items when looping). */
    public int getRealPosition(int position) {
        int count = getRealCount();
        if (count <= 1) {
            return position;
        }
        return (position - 1 + count) % count;
    }

    @Override
    public int getItemCount() {
        int count = getRealCount();
        return count > 1 ? count + 2 : count;
    }

    @Override
    public void onBindViewHolder(COUIBaseViewHolder<T> holder, int position) {
        int real = getRealPosition(position);
        holder.bind(mList.get(real), real);
    }
}
