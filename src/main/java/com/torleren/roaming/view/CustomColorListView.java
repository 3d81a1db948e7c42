/*
 * Decides on every touch event whether the parent may intercept, tracking a single pointer across
 * events through the fields. A down event blocks interception. A mainly horizontal move over a
 * header banner with a banner count other than 1 keeps it blocked, while other horizontal moves
 * release it. A vertical move past the threshold blocks it again, and up or cancel releases it.
 * super.dispatchTouchEvent is called for every event, so the list still handles each one.
 */
package com.torleren.roaming.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garberex.appcompat.list.COUIListView;
import com.torleren.roaming.R;
import com.torleren.roaming.view.banner.AutoBanner;

/**
 * List view that keeps horizontal swipes on the header banner from being intercepted by its parent.
 */
public class CustomColorListView extends COUIListView {

  public int activePointerId;
  public int touchSlop;
  public float lastX;
  public float downX;
  public float downY;

  public CustomColorListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Compares raw screen coordinates with the view's on-screen bounds, using its measured size. All
   * four edges count as inside.
   */
  public final boolean isPointInView(View targetView, int x, int y) {
    if (targetView == null) {
      return false;
    }
    int[] location = new int[2];
    targetView.getLocationOnScreen(location);
    int left = location[0];
    int top = location[1];
    int right = left + targetView.getMeasuredWidth();
    int bottom = top + targetView.getMeasuredHeight();
    return (y >= top && y <= bottom && x >= left && x <= right);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN: {
        // Records the pointer, so later moves read coordinates from this same finger.
        activePointerId = event.getPointerId(0);
        downX = lastX = event.getX();
        downY = event.getY();
        // Keep the parent from intercepting touch events.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        final int moveIndex = event.findPointerIndex(activePointerId);
        float x = event.getX(moveIndex);
        float xDiff = x - lastX;
        float absDiffX = Math.abs(xDiff);

        // Vertical distance is measured from the down point, while horizontal distance is measured
        // from lastX.
        float absDiffY = Math.abs(event.getY(moveIndex) - downY);

        // Horizontal movement must be more than twice the vertical. For example, dx 30 and dy 10
        // give 15 > 10, which counts as horizontal. dx 30 and dy 20 give 15 < 20, which falls
        // through to the vertical branch.
        if (absDiffX > touchSlop && absDiffX * 0.5f > absDiffY) {
          // Only if user's gesture move along abscissa would be handled.
          ViewGroup header = findViewById(R.id.layout_header);
          boolean handled = false;
          if (header != null) {
            // The header's first child is cast to AutoBanner.
            AutoBanner banner = (AutoBanner) header.getChildAt(0);
            if (banner != null) {
              int adCount = banner.getAdapter().getBannerCount();
              // A banner count of exactly 1 never claims the swipe, so the parent may take it. Any
              // other count claims it only when the finger is over the banner.
              if (adCount != 1) {
                handled = isPointInView(banner, (int) event.getRawX(), (int) event.getRawY());
              }
            }
          }
          this.getParent().requestDisallowInterceptTouchEvent(handled);

          if (xDiff > 0) {
            // Resets the reference one threshold past the down point in the swipe direction. For
            // example, with downX 100 and a threshold of 8, a rightward move sets lastX to 108.
            lastX = downX + touchSlop;
          } else {
            lastX = downX - touchSlop;
          }
        } else if (absDiffY > touchSlop) {
          // Keep the parent from intercepting touch events.
          this.getParent().requestDisallowInterceptTouchEvent(true);
        }
        break;
      }
      case MotionEvent.ACTION_POINTER_UP: {
        // Hand tracking over to a remaining finger when the followed one lifts.
        final int upIndex = event.getActionIndex();
        if (event.getPointerId(upIndex) == activePointerId) {
          // Switches tracking to pointer index 1 or 0, whichever is not the lifted one, and
          // restarts the reference coordinates from it.
          final int newIndex = upIndex == 0 ? 1 : 0;
          activePointerId = event.getPointerId(newIndex);
          downX = lastX = event.getX(newIndex);
          downY = event.getY(newIndex);
        }
        break;
      }
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // Allow the parent to intercept touch events.
        this.getParent().requestDisallowInterceptTouchEvent(false);
        break;
    }
    return super.dispatchTouchEvent(event);
  }
}
