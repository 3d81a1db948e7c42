/*
 * Extends a jump-style preference row so that a click on the row's inner "assignment" text view
 * goes to a caller-supplied listener. The listener can be set before or after the row is bound.
 */
package com.torleren.roaming.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIJumpPreference;
import com.torleren.roaming.AppResources;

/**
 * help to set onClickListener
 */
public class RTJumpPreference extends COUIJumpPreference {
  public RTJumpPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public RTJumpPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public RTJumpPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RTJumpPreference(Context context) {
    super(context);
  }

  /**
   * This is read at click time, not bind time, so replacing it takes effect without rebinding the
   * row. When it is null, clicks on the text view do nothing.
   */
  private View.OnClickListener mOnStatus1ClickListener;

  @Override
  public void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);

    // The layout may lack this view, hence the null check. A new forwarding listener is attached
    // on every bind, so any newly bound holder forwards to this preference's current listener.
    TextView assignment = (TextView) holder.findViewById(AppResources.id.assignment);
    if (assignment != null) {
      assignment.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mOnStatus1ClickListener != null) {
            mOnStatus1ClickListener.onClick(v);
          }
        }
      });
    }
  }

  public void setOnStatus1ClickListener(View.OnClickListener onClickListener) {
    mOnStatus1ClickListener = onClickListener;
  }
}
