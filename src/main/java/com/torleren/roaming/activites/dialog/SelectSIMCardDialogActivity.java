package com.torleren.roaming.activites.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.activites.BaseActivity;
import com.torleren.roaming.utils.DialogUtils;
import com.torleren.roaming.utils.OprLiteController;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.SuTextUtils;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.utils.dcs.DcsUtils;

import java.io.Serializable;

public class SelectSIMCardDialogActivity extends BaseActivity {
    private static final String TAG = "SelectSIMCardDialogActivity";
    private static final String MCC_PERMISSION = "android.permission.MODIFY_PHONE_STATE";

    public static final String EXTRA_ORDER = "order";
    public static final String EXTRA_MODE = "mode";

    public static final int MODE_CENTER = 0;
    public static final int MODE_BOTTOM = 1;

    private BroadcastReceiver mReceiver;

    private AlertDialog mAlertDialog;
    private OrderModel mOrderModel = null;


    View.OnClickListener mSimOneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.showTipsWillOnEnabled(mOrderModel);
            // Slot 0 is the first SIM; the order is enabled there before moving to the detail
            // screen.
            SoftSimUtil.enableServiceReal(SelectSIMCardDialogActivity.this, 0, mOrderModel, null);
            DcsUtils.pushRepSimDcsAction(0);
            goDetail();
        }
    };

    View.OnClickListener mSimTwoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.showTipsWillOnEnabled(mOrderModel);
            SoftSimUtil.enableServiceReal(SelectSIMCardDialogActivity.this, 1, mOrderModel, null);
            DcsUtils.pushRepSimDcsAction(1);
            goDetail();
        }
    };

    View.OnClickListener mGoDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goDetail();
        }
    };

    /**
     * Opens the main screen, turns off stage protection and closes this dialog activity.
     */
    private void goDetail() {
        startActivity(MainActivity.buildJumpIntent(this, 0));
        ((OprLiteController) LiteEngine.getInstance().getLiteController()).enableStageProtect(this, false);
        finish();
    }

    /*
     * 监听mcc广播
     * */
    private void registerMccReceiver() {
        if (mReceiver == null) {
            mReceiver = new MccChangeReceiver();
        }
        IntentFilter mccFilter = new IntentFilter("android.telephony.action.mcc_change");
        mccFilter.addAction("oplus.intent.action.MCC_CHANGE");
        // Only senders holding MODIFY_PHONE_STATE can deliver these broadcasts, even though the
        // receiver is exported.
        registerReceiver(mReceiver, mccFilter, MCC_PERMISSION, null, Context.RECEIVER_EXPORTED);
    }

    private void unRegisterMccReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    public class MccChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(TAG, "SelectSIMCardDialogActivity finish when MobileCC change");
            // A change of mobile country code makes the choice out of date, so the dialog is
            // closed.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d(TAG, "onCreate " + this);

        Intent intent = getIntent();

        if (intent == null) {
            finish();
            return;
        }
        Serializable orderSerializable = intent.getSerializableExtra(EXTRA_ORDER);
        // A missing or wrongly typed order extra ends the activity before any dialog is built.
        if (!(orderSerializable instanceof OrderModel)) {
            finish();
            return;
        }

        mOrderModel = (OrderModel) orderSerializable;
        mOrderModel.getOrderId();


        if (!isFinishing() && !isDestroyed()) {
            int enableType = intent.getIntExtra(EXTRA_MODE, MODE_CENTER);
            if (enableType == MODE_CENTER) {
                String mContent = getString(AppResources.string.tip_enable_double_sim_content);
                View customView = getLayoutInflater().inflate(AppResources.layout.dialog_select_sim_card, (ViewGroup) findViewById(AppResources.id.dialog));
                // Title and custom view go to the builder: a dialog already shown takes no new
                // custom view.
                mAlertDialog = new COUIAlertDialogBuilder(this).setTitle(mContent)
                        .setView(customView).show();
                mAlertDialog.setCanceledOnTouchOutside(false);
                TextView tv_sim_one = customView.findViewById(AppResources.id.sim_1_title);
                TextView tv_sim_two = customView.findViewById(AppResources.id.sim_2_title);
                TextView tv_detail = customView.findViewById(AppResources.id.goto_detial);

                tv_sim_one.setText(SuTextUtils.getPhoneNumberString(this, 0));
                tv_sim_two.setText(SuTextUtils.getPhoneNumberString(this, 1));

                tv_sim_one.setOnClickListener(mSimOneClickListener);
                tv_sim_two.setOnClickListener(mSimTwoClickListener);
                tv_detail.setOnClickListener(mGoDetailClickListener);

                mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back finishes the whole activity instead of only closing the dialog,
                        // leaving no empty activity behind.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            finish();
                            return true;
                        }
                        return false;
                    }
                });
            } else {
                mAlertDialog = DialogUtils.createBottomDialogWithMultiBtnATip(
                        this,
                        getString(AppResources.string.tip_enable_double_sim_content),
                        new String[]{SuTextUtils.getPhoneNumberString(this, 0),
                                SuTextUtils.getPhoneNumberString(this, 1)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The index of the clicked button is passed as the SIM slot, so
                                // the array order must match slots 0 and 1.
                                SoftSimUtil.enableServiceReal(SelectSIMCardDialogActivity.this, which, mOrderModel, null);
                            }
                        },
                        getString(AppResources.string.text_cancel),
                        null
                );
                // Any dismissal, including cancel, finishes the activity.
                mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                try {
                    mAlertDialog.show();
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        } else {
            LogUtil.d(TAG, "isFinishing = " + isFinishing() + " isDestroyed = " + isDestroyed());
        }
        // The receiver is registered even when no dialog was shown; onDestroy unregisters it.
        registerMccReceiver();
    }


    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy " + this);
        // Dismissing here keeps the dialog from outliving the activity window.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        unRegisterMccReceiver();
        super.onDestroy();
    }
}
