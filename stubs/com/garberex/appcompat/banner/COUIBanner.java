package com.garberex.appcompat.banner;

// Stand-in for the vendor UI kit's banner: pages its adapter's items one at a time in a
// COUIBannerRecyclerView (id coui_banner_recycler_view), loops past the last item when the adapter
// has more than one, can advance by itself, and shows the page in a COUIPageIndicatorKit.

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.R;
import com.garberex.appcompat.banner.adapter.COUIBannerBaseAdapter;

public class COUIBanner extends FrameLayout {
    private static final long LOOP_INTERVAL_MS = 3000L;

    private final COUIBannerRecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final COUIPageIndicatorKit mIndicator;
    private COUIBannerBaseAdapter mAdapter;
    private boolean mAutoLoop;
    private int mType;
    private int mPageMargin;

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getRealCount() > 1) {
                mRecyclerView.smoothScrollToPosition(currentPosition() + 1);
            }
            postDelayed(this, LOOP_INTERVAL_MS);
        }
    };

    public COUIBanner(Context context) {
        this(context, null);
    }

    public COUIBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new COUIBannerRecyclerView(context);
        mRecyclerView.setId(R.id.coui_banner_recycler_view);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setClipToPadding(false);
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {
                outRect.left = mPageMargin / 2;
                outRect.right = mPageMargin / 2;
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onPageSettled();
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mIndicator = new COUIPageIndicatorKit(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = Math.round(8 * getResources().getDisplayMetrics().density);
        addView(mIndicator, lp);
    }

    public void setBannerAdapter(COUIBannerBaseAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    mLayoutManager.scrollToPosition(adapter.getRealCount() > 1 ? 1 : 0);
                }
            });
            mLayoutManager.scrollToPosition(adapter.getRealCount() > 1 ? 1 : 0);
        }
    }

    public COUIBannerBaseAdapter getAdapter() {
        return mAdapter;
    }

    public COUIPageIndicatorKit getIndicator() {
        return mIndicator;
    }

    public void setAutoLoop(boolean autoLoop) {
        mAutoLoop = autoLoop;
        removeCallbacks(mLoopRunnable);
        if (autoLoop) {
            postDelayed(mLoopRunnable, LOOP_INTERVAL_MS);
        }
    }

    /** Banner style: 0 normal, 1 expanded (the caller pads the list to show the neighbours). */
    public void setType(int type) {
        mType = type;
        mRecyclerView.invalidateItemDecorations();
    }

    public int getType() {
        return mType;
    }

    /** Space between two pages, in pixels. */
    public void setPageMargin(int pageMargin) {
        mPageMargin = pageMargin;
        mRecyclerView.invalidateItemDecorations();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoLoop) {
            setAutoLoop(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mLoopRunnable);
        super.onDetachedFromWindow();
    }

    private int currentPosition() {
        View snapped = new PagerSnapHelper().findSnapView(mLayoutManager);
        return snapped == null ? mLayoutManager.findFirstVisibleItemPosition()
                : mLayoutManager.getPosition(snapped);
    }

    /** Jumps from a looping copy to the item it copies, and moves the indicator. */
    private void onPageSettled() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getRealCount();
        int position = currentPosition();
        if (count > 1 && (position == 0 || position == count + 1)) {
            position = position == 0 ? count : 1;
            mLayoutManager.scrollToPosition(position);
        }
        mIndicator.setCurrentPosition(mAdapter.getRealPosition(position));
    }
}
