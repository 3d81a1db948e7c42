/*
 * A preference that recolors its title text with color C21 every time it is bound to a view. The
 * titleView field keeps the title view from the most recent bind.
 */
package com.torleren.roaming.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;
import com.torleren.roaming.R;

public class VisualIDPreference extends COUIPreference {

  public TextView titleView;

  public VisualIDPreference(Context context) {
    super(context);
  }

  public VisualIDPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VisualIDPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    // The three-argument form passes 0 as the default style resource.
    super(context, attrs, defStyleAttr, 0);
  }

  public VisualIDPreference(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);
    titleView = (TextView) holder.findViewById(android.R.id.title);
    // A layout without android.R.id.title is left uncolored.
    if (titleView == null) {
      return;
    }
    // The color is reapplied on every bind, so a recycled view also gets it.
    titleView.setTextColor(getContext().getColor(R.color.C21));
  }
}
