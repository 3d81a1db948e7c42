/*
 * Binds a LinearLayout-rooted layout holding one required image view and one required text view.
 * inflate creates the tree and delegates to bind, which finds both children by id and returns an
 * instance or throws naming the first missing id.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.torleren.roaming.AppResources;

public final class ItemWelcomeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivWelcome;

  @NonNull
  public final TextView tvContent;

  private ItemWelcomeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivWelcome,
      @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.ivWelcome = ivWelcome;
    this.tvContent = tvContent;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the inflated root; with attachToParent true
    // the parent must be non-null, since addView is called on it directly.
    View root = inflater.inflate(AppResources.layout.item_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWelcomeBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the block early reports the id of the first missing view.
    missingId: {
      id = AppResources.id.iv_welcome;
      ImageView ivWelcome = ViewBindings.findChildViewById(rootView, id);
      if (ivWelcome == null) {
        break missingId;
      }

      id = AppResources.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The root is cast only here, after both children are found, so a root that is not a
      // LinearLayout fails with ClassCastException at this point rather than earlier.
      return new ItemWelcomeBinding((LinearLayout) rootView, ivWelcome, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
