package com.torleren.roaming.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that can show header and footer views around its adapter's rows, and can be set
 * not to scroll, so it grows to its full height inside a scrolling parent.
 */
public class BaseRecyclerView extends RecyclerView {

    /**
     * Both adapters live as long as the view, so headers and footers stay in place across every
     * later setAdapter call and can be added before or after it.
     */
    private final FixedViewAdapter mHeaderAdapter = new FixedViewAdapter();
    private final FixedViewAdapter mFooterAdapter = new FixedViewAdapter();
    private boolean mIsNotScroll;

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The adapter's rows are shown between the header and the footer views; positions seen by the
     * layout manager count the headers first.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        // Each call wraps the given adapter between the same header and footer adapters.
        // getAdapter then returns this ConcatAdapter, not the adapter passed in.
        super.setAdapter(new ConcatAdapter(mHeaderAdapter, adapter, mFooterAdapter));
    }

    public void addHeaderView(View view) {
        mHeaderAdapter.add(view);
    }

    public void addFooterView(View view) {
        mFooterAdapter.add(view);
    }

    public int getHeaderViewsCount() {
        return mHeaderAdapter.getItemCount();
    }

    public boolean isHeaderView(int position) {
        // Header positions run from 0 up to the header count minus one, counted in the
        // ConcatAdapter's positions.
        return position >= 0 && position < getHeaderViewsCount();
    }

    public boolean isFooterView(int position) {
        Adapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        // The count is headers plus rows plus footers. With 1 header, 10 rows and 2 footers the
        // count is 13, so positions 11 and 12 are footers.
        return position >= count - mFooterAdapter.getItemCount() && position < count;
    }

    public void setIsNotScroll(boolean isNotScroll) {
        mIsNotScroll = isNotScroll;
        // With nested scrolling off, this view passes no scroll to a scrolling parent.
        setNestedScrollingEnabled(!isNotScroll);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Shifting by 2 keeps the size within the 30 bits a MeasureSpec leaves beside its 2 mode
        // bits; a larger value would spill into the mode.
        if (mIsNotScroll) {
            // Measured with the largest height allowed, so every row is laid out and none scrolls.
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * One row per view, each view its own view type, since a view can stand in one place only.
     */
    private static class FixedViewAdapter extends Adapter<ViewHolder> {
        private final List<View> mViews = new ArrayList<>();

        void add(View view) {
            mViews.add(view);
            // Only the new last row is announced, so rows already shown keep their holders.
            notifyItemInserted(mViews.size() - 1);
        }

        @Override
        public int getItemViewType(int position) {
            // The view type equals the position, so onCreateViewHolder can find the view by its
            // type alone.
            return position;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mViews.get(viewType);
            // A view can have only one parent. It is taken off an earlier parent, for instance an
            // older holder's list, before it becomes this holder's itemView.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // An empty subclass, since RecyclerView.ViewHolder is abstract.
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return mViews.size();
        }
    }
}
