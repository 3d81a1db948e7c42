/*
 * Binds the title variant of the notification item layout: a LinearLayout root with one title
 * TextView. Both inflate overloads end in bind. bind can also wrap a root produced some other way,
 * as long as it is a LinearLayout that contains text_notification_title.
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

public final class CustomNotificationItemTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textNotificationTitle;

  private CustomNotificationItemTitleBinding(@NonNull LinearLayout rootView,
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
  public static CustomNotificationItemTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomNotificationItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent. The view is added after inflation, so the
    // value handed to bind is always the inflated root, not the parent.
    View root = inflater.inflate(AppResources.layout.custom_notification_item_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomNotificationItemTitleBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    // With a single required view, the only failure path names text_notification_title through
    // getResourceName.
    missingId: {
      id = AppResources.id.text_notification_title;
      TextView textNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (textNotificationTitle == null) {
        break missingId;
      }

      // The root and title are stored together; getRoot later returns this same root object.
      return new CustomNotificationItemTitleBinding((LinearLayout) rootView, textNotificationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
