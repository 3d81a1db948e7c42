/*
 * Static layout helpers: a cached status bar height, a shared bottom height, filler text, and two
 * methods that push other views below an anchor by margin or by padding. Both methods wait for the
 * anchor's next pre-draw, when its size is known. The shared bottom height links them: the padding
 * method stores a toolbar's bottom edge there, and later calls fall back to it.
 */
package com.torleren.roaming.view.util;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.garberex.appcompat.toolbar.COUIToolbar;

public class ViewHelper {

  /**
   * Last nonzero toolbar bottom recorded by setViewPaddingTopBelowAnchor; 0 until one is seen.
   */
  private static int sBottomHeight = 0;
  /**
   * MIN_VALUE marks "not yet computed"; the first call fixes the value for the rest of the
   * process.
   */
  private static int sStatusBarHeight = Integer.MIN_VALUE;

  public static int getBottomHeight() {
    return sBottomHeight;
  }

  public static void setBottomHeight(int height) {
    sBottomHeight = height;
  }

  /**
   * Returns the numbers 0 to 99, each followed by a newline, so the text is 100 lines long.
   */
  public static String createFakeText() {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < 100; i++) {
      builder.append(i);
      builder.append("\n");
    }
    return builder.toString();
  }

  public static synchronized int getStatusBarHeight(Activity activity) {
    if (sStatusBarHeight == Integer.MIN_VALUE) {
      DisplayMetrics dm = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
      Rect rect = new Rect();
      activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
      // Full display height minus the visible frame height; for example, 2400 minus 2300 gives
      // 100.
      sStatusBarHeight = dm.heightPixels - rect.height();
    }
    return sStatusBarHeight;
  }

  public static void setViewMarginTopBelowAnchor(final View anchor, final View... views) {
    if (anchor != null) {
      anchor.getViewTreeObserver().addOnPreDrawListener(
          new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
              // The listener removes itself first so the margins are applied only once.
              anchor.getViewTreeObserver().removeOnPreDrawListener(this);
              int height = anchor.getHeight();
              for (View view : views) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Views whose params carry no margins are skipped.
                if (params != null
                    && params instanceof ViewGroup.MarginLayoutParams) {
                  ((ViewGroup.MarginLayoutParams) params).topMargin = height;
                  view.setLayoutParams(params);
                }
              }
              // Returning false cancels this draw, so the next frame is drawn with the new
              // margins.
              return false;
            }
          });
    }
  }

  public static void setViewPaddingTopBelowAnchor(final View anchor, final View... setList) {
    if (anchor != null) {
      anchor.getViewTreeObserver().addOnPreDrawListener(
          new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
              anchor.getViewTreeObserver().removeOnPreDrawListener(this);
              int height = anchor.getMeasuredHeight();
              if (anchor instanceof COUIToolbar) {
                // A bottom of 0 means the toolbar is not laid out yet, so the last stored value is
                // used instead.
                if (anchor.getBottom() != 0) {
                  setBottomHeight(anchor.getBottom());
                }
                height = getBottomHeight();
              }
              for (View view : setList) {
                // The height is added to the existing top padding, so calling this twice on the
                // same view stacks it.
                view.setPadding(view.getPaddingLeft(),
                    view.getPaddingTop() + height,
                    view.getPaddingRight(),
                    view.getPaddingBottom());
              }
              return false;
            }
          });
    }
  }
}
