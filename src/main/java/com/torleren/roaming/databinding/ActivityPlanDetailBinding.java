/*
 * Wraps the plan detail screen and exposes typed references to its action button, description
 * groups, bottom bar, scroll view and the text views for titles, order name, description and
 * prices. The inflate overloads build the view tree and pass its root to bind. bind resolves
 * fifteen children by id plus the root cast, and only then constructs the binding, so each
 * looked-up field is non-null once an instance exists.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.scrollview.COUINestedScrollView;
import com.torleren.roaming.AppResources;

import binding.ViewBinder;

public final class ActivityPlanDetailBinding {
  /**
   * Root returned by getRoot; the public rootView field is the same LinearLayout.
   */
  private final LinearLayout rootView_;

  public final COUIButton btnGreen;

  public final LinearLayout groupPlanDesc;

  public final LinearLayout groupPlanDescHint;

  public final LinearLayout llMessage;

  public final LinearLayout llPlanDesc;

  public final RelativeLayout rlBottom;

  /**
   * Alias of the root under the layout's own id name, not a separately looked-up child.
   */
  public final LinearLayout rootView;

  public final COUINestedScrollView scrollView;

  public final TextView tvDescHint;

  public final TextView tvElementDpOriginPrice;

  public final TextView tvOrderName;

  public final TextView tvOrderNameTitle;

  public final TextView tvPgTitle;

  public final TextView tvPlanDesc;

  public final TextView tvPlanDescTitle;

  public final TextView tvPrice;

  /**
   * Private so instances only come from bind, which passes only children it has found.
   */
  private ActivityPlanDetailBinding(LinearLayout rootView_, COUIButton btnGreen,
      LinearLayout groupPlanDesc, LinearLayout groupPlanDescHint, LinearLayout llMessage,
      LinearLayout llPlanDesc, RelativeLayout rlBottom, LinearLayout rootView,
      COUINestedScrollView scrollView, TextView tvDescHint, TextView tvElementDpOriginPrice,
      TextView tvOrderName, TextView tvOrderNameTitle, TextView tvPgTitle, TextView tvPlanDesc,
      TextView tvPlanDescTitle, TextView tvPrice) {
    this.rootView_ = rootView_;
    this.btnGreen = btnGreen;
    this.groupPlanDesc = groupPlanDesc;
    this.groupPlanDescHint = groupPlanDescHint;
    this.llMessage = llMessage;
    this.llPlanDesc = llPlanDesc;
    this.rlBottom = rlBottom;
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.tvDescHint = tvDescHint;
    this.tvElementDpOriginPrice = tvElementDpOriginPrice;
    this.tvOrderName = tvOrderName;
    this.tvOrderNameTitle = tvOrderNameTitle;
    this.tvPgTitle = tvPgTitle;
    this.tvPlanDesc = tvPlanDesc;
    this.tvPlanDescTitle = tvPlanDescTitle;
    this.tvPrice = tvPrice;
  }

  public LinearLayout getRoot() {
    return rootView_;
  }

  public static ActivityPlanDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false in the inflate call and attaching happens separately, so the view
   * is bound whether or not it was added. A true attachToParent with a null parent throws from
   * addView.
   */
  public static ActivityPlanDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.activity_plan_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first null, so later views are not searched once one is missing; for
   * example, if ll_message is absent, ll_plan_desc through tv_price are never queried and the
   * message names ll_message.
   */
  public static ActivityPlanDetailBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = AppResources.id.btn_green;
      COUIButton btnGreen = (COUIButton) ViewBinder.findView(rootView, id);
      if (btnGreen == null) {
        break missingId;
      }

      id = AppResources.id.group_plan_desc;
      LinearLayout groupPlanDesc = (LinearLayout) ViewBinder.findView(rootView, id);
      if (groupPlanDesc == null) {
        break missingId;
      }

      id = AppResources.id.group_plan_desc_hint;
      LinearLayout groupPlanDescHint = (LinearLayout) ViewBinder.findView(rootView, id);
      if (groupPlanDescHint == null) {
        break missingId;
      }

      id = AppResources.id.ll_message;
      LinearLayout llMessage = (LinearLayout) ViewBinder.findView(rootView, id);
      if (llMessage == null) {
        break missingId;
      }

      id = AppResources.id.ll_plan_desc;
      LinearLayout llPlanDesc = (LinearLayout) ViewBinder.findView(rootView, id);
      if (llPlanDesc == null) {
        break missingId;
      }

      id = AppResources.id.rl_bottom;
      RelativeLayout rlBottom = (RelativeLayout) ViewBinder.findView(rootView, id);
      if (rlBottom == null) {
        break missingId;
      }

      // The root cast sits between lookups: a root that is not a LinearLayout throws
      // ClassCastException here even when scroll_view or a later child is also missing, while a
      // missing earlier child is still reported first.
      LinearLayout root = (LinearLayout) rootView;

      id = AppResources.id.scroll_view;
      COUINestedScrollView scrollView = (COUINestedScrollView) ViewBinder.findView(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = AppResources.id.tv_desc_hint;
      TextView tvDescHint = (TextView) ViewBinder.findView(rootView, id);
      if (tvDescHint == null) {
        break missingId;
      }

      id = AppResources.id.tv_element_dp_origin_price;
      TextView tvElementDpOriginPrice = (TextView) ViewBinder.findView(rootView, id);
      if (tvElementDpOriginPrice == null) {
        break missingId;
      }

      id = AppResources.id.tv_order_name;
      TextView tvOrderName = (TextView) ViewBinder.findView(rootView, id);
      if (tvOrderName == null) {
        break missingId;
      }

      id = AppResources.id.tv_order_name_title;
      TextView tvOrderNameTitle = (TextView) ViewBinder.findView(rootView, id);
      if (tvOrderNameTitle == null) {
        break missingId;
      }

      id = AppResources.id.tv_pg_title;
      TextView tvPgTitle = (TextView) ViewBinder.findView(rootView, id);
      if (tvPgTitle == null) {
        break missingId;
      }

      id = AppResources.id.tv_plan_desc;
      TextView tvPlanDesc = (TextView) ViewBinder.findView(rootView, id);
      if (tvPlanDesc == null) {
        break missingId;
      }

      id = AppResources.id.tv_plan_desc_title;
      TextView tvPlanDescTitle = (TextView) ViewBinder.findView(rootView, id);
      if (tvPlanDescTitle == null) {
        break missingId;
      }

      id = AppResources.id.tv_price;
      TextView tvPrice = (TextView) ViewBinder.findView(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // The first argument and root are the same cast view, filling both rootView_ and rootView.
      return new ActivityPlanDetailBinding((LinearLayout) rootView, btnGreen, groupPlanDesc,
          groupPlanDescHint, llMessage, llPlanDesc, rlBottom, root, scrollView, tvDescHint,
          tvElementDpOriginPrice, tvOrderName, tvOrderNameTitle, tvPgTitle, tvPlanDesc,
          tvPlanDescTitle, tvPrice);
    }
    // Reached only through a break, with id holding the resource that was last searched for;
    // getResourceName gives its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
