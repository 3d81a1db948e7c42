/*
 * Wraps the item_order_card_main layout, a COUICardView holding a start button, an image, nested
 * frame, relative and linear layouts, five text views and an EffectiveAnimationView. inflate
 * builds the views and passes the root to bind. bind finds thirteen children by ID, takes the card
 * itself from the root, and hands all fifteen references to the private constructor. Callers then
 * change the card through the public fields without further lookups. If any of the thirteen IDs is
 * absent, bind throws naming the first missing one in lookup order, and no binding is created.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.cardview.COUICardView;
import com.oplus.anim.EffectiveAnimationView;
import com.torleren.roaming.AppResources;

import binding.ViewBinder;

/**
 * @noinspection All
 */
public final class ItemOrderCardMainBinding {
  /**
   * The card at the top of the layout; getRoot returns it.
   */
  @NonNull
  private final COUICardView rootView;

  @NonNull
  public final COUIButton btnStart;

  /**
   * Holds the same object as rootView, because bind takes it from the root instead of searching by
   * ID. Changing one changes the other.
   */
  @NonNull
  public final COUICardView cardViewDataPlan;

  @NonNull
  public final ImageView ivOrderUse;

  @NonNull
  public final FrameLayout layoutContent;

  /**
   * Despite its name, this is a child FrameLayout found by ID, not the card returned by getRoot.
   */
  @NonNull
  public final FrameLayout layoutRoot;

  @NonNull
  public final RelativeLayout layoutStatus;

  /**
   * rlRemain and rlUnRemain are two separate LinearLayout children, each found under its own ID.
   */
  @NonNull
  public final LinearLayout rlRemain;

  @NonNull
  public final LinearLayout rlUnRemain;

  @NonNull
  public final TextView tvOrderEndData;

  @NonNull
  public final TextView tvOrderEndTime;

  @NonNull
  public final TextView tvOrderName;

  @NonNull
  public final TextView tvOrderUsedBefore;

  @NonNull
  public final TextView tvStatus;

  /**
   * The loading animation view; bind requires it and throws if view_loading is missing.
   */
  @NonNull
  public final EffectiveAnimationView viewLoading;

  private ItemOrderCardMainBinding(@NonNull COUICardView rootView, @NonNull COUIButton btnStart,
      @NonNull COUICardView cardViewDataPlan, @NonNull ImageView ivOrderUse,
      @NonNull FrameLayout layoutContent, @NonNull FrameLayout layoutRoot,
      @NonNull RelativeLayout layoutStatus, @NonNull LinearLayout rlRemain,
      @NonNull LinearLayout rlUnRemain, @NonNull TextView tvOrderEndData,
      @NonNull TextView tvOrderEndTime, @NonNull TextView tvOrderName,
      @NonNull TextView tvOrderUsedBefore, @NonNull TextView tvStatus,
      @NonNull EffectiveAnimationView viewLoading) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.cardViewDataPlan = cardViewDataPlan;
    this.ivOrderUse = ivOrderUse;
    this.layoutContent = layoutContent;
    this.layoutRoot = layoutRoot;
    this.layoutStatus = layoutStatus;
    this.rlRemain = rlRemain;
    this.rlUnRemain = rlUnRemain;
    this.tvOrderEndData = tvOrderEndData;
    this.tvOrderEndTime = tvOrderEndTime;
    this.tvOrderName = tvOrderName;
    this.tvOrderUsedBefore = tvOrderUsedBefore;
    this.tvStatus = tvStatus;
    this.viewLoading = viewLoading;
  }

  @NonNull
  public COUICardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderCardMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned card is detached and gets no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderCardMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching is done below, so the value passed to
    // bind is the inflated card, not the parent.
    View root = inflater.inflate(AppResources.layout.item_order_card_main, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderCardMainBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the ID of the failed lookup survives the break.
    int id;
    // Lookups set id and search one after another, and the first null exits. For example, if
    // tv_order_name and tv_status are both missing, the message names tv_order_name, because it
    // comes first.
    missingId: {
      id = AppResources.id.btn_start;
      COUIButton btnStart = (COUIButton) ViewBinder.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      // No lookup and no null check: the root itself serves as this card. This cast throws
      // ClassCastException before any other child is checked if the root is not a COUICardView.
      COUICardView cardViewDataPlan = (COUICardView) rootView;

      id = AppResources.id.iv_order_use;
      ImageView ivOrderUse = (ImageView) ViewBinder.findChildViewById(rootView, id);
      if (ivOrderUse == null) {
        break missingId;
      }

      // The frame children layout_content and layout_root, and the relative layout_status after
      // them, are each required. A missing one stops the sequence.
      id = AppResources.id.layout_content;
      FrameLayout layoutContent = (FrameLayout) ViewBinder.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = AppResources.id.layout_root;
      FrameLayout layoutRoot = (FrameLayout) ViewBinder.findChildViewById(rootView, id);
      if (layoutRoot == null) {
        break missingId;
      }

      id = AppResources.id.layout_status;
      RelativeLayout layoutStatus = (RelativeLayout) ViewBinder.findChildViewById(rootView, id);
      if (layoutStatus == null) {
        break missingId;
      }

      id = AppResources.id.rl_remain;
      LinearLayout rlRemain = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
      if (rlRemain == null) {
        break missingId;
      }

      id = AppResources.id.rl_un_remain;
      LinearLayout rlUnRemain = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
      if (rlUnRemain == null) {
        break missingId;
      }

      id = AppResources.id.tv_order_end_data;
      TextView tvOrderEndData = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvOrderEndData == null) {
        break missingId;
      }

      id = AppResources.id.tv_order_end_time;
      TextView tvOrderEndTime = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvOrderEndTime == null) {
        break missingId;
      }

      id = AppResources.id.tv_order_name;
      TextView tvOrderName = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvOrderName == null) {
        break missingId;
      }

      id = AppResources.id.tv_order_used_before;
      TextView tvOrderUsedBefore = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvOrderUsedBefore == null) {
        break missingId;
      }

      id = AppResources.id.tv_status;
      TextView tvStatus = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = AppResources.id.view_loading;
      // The last required child; reaching here means the twelve lookups before it all succeeded.
      EffectiveAnimationView viewLoading =
          (EffectiveAnimationView) ViewBinder.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as cardViewDataPlan, so both fields
      // point to the same card.
      return new ItemOrderCardMainBinding((COUICardView) rootView, btnStart, cardViewDataPlan,
          ivOrderUse, layoutContent, layoutRoot, layoutStatus, rlRemain, rlUnRemain, tvOrderEndData,
          tvOrderEndTime, tvOrderName, tvOrderUsedBefore, tvStatus, viewLoading);
    }
    // Looks up the resource name of the ID where the search stopped, so the exception text names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
