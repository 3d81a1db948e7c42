/*
 * Binds the item_chip_choice layout, whose root is itself a COUIChip, and looks up no child views.
 * inflate produces the view and bind wraps it, so the binding adds only a typed getRoot.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.chip.COUIChip;
import com.torleren.roaming.AppResources;

public final class ItemChipChoiceBinding implements ViewBinding {
  @NonNull
  private final COUIChip rootView;

  private ItemChipChoiceBinding(@NonNull COUIChip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public COUIChip getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChipChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChipChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.item_chip_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChipChoiceBinding bind(@NonNull View rootView) {
    // With no children to search, this explicit check is the only validation. A null root throws
    // with the message rootView, and a root of another type fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemChipChoiceBinding((COUIChip) rootView);
  }
}
