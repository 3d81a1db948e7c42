/*
 * Shows a full-width dialog pinned to the bottom of the screen, with a description line, one
 * action and a cancel control. The texts come from string resource ids given to the constructor.
 * In onCreate, the content view is set, then the window is sized and placed, then the views are
 * bound and filled, so the ids are first read when the dialog is created. A tap on the action
 * calls onItemClick, and a tap on the cancel button or its row calls onCancel; both then dismiss
 * the dialog.
 */
package com.torleren.roaming.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.roaming.R;
import com.torleren.roaming.utils.DensityUtils;

public class NubiaBottomDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView tv_dialog_desc, tv_action, btn_cancel;
    /**
     * Only REQUEST_WIDTH is assigned in this class.
     */
    private double SUITABLE_WIDTH, SUITABLE_HEIGHT, REQUEST_WIDTH;
    private int mDesc, mAction, mCancel;
    private BottomActionListener bottomActionListener;
    private LinearLayout ll_cancel;


    /**
     * Stores only the ids, because the views do not exist until onCreate. A negative desctv hides
     * the description line.
     */
    public NubiaBottomDialog(@NonNull Context context, @StringRes int desctv, @StringRes int itemtv, @StringRes int canceltv) {
        super(context, R.style.CustomDialog_Filter);
        mContext = context;
        mDesc = desctv;
        mAction = itemtv;
        mCancel = canceltv;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, since Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_location_bottom_window);
        initDialogParams();
        initView();
    }

    private void initView() {
        tv_dialog_desc = (TextView) findViewById(R.id.tv_dialog_desc);
        tv_action = (TextView) findViewById(R.id.tv_action);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(this);
        tv_action.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // Only a negative id hides the description; any other value, zero included, goes to
        // setText as a resource id.
        if (mDesc < 0) {
            tv_dialog_desc.setVisibility(View.GONE);
        } else {
            tv_dialog_desc.setText(mDesc);
            tv_dialog_desc.setVisibility(View.VISIBLE);
        }
        // The action and cancel ids are not checked, so each must name an existing string
        // resource.
        tv_action.setText(mAction);
        btn_cancel.setText(mCancel);
    }

    /**
     * The dialog can be cancelled with back or by an outside tap. Its width is set to the value
     * from DensityUtils.getPhoneRawWidth, cut to an int, and it opens at the bottom with the push
     * animation.
     */
    private void initDialogParams() {
        Window window = getWindow();
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        REQUEST_WIDTH = DensityUtils.getPhoneRawWidth(mContext);
        layoutParams.width = (int) REQUEST_WIDTH;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.Animations_BottomPush);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View view) {
        // The listener runs before dismiss, and dismiss happens even when no listener is set.
        // Closing by back or by an outside tap never reaches this method, so onCancel is not
        // called then.
        switch (view.getId()) {
            case R.id.tv_action:
                if (bottomActionListener != null) {
                    bottomActionListener.onItemClick();
                }
                dismiss();
                break;
            case R.id.ll_cancel:
            case R.id.btn_cancel:
                if (bottomActionListener != null) {
                    bottomActionListener.onCancel();
                }
                dismiss();
                break;
        }
    }

    /**
     * Replaces any earlier listener and returns this, so it can be chained onto the constructor.
     */
    public NubiaBottomDialog addBottomActionListener(BottomActionListener bottomActionListener) {
        this.bottomActionListener = bottomActionListener;
        return this;
    }

    public interface BottomActionListener {
        public void onItemClick();

        public void onCancel();


    }

}
