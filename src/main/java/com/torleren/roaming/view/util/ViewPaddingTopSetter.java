/*
 * Exposes a view's top padding as a getter and setter pair; a null view reads as 0 and ignores
 * writes.
 */
package com.torleren.roaming.view.util;

import android.view.View;

import androidx.annotation.Keep;

public class ViewPaddingTopSetter {

  private View mView;

  public ViewPaddingTopSetter(View view) {
    this.mView = view;
  }

  @Keep
  public int getPaddingTop() {
    if (mView != null) {
      return mView.getPaddingTop();
    }
    return 0;
  }

  @Keep
  public void setPaddingTop(int top) {
    if (mView != null) {
      // Only the top changes; the other three paddings are read back and passed through unchanged.
      mView.setPadding(mView.getPaddingLeft(),
          top,
          mView.getPaddingRight(),
          mView.getPaddingBottom());
    }
  }
}
