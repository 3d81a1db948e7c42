/*
 * Compound view showing a round location image with a main label and a sub label. setContent puts
 * each word of the main label on its own line when the whole text would be wider than the icon
 * size.
 */
package com.torleren.roaming.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberex.appcompat.imageview.COUIRoundImageView;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.utils.UIUtil;

public class RatIcon extends LinearLayout {

  private COUIRoundImageView mIvLocation;
  private TextView mContentView;
  private TextView mSubView;
  private int mLayoutWidth;

  public RatIcon(Context context) {
    this(context, null);
  }

  public RatIcon(Context context, AttributeSet attrs) {
    super(context, attrs);
    View.inflate(context, AppResources.layout.view_rat, this);
    setGravity(Gravity.CENTER);
    mContentView = findViewById(AppResources.id.tv_avatar_net_type);
    mSubView = findViewById(AppResources.id.tv_avatar_desc);
    mIvLocation = findViewById(AppResources.id.iv_item_location_bg);
    // Width budget for the main label in pixels, taken from the icon element size.
    mLayoutWidth = getResources().getDimensionPixelSize(AppResources.dimen.icon_element_size);
    UIUtil.G1(mContentView, mSubView);
  }

  public void setContent(CharSequence content) {
    Paint paint = mContentView.getPaint();
    if (paint == null) {
      mContentView.setText(content);
      return;
    }
    if (TextUtils.isEmpty(content)) {
      mContentView.setText(content);
      return;
    }
    String textString = String.valueOf(content);
    // The fit test includes the label's start and end padding. With a width of 150 and padding of
    // 10 on each side, text measuring 120 stays on one line. "Mobile Data" measuring 140 becomes
    // "Mobile" and "Data" on two lines.
    if ((paint.measureText(textString)) + mContentView.getPaddingStart()
        + mContentView.getPaddingEnd() <= mLayoutWidth) {
      mContentView.setText(content);
      return;
    }
    // Splits on single spaces, so two adjacent spaces produce an empty line.
    String[] words = textString.split(" ");
    int length = words.length;
    // A single word cannot be broken here, so it is set as given even if it overflows.
    if (length <= 1) {
      mContentView.setText(content);
      return;
    }
    StringBuffer newText = new StringBuffer();
    for (int i = 0; i < length; i++) {
      if (i > 0) {
        newText.append("\n");
      }
      newText.append(words[i]);
    }
    mContentView.setText(newText);
  }

  public void setLocationImage(int resId) {
    mIvLocation.setImageResource(resId);
  }

  public void setSubContent(CharSequence content) {
    mSubView.setText(content);
  }
}
