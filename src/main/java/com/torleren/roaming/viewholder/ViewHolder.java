/*
 * Holds one row view for reuse and can set its background; without a view, that call does nothing.
 */
package com.torleren.roaming.viewholder;

import android.view.View;

public class ViewHolder {

  public View mConvertView;

  public ViewHolder() {
  }

  public ViewHolder(View convertView) {
    this.mConvertView = convertView;
  }

  public View getConvertView() {
    return mConvertView;
  }

  public void setItemBackgroundRes(int resId) {
    if (mConvertView != null) {
      mConvertView.setBackgroundResource(resId);
    }
  }
}
