/*
 * Wraps the views of the activity_service_detial layout so callers get typed references instead of
 * repeating id lookups. Either inflate overload inflates the layout and hands the root to bind.
 * bind looks up 24 required children by id in a fixed order and builds the holder, whose fields
 * are all final, only when every one is found. A missing child stops the lookups at that point and
 * raises a NullPointerException naming its id, so no partly filled binding is returned. The root
 * must be a LinearLayout, since bind casts it without a check.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.button.COUIButtonLayout;
import com.garberex.appcompat.scrollview.COUINestedScrollView;
import com.torleren.roaming.AppResources;

import binding.ViewBinder;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class ActivityServiceDetialBinding {
  /**
   * The inflated layout root returned by getRoot; bind stores the same LinearLayout here and in
   * rootView.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final COUIButton btnOrderStatus;

  @NonNull
  public final LinearLayout groupPlanDesc;

  @NonNull
  public final LinearLayout groupPlanDescHint;

  @NonNull
  public final COUIButtonLayout horizontalButtonLayout;

  @NonNull
  public final LinearLayout linePlanInfo;

  @NonNull
  public final LinearLayout llExpTime;

  @NonNull
  public final LinearLayout llPlanDesc;

  @NonNull
  public final LinearLayout llRemainingTime;

  @NonNull
  public final LinearLayout payDetailView;

  @NonNull
  public final TextView remainOrderTime;

  @NonNull
  public final RelativeLayout rlBottom;

  /**
   * Same object as root but exposed publicly; bind fills it by casting the root, not by a child
   * lookup.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final COUINestedScrollView scrollView;

  @NonNull
  public final TextView tvDays;

  @NonNull
  public final TextView tvDescHint;

  @NonNull
  public final TextView tvOrderId;

  @NonNull
  public final TextView tvOrderMoney;

  @NonNull
  public final TextView tvOrderName;

  @NonNull
  public final TextView tvOrderPayDate;

  @NonNull
  public final TextView tvOrderStatus;

  @NonNull
  public final TextView tvOrderStubTitle;

  @NonNull
  public final TextView tvOrderSub;

  @NonNull
  public final TextView tvPlanDesc;

  @NonNull
  public final TextView tvRemainingTime;

  /**
   * Typed as a COUIButton, so button APIs are available on it even though the name starts with tv.
   */
  @NonNull
  public final COUIButton tvToBuyAgain;

  /**
   * Only bind calls this, after every lookup succeeded, so each argument arrives non-null.
   * Arguments are positional and many share the TextView or LinearLayout type, so reordering
   * parameters without reordering the call in bind still compiles but assigns views to the wrong
   * fields.
   */
  private ActivityServiceDetialBinding(@NonNull LinearLayout root, @NonNull COUIButton btnOrderStatus,
      @NonNull LinearLayout groupPlanDesc, @NonNull LinearLayout groupPlanDescHint,
      @NonNull COUIButtonLayout horizontalButtonLayout, @NonNull LinearLayout linePlanInfo,
      @NonNull LinearLayout llExpTime, @NonNull LinearLayout llPlanDesc,
      @NonNull LinearLayout llRemainingTime, @NonNull LinearLayout payDetailView,
      @NonNull TextView remainOrderTime, @NonNull RelativeLayout rlBottom,
      @NonNull LinearLayout rootView, @NonNull COUINestedScrollView scrollView,
      @NonNull TextView tvDays, @NonNull TextView tvDescHint, @NonNull TextView tvOrderId,
      @NonNull TextView tvOrderMoney, @NonNull TextView tvOrderName, @NonNull TextView tvOrderPayDate,
      @NonNull TextView tvOrderStatus, @NonNull TextView tvOrderStubTitle, @NonNull TextView tvOrderSub,
      @NonNull TextView tvPlanDesc, @NonNull TextView tvRemainingTime,
      @NonNull COUIButton tvToBuyAgain) {
    this.root = root;
    this.btnOrderStatus = btnOrderStatus;
    this.groupPlanDesc = groupPlanDesc;
    this.groupPlanDescHint = groupPlanDescHint;
    this.horizontalButtonLayout = horizontalButtonLayout;
    this.linePlanInfo = linePlanInfo;
    this.llExpTime = llExpTime;
    this.llPlanDesc = llPlanDesc;
    this.llRemainingTime = llRemainingTime;
    this.payDetailView = payDetailView;
    this.remainOrderTime = remainOrderTime;
    this.rlBottom = rlBottom;
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.tvDays = tvDays;
    this.tvDescHint = tvDescHint;
    this.tvOrderId = tvOrderId;
    this.tvOrderMoney = tvOrderMoney;
    this.tvOrderName = tvOrderName;
    this.tvOrderPayDate = tvOrderPayDate;
    this.tvOrderStatus = tvOrderStatus;
    this.tvOrderStubTitle = tvOrderStubTitle;
    this.tvOrderSub = tvOrderSub;
    this.tvPlanDesc = tvPlanDesc;
    this.tvRemainingTime = tvRemainingTime;
    this.tvToBuyAgain = tvToBuyAgain;
  }

  /**
   * Returns the top-level view, which is what gets handed to setContentView or added to a
   * container.
   */
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent, so the root gets no LayoutParams from a container and is left
   * unattached.
   */
  @NonNull
  public static ActivityServiceDetialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with attachToParent true and a null
   * parent, addView throws a NullPointerException.
   */
  @NonNull
  public static ActivityServiceDetialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater turns the root's layout attributes into LayoutParams
    // for that parent type. attachToRoot is false so the inflated root, not the parent, is
    // returned, and attaching is done below by addView.
    View root = inflater.inflate(AppResources.layout.activity_service_detial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so if a child is missing the exception comes after the root
    // has already been added to parent.
    return bind(root);
  }

  /**
   * Accepts any view tree shaped like this layout, including one inflated elsewhere; the root must
   * be a LinearLayout or a ClassCastException is thrown.
   */
  @NonNull
  public static ActivityServiceDetialBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the view that was missing.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and falling
    // through to the exception code. If both tv_days and tv_order_id were absent, the break
    // happens at tv_days and only that name is reported.
    missingId: {
      id = AppResources.id.btn_order_status;
      COUIButton btnOrderStatus = (COUIButton) ViewBinder.findChildViewById(rootView, id);
      // The first null ends the block, so no later lookup runs.
      if (btnOrderStatus == null) {
        break missingId;
      }

      id = AppResources.id.group_plan_desc;
      LinearLayout groupPlanDesc = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
      if (groupPlanDesc == null) {
        break missingId;
      }

      id = AppResources.id.group_plan_desc_hint;
      LinearLayout groupPlanDescHint = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
      if (groupPlanDescHint == null) {
        break missingId;
      }

      id = AppResources.id.horizontal_button_layout;
      COUIButtonLayout horizontalButtonLayout = (COUIButtonLayout) ViewBinder.findChildViewById(rootView, id);
      if (horizontalButtonLayout == null) {
        break missingId;
      }

      id = AppResources.id.line_plan_info;
      LinearLayout linePlanInfo = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
      if (linePlanInfo == null) {
        break missingId;
      }

      id = AppResources.id.ll_exp_time;
      LinearLayout llExpTime = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
      if (llExpTime == null) {
        break missingId;
      }

      id = AppResources.id.ll_plan_desc;
      LinearLayout llPlanDesc = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
      if (llPlanDesc == null) {
        break missingId;
      }

      id = AppResources.id.ll_remaining_time;
      LinearLayout llRemainingTime = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
      if (llRemainingTime == null) {
        break missingId;
      }

      id = AppResources.id.pay_detail_view;
      LinearLayout payDetailView = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
      if (payDetailView == null) {
        break missingId;
      }

      id = AppResources.id.remain_order_time;
      TextView remainOrderTime = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (remainOrderTime == null) {
        break missingId;
      }

      id = AppResources.id.rl_bottom;
      RelativeLayout rlBottom = (RelativeLayout) ViewBinder.findChildViewById(rootView, id);
      if (rlBottom == null) {
        break missingId;
      }

      // The root is itself the rootView field, so it is cast rather than looked up. A root that is
      // not a LinearLayout fails here with ClassCastException, after the rl_bottom lookup and
      // before scroll_view.
      LinearLayout rootView1 = (LinearLayout) rootView;

      id = AppResources.id.scroll_view;
      COUINestedScrollView scrollView = (COUINestedScrollView) ViewBinder.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = AppResources.id.tv_days;
      TextView tvDays = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvDays == null) {
        break missingId;
      }

      id = AppResources.id.tv_desc_hint;
      TextView tvDescHint = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvDescHint == null) {
        break missingId;
      }

      id = AppResources.id.tv_order_id;
      TextView tvOrderId = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvOrderId == null) {
        break missingId;
      }

      id = AppResources.id.tv_order_money;
      TextView tvOrderMoney = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvOrderMoney == null) {
        break missingId;
      }

      id = AppResources.id.tv_order_name;
      TextView tvOrderName = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvOrderName == null) {
        break missingId;
      }

      id = AppResources.id.tv_order_pay_date;
      TextView tvOrderPayDate = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvOrderPayDate == null) {
        break missingId;
      }

      id = AppResources.id.tv_order_status;
      TextView tvOrderStatus = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvOrderStatus == null) {
        break missingId;
      }

      id = AppResources.id.tv_order_stub_title;
      TextView tvOrderStubTitle = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvOrderStubTitle == null) {
        break missingId;
      }

      id = AppResources.id.tv_order_sub;
      TextView tvOrderSub = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvOrderSub == null) {
        break missingId;
      }

      id = AppResources.id.tv_plan_desc;
      TextView tvPlanDesc = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvPlanDesc == null) {
        break missingId;
      }

      id = AppResources.id.tv_remaining_time;
      TextView tvRemainingTime = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvRemainingTime == null) {
        break missingId;
      }

      id = AppResources.id.tv_to_buy_again;
      COUIButton tvToBuyAgain = (COUIButton) ViewBinder.findChildViewById(rootView, id);
      if (tvToBuyAgain == null) {
        break missingId;
      }

      // Reached only when all 24 lookups returned non-null. The root is cast again for the private
      // root field, so root and rootView end up as the same object.
      return new ActivityServiceDetialBinding((LinearLayout) rootView, btnOrderStatus,
          groupPlanDesc, groupPlanDescHint, horizontalButtonLayout, linePlanInfo, llExpTime,
          llPlanDesc, llRemainingTime, payDetailView, remainOrderTime, rlBottom, rootView1,
          scrollView, tvDays, tvDescHint, tvOrderId, tvOrderMoney, tvOrderName, tvOrderPayDate,
          tvOrderStatus, tvOrderStubTitle, tvOrderSub, tvPlanDesc, tvRemainingTime, tvToBuyAgain);
    }
    // getResourceName gives the id in package:type/entry form, so the message points at the exact
    // layout entry that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
