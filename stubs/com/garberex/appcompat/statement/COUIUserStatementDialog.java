package com.garberex.appcompat.statement;

// Stand-in for the vendor UI kit's user statement sheet: a COUIBottomSheetDialog showing a title,
// the app name, a scrolling statement (links clickable), an optional custom view, a protocol line
// and two buttons (agree at the bottom, exit below it) reported to its listener.

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;

public class COUIUserStatementDialog extends COUIBottomSheetDialog {
    public interface OnButtonClickListener {
        void onExitButtonClick();

        void onBottomButtonClick();
    }

    private final TextView mTitle;
    private final TextView mAppName;
    private final TextView mStatement;
    private final FrameLayout mCustomContainer;
    private final TextView mProtocol;
    private final COUIButton mBottomButton;
    private final TextView mExitButton;
    private boolean mIsShowInMaxHeight;
    private OnButtonClickListener mListener;

    public COUIUserStatementDialog(Context context) {
        super(context);
        int pad = Math.round(24 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        mTitle = addText(root, context, 20);
        mAppName = addText(root, context, 14);
        COUIMaxHeightScrollView scroll = new COUIMaxHeightScrollView(context);
        LinearLayout scrolled = new LinearLayout(context);
        scrolled.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(scrolled);
        root.addView(scroll, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mStatement = addText(scrolled, context, 14);
        mStatement.setMovementMethod(LinkMovementMethod.getInstance());
        mCustomContainer = new FrameLayout(context);
        scrolled.addView(mCustomContainer);
        mProtocol = addText(root, context, 12);
        mProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        mBottomButton = new COUIButton(context);
        root.addView(mBottomButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mExitButton = addText(root, context, 14);
        mExitButton.setGravity(Gravity.CENTER);
        mExitButton.setPadding(0, pad / 2, 0, 0);
        mBottomButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onBottomButtonClick();
            }
        });
        mExitButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onExitButtonClick();
            }
        });
        setContentView(root);
        setCancelable(false);
    }

    private static TextView addText(LinearLayout parent, Context context, int sizeSp) {
        TextView text = new TextView(context);
        text.setTextSize(sizeSp);
        text.setVisibility(View.GONE);
        parent.addView(text, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setIsShowInMaxHeight(boolean isShowInMaxHeight) {
        mIsShowInMaxHeight = isShowInMaxHeight;
        updateWindowLayout(isShowInMaxHeight);
    }

    public void setTitleText(int resId) {
        show(mTitle, getContext().getText(resId));
    }

    public void setAppName(String appName) {
        show(mAppName, appName);
    }

    public void setStatement(CharSequence statement) {
        show(mStatement, statement);
    }

    public void setProtocolText(CharSequence protocol) {
        show(mProtocol, protocol);
    }

    public void setCustomView(View view) {
        mCustomContainer.removeAllViews();
        if (view != null) {
            mCustomContainer.addView(view);
        }
    }

    public void setBottomButtonText(int resId) {
        mBottomButton.setText(resId);
    }

    public void setExitButtonText(int resId) {
        show(mExitButton, getContext().getText(resId));
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    /** Lays the sheet out again for the new configuration. */
    public void updateLayoutWhileConfigChange(Configuration newConfig) {
        updateWindowLayout(mIsShowInMaxHeight);
    }
}
