/*
 * Binds a multi-input edit text preference layout, a LinearLayout root containing one
 * COUICardMultiInputView. bind is the single place where the layout is checked, whether the root
 * came from inflate or from elsewhere.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.edittext.COUICardMultiInputView;
import com.torleren.roaming.AppResources;

public final class EditTextPreferenceMultiInputLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final COUICardMultiInputView multiInputView;

  private EditTextPreferenceMultiInputLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull COUICardMultiInputView multiInputView) {
    this.rootView = rootView;
    this.multiInputView = multiInputView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTextPreferenceMultiInputLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditTextPreferenceMultiInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Attachment, when requested, is a
    // separate addView that needs a non-null parent.
    View root = inflater.inflate(AppResources.layout.edit_text_preference_multi_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTextPreferenceMultiInputLayoutBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      // The result is assigned to a COUICardMultiInputView, so a view with this id of another type
      // throws ClassCastException before the null check.
      id = AppResources.id.multi_input_view;
      COUICardMultiInputView multiInputView = ViewBindings.findChildViewById(rootView, id);
      if (multiInputView == null) {
        break missingId;
      }

      // Only a LinearLayout root passes this cast; besides the root, the single child reference is
      // all the binding keeps.
      return new EditTextPreferenceMultiInputLayoutBinding((LinearLayout) rootView, multiInputView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
