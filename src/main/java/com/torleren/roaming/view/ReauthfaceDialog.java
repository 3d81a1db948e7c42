/*
 * Shows a full-width dialog at the bottom of the screen for re-authorising, with a tappable
 * description, one action and a cancel control. The texts come from string resource ids stored at
 * construction and are applied in onCreate. In onCreate, the window is set up first and the views
 * are bound after. Each of the three controls calls its own listener method and then dismisses the
 * dialog: onDescClick, onItemClick and onCancel.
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

public class ReauthfaceDialog extends Dialog implements View.OnClickListener {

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
     * Keeps the ids until onCreate builds the views; a negative desctv hides the description.
     */
    public ReauthfaceDialog(@NonNull Context context, @StringRes int desctv, @StringRes int itemtv, @StringRes int canceltv) {
        super(context, R.style.CustomDialog_Filter);
        mContext = context;
        mDesc = desctv;
        mAction = itemtv;
        mCancel = canceltv;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_reauth_face_dialog);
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
        // The description is clickable too, so tapping the text calls onDescClick.
        tv_dialog_desc.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // A hidden description cannot be tapped, so onDescClick can only fire when desctv is zero
        // or more. Any non-negative value goes to setText as a resource id.
        if (mDesc < 0) {
            tv_dialog_desc.setVisibility(View.GONE);
        } else {
            tv_dialog_desc.setText(mDesc);
            tv_dialog_desc.setVisibility(View.VISIBLE);
        }
        tv_action.setText(mAction);
        btn_cancel.setText(mCancel);
    }

    /**
     * The dialog can be cancelled with back or by an outside tap, it takes the width from
     * DensityUtils.getPhoneRawWidth, and it slides in at the bottom.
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
        // Each branch calls the listener first and then dismisses. Cancelling with back or by an
        // outside tap bypasses this method, so none of the callbacks run in those cases.
        switch (view.getId()) {
            case R.id.tv_dialog_desc:
                if (bottomActionListener != null) {
                    bottomActionListener.onDescClick();
                }
                dismiss();
                break;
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
     * Replaces any earlier listener and returns this for chaining.
     */
    public ReauthfaceDialog addBottomActionListener(BottomActionListener bottomActionListener) {
        this.bottomActionListener = bottomActionListener;
        return this;
    }

    /**
     * onDescClick is called for a tap on the description, onItemClick for the action, and onCancel
     * for the cancel button or its row.
     */
    public interface BottomActionListener {
        public void onItemClick();

        public void onCancel();

        public void onDescClick();
    }

}
