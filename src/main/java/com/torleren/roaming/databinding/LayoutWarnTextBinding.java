/*
 * Binds a layout rooted at a COUICardListSelectedItemLayout whose four required children use
 * platform ids from android.R rather than the app's resources: an icon, a summary, a title and a
 * widget frame. inflate delegates to bind. bind casts the root, resolves the children in order,
 * and either returns a full instance or throws naming the first id it could not find.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.garberex.appcompat.imageview.COUIRoundImageView;
import com.torleren.roaming.AppResources;

public final class LayoutWarnTextBinding {
  @NonNull
  private final COUICardListSelectedItemLayout rootView;

  /**
   * Same instance as rootView; bind assigns the one cast root to both fields.
   */
  @NonNull
  public final COUICardListSelectedItemLayout couiPreference;

  @NonNull
  public final COUIRoundImageView icon;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout widgetFrame;

  private LayoutWarnTextBinding(@NonNull COUICardListSelectedItemLayout rootView,
      @NonNull COUICardListSelectedItemLayout couiPreference, @NonNull COUIRoundImageView icon,
      @NonNull TextView summary, @NonNull TextView title, @NonNull LinearLayout widgetFrame) {
    this.rootView = rootView;
    this.couiPreference = couiPreference;
    this.icon = icon;
    this.summary = summary;
    this.title = title;
    this.widgetFrame = widgetFrame;
  }

  @NonNull
  public COUICardListSelectedItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWarnTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWarnTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the inflated root; attaching happens below
    // only when requested and needs a non-null parent.
    View root = inflater.inflate(AppResources.layout.layout_warn_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWarnTextBinding bind(@NonNull View rootView) {
    COUICardListSelectedItemLayout couiPreference = (COUICardListSelectedItemLayout) rootView;

    int id;
    // Leaving the block early reports the id of the first missing view.
    missingId: {
      // These ids belong to the platform, so the layout must give its views the android namespace
      // ids for the lookups to succeed.
      id = android.R.id.icon;
      COUIRoundImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = android.R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = android.R.id.widget_frame;
      LinearLayout widgetFrame = ViewBindings.findChildViewById(rootView, id);
      if (widgetFrame == null) {
        break missingId;
      }

      return new LayoutWarnTextBinding((COUICardListSelectedItemLayout) rootView, couiPreference,
          icon, summary, title, widgetFrame);
    }
    // For platform ids the resource name has the form package:type/entry, such as
    // android:id/summary when the summary view is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
