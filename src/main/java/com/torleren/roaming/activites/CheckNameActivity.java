/*
 * Checks a name that was authenticated before against a phone number, so that authentication can
 * be reused. The caller passes the phone, the authentication time and the full name as extras. The
 * first character is shown as a fixed surname, and the user types the rest. onClick joins the two
 * parts back together for the identity controller's checkName request. A match saves the time and
 * name in SpSetting and opens VerifySuccessActivity; a mismatch shows the error row.
 */
package com.torleren.roaming.activites;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nubia.commonui.app.NubiaCenterAlertDialog;

import com.torleren.masterbase.remote.model.CheckNameResponse;
import com.torleren.roaming.R;
import com.torleren.roaming.utils.DialogUtil;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.RequestServerTask;
import com.torleren.roaming.utils.SpSetting;

public class CheckNameActivity extends BaseActivity {
    EditText et_name;
    TextView tv_checkName;
    LinearLayout ll_err;
    private String phoneNum;
    private long authTime;
    private String authName;
    private String surname;
    TextView tv_surname;
    TextView tv_close;
    ImageView iv_back;
    TextView tv_title;
    /**
     * Loading dialog, created on the first showDialog call and reused after that.
     */
    private NubiaCenterAlertDialog mLoadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_name);
        initView();
        initData();
    }

    /**
     * Needs a verifyname extra that is non-null and at least one character long, because
     * substring(0, 1) reads its first character.
     */
    private void initData() {
        phoneNum = getIntent().getStringExtra("telephone");
        authTime = getIntent().getLongExtra("verifytime",0L);
        authName = getIntent().getStringExtra("verifyname");
        surname = authName.substring(0, 1);
        tv_surname.setText(surname);
        // Sizes the input for the characters still to type: a three-character name gives (3 - 1) *
        // 100 + 5 = 205 pixels minimum width.
        et_name.setMinWidth((authName.length() - 1) * 100 + 5);
    }

    private void initView() {
        et_name = findViewById(R.id.et_name);
        tv_checkName = findViewById(R.id.tv_checkName);
        ll_err = findViewById(R.id.ll_err);
        tv_surname = findViewById(R.id.tv_surname);
        tv_close = findViewById(R.id.tv_close);
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_close.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.load_auth_title);
        // The watcher switches the check button on and off, and the filter rejects typed spaces.
        et_name.addTextChangedListener(new CheckNameWather());
        et_name.setFilters(new InputFilter[]{filter});
        tv_checkName.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_checkName:
                // Puts the fixed surname back in front of what the user typed to rebuild the full
                // name.
                String name = surname + et_name.getText().toString();
                checkName(name, phoneNum);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_close:
                // RESULT_OK tells the caller to close as well; iv_back finishes without setting a
                // result.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private void checkName(String name, String phoneNum) {
        showDialog();
        // Both callbacks close the loading dialog and hide the error row first, so an error from
        // an earlier attempt does not stay on screen.
        new RequestServerTask<CheckNameResponse>(CheckNameResponse.class) {

            @Override
            protected CheckNameResponse requestServer() {
                return Global.getIdentityController().checkName(name, phoneNum);
            }

            @Override
            protected void onSuccess(CheckNameResponse result) {
                dismissDialog();
                ll_err.setVisibility(View.GONE);
                // Only a positive check stores the authentication data and moves on. The value of
                // request code 4 is never inspected; onActivityResult looks only at the result
                // code.
                if (result.getNameCheckResult()) {
                    SpSetting.setVerifyTime(authTime);
                    SpSetting.setVerifyName(authName);
                    Intent intent = new Intent(CheckNameActivity.this, VerifySuccessActivity.class);
                    intent.putExtra("verifytime",authTime);
                    intent.putExtra("verifyname",authName);
                    startActivityForResult(intent, 4);
                } else {
                    ll_err.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected boolean onFailure(CheckNameResponse result) {
                dismissDialog();
                ll_err.setVisibility(View.GONE);
                return super.onFailure(result);
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from VerifySuccessActivity finishes this screen with RESULT_OK, which passes
        // the close up the chain. Any other result leaves the screen open for another try.
        if (resultCode == RESULT_OK) {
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

    /**
     * Expects showDialog to have run first, since mLoadingView is created only there.
     */
    private void dismissDialog() {
        if (mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }

    /**
     * Per InputFilter's contract, returning "" drops the inserted text and null keeps it
     * unchanged. Only an insertion equal to exactly one space is dropped, so "a b" pasted in one
     * go passes.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return source.equals(" ") ? "" : null;
        }
    };

    /**
     * Keeps the check button disabled and dimmed to 30% opacity while the name field is empty.
     */
    private class CheckNameWather implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable source) {
            if (et_name.getText().length() > 0) {
                tv_checkName.setAlpha(1.0f);
                tv_checkName.setEnabled(true);
            } else {
                tv_checkName.setAlpha(0.3f);
                tv_checkName.setEnabled(false);
            }
        }
    }

}
