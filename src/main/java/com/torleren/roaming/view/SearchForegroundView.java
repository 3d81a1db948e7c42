/*
 * Search result panel that switches between a results list and an empty-state layout. updateData
 * refills the location list, creates the list adapter on the first non-empty data, and calls
 * showView to show the list or the empty layout. The empty state also plays its animation. Tapping
 * a result opens that location's details by its id, and touching the list hides the soft keyboard.
 */
package com.torleren.roaming.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.adapters.BaseRecyclerAdapter;
import com.torleren.roaming.adapters.SearchLocationAdapter;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchForegroundView extends FrameLayout {
  private List<LocationModel> mLocations = new ArrayList<>();
  private SearchLocationAdapter mAdapter;

  /**
   * Keys into mViews. showView makes the view under the given key visible and hides the rest.
   */
  public static final int CONTENT = 1;
  public static final int NO_CONTENT = 2;

  /**
   * Starts at 0, which matches neither key, so the first showView call always applies visibility.
   */
  private int mState;
  public COUIEmptyStateView mCOUIEmptyStateView;
  private SparseArray<View> mViews;
  private Context mContext;

  public SearchForegroundView(Context context) {
    this(context, null);
  }

  public SearchForegroundView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    initView();
  }

  @SuppressLint("ClickableViewAccessibility")
  private void initView() {
    View.inflate(getContext(), AppResources.layout.lay_search_foreground, this);

    final RecyclerView list_search = findViewById(AppResources.id.list_search);
    list_search.setLayoutManager(new LinearLayoutManager(getContext()));
    RelativeLayout ll_no_content_search = findViewById(AppResources.id.ll_no_content_search);
    mCOUIEmptyStateView = findViewById(AppResources.id.img);
    mViews = new SparseArray<>();
    mViews.put(CONTENT, list_search);
    mViews.put(NO_CONTENT, ll_no_content_search);
    list_search.setOnTouchListener(
        (v, event) -> {
          // Returns false below so the list still handles the touch and scrolls; the keyboard is
          // hidden only on ACTION_DOWN.
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            UIUtil.hideSoftInput(mContext, list_search);
          }
          return false;
        });
  }

  public COUIEmptyStateView getCOUIEmptyStateView() {
    return mCOUIEmptyStateView;
  }

  public void showView(int state) {
    if (mState == state) {
      return;
    }
    mState = state;
    // Every registered view other than the one for state is set to GONE, so an unknown state hides
    // both views.
    for (int i = 0; i < mViews.size(); i++) {
      int k = mViews.keyAt(i);
      View view = mViews.get(k);
      if (view != null) {
        view.setVisibility(k == state ? View.VISIBLE : View.GONE);
      }
    }
  }

  public void updateData(List<LocationModel> locations) {
    // Cleared and refilled in place, so the list object passed to the adapter is never swapped. A
    // null argument empties the results.
    mLocations.clear();
    if (locations != null) {
      mLocations.addAll(locations);
    }
    // Notifying before the branch below keeps an existing adapter up to date even when the new
    // data is empty.
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
    if (mLocations.isEmpty()) {
      showView(NO_CONTENT);
      if (mCOUIEmptyStateView != null) {
        mCOUIEmptyStateView.playAnimation();
      }
    } else {
      // The adapter and its click listener are created once, on the first non-empty update, and
      // reused after that.
      if (mAdapter == null) {
        mAdapter = new SearchLocationAdapter(getContext(), mLocations);
        ((RecyclerView) mViews.get(CONTENT)).setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(View v, int position) {
            // The position indexes mLocations directly; a null entry is ignored instead of opening
            // details.
            LocationModel location = mLocations.get(position);
            if (location == null) {
              return;
            }
            TurningUtil.turning2LocationDetail(v.getContext(), location.getId());
          }
        });
      }
      showView(CONTENT);
    }
  }
}
