/*
 * Binds the main location fragment layout: a FrameLayout root with a bounce scroll content area, a
 * search view and its background view, a ViewStub for a search mask, a toolbar, a location
 * TextView and an included layout. The included layout is wrapped in its own
 * ViewMainFragmentContentBinding, so its children are reached through includeViewMain. rlRoot is
 * the root itself. bind checks the views in field order and throws naming the first one it cannot
 * find.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.view.BounceScrollView;

public final class FragmentMainLocationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewMainFragmentContentBinding includeViewMain;

  @NonNull
  public final BounceScrollView layoutContent;

  @NonNull
  public final FrameLayout rlRoot;

  @NonNull
  public final COUISearchViewAnimate searchView;

  /**
   * Holds the ViewStub object itself. Once the stub is inflated it removes itself from the
   * hierarchy, so this field keeps pointing at the detached stub, not the inflated view.
   */
  @NonNull
  public final ViewStub stubSearchMask;

  @NonNull
  public final COUIToolbar toolBar;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final View vSearchViewBackground;

  private FragmentMainLocationBinding(@NonNull FrameLayout rootView,
      @NonNull ViewMainFragmentContentBinding includeViewMain,
      @NonNull BounceScrollView layoutContent, @NonNull FrameLayout rlRoot,
      @NonNull COUISearchViewAnimate searchView, @NonNull ViewStub stubSearchMask,
      @NonNull COUIToolbar toolBar, @NonNull TextView tvLocation,
      @NonNull View vSearchViewBackground) {
    this.rootView = rootView;
    this.includeViewMain = includeViewMain;
    this.layoutContent = layoutContent;
    this.rlRoot = rlRoot;
    this.searchView = searchView;
    this.stubSearchMask = stubSearchMask;
    this.toolBar = toolBar;
    this.tvLocation = tvLocation;
    this.vSearchViewBackground = vSearchViewBackground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching; attachToParent true requires parent to be
    // non-null.
    View root = inflater.inflate(AppResources.layout.fragment_main_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainLocationBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = AppResources.id.include_view_main;
      // The include is found as a plain View first, so the null check can report include_view_main
      // before its own binding is built.
      View includeViewMain = ViewBindings.findChildViewById(rootView, id);
      if (includeViewMain == null) {
        break missingId;
      }
      // Binding of the included layout's children is handed to its own class here, before any of
      // the lookups below run.
      ViewMainFragmentContentBinding binding_includeViewMain = ViewMainFragmentContentBinding.bind(includeViewMain);

      id = AppResources.id.layout_content;
      BounceScrollView layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      // Cast instead of looked up, because findChildViewById only searches children; rlRoot and
      // rootView end up as the same object.
      FrameLayout rlRoot = (FrameLayout) rootView;

      id = AppResources.id.search_view;
      COUISearchViewAnimate searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = AppResources.id.stub_search_mask;
      // The stub is found only while it is still in the hierarchy. Calling bind after the stub has
      // been inflated would miss it and throw naming stub_search_mask.
      ViewStub stubSearchMask = ViewBindings.findChildViewById(rootView, id);
      if (stubSearchMask == null) {
        break missingId;
      }

      id = AppResources.id.tool_bar;
      COUIToolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = AppResources.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = AppResources.id.v_search_view_background;
      View vSearchViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (vSearchViewBackground == null) {
        break missingId;
      }

      return new FragmentMainLocationBinding((FrameLayout) rootView, binding_includeViewMain, layoutContent, rlRoot, searchView, stubSearchMask, toolBar, tvLocation, vSearchViewBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
