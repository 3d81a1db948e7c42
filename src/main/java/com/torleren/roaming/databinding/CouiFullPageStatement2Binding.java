/*
 * Gives typed access to the coui_full_page_statement2 layout: its buttons, app icons, text views,
 * two scroll views, a ViewPager2 and a CircleIndicator. inflate inflates the layout and passes the
 * root to bind. bind looks up 16 children by id in a fixed order and builds the holder only when
 * every one is present. The first missing child ends the lookups, and a NullPointerException names
 * its id. The root must be a LinearLayout and is reachable only through getRoot.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.statement.COUIMaxHeightScrollView;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.view.banner.CircleIndicator;

import binding.ViewBinder;

public final class CouiFullPageStatement2Binding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final COUIButton btnConfirm;

  @NonNull
  public final COUIButton btnConfirmLarge;

  @NonNull
  public final COUIButton btnExitLarge;

  /**
   * CircleIndicator is this app's own view class; bind casts to it, so the layout entry with id
   * indicator must be of that class.
   */
  @NonNull
  public final CircleIndicator indicator;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final ImageView ivAppIconLarge;

  @NonNull
  public final LinearLayout llBottomLarge;

  @NonNull
  public final LinearLayout llNormal;

  @NonNull
  public final ScrollView scrollButton;

  /**
   * Typed as COUIMaxHeightScrollView rather than a plain ScrollView like scrollButton; the cast in
   * bind depends on that.
   */
  @NonNull
  public final COUIMaxHeightScrollView scrollText;

  @NonNull
  public final TextView tvWelcomeText;

  @NonNull
  public final TextView txtBottom;

  @NonNull
  public final TextView txtExit;

  @NonNull
  public final TextView txtStatement;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * Called only from bind once every lookup succeeded. Arguments are positional and many share the
   * TextView or COUIButton type, so reordering parameters without reordering the call still
   * compiles but assigns views to the wrong fields.
   */
  private CouiFullPageStatement2Binding(@NonNull LinearLayout rootView,
      @NonNull COUIButton btnConfirm, @NonNull COUIButton btnConfirmLarge,
      @NonNull COUIButton btnExitLarge, @NonNull CircleIndicator indicator,
      @NonNull ImageView ivAppIcon, @NonNull ImageView ivAppIconLarge,
      @NonNull LinearLayout llBottomLarge, @NonNull LinearLayout llNormal,
      @NonNull ScrollView scrollButton, @NonNull COUIMaxHeightScrollView scrollText,
      @NonNull TextView tvWelcomeText, @NonNull TextView txtBottom, @NonNull TextView txtExit,
      @NonNull TextView txtStatement, @NonNull TextView txtTitle, @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.btnConfirmLarge = btnConfirmLarge;
    this.btnExitLarge = btnExitLarge;
    this.indicator = indicator;
    this.ivAppIcon = ivAppIcon;
    this.ivAppIconLarge = ivAppIconLarge;
    this.llBottomLarge = llBottomLarge;
    this.llNormal = llNormal;
    this.scrollButton = scrollButton;
    this.scrollText = scrollText;
    this.tvWelcomeText = tvWelcomeText;
    this.txtBottom = txtBottom;
    this.txtExit = txtExit;
    this.txtStatement = txtStatement;
    this.txtTitle = txtTitle;
    this.viewpager = viewpager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no LayoutParams come from a container and the root stays
   * unattached.
   */
  @NonNull
  public static CouiFullPageStatement2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null or addView throws a NullPointerException.
   */
  @NonNull
  public static CouiFullPageStatement2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams for that parent
    // while the inflated root stays the returned view; the addView call below does the attaching.
    View root = inflater.inflate(AppResources.layout.coui_full_page_statement2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required child is missing, the exception is thrown after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * The lookups run before any cast, so a root that is not a LinearLayout but has all 16 children
   * fails only at the constructor call, with ClassCastException.
   */
  @NonNull
  public static CouiFullPageStatement2Binding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the error after a break names the view that was absent.
    int id;
    // Lookups run from btn_confirm to viewpager, and a break on any null skips the return. If
    // ll_normal and txt_title were both missing, the block breaks at ll_normal and only that name
    // is reported.
    missingId: {
      id = AppResources.id.btn_confirm;
      COUIButton btnConfirm = (COUIButton) ViewBinder.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = AppResources.id.btn_confirm_large;
      COUIButton btnConfirmLarge = (COUIButton) ViewBinder.findChildViewById(rootView, id);
      if (btnConfirmLarge == null) {
        break missingId;
      }

      id = AppResources.id.btn_exit_large;
      COUIButton btnExitLarge = (COUIButton) ViewBinder.findChildViewById(rootView, id);
      if (btnExitLarge == null) {
        break missingId;
      }

      id = AppResources.id.indicator;
      CircleIndicator indicator = (CircleIndicator) ViewBinder.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = AppResources.id.iv_app_icon;
      ImageView ivAppIcon = (ImageView) ViewBinder.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = AppResources.id.iv_app_icon_large;
      ImageView ivAppIconLarge = (ImageView) ViewBinder.findChildViewById(rootView, id);
      if (ivAppIconLarge == null) {
        break missingId;
      }

      id = AppResources.id.ll_bottom_large;
      LinearLayout llBottomLarge = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
      if (llBottomLarge == null) {
        break missingId;
      }

      id = AppResources.id.ll_normal;
      LinearLayout llNormal = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
      if (llNormal == null) {
        break missingId;
      }

      id = AppResources.id.scroll_button;
      ScrollView scrollButton = (ScrollView) ViewBinder.findChildViewById(rootView, id);
      if (scrollButton == null) {
        break missingId;
      }

      id = AppResources.id.scroll_text;
      COUIMaxHeightScrollView scrollText = (COUIMaxHeightScrollView) ViewBinder.findChildViewById(rootView, id);
      if (scrollText == null) {
        break missingId;
      }

      id = AppResources.id.tv_welcome_text;
      TextView tvWelcomeText = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvWelcomeText == null) {
        break missingId;
      }

      id = AppResources.id.txt_bottom;
      TextView txtBottom = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (txtBottom == null) {
        break missingId;
      }

      id = AppResources.id.txt_exit;
      TextView txtExit = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (txtExit == null) {
        break missingId;
      }

      id = AppResources.id.txt_statement;
      TextView txtStatement = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (txtStatement == null) {
        break missingId;
      }

      id = AppResources.id.txt_title;
      TextView txtTitle = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = AppResources.id.viewpager;
      ViewPager2 viewpager = (ViewPager2) ViewBinder.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Reached only when all 16 lookups succeeded; the root is cast here, so a wrong root type
      // surfaces as ClassCastException rather than as the missing-view error.
      return new CouiFullPageStatement2Binding((LinearLayout) rootView, btnConfirm,
          btnConfirmLarge, btnExitLarge, indicator, ivAppIcon, ivAppIconLarge, llBottomLarge,
          llNormal, scrollButton, scrollText, tvWelcomeText, txtBottom, txtExit, txtStatement,
          txtTitle, viewpager);
    }
    // getResourceName turns the failed id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
