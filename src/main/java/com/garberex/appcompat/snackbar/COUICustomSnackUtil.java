/*
 * Inflates one of three content layouts and fills it from Params: a floating card for type 1, a
 * notice card for types 2 and 3, and a normal bar with a loading icon for type 0. Each method
 * makes its close control call snackBar.dismiss(), copies only the non-null texts, drawables and
 * listener into the views, and stores the inflated view in params.customView for build() to pass
 * to the snack bar. Inflating with a null parent means the layout root's own layout attributes are
 * not resolved against a container here.
 */
package com.garberex.appcompat.snackbar;

import snackbarres.R;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.imageview.COUIRoundImageView;
import com.garberex.appcompat.roundRect.COUIRoundDrawable;
import com.oplus.anim.EffectiveAnimationView;

public class COUICustomSnackUtil {

    /**
     * Null fields keep the layout's own defaults. closeDrawable replaces the close button's
     * background, not its image.
     */
    static public void setupIntentFloat(COUICustomSnackBarBuilder.Params params, COUICustomSnackBar snackBar) {
        LayoutInflater inflater = LayoutInflater.from(snackBar.getContext());
        View floatingView = inflater.inflate(R.layout.coui_inner_custom_layout_floating, null);
        RelativeLayout root = floatingView.findViewById(R.id.root);
        root.setBackgroundResource(R.drawable.coui_inner_default_snackbar_card_background);

        TextView title = floatingView.findViewById(R.id.title);
        TextView subTitle = floatingView.findViewById(R.id.sub_title);
        COUIButton actionBtn = floatingView.findViewById(R.id.action_button);
        COUIRoundImageView imageView = floatingView.findViewById(R.id.image_view);
        ImageView closeBtn = floatingView.findViewById(R.id.close_img);
        closeBtn.setOnClickListener(v -> {
            snackBar.dismiss();
        });

        if (params.title != null) {
            title.setText(params.title);
        }
        if (params.subTitle != null) {
            subTitle.setText(params.subTitle);
        }
        if (params.actionText != null) {
            actionBtn.setText(params.actionText);
        }
        // The listener is set as given, so, unlike the type 0 action, clicking it does not dismiss
        // the snack bar.
        if (params.onActionClick != null) {
            actionBtn.setOnClickListener(params.onActionClick);
        }
        if (params.iconDrawable != null) {
            imageView.setImageDrawable(params.iconDrawable);
        }
        if (params.closeDrawable != null) {
            closeBtn.setBackground(params.closeDrawable);
        }

        params.customView = floatingView;
    }

    /**
     * noticeIconType picks the icon shape. Type 1 is coui_snackbar_notice_icon_size on both sides
     * with background one. Type 2 keeps that height but takes its width from
     * coui_snackbar_notice_icon_width, with background two. Any other value hides the icon, though
     * iconDrawable is still applied to the hidden view below.
     */
    static public void setupIntentNotice(COUICustomSnackBarBuilder.Params params, COUICustomSnackBar snackBar) {
        LayoutInflater inflater = LayoutInflater.from(snackBar.getContext());
        View noticeView = inflater.inflate(R.layout.coui_inner_custom_layout_notice, null);
        RelativeLayout root = noticeView.findViewById(R.id.notice_root);
        root.setBackgroundResource(R.drawable.coui_inner_default_snackbar_card_background);

        LinearLayout titleLayout = noticeView.findViewById(R.id.title_layout);
        ImageView title_icon = noticeView.findViewById(R.id.title_icon);
        TextView title = noticeView.findViewById(R.id.notice_title);
        ImageView icon = noticeView.findViewById(R.id.icon);
        if (params.noticeIconType == 1) {
            // Changes the layout params the icon already has and sets them back so the new size
            // takes effect.
            ViewGroup.LayoutParams icon_lp = icon.getLayoutParams();
            icon_lp.height = icon.getContext().getResources().getDimensionPixelSize(R.dimen.coui_snackbar_notice_icon_size);
            icon_lp.width = icon.getContext().getResources().getDimensionPixelSize(R.dimen.coui_snackbar_notice_icon_size);
            icon.setLayoutParams(icon_lp);
            icon.setBackgroundResource(R.drawable.coui_snackbar_notice_icon_background_one);
        } else if (params.noticeIconType == 2) {
            ViewGroup.LayoutParams icon_lp = icon.getLayoutParams();
            icon_lp.height = icon.getContext().getResources().getDimensionPixelSize(R.dimen.coui_snackbar_notice_icon_size);
            icon_lp.width = icon.getContext().getResources().getDimensionPixelSize(R.dimen.coui_snackbar_notice_icon_width);
            icon.setLayoutParams(icon_lp);
            icon.setBackgroundResource(R.drawable.coui_snackbar_notice_icon_background_two);
        } else {
            icon.setVisibility(View.GONE);
        }

        TextView content = noticeView.findViewById(R.id.content);
        TextView action_btn = noticeView.findViewById(R.id.action_btn);
        ImageView close_btn = noticeView.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(v -> {
            snackBar.dismiss();
        });
        // Hides the whole title row, title icon included. The title text and icon are still filled
        // in below, so clearing the flag later would show them.
        if (params.isTitlePlaceHide) {
            titleLayout.setVisibility(View.GONE);
        }
        if (params.titleIcon != null) {
            title_icon.setImageDrawable(params.titleIcon);
        }
        if (params.title != null) {
            title.setText(params.title);
        }
        if (params.iconDrawable != null) {
            icon.setImageDrawable(params.iconDrawable);
        }
        if (params.contentText != null) {
            content.setText(params.contentText);
        }
        if (params.actionText != null) {
            action_btn.setText(params.actionText);
        }
        if (params.onActionClick != null) {
            action_btn.setOnClickListener(params.onActionClick);
        }

        params.customView = noticeView;
    }

    /**
     * Gives the action text a rounded background filled with the theme's colorBackground
     * attribute. A positive rawId loads an animation resource into loadingView; otherwise
     * iconDrawable is used if present.
     */
    static public void setupNormal(COUICustomSnackBarBuilder.Params params, COUICustomSnackBar snackBar) {
        LayoutInflater inflater = LayoutInflater.from(snackBar.getContext());
        View normalView = inflater.inflate(R.layout.coui_inner_custom_layout_normal, null);
        TextView nvTitle = normalView.findViewById(R.id.normal_title);
        TextView nvSubTitle = normalView.findViewById(R.id.normal_sub_title);
        TextView nvActionBtn = normalView.findViewById(R.id.normal_action_button);

        COUIRoundDrawable backDrawable = new COUIRoundDrawable();
        backDrawable.setRadius(snackBar.getContext().getResources().getDimension(R.dimen.coui_snackbar_btn_corner_radius));
        backDrawable.setFillColor(COUIContextUtil.getAttrColor(snackBar.getContext(), themeres.R.attr.colorBackground));
        nvActionBtn.setBackground(backDrawable);

        EffectiveAnimationView loadingView = normalView.findViewById(R.id.loadingView);
        ImageView closeBtnImg = normalView.findViewById(R.id.normal_close_img);
        closeBtnImg.setOnClickListener(v -> {
            snackBar.dismiss();
        });
        if (params.title != null) {
            nvTitle.setText(params.title);
        }
        if (params.subTitle != null) {
            nvSubTitle.setText(params.subTitle);
        }
        // Posted so that it runs later on the UI thread, after the texts above are set.
        // getLineCount() is 0 while the title has no layout, which takes the one-line branch.
        // Example: a title that wraps to 3 lines is cut to 2 and the subtitle is hidden, while a
        // 1-line title keeps the subtitle only when its text is non-empty.
        normalView.post(() -> {
            if (TextUtils.isEmpty(nvSubTitle.getText())) {
                nvSubTitle.setVisibility(View.GONE);
            } else {
                nvSubTitle.setVisibility(View.VISIBLE);
            }
            int titleLine = nvTitle.getLineCount();
            if (titleLine >= 2) {
                nvTitle.setLines(2);
                nvSubTitle.setVisibility(View.GONE);
            } else {
                nvTitle.setLines(1);
            }
        });
        if (params.actionText != null) {
            nvActionBtn.setText(params.actionText);
        }
        // A rawId of 0, the Params default, or a negative one falls back to iconDrawable. If that
        // is also null, loadingView keeps whatever the layout defines.
        if (params.rawId > 0) {
            loadingView.setAnimation(params.rawId);
        } else {
            if (params.iconDrawable != null) {
                loadingView.setImageDrawable(params.iconDrawable);
            }
        }
        if (params.closeDrawable != null) {
            closeBtnImg.setBackground(params.closeDrawable);
        }
        if (params.onActionClick != null) {
            // Wraps the caller's listener so the snack bar is dismissed first and the caller's
            // onClick then runs with the clicked view. Without a listener, nothing here sets a
            // click handler on the action text.
            nvActionBtn.setOnClickListener(v -> {
                snackBar.dismiss();
                params.onActionClick.onClick(v);
            });
        }

        params.customView = normalView;
    }
}
