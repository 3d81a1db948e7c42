/*
 * Binds a custom notification item layout: a LinearLayout root with a content TextView and a title
 * TextView, found by app ids. Both inflate overloads funnel into bind, which is also the entry
 * point for a root view that was inflated elsewhere.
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

public final class CustomNotificationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textNotificationContent;

  @NonNull
  public final TextView textNotificationTitle;

  /**
   * Private, so instances only come from bind, which has null-checked every child before calling
   * it.
   */
  private CustomNotificationItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textNotificationContent, @NonNull TextView textNotificationTitle) {
    this.rootView = rootView;
    this.textNotificationContent = textNotificationContent;
    this.textNotificationTitle = textNotificationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomNotificationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomNotificationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater size the root for that parent, while bind
    // still receives the layout root rather than the parent.
    View root = inflater.inflate(AppResources.layout.custom_notification_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomNotificationItemBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    // Content is checked before title, so if both are missing the exception names
    // text_notification_content.
    missingId: {
      id = AppResources.id.text_notification_content;
      TextView textNotificationContent = ViewBindings.findChildViewById(rootView, id);
      if (textNotificationContent == null) {
        break missingId;
      }

      id = AppResources.id.text_notification_title;
      TextView textNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (textNotificationTitle == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast to succeed.
      return new CustomNotificationItemBinding((LinearLayout) rootView, textNotificationContent,
          textNotificationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
