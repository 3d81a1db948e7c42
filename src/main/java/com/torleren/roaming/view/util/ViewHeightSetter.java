/*
 * Exposes a view's height as a getter and setter pair; a null view reads as 0 and ignores writes.
 */
package com.torleren.roaming.view.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

public class ViewHeightSetter {

  private View mView;

  public ViewHeightSetter(View view) {
    this.mView = view;
  }

  @Keep
  public int getHeight() {
    if (mView != null) {
      return mView.getHeight();
    }
    return 0;
  }

  @Keep
  public void setHeight(int height) {
    if (mView != null) {
      ViewGroup.LayoutParams params = mView.getLayoutParams();
      params.height = height;
      // Setting the params back makes the view lay out again at the new height.
      mView.setLayoutParams(params);
    }
  }
}
