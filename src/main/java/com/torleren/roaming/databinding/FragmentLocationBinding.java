/*
 * Binds the location list fragment layout, whose root is a FrameLayout rather than a LinearLayout,
 * so getRoot is typed as FrameLayout. Its one child, lvLocations, is a COUIListView found by
 * lv_locations, and bind throws naming that id when it is absent.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.list.COUIListView;
import com.torleren.roaming.AppResources;

public final class FragmentLocationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final COUIListView lvLocations;

  private FragmentLocationBinding(@NonNull FrameLayout rootView,
      @NonNull COUIListView lvLocations) {
    this.rootView = rootView;
    this.lvLocations = lvLocations;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent from the one-argument overload means no parent layout params apply.
    // attachToParent true needs a real parent for addView.
    View root = inflater.inflate(AppResources.layout.fragment_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocationBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      // findChildViewById returns null for a root that is not a ViewGroup, and this path reports
      // that as a missing lv_locations.
      id = AppResources.id.lv_locations;
      COUIListView lvLocations = ViewBindings.findChildViewById(rootView, id);
      if (lvLocations == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; a LinearLayout root, as the other layouts here use,
      // would throw ClassCastException.
      return new FragmentLocationBinding((FrameLayout) rootView, lvLocations);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
