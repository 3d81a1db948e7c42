/*
 * List with a header image above it. As the list scrolls, the image shrinks by the scrolled
 * distance. A listener receives that distance as a fraction of the toolbar height, so callers can
 * fade a toolbar in.
 */
package com.torleren.roaming.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.torleren.roaming.AppResources;
import com.torleren.roaming.adapters.BaseRecyclerAdapter;
import com.torleren.roaming.utils.ImageUtils;
import com.torleren.roaming.utils.UIUtil;

public class TopAreaListView extends FrameLayout {

  private BaseRecyclerView mListView;
  private ImageView mImageViewTop;
  private int mToolbarHeight;
  private Context mContext;
  private int mImageViewTopHeight;
  private OnAlphaChangeListener mOnAlphaChangeListener;

  public TopAreaListView(Context context) {
    this(context, null);
  }

  public TopAreaListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    View.inflate(context, AppResources.layout.view_top_area_list, this);
    mListView = findViewById(AppResources.id.list_view);
    mListView.setLayoutManager(new LinearLayoutManager(context));
    mImageViewTop = findViewById(AppResources.id.iv_location_bg);
    // Toolbar height plus its top margin plus the status bar height. The scroll distance is
    // divided by this sum to get the alpha.
    mToolbarHeight = getResources().getDimensionPixelOffset(AppResources.dimen.toolbar_height)
        + getResources().getDimensionPixelOffset(AppResources.dimen.toolbar_margin_top)
        + UIUtil.getStatusBarHeight(context);
    mImageViewTopHeight = (int) getResources()
        .getDimensionPixelOffset(AppResources.dimen.top_image_height);
    initListScroll();
  }

  private void initListScroll() {
    mListView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
      @Override
      public void onScrollChange(View view, int x, int y, int oldX, int oldY) {
        // When positive, the list's vertical scroll offset is added to the y reported by the
        // callback to form the scrolled distance.
        int computeVerticalScrollOffset = mListView.computeVerticalScrollOffset();
        if (computeVerticalScrollOffset > 0) {
          y = y + computeVerticalScrollOffset;
        }
        // The image shrinks only while the distance is below the image height. With an image 600
        // tall, 200 scrolled gives a height of 400; at 600 or beyond, the height keeps its last
        // value.
        if (mImageViewTopHeight > y && mImageViewTop != null) {
          ViewGroup.LayoutParams params = mImageViewTop.getLayoutParams();
          params.height = mImageViewTopHeight - y;
          mImageViewTop.setLayoutParams(params);
        }
        if (mOnAlphaChangeListener != null) {
          // The value is not clamped. With a 150 px total, 75 scrolled gives 0.5 and 300 gives
          // 2.0, so listeners can receive values above 1.
          mOnAlphaChangeListener.onChange(((float) y) / mToolbarHeight);
        }
      }
    });
  }

  public void setAdapter(BaseRecyclerAdapter adapter) {
    mListView.setAdapter(adapter);
  }

  public void addHeaderView(View view) {
    mListView.addHeaderView(view);
  }

  public void setImageViewTop(String localUrl) {
    ImageUtils.showImage(localUrl, AppResources.drawable.bg_no_net, 1080, 594, mImageViewTop);
  }

  public interface OnAlphaChangeListener {
    void onChange(float alpha);
  }

  public void setOnAlphaChangeListener(OnAlphaChangeListener onAlphaChangeListener) {
    mOnAlphaChangeListener = onAlphaChangeListener;
  }
}
