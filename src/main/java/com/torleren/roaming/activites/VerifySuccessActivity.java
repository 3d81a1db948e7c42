/*
 * Shows the verified identity name and time passed in through the launching Intent, and lets the
 * user either leave or clear that identity. initView reads the "isverify" extra to choose between
 * two header layouts: a back button, title and clear action, or a main title and finish action.
 * Choosing clear opens a confirmation dialog whose positive button runs clearIdentity. That method
 * shows a loading dialog and calls the identity controller's unbind through a RequestServerTask.
 * On a positive result it wipes inland plan data, the stored verification fields and the inland
 * IMSI, then broadcasts an update and closes. onCreate must run initView before initData, because
 * initData writes into the views that initView looks up.
 */
package com.torleren.roaming.activites;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nubia.commonui.app.NubiaCenterAlertDialog;

import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.remote.model.UnbindIdentityResponse;
import com.torleren.roaming.R;
import com.torleren.roaming.utils.CATUtil;
import com.torleren.roaming.utils.DialogUtil;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.RequestServerTask;
import com.torleren.roaming.utils.SpSetting;

/**
 * 实名验证成功页面
 */
public class VerifySuccessActivity extends BaseActivity {

    TextView tvMainTitle;
    ImageView iv_back;
    RelativeLayout rl_back;
    TextView tv_title;
    TextView tv_finish;
    View iv_endline;
    View iv_endspace;
    View iv_clear_line;
    TextView tv_clear;
    TextView tv_authName_value;
    TextView tv_authTime_value;
    /**
     * Read from the "verifyname" extra; it may be null when the extra is absent, and is shown as
     * given.
     */
    private String name;
    /**
     * Milliseconds since the epoch, as DateFormat.format expects; defaults to 0 when the
     * "verifytime" extra is missing.
     */
    private long verifyTime;

    /**
     * Loading dialog created lazily by showDialog and reused for later requests in the same
     * activity.
     */
    private NubiaCenterAlertDialog mLoadingView;
    /**
     * True when launched with "isverify"; it selects which header controls are shown and wired.
     */
    private boolean isVerify;

    /**
     * Creates the loading dialog on first use and calls show only when it is not already visible,
     * so repeated calls do not show it twice.
     */
    private void showDialog() {
        if (mLoadingView == null) {
            mLoadingView = DialogUtil.createLoadingAlertDialog(this, false);
        }
        if (!mLoadingView.isShowing()) {
            mLoadingView.show();
        }
    }

    /**
     * Must follow a showDialog call, since that is where mLoadingView is created.
     */
    private void dismissDialog() {
        if (mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_success);
        initView();
        initData();

    }

    private void initView() {
        // The extra defaults to false, so a launch without it gets the finish-button layout.
        isVerify = this.getIntent().getBooleanExtra("isverify", false);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_finish = ((TextView) findViewById(R.id.tv_finish));
        iv_endline = findViewById(R.id.iv_endline);
        iv_endspace = findViewById(R.id.iv_endspace);
        iv_clear_line = findViewById(R.id.iv_clear_line);
        tv_clear = ((TextView) findViewById(R.id.tv_clear));
        tv_authTime_value = ((TextView) findViewById(R.id.tv_authTime_value));
        tv_authName_value = ((TextView) findViewById(R.id.tv_authName_value));
        // rl_back is looked up and given a listener only in this branch, and tvMainTitle only in
        // the other, so each stays null in the opposite mode.
        if (isVerify) {
            iv_back.setVisibility(View.VISIBLE);
            rl_back = (RelativeLayout) findViewById(R.id.rl_back);
            rl_back.setOnClickListener(this);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(R.string.text_verify_Identity);
            iv_endline.setVisibility(View.GONE);
            iv_endspace.setVisibility(View.VISIBLE);
            tv_finish.setVisibility(View.GONE);
            tv_clear.setVisibility(View.VISIBLE);
        } else {
            iv_back.setVisibility(View.GONE);
            tvMainTitle = (TextView) findViewById(R.id.tv_main_title);
            tvMainTitle.setVisibility(View.VISIBLE);
            tvMainTitle.setText(R.string.text_verify_Identity);
            iv_endline.setVisibility(View.VISIBLE);
            iv_endspace.setVisibility(View.GONE);
            tv_finish.setVisibility(View.VISIBLE);
            tv_clear.setVisibility(View.GONE);
        }
        tv_finish.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    private void initData() {
        name = this.getIntent().getStringExtra("verifyname");
        // A missing extra yields 0, which is formatted as the start of the epoch in the device
        // time zone.
        verifyTime = this.getIntent().getLongExtra("verifytime", 0);
        tv_authName_value.setText(name);
        // The formatted date is passed as the format argument of the text_has string resource.
        tv_authTime_value.setText(getString(R.string.text_has, getTimeStr(verifyTime)));
    }

    /**
     * Uses the pattern held in the format_date resource; DateFormat.format applies it in the
     * device's default time zone.
     */
    private String getTimeStr(long time) {
        String dateFormat = getString(R.string.format_date);
        return DateFormat.format(dateFormat, time).toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_finish:
                // Only this button reports RESULT_OK to the caller; the other close paths finish
                // without setting a result.
                setResult(RESULT_OK);
                finish();
                onBackPressed();
                break;
            case R.id.tv_clear:
                showClearDialog();
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_close_flow:
                finish();
                break;
        }
    }

    /**
     * Confirmation dialog for clearing the identity; showClearDialog builds a new one on each
     * call.
     */
    private NubiaCenterAlertDialog mCTAView;

    /**
     * The cancel listener is empty, so only the confirm button leads to clearIdentity.
     */
    private void showClearDialog() {
        mCTAView = CATUtil.createAlertDialog(this,
                getString(R.string.clear_identity_title), getString(R.string.clear_identity),
                getString(R.string.clear_sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        clearIdentity();
                    }
                }, getString(R.string.clear_cancle), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }, true);
        mCTAView.show();
    }

    private void clearIdentity() {
        // The loading dialog shown here is dismissed in both onSuccess and onFailure.
        showDialog();
        new RequestServerTask<UnbindIdentityResponse>(UnbindIdentityResponse.class) {
            @Override
            protected UnbindIdentityResponse requestServer() {
                return Global.getIdentityController().unbindIdentity();
            }

            @Override
            protected void onSuccess(UnbindIdentityResponse result) {
                dismissDialog();
                // A false result means the unbind was refused; the user gets a failure toast and
                // the activity stays open.
                if (result.isCancelBindResult()) {
                    // 如果计划为国内计划
                    int slotId = Global.getSoftSimController().getWorkingSlotId();
                    boolean isValidSlot = ValidationUtil.isValidSlot(slotId);
                    if (isValidSlot && Global.getSoftSimController().getEnabledPilotImsi()
                                             .equals(Global.getPrefSettings().getInlandImsi())) {
                        // 禁用国内计划
                        Global.getSoftSimController().forceDisableAll();
                    }

                    // These clears come after the IMSI comparison above, because
                    // saveInlandImsi(null) removes the value that comparison reads.
                    Global.getDataPlanInfoController().clearInlandDataPlanInfo();
                    Global.getDataPlanInfoController().clearInlandOrders();
                    Global.getInlandUsageController().clearInlandUsage();
                    Global.getPrefSettings().saveInlandImsi(null);
                    // Resets the stored verification to a null name and a time of 0.
                    SpSetting.setVerifyName(null);
                    SpSetting.setVerifyTime(0);
                    Toast.makeText(VerifySuccessActivity.this, R.string.text_identify_clear,
                            Toast.LENGTH_SHORT)
                         .show();
                    Global.requestDeviceInfo();

                    // A local broadcast reaches only receivers registered in this process for this
                    // action, telling them inland data changed.
                    LocalBroadcastManager.getInstance(Global.sContext)
                                         .sendBroadcast(new Intent("redtea.update_inland_data"));
                    finish();
                } else {
                    Toast.makeText(VerifySuccessActivity.this, R.string.text_identify_clear_fail,
                            Toast.LENGTH_SHORT)
                         .show();
                }
            }

            @Override
            protected boolean onFailure(UnbindIdentityResponse result) {
                dismissDialog();
                // Dismisses the loading dialog, then returns whatever the base task's failure
                // handling returns.
                return super.onFailure(result);
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
