package com.torleren.roaming.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's RecyclerView adapters: holds the item list and the context, and reports taps
 * on clickable rows to the item click listener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Protected and swapped by updateData; only the two-argument constructor can leave it null.
     */
    protected List<T> mData;
    private final Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseRecyclerAdapter(Context context, List<T> data) {
        mContext = context;
        // The list is kept, not copied, so a caller's later changes show up once the adapter is
        // notified.
        mData = data;
    }

    public Context getContext() {
        return mContext;
    }

    public String getString(int resId) {
        return mContext.getString(resId);
    }

    public int getColor(int resId) {
        // Context.getColor needs API 23 or later.
        return mContext.getColor(resId);
    }

    /**
     * Replaces the items and redraws the list; null leaves it empty.
     */
    public void updateData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        // notifyDataSetChanged redraws every row and gives no item animations.
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Content binding hook; subclasses bind their rows. Row taps are wired by the holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Row holder; a holder made with clickable false (titles, gaps) gets no tap handling.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            this(itemView, true);
        }

        public ViewHolder(View itemView, boolean clickable) {
            super(itemView);
            if (!clickable) {
                return;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not bind time, so rows that moved since
                    // binding report their current place. NO_POSITION marks a row being removed or
                    // not yet laid out, and its tap is dropped.
                    int position = getBindingAdapterPosition();
                    // The listener is read at tap time, so one set after binding still receives
                    // taps.
                    if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }
}
