/*
 * Serves as a screen-less entry point for LPA operations requested through a deep link. init
 * parses the intent's data string, accepts only the "redteaopencos" or "redtearoaming" scheme with
 * host "lpa", initializes LPAEngine with the calling package and the receiver parameter, then
 * dispatches on the URI path to one operation method. Each operation shows the loading dialog,
 * reads its query parameters and calls the engine with a callback. Each callback packs the result
 * string, plus an order number, card status or profile info where the engine supplies one, into a
 * RESULT_OK intent, finishes and dismisses the dialog. A missing required parameter finishes with
 * no result set.
 */
package com.torleren.roaming.activites.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torleren.masterbase.lite.util.InitializeThread;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.opencos.LPAEngine;
import com.torleren.roaming.opencos.LPAResult;
import com.torleren.roaming.opencos.callback.LPACallback;
import com.torleren.roaming.opencos.callback.LPACardStatusCallback;
import com.torleren.roaming.opencos.callback.LPADownloadCallback;
import com.torleren.roaming.opencos.callback.LPAProfilesInfoCallback;
import com.torleren.roaming.utils.DialogUtils;

import java.lang.ref.WeakReference;

/**
 * LPA 入口 Activity
 * 仅展示一个 Dialog，访问完给 caller 链接回调，完毕后 finish
 */
public class LPADialogActivity extends Activity {

    private static final String LOG_TAG = "LPADialogActivity";

    /**
     * Accepted deep-link scheme; isSafeSource also accepts "redtearoaming".
     */
    private static final String SCHEME = "redteaopencos";
    private static final String HOST = "lpa";

    /**
     * URI paths matched in init's switch; each maps to exactly one operation method, and a path
     * not listed here starts no operation.
     */
    private static final String PATH_GET_CARD_STATUS = "/getCardStatus";
    private static final String PATH_ENABLE_PROFILE = "/enableProfile";
    private static final String PATH_DISABLE_PROFILE = "/disableProfile";
    private static final String PATH_DELETE_PROFILE = "/deleteProfile";
    private static final String PATH_RESET_MEMORY = "/resetMemory";
    private static final String PATH_DOWNLOAD_PROFILE = "/downloadProfile";
    private static final String PATH_ENABLE_PROFILE_AC = "/enableProfileWithAC";
    private static final String PATH_ENABLE_PROFILE_STABLE_AC = "/enableProfileWithStableAC";
    private static final String PATH_GET_PROFILE_INFO = "/getProfilesInfo";

    /**
     * Query parameter names. receiver goes to LPAEngine.init; ac is required by the download and
     * activation-code paths; orderNo is required by delete, enable and disable; slot chooses the
     * slot for the enable variants.
     */
    private static final String PARAM_RECEIVER = "receiver";
    private static final String PARAM_AC = "ac";
    private static final String PARAM_ORDER_NO = "orderNo";
    private static final String PARAM_EXTRA = "extra";
    private static final String PARAM_SLOT = "slot";

    /**
     * Keys of the result intent returned to the caller; every callback sets EXTRA_RESULT, and the
     * others are set only by the operations that produce them.
     */
    private static final String EXTRA_RESULT = "EXTRA_RESULT";
    private static final String EXTRA_CARD_STATUS = "EXTRA_CARD_STATUS";
    private static final String EXTRA_PROFILE_INFO = "EXTRA_PROFILE_INFO";
    private static final String EXTRA_ORDER_NO = "EXTRA_ORDER_NO";

    /**
     * Created at the start of init and shown by each operation before its parameters are checked;
     * callbacks reach it through getLoadingDialog, and onDestroy dismisses it.
     */
    private Dialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        mLoadingDialog = DialogUtils.createLoadingAlertDialog(this);
        // 处理输入的 LPA
        Uri uri = null;
        String str = null;
        // If reading the data string or parsing it throws, the error is logged and uri stays null,
        // so the check below finishes the activity.
        try {
            str = getIntent().getDataString();
            uri = Uri.parse(str);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "initParams: " + e.getMessage());
        }
        // Checks run in order: parse result, then scheme via isSafeSource, then host and path. Any
        // failure finishes without calling setResult, so the caller receives the default cancelled
        // result.
        if (uri == null || str == null || !isSafeSource(str)) {
            LogUtil.e(LOG_TAG, "uri == null");
            finish();
            return;
        }
        String host = uri.getHost();
        String path = uri.getPath();
        if (host == null || path == null) {
            LogUtil.e(LOG_TAG, "HOST == null || PATH == null");
            finish();
            return;
        }
        if (!TextUtils.equals(host, HOST)) {
            LogUtil.e(LOG_TAG, "HOST error: " + host);
            finish();
            return;
        }
        String receiver = uri.getQueryParameter(PARAM_RECEIVER);
        // The engine must be initialized before dispatch because every operation method calls
        // LPAEngine.getInstance(); getCallingPackage() is non-null only when the activity was
        // started for a result.
        LPAEngine.init(this, getCallingPackage(), receiver);
        // Paths are compared exactly, so "/getCardStatus/" or "/GetCardStatus" match no case.
        switch (path) {
            case PATH_GET_CARD_STATUS:
                getCardStatus();
                break;
            case PATH_DELETE_PROFILE:
                deleteProfile(uri);
                break;
            case PATH_RESET_MEMORY:
                resetMemory();
                break;
            case PATH_ENABLE_PROFILE:
                enableProfile(uri);
                break;
            case PATH_DISABLE_PROFILE:
                disableProfile(uri);
                break;
            case PATH_DOWNLOAD_PROFILE:
                downloadProfile(uri);
                break;
            case PATH_ENABLE_PROFILE_AC:
                enableProfileWithAC(uri);
                break;
            case PATH_ENABLE_PROFILE_STABLE_AC:
                enableProfileWithStableAC(uri);
                break;
            case PATH_GET_PROFILE_INFO:
                getProfileInfo(uri);
                break;
        }
    }

    private void resetMemory() {
        LogUtil.i(LOG_TAG, "resetMemory");
        mLoadingDialog.show();
        // Uses the static weak-reference callback, whose result intent carries only EXTRA_RESULT.
        LPAEngine.getInstance().resetMemory(new MyLPACallback(this));
    }

    private void deleteProfile(final Uri uri) {
        LogUtil.i(LOG_TAG, "deleteProfile");
        mLoadingDialog.show();
        final String orderNo = uri.getQueryParameter(PARAM_ORDER_NO);
        // The dialog is already showing when this check fails; finishing leads to onDestroy, which
        // dismisses it.
        if (TextUtils.isEmpty(orderNo)) {
            LogUtil.e(LOG_TAG, "orderNo == null");
            finish();
            return;
        }
        LPAEngine.getInstance().deleteProfile(orderNo, new MyLPACallback(this));
    }

    private void downloadProfile(final Uri uri) {
        LogUtil.i(LOG_TAG, "downloadProfile");
        mLoadingDialog.show();
        final String ac = uri.getQueryParameter(PARAM_AC);
        if (TextUtils.isEmpty(ac)) {
            LogUtil.e(LOG_TAG, "ac == null");
            finish();
            return;
        }
        // extra is optional and reaches the engine as null when absent.
        final String extra = uri.getQueryParameter(PARAM_EXTRA);
        LPAEngine.getInstance()
                .downloadProfile(ac, extra, new LPADownloadCallback() {
                    @Override
                    public void onCall(LPAResult result, String orderNO) {
                        LogUtil.i(LOG_TAG, "downloadProfile result: " + result.toString());
                        Intent data = new Intent();
                        data.putExtra(EXTRA_RESULT, result.toString());
                        data.putExtra(EXTRA_ORDER_NO, orderNO);
                        // setResult comes before finish so the intent is the one delivered to the
                        // caller; the dialog is dismissed afterwards through the static accessor.
                        setResult(RESULT_OK, data);
                        finish();
                        getLoadingDialog(LPADialogActivity.this).dismiss();
                    }
                });
    }

    private void enableProfile(final Uri uri) {
        LogUtil.i(LOG_TAG, "enableProfile");
        mLoadingDialog.show();
        final String orderNo = uri.getQueryParameter(PARAM_ORDER_NO);
        final String slotStr = uri.getQueryParameter(PARAM_SLOT);
        if (TextUtils.isEmpty(orderNo)) {
            LogUtil.e(LOG_TAG, "orderNo == null");
            finish();
            return;
        }
        // Only the exact string "0" selects slot 0; an absent or empty value, or any other value
        // such as "2", selects slot 1.
        int slot = TextUtils.equals("0", slotStr) ? 0 : 1;
        LPAEngine.getInstance().enableProfile(slot, orderNo, new LPACallback() {
            @Override
            public void onCall(LPAResult result) {
                LogUtil.i(LOG_TAG, "enableProfile result: " + result.toString());
                Intent data = new Intent();
                data.putExtra(EXTRA_RESULT, result.toString());
                setResult(RESULT_OK, data);
                finish();
                getLoadingDialog(LPADialogActivity.this).dismiss();
            }
        });
    }

    private void disableProfile(final Uri uri) {
        LogUtil.i(LOG_TAG, "disableProfile");
        mLoadingDialog.show();
        final String orderNo = uri.getQueryParameter(PARAM_ORDER_NO);
        if (TextUtils.isEmpty(orderNo)) {
            LogUtil.e(LOG_TAG, "orderNo == null");
            finish();
            return;
        }
        // Disabling takes only the order number, no slot, unlike enableProfile.
        LPAEngine.getInstance().disableProfile(orderNo, new LPACallback() {
            @Override
            public void onCall(LPAResult result) {
                LogUtil.i(LOG_TAG, "disableProfile result: " + result.toString());
                Intent data = new Intent();
                data.putExtra(EXTRA_RESULT, result.toString());
                setResult(RESULT_OK, data);
                finish();
                getLoadingDialog(LPADialogActivity.this).dismiss();
            }
        });
    }

    private void getCardStatus() {
        LogUtil.i(LOG_TAG, "getCardStatus");
        mLoadingDialog.show();
        // The card status comes back under EXTRA_CARD_STATUS as the string the engine supplies.
        LPAEngine.getInstance().getCardStatus(new MyGetCardStatusLPACallback(this));
    }

    private void enableProfileWithStableAC(final Uri uri) {
        LogUtil.i(LOG_TAG, "enableProfileWithStableAC");
        mLoadingDialog.show();
        String ac = uri.getQueryParameter(PARAM_AC);
        String extra = uri.getQueryParameter(PARAM_EXTRA);
        String slotStr = uri.getQueryParameter(PARAM_SLOT);
        // All three parameters are read before this check; extra and slot are optional, and slot
        // falls back to 1 as in enableProfile.
        if (TextUtils.isEmpty(ac)) {
            LogUtil.e(LOG_TAG, "ac == null");
            finish();
            return;
        }
        int slot = TextUtils.equals("0", slotStr) ? 0 : 1;
        LPAEngine.getInstance().enableProfileWithStableAC(slot, ac, extra, new LPADownloadCallback() {
            @Override
            public void onCall(LPAResult result, String orderNO) {
                LogUtil.i(LOG_TAG, "enableProfileWithStableAC result: " + result.toString());
                Intent data = new Intent();
                data.putExtra(EXTRA_RESULT, result.toString());
                data.putExtra(EXTRA_ORDER_NO, orderNO);
                setResult(RESULT_OK, data);
                finish();
                getLoadingDialog(LPADialogActivity.this).dismiss();
            }
        });
    }

    private void enableProfileWithAC(final Uri uri) {
        LogUtil.i(LOG_TAG, "enableProfileWithAC");
        mLoadingDialog.show();
        final String ac = uri.getQueryParameter(PARAM_AC);
        if (TextUtils.isEmpty(ac)) {
            LogUtil.e(LOG_TAG, "ac == null");
            finish();
            return;
        }
        String slotStr = uri.getQueryParameter(PARAM_SLOT);
        int slot = TextUtils.equals("0", slotStr) ? 0 : 1;
        String extra = uri.getQueryParameter(PARAM_EXTRA);
        // Takes the same inputs as enableProfileWithStableAC and differs only in the engine method
        // called; both return the engine's order number under EXTRA_ORDER_NO.
        LPAEngine.getInstance().enableProfileWithAC(slot, ac, extra, new LPADownloadCallback() {
            @Override
            public void onCall(LPAResult result, String orderNO) {
                LogUtil.i(LOG_TAG, "enableProfileWithAC result: " + result.toString());
                Intent data = new Intent();
                data.putExtra(EXTRA_RESULT, result.toString());
                data.putExtra(EXTRA_ORDER_NO, orderNO);
                setResult(RESULT_OK, data);
                finish();
                getLoadingDialog(LPADialogActivity.this).dismiss();
            }
        });
    }

    private void getProfileInfo(final Uri uri) {
        LogUtil.i(LOG_TAG, "getProfileInfo");
        mLoadingDialog.show();
        // orderNo is not checked here, so an absent parameter goes to the engine as null.
        String orderNo = uri.getQueryParameter(PARAM_ORDER_NO);
        LPAEngine.getInstance().getProfilesInfo(orderNo, new MyLPAProfilesInfoCallback(this));
    }

    /**
     * 检查调用源是否安全
     * 仅允许 SCHEME 或 redtearoaming 调起，其他 scheme 会被拒绝
     * @param content 传入的 uri
     * @return 是否安全
     */
    private boolean isSafeSource(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        Uri uri = Uri.parse(content);
        String scheme = uri.getScheme();
        // An empty string is rejected before parsing; only the scheme is examined here, while host
        // and path are checked by init.
        return SCHEME.equals(scheme) || "redtearoaming".equals(scheme);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity, including on
        // early-finish paths that never reach a callback.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Static so the static callback classes, which hold no outer instance, can reach the private
     * dialog field.
     */
    public static Dialog getLoadingDialog(LPADialogActivity context) {
        return context.mLoadingDialog;
    }

    /**
     * Holds the activity weakly so a pending engine call does not keep it reachable; if the
     * activity has been collected when the result arrives, the result is dropped.
     */
    public static class MyLPAProfilesInfoCallback implements LPAProfilesInfoCallback {

        private final WeakReference<LPADialogActivity> mWeakReference;

        public MyLPAProfilesInfoCallback(LPADialogActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onCall(final LPAResult result, final String profilesInfoJson) {
            // Result handling is handed to InitializeThread's runOnUiThread together with 1000,
            // and the activity is looked up only inside the runnable.
            InitializeThread.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(LOG_TAG, "getProfileInfo result: " + result.toString());
                    LPADialogActivity activity = mWeakReference.get();
                    if (activity == null) {
                        return;
                    }
                    Intent data = new Intent();
                    data.putExtra(EXTRA_RESULT, result.toString());
                    // The profiles info string is passed to the caller under EXTRA_PROFILE_INFO as
                    // received.
                    data.putExtra(EXTRA_PROFILE_INFO, profilesInfoJson);
                    activity.setResult(RESULT_OK, data);
                    activity.finish();
                    getLoadingDialog(activity).dismiss();
                }
            }, 1000);
        }
    }

    /**
     * Follows the same pattern as MyLPAProfilesInfoCallback, returning the status string under
     * EXTRA_CARD_STATUS.
     */
    public static class MyGetCardStatusLPACallback implements LPACardStatusCallback {

        private final WeakReference<LPADialogActivity> mWeakReference;

        public MyGetCardStatusLPACallback(LPADialogActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onCall(final LPAResult result, final String statusJson) {
            InitializeThread.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(LOG_TAG, "getCardStatus result: " + result.toString());
                    LPADialogActivity activity = mWeakReference.get();
                    if (activity == null) {
                        return;
                    }
                    Intent data = new Intent();
                    data.putExtra(EXTRA_RESULT, result.toString());
                    data.putExtra(EXTRA_CARD_STATUS, statusJson);
                    activity.setResult(RESULT_OK, data);
                    activity.finish();
                    getLoadingDialog(activity).dismiss();
                }
            }, 1000);
        }
    }

    /**
     * Shared by resetMemory and deleteProfile, so its result intent carries no operation-specific
     * extra.
     */
    public static class MyLPACallback implements LPACallback {

        private final WeakReference<LPADialogActivity> mWeakReference;

        public MyLPACallback(LPADialogActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onCall(final LPAResult result) {
            InitializeThread.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(LOG_TAG, "deleteProfile result: " + result.toString());
                    LogUtil.i(LOG_TAG, "MyLPACallback result: " + result.toString());
                    LPADialogActivity activity = mWeakReference.get();
                    if (activity == null) {
                        return;
                    }
                    Intent data = new Intent();
                    data.putExtra(EXTRA_RESULT, result.toString());
                    activity.setResult(RESULT_OK, data);
                    activity.finish();
                    getLoadingDialog(activity).dismiss();
                }
            }, 1000);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
