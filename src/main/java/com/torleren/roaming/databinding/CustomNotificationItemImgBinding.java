/*
 * Binds the image variant of the notification item layout, whose LinearLayout root exposes only a
 * title TextView. bind performs a single lookup, so the one failure it can report is a missing
 * text_notification_title.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torleren.roaming.AppResources;

public final class CustomNotificationItemImgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textNotificationTitle;

  private CustomNotificationItemImgBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textNotificationTitle) {
    this.rootView = rootView;
    this.textNotificationTitle = textNotificationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomNotificationItemImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomNotificationItemImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent with attach false, as the one-argument inflate passes, inflates the root
    // without layout params from any parent.
    View root = inflater.inflate(AppResources.layout.custom_notification_item_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomNotificationItemImgBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    // findChildViewById looks only among descendants of rootView, so an id on the root itself
    // would not satisfy this lookup.
    missingId: {
      id = AppResources.id.text_notification_title;
      TextView textNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (textNotificationTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a LinearLayout.
      return new CustomNotificationItemImgBinding((LinearLayout) rootView, textNotificationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
