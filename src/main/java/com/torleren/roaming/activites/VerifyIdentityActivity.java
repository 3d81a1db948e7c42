/*
 * Checks a person's identity from a typed name and ID number plus a camera face capture. A watcher
 * on both fields filters the name, spaces out the ID number, and enables the check button only
 * while checkInput passes. A click on the button goes through the camera-permission flow and then
 * starts the SDK capture. The face-image callback Base64-encodes the image and sends it with the
 * name, the ID number, a timestamp and the phone number received from TelePhoneActivity. A passing
 * result stores the verify time and a masked name and opens VerifySuccessActivity; any RESULT_OK
 * coming back, or a close click, finishes this screen with RESULT_OK.
 */
package com.torleren.roaming.activites;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nubia.commonui.app.NubiaCenterAlertDialog;

import com.gzt.faceid5sdk.DetectionAuthentic;
import com.gzt.faceid5sdk.listener.ResultListener;
import com.cytalin.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;
import com.torleren.masterbase.remote.model.VerifyFaceResponse;
import com.torleren.roaming.R;
import com.torleren.roaming.utils.DialogUtil;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.RequestServerTask;
import com.torleren.roaming.utils.SpSetting;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.view.TelePhoneText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyIdentityActivity extends BaseActivity implements ResultListener {

    TextView tv_title, tv_close, tv_getCheckFace;
    ImageView iv_back;
    TelePhoneText tv_idName, tv_idCard;

    /**
     * Read from TelePhoneActivity.EXTRA_TELEPHONE in the dashed form that screen displays; null if
     * the extra is absent.
     */
    private String phoneNum;
    private NubiaCenterAlertDialog mLoadingView;
    private DetectionAuthentic authentic;

    public static final String EXTRA_VERIFY_TIME = "verifytime";
    public static final String EXTRA_VERIFY_NAME = "verifyname";
    public static final String EXTRA_IS_VERIFY = "isverify";
    /**
     * Used both for the permission request and for the trip to app settings, so both results come
     * back with this code.
     */
    private static final int CAMERA_REQUEST_CODE = 0x1003;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_identity);

        bindView();
        initData();


    }

    private void bindView() {
        tv_idName = (TelePhoneText) findViewById(R.id.tv_idName);
        tv_idCard = (TelePhoneText) findViewById(R.id.tv_idCard);
        tv_getCheckFace = (TextView) findViewById(R.id.tv_getCheckFace);
        tv_close = (TextView) findViewById(R.id.tv_close);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_close.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.text_verify_Identity);

        iv_back.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        // Each field gets its own IdCardWather instance, so their flag and cursor bookkeeping stay
        // separate.
        tv_idName.addTextChangedListener(new IdCardWather());
        tv_idCard.addTextChangedListener(new IdCardWather());
        tv_getCheckFace.setOnClickListener(this);
    }

    private void initData() {
        phoneNum = getIntent().getStringExtra(TelePhoneActivity.EXTRA_TELEPHONE);
    }

    /**
     * Gets the SDK instance with this activity as both context and ResultListener, so the capture
     * reports back through onFaceImageCaptured and the other callbacks below. The spaces added by
     * the watcher are stripped from the ID number first.
     */
    private void authenticToCaptureAction() {
        authentic = DetectionAuthentic.getInstance(this, this);
        authentic.autenticateToCaptureAction(this, tv_idCard.getText().toString().replace(" ", ""), tv_idName.getText().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getCheckFace:
                checkFace();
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

    @Override
    protected void gotoSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    @Override
    protected void cancelClick() {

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

    /**
     * The parameters come in a different order from verifyFace's arguments (phone before sign, ID
     * number before name), so match them by name when editing the call.
     */
    private void authIdentity(final String dataPackage, final String sign,
                              final String phoneNum, final String timeStamp,
                              final String rueNegativeRatefinal, final String name, final String idCard) {
        hintKbTwo();
        showDialog();

        new RequestServerTask<VerifyFaceResponse>(VerifyFaceResponse.class) {

            @Override
            protected VerifyFaceResponse requestServer() {

                return Global.getIdentityController().verifyFace(dataPackage, phoneNum, sign, timeStamp, rueNegativeRatefinal, idCard, name);
            }

            @Override
            protected void onSuccess(VerifyFaceResponse result) {
                dismissDialog();
                // A successful request is not enough on its own. Only a passing check result
                // stores state and moves on; otherwise the server's message is shown as a toast.
                if (result.getCheckResult()) {
                    SpSetting.setVerifyTime(System.currentTimeMillis());

                    // Masks the name down to its first character followed by one asterisk per
                    // remaining character; for example, ABC becomes A**. The same masked string is
                    // both stored and passed on.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < name.length(); i++) {
                        char c = name.charAt(i);
                        if (i != 0) {
                            sb.append("*");
                        } else {
                            sb.append(c);
                        }
                    }
                    SpSetting.setVerifyName(sb.toString());
                    Intent intent = new Intent(VerifyIdentityActivity.this, VerifySuccessActivity.class);
                    intent.putExtra(EXTRA_VERIFY_TIME, System.currentTimeMillis());
                    intent.putExtra(EXTRA_VERIFY_NAME, sb.toString());
                    // Request code 4 is never checked. onActivityResult reacts only to RESULT_OK,
                    // which finishes this screen too.
                    startActivityForResult(intent, 4);
                } else {
                    Utils.showToast(result.getCheckResultMsg());
                }
            }

            @Override
            protected boolean onFailure(VerifyFaceResponse result) {
                dismissDialog();
                return super.onFailure(result);
            }
        }.start();
    }


    public void authPerson(byte[] faceImages) {
        // SimpleDateFormat uses the default time zone, so the timestamp sent is local time with
        // milliseconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date curDate = new Date(System.currentTimeMillis());
        String timeStamp = formatter.format(curDate);

        String sign = "";
        String rueNegativeRatefinal = "";
        String name = tv_idName.getText().toString();
        // The name is sent as typed, while the ID number loses the spaces the watcher inserted,
        // matching the form used for the SDK call.
        String idCard = tv_idCard.getText().toString().replace(" ", "");
        Log.d("789", faceImages + "}");

        String dataPackage = Base64.encodeToString(faceImages, Base64.NO_WRAP);
        authIdentity(dataPackage, sign, phoneNum, timeStamp, rueNegativeRatefinal, name, idCard);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is checked before the request code, so any successful return ends this screen,
        // including one from VerifySuccessActivity. Only a non-OK return from settings leads back
        // to checkFace.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            checkFace();
        }

    }


    @Override
    public void onSDKUsingFail(String s, String s1) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFaceImageCaptured(byte[] bytes) {
        authPerson(bytes);
    }

    @Override
    public void onIDCardImageCaptured(byte[] bytes, DetectedRect detectedRect) {
        if (detectedRect == null) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 正则身份正确性
     */
    private boolean is18ByteIdCard(String IDStr) {
        // Structure: 6 digits, a century of 19 or 20, two year digits, a month from 01 to 12, a
        // day from 01 to 31, three digits, and an optional final digit or X/x.
        Pattern pattern = Pattern.compile("^(\\d{6})(19|20)(\\d{2})(1[0-2]|0[1-9])(0[1-9]|[1-2][0-9]|3[0-1])(\\d{3})(\\d|X|x)?$");
        Matcher matcher = pattern.matcher(IDStr);
        return matcher.matches();
    }

    /**
     * Deletes every character outside the range. The name watcher compares the result with its
     * input to decide whether the field must be rewritten.
     */
    private String stringFilter(String str) {
        // 只允许汉字
        String regEx = "[^\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();

    }


    /**
     * True when the name, with spaces removed, is non-empty and the ID number, with spaces
     * removed, fits is18ByteIdCard. The result decides whether the check button is enabled.
     */
    private boolean checkInput() {
        String userName = tv_idName.getText().toString().replace(" ", "");
        String idCard = tv_idCard.getText().toString().replace(" ", "");
        return !(userName.isEmpty() || !is18ByteIdCard(idCard));
    }

    private void checkFace() {
        // Three paths. If the permission is held, capture starts at once. If not, and
        // checkShowRequestPermissionRationale returns true, the system request is made and
        // onRequestPermissionsResult continues the flow; if it returns false,
        // showMissingPermissionDialog runs instead.
        final String Permission = Manifest.permission.CAMERA;
        if (checkPermissions(Permission)) {
            authenticToCaptureAction();
        } else {
            if (checkShowRequestPermissionRationale(Permission)) {
                String[] str = { Permission };
                ActivityCompat.requestPermissions(this, str, CAMERA_REQUEST_CODE);
            } else {
                showMissingPermissionDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST_CODE) {
            // Walks the parallel permissions and grantResults arrays; the length check covers a
            // grantResults shorter than permissions. Capture starts only for a granted CAMERA
            // entry.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED && Manifest.permission.CAMERA.equals(permissions[i])) {
                    authenticToCaptureAction();
                }
            }
        }
    }


    /**
     * 人名，身份证控件文本处理
     */
    private class IdCardWather implements TextWatcher {

        /**
         * As in the phone watcher, flag suppresses the nested callbacks that this watcher's own
         * setText causes.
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
            // Both fields use this class, so each branch checks focus to tell which field is being
            // edited. For the name, any filtered-out character triggers setText with the cleaned
            // name and moves the cursor to its end. That setText fires this watcher again, where
            // the name already equals its filtered form, so the branch stops.
            if (tv_idName.hasFoucs) {
                tv_idName.setClearIconVisible(s.length() > 0);
                String beforeName = tv_idName.getText().toString();
                String name = stringFilter(beforeName);
                if (!beforeName.equals(name)) {
                    tv_idName.setText(name);
                    tv_idName.setSelection(name.length());
                }
            }
            if (tv_idCard.hasFoucs) {
                tv_idCard.setClearIconVisible(s.length() > 0);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Spacing applies only while the ID field has focus, so name edits skip it. Spaces go
            // after the 6th character and, once the first space is in, at index 15; 18 characters
            // become 6, a space, 8, a space and 4, 20 in all. The cursor handling mirrors the
            // phone watcher, with slots 6 and 15.
            if (flag && tv_idCard.hasFoucs) {
                flag = false;
                String txt = s.toString().replaceAll(" ", "");
                afterLen = txt.length();
                StringBuffer sb = new StringBuffer(txt);
                if (afterLen > 6) {
                    sb.insert(6, " ");
                }
                if (afterLen > 14) {
                    sb.insert(15, " ");
                }
                tv_idCard.setText(sb.toString());
                if (afterLen > beforeLen) {
                    if (start == 6 || start == 15){
                        start +=1;
                    }
                    tv_idCard.setSelection(Math.min(sb.length(), start + after));

                } else {
                    tv_idCard.setSelection(Math.min(sb.length(), start));
                }
                flag = true;
            }

            // Runs after each edit in either field, so the button state reflects both inputs.
            if (checkInput()) {
                tv_getCheckFace.setEnabled(true);
                tv_getCheckFace.setAlpha(1.0f);
            } else {
                tv_getCheckFace.setAlpha(0.3f);
                tv_getCheckFace.setEnabled(false);
            }
        }
    }

}
