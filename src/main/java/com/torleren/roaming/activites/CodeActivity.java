/*
 * Verifies a phone number by SMS captcha and sends the user to the next authentication step. A
 * 61-second countdown starts when the screen opens and keeps the resend button disabled;
 * sendCaptcha restarts it after each successful resend. checkCaptcha sends the six-digit code and
 * the phone number without dashes. A wrong code shows the error row, and an unauthenticated number
 * opens VerifyIdentityActivity. An authenticated number gets a dialog to reuse the stored name
 * through CheckNameActivity or to authenticate again. A child that finishes with RESULT_OK makes
 * this screen finish with RESULT_OK too.
 */
package com.torleren.roaming.activites;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nubia.commonui.app.NubiaCenterAlertDialog;

import com.torleren.masterbase.remote.model.CaptchaResponse;
import com.torleren.masterbase.remote.model.CheckCaptchaResponse;
import com.torleren.roaming.R;
import com.torleren.roaming.utils.DialogUtil;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.RequestServerTask;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.view.ReauthfaceDialog;
import com.torleren.roaming.view.TelePhoneText;

public class CodeActivity extends BaseActivity implements TextWatcher {
    TextView tv_getCode;
    TextView tv_currentPhone;
    private String phoneNum;
    /**
     * Counts down the resend delay; onDestroy cancels it and sets it to null.
     */
    TimeCountDown timeCountDown;
    TextView tv_getCheckCode;
    TelePhoneText tv_telephoneCode;
    TextView tv_go_protocol;
    LinearLayout ll_err;
    /**
     * authTime and authName are filled from a successful captcha check and passed on to
     * CheckNameActivity from the dialog.
     */
    private long authTime;
    private String authName;
    TextView tv_close;
    ImageView iv_back;
    TextView tv_title;
    private NubiaCenterAlertDialog mLoadingView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        initData();
    }

    private void initData() {
        tv_go_protocol = findViewById(R.id.tv_go_protocol);
        tv_go_protocol.setOnClickListener(this);
        tv_close = findViewById(R.id.tv_close);
        tv_close.setVisibility(View.VISIBLE);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.text_bind_telephone);
        tv_telephoneCode = findViewById(R.id.tv_telephoneCode);
        tv_telephoneCode.addTextChangedListener(this);
        ll_err = findViewById(R.id.ll_err);
        ll_err.setVisibility(View.GONE);
        tv_getCode = findViewById(R.id.tv_getCode);
        tv_currentPhone = findViewById(R.id.tv_currentPhone);
        phoneNum = getIntent().getStringExtra("telephone");
        tv_currentPhone.setText(phoneNum);
        // 61000 ms with 1000 ms ticks. onTick shows (remaining - 1000) / 1000, so the first tick,
        // at about 61000 ms, reads 60s.
        timeCountDown = new TimeCountDown(61000, 1000);
        tv_getCode.setOnClickListener(this);
        // Resend stays disabled until the countdown's final tick or onFinish turns it back on.
        tv_getCode.setEnabled(false);
        timeCountDown.start();
        tv_getCheckCode = findViewById(R.id.tv_getCheckCode);
        tv_getCheckCode.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_getCode:
                // Dashes are removed from the displayed number before it is sent, so 555-0100
                // becomes 5550100.
                sendCaptcha(phoneNum.replace("-", ""));
                break;
            case R.id.tv_getCheckCode:
                // This button is enabled only when the code field holds exactly six characters;
                // see onTextChanged.
                checkCaptcha(tv_telephoneCode.getText().toString(), phoneNum.replace("-", ""));
                break;
            case R.id.tv_go_protocol:
                Utils.showProtocol(this);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_close:
                // RESULT_OK tells the caller to close too; iv_back finishes without setting a
                // result.
                setResult(RESULT_OK);
                finish();
                break;

        }
    }

    private void showDialog() {
        if (mLoadingView == null) {
            mLoadingView = DialogUtil.createLoadingAlertDialog(this, false);
        }
        if (!mLoadingView.isShowing()) {
            mLoadingView.show();
        }
    }

    private void dismissDialog() {
        if (mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }

    private void checkCaptcha(String captcha, String phoneNum) {
        showDialog();
        hintKbTwo();
        new RequestServerTask<CheckCaptchaResponse>(CheckCaptchaResponse.class) {

            @Override
            protected CheckCaptchaResponse requestServer() {
                return Global.getIdentityController().checkCaptcha(captcha, phoneNum);
            }

            @Override
            protected void onSuccess(CheckCaptchaResponse result) {
                dismissDialog();
                ll_err.setVisibility(View.GONE);
                // checkResult says whether the code was right. authenticated then chooses between
                // reusing an earlier authentication and starting a new one. Both child screens use
                // request code 2, but onActivityResult looks only at the result code.
                if (result.getCheckResult()) {
                    if (result.getAuthenticated()) {
                        authName = result.getAuthenticationName();
                        authTime = result.getAuthenticationTime();
                        showAuthDialog();
                    } else {
                        Intent intent = new Intent(CodeActivity.this, VerifyIdentityActivity.class);
                        intent.putExtra("telephone", phoneNum.replace("-", ""));
                        startActivityForResult(intent, 2);
                    }
                } else {
                    ll_err.setVisibility(View.VISIBLE);
                }

            }

            @Override
            protected boolean onFailure(CheckCaptchaResponse result) {
                dismissDialog();
                return super.onFailure(result);
            }
        }.start();
    }

    private void showAuthDialog() {
        // onDescClick reuses the stored name through CheckNameActivity, and onItemClick starts a
        // new VerifyIdentityActivity. onCancel does nothing, so the user stays on this screen.
        // Touches outside the dialog do not dismiss it.
        ReauthfaceDialog dialog = new ReauthfaceDialog(this, R.string.dialog_load_auth, R.string.dialog_reauth, R.string.text_cancel);
        dialog.addBottomActionListener(new ReauthfaceDialog.BottomActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onDescClick() {
                Intent intent = new Intent(CodeActivity.this, CheckNameActivity.class);
                intent.putExtra("verifyname", authName);
                intent.putExtra("verifytime", authTime);
                intent.putExtra("telephone", phoneNum.replace("-", ""));
                startActivityForResult(intent, 2);
            }

            @Override
            public void onItemClick() {
                Intent intent = new Intent(CodeActivity.this, VerifyIdentityActivity.class);
                intent.putExtra("telephone", phoneNum.replace("-", ""));
                startActivityForResult(intent, 2);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void sendCaptcha(String phoneNum) {
        showDialog();
        new RequestServerTask<CaptchaResponse>(CaptchaResponse.class) {
            @Override
            protected CaptchaResponse requestServer() {
                return Global.getIdentityController().sendCaptcha(phoneNum);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            protected void onSuccess(CaptchaResponse result) {
                dismissDialog();
                // A successful send disables resend and restarts the same timer from 61 seconds.
                // The null check covers a response that arrives after onDestroy has cleared the
                // timer. On a failed send the server's errorMsg is shown in a toast and the button
                // keeps its state.
                if (result.getSendResult()) {
                    tv_getCode.setEnabled(false);
                    if (timeCountDown != null) {
                        timeCountDown.start();
                    }
                } else {
                    Toast.makeText(CodeActivity.this, result.errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected boolean onFailure(CaptchaResponse result) {
                dismissDialog();
                return super.onFailure(result);
            }

        }.start();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // hasFoucs is TelePhoneText's own focus flag; the clear icon appears only while the field
        // is focused and non-empty.
        if (tv_telephoneCode.hasFoucs) {
            tv_telephoneCode.setClearIconVisible(s.length() > 0);
        }
        // Exactly six characters enables the check button. Shorter or longer input keeps it
        // disabled and dimmed to 30%.
        if (tv_telephoneCode.getText().length() == 6) {
            tv_getCheckCode.setAlpha(1.0f);
            tv_getCheckCode.setEnabled(true);
        } else {
            tv_getCheckCode.setAlpha(0.3f);
            tv_getCheckCode.setEnabled(false);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching the views of a destroyed activity. Setting
        // the field to null is what sendCaptcha checks for.
        timeCountDown.cancel();
        timeCountDown = null;
    }

    class TimeCountDown extends CountDownTimer {
        public TimeCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // A tick that arrives while the activity is finishing stops the timer instead of
            // updating views.
            if (!isFinishing()) {
                Log.d("key", "" + millisUntilFinished);
                // Integer division makes this true for any remaining time from 1000 to 1999 ms.
                // That is the final tick, so the button is enabled and the seconds are dropped one
                // tick before onFinish.
                if (millisUntilFinished / 1000 == 1) {
                    tv_getCode.setText(getString(R.string.text_regain));
                    tv_getCode.setEnabled(true);
                } else {
                    // Shows one second less than the time remaining: 45999 ms gives (45999 - 1000)
                    // / 1000 = 44, which makes up for the extra second in the 61000 ms timer.
                    tv_getCode.setText(getString(R.string.text_regain) + "（" + (millisUntilFinished - 1000) / 1000 + "s）");
                }
                // Every tick sets the dimmed green color, including the final tick that enables
                // the button; onFinish restores full green.
                tv_getCode.setTextColor(getColor(R.color.text_title_green_30));
            } else {
                cancel();
            }
        }

        @Override
        public void onFinish() {
            tv_getCode.setEnabled(true);
            tv_getCode.setTextColor(getColor(R.color.text_green));
        }
    }


}
