/*
 * Lets the user enter a mobile number and request a verification code for it. A text watcher keeps
 * the number formatted as digits and dashes, and enables the request button only at full length. A
 * click strips the dashes, validates the number, shows a shared loading dialog and runs a server
 * request; its callbacks dismiss the dialog and, on success, open CodeActivity for a result. A
 * RESULT_OK from that screen, or a close click, finishes this screen with RESULT_OK, so the
 * outcome passes back up.
 */
package com.torleren.roaming.activites;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.nubia.commonui.app.NubiaCenterAlertDialog;

import com.torleren.masterbase.remote.model.CaptchaResponse;
import com.torleren.roaming.R;
import com.torleren.roaming.utils.DialogUtil;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.RequestServerTask;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.view.TelePhoneText;

public class TelePhoneActivity extends BaseActivity {

    /**
     * Intent key under which the entered number, still with its dashes, goes to CodeActivity.
     * VerifyIdentityActivity reads the same key.
     */
    public static final String EXTRA_TELEPHONE = "telephone";

    @Bind(R.id.btn_go_protocol)
    TextView btn_go_protocol;

    @Bind(R.id.tv_telephone)
    TelePhoneText tv_telephone;

    @Bind(R.id.tv_getCheckCode)
    TextView tv_getCheckCode;

    @Bind(R.id.ll_err)
    LinearLayout ll_err;

    @Bind(R.id.tv_close)
    TextView tv_close;

    @Bind(R.id.iv_back)
    ImageView iv_back;

    @Bind(R.id.tv_title)
    TextView tv_title;

    /**
     * Created on the first showDialog and reused after that; dismissDialog needs it to exist
     * already.
     */
    private NubiaCenterAlertDialog mLoadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telephone);
        initView();
        initEvent();
    }

    /**
     * ButterKnife.bind must run before any bound field is touched, which is why initView runs
     * before initEvent.
     */
    private void initView() {
        ButterKnife.bind(this);
        tv_close.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.text_bind_telephone);
    }

    private void initEvent() {
        tv_getCheckCode.setOnClickListener(this);
        btn_go_protocol.setOnClickListener(this);
        tv_telephone.addTextChangedListener(new PhoneTextWather());
        iv_back.setOnClickListener(this);
        tv_close.setOnClickListener(this);
    }

    /**
     * Accepts exactly 11 characters: a 1, any digit, then nine digits. Null or empty input gives
     * false. Example: 13812345678 matches, 1381234567 does not.
     */
    private boolean isMobileNO(String mobiles) {
        String telRegex = "[1][1234567890]\\d{9}";
        return !TextUtils.isEmpty(mobiles) && mobiles.matches(telRegex);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_getCheckCode:
                // The watcher inserts dashes, so they are removed before validation: 138-1234-5678
                // becomes 13812345678.
                String phoneNum = tv_telephone.getText().toString().replace("-", "");
                if (isMobileNO(phoneNum)) {
                    hintKbTwo();
                    showDialog();
                    sendCaptcha(phoneNum);
                } else {
                    Toast.makeText(TelePhoneActivity.this
                            , getString(R.string.text_input_correct_phone)
                            , Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_go_protocol:
                Utils.showProtocol(TelePhoneActivity.this);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_close:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private void sendCaptcha(final String phoneNum) {

        // requestServer fetches the response through the identity controller. Both onSuccess and
        // onFailure dismiss the loading dialog that the click handler showed, so either outcome
        // clears it.
        new RequestServerTask<CaptchaResponse>(CaptchaResponse.class) {

            @Override
            protected CaptchaResponse requestServer() {

                return Global.getIdentityController().sendCaptcha(phoneNum);
            }

            @Override
            protected void onSuccess(CaptchaResponse result) {
                dismissDialog();
                // A request can succeed yet report that the code was not sent. In that case the
                // error message is toasted and the user stays on this screen.
                if (result.getSendResult()) {
                    Intent intent = new Intent(TelePhoneActivity.this, CodeActivity.class);
                    // The extra carries the displayed text with its dashes, not the stripped
                    // number that was sent to the server.
                    intent.putExtra(EXTRA_TELEPHONE, tv_telephone.getText().toString());
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(TelePhoneActivity.this, result.errorMsg, Toast.LENGTH_SHORT).show();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, ends this screen with the same result, so a
        // RESULT_OK from CodeActivity unwinds through here.
        if (resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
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
    private void checkInput() {
        if (tv_telephone.getText().length() == 0) return;
        else if (tv_telephone.getText().length() >= 10 && tv_telephone.getText().length() > 20) return;
    }


    /**
     * 手机号文本写：格式规范化 加“-”
     */
    private class PhoneTextWather implements TextWatcher {
        /**
         * These fields carry the edit position and the digit count from beforeTextChanged to
         * afterTextChanged. flag is cleared while this watcher calls setText, so the nested
         * callbacks that the call triggers skip the bookkeeping and the reformatting.
         */
        int beforeLen = 0;
        int afterLen = 0;
        int start = 0;
        int after = 0;
        int before = 0;
        boolean flag = true;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (flag) {
                String txt = s.toString().replaceAll("[^\\d]", "");
                beforeLen = txt.length();
                this.start = start;
                this.after = after;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (flag) {
                this.before = before;
            }
            // Shows the clear icon only while the field reports focus and holds text.
            if (tv_telephone.hasFoucs) {
                tv_telephone.setClearIconVisible(s.length() > 0);

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (flag) {
                flag = false;
                // Rebuilds the text from scratch. All non-digits are dropped, a dash goes after
                // the 3rd digit once there are more than 3, and another at index 8 once there are
                // more than 7. Example: 13812345678 becomes 138-1234-5678, which is 13 characters.
                String txt = s.toString().replaceAll("[^\\d]", "");
                afterLen = txt.length();
                StringBuffer sb = new StringBuffer(txt);
                if (afterLen > 3) {
                    sb.insert(3, "-");
                }
                if (afterLen > 7) {
                    sb.insert(8, "-");
                }
                tv_telephone.setText(sb.toString());
                // More digits than before means an insertion, so the cursor goes after the
                // inserted text, one step further if the insertion began exactly at a dash slot.
                // Example: typing 4 after 138 gives start 3 and after 1; start becomes 4 and the
                // cursor lands at 5, after 138-4. Otherwise the cursor stays at start, capped to
                // the new length.
                if (afterLen > beforeLen) {
                    if (start == 3 || start == 8){
                        start +=1;
                    }
                    tv_telephone.setSelection(Math.min(sb.length(), start + after));

                } else {
                    tv_telephone.setSelection(Math.min(sb.length(), start));
                }
                flag = true;
            }
            // Runs on every change, nested ones included. A length of 13 means exactly 11 digits
            // plus both dashes, and it is the only length that enables the button; any other
            // length disables it and dims it to 0.3 alpha.
            if (tv_telephone.getText().length() == 13) {
                tv_getCheckCode.setAlpha(1.0f);
                tv_getCheckCode.setEnabled(true);
            } else {
                tv_getCheckCode.setAlpha(0.3f);
                tv_getCheckCode.setEnabled(false);
            }
        }
    }

}
