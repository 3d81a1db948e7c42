package com.torleren.roaming.activities.locationdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import LocalBroadcastHolder.BroadcastSender;

import com.alipay.sdk.app.PayTask;
import com.torleren.masterbase.core.controller.PayController;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.remote.RequestServerTask;
import com.torleren.masterbase.remote.model.AlipayResponse;
import com.torleren.masterbase.remote.model.PaymentMethodsModel;
import com.torleren.masterbase.remote.model.PhonePayResponse;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.WechatPayResponse;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.activites.locationdetail.PlanDetailBaseActivity;
import com.torleren.roaming.model.PayResult;
import com.torleren.roaming.utils.DialogUtils;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.SuTextUtils;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanDetailActivity extends PlanDetailBaseActivity {
    private static final String TAG = "PlanDetailActivity";
    private IWXAPI mWxApi;
    private AsyncTask mAlipayTask;
    private WXPayReceiver mPaySuccReceiver;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mWaitPaymentBack = false;

    protected boolean mIsPhonePay = false;

    private void onPayResultBroadcast(Context context, String action) {
        Intent intent = new Intent(action);
        BroadcastSender.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The dialog is posted 500 ms later, and it hides the loading state itself before it shows.
     * Tapping the button opens the wallet bank-card page only if some app can handle that URI.
     * Otherwise the tap just dismisses the dialog.
     */
    private void showNotBankCardDialog() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateLoadingState(false);
                DialogUtils.showNotReadyDialog(PlanDetailActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("wallet://fintech/bank/opencheck?stage=2"));
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "showNotBankCardDialog: "+e.getMessage());
                        }
                        dialog.dismiss();
                    }
                });
            }
        }, 500L);
    }

    /**
     * Same delayed pattern as the bank card dialog. The button opens the market page for the
     * UnionPay TSM service, and only if a market app resolves the intent.
     */
    private void showTsmNotInstallDialog() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateLoadingState(false);
                DialogUtils.showTsmNotInstallDialog(PlanDetailActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.unionpay.tsmservice"));
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "showTsmNotInstallDialog: " + e.getMessage());
                        }
                        dialog.dismiss();
                    }
                });
            }
        }, 500L);
    }

    /**
     * Same delayed pattern. The button opens the market page for the wallet app, and only if a
     * market app resolves the intent.
     */
    private void showWalletNotInstallDialog() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateLoadingState(false);
                DialogUtils.showAppNotInstallDialog(PlanDetailActivity.this,
                        getString(AppResources.string.phone_pay_wallet_not_install), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=com.finshell.wallet"));
                                    if (intent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    LogUtil.e(TAG, "showWalletNotInstallDialog: " + e.getMessage());
                                }
                                dialog.dismiss();
                            }
                        });
            }
        }, 500L);
    }

    private void startAlipay() {
        mPayWay = "Alipay";
        updateLoadingState(true);
        AlipayRequest request = new AlipayRequest(this, mPlanModel, mPriceArr);
        request.start();
    }

    private void startPhonePay() {
        updateLoadingState(true);
        UPPayAssistEx.getSEPayInfo(this, new UPQuerySEPayInfoCallback() {
            @Override
            public void onError(String SEName, String SEType, String errorCode, String errorDesc) {
                LogUtil.i(TAG, String.format("startPhonePay SEName: %s, seType: %s, errorCode: %s, errorDesc: %s",
                        SEName, SEType, errorCode, errorDesc));
                // Each branch must end the loading state. The dialog helpers do this after their
                // own 500 ms delay, and the other branches do it right away.
                switch (errorCode) {
                    case "01":
                        // When code "01" comes with no description, it is treated as the wallet
                        // app being absent. Otherwise the description is parsed as JSON with
                        // errorMsg and realErrorCode fields.
                        if (TextUtils.isEmpty(errorDesc)) {
                            showWalletNotInstallDialog();
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(errorDesc);
                                String errMsg = jsonObject.getString("errorMsg");
                                String realErrorCode = jsonObject.getString("realErrorCode");
                                // These realErrorCode values are all reported as "wallet not
                                // logged in". "22204" is reported as "no bank card". Any other
                                // code shows the SDK's errorMsg as a toast.
                                if ("-1".equals(realErrorCode) || "22113".equals(realErrorCode) || "22117".equals(realErrorCode) || "10003".equals(realErrorCode)) {
                                    toastWalletNotLogin();
                                } else if ("22204".equals(realErrorCode)) {
                                    showNotBankCardDialog();
                                } else {
                                    updateLoadingState(false);
                                    showToast(errMsg);
                                }
                            } catch (JSONException e) {
                                updateLoadingState(false);
                                showToast(errorDesc);
                                LogUtil.e(TAG, "startPhonePay: "+e.getMessage());
                            }
                        }
                        break;
                    case "02":
                        showNotBankCardDialog();
                        break;
                    case "04":
                        showTsmNotInstallDialog();
                        break;
                    default:
                        updateLoadingState(false);
                        showToast(errorDesc);
                        break;
                }
            }

            @Override
            public void onResult(String SEName, String SEType, int SEVersion, Bundle metaData) {
                LogUtil.i(TAG, String.format("startPhonePay SEName: %s, seType: %s", SEName, SEType));
                // The SE type reported by the UnionPay query is carried through the server prepay
                // and used again in startSEPay.
                startPrePhonePay(SEType);
            }
        });
    }

    private void startPrePhonePay(String seType) {
        mPayWay = "PhonePay";
        PhonePayRequest request = new PhonePayRequest(this, mPriceArr, mPlanModel, seType);
        request.start();
    }

    private void startSEPay(String seType, String payStr) {
        LogUtil.i(TAG, "startSEPay: " + seType);
        // Loading is hidden right after the SE payment is handed to UnionPay. The result is not
        // handled here.
        UPPayAssistEx.startSEPay(this, null, null, payStr, "00", seType);
        updateLoadingState(false);
    }

    private void startWxpay() {
        StartWxPayTask startWxPayTask = new StartWxPayTask(this, mPlanModel, mPriceArr);
        startWxPayTask.execute();
    }

    /**
     * The long toast is delayed 500 ms like the dialogs, and it clears the loading state when it
     * runs.
     */
    private void toastWalletNotLogin() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateLoadingState(false);
                showToast(getString(AppResources.string.phone_wallet_not_login, getString(AppResources.string.phone_pay)), Toast.LENGTH_LONG);
            }
        }, 500L);
    }

    @Override
    public String getPayDrawable(PaymentMethodsModel paymentMethodsModel) {
        String logoUrl = paymentMethodsModel.getLogoUrl();
        boolean isEmpty = TextUtils.isEmpty(logoUrl);
        // Ids 3 and 9 both mean Alipay, 4 means WeChat, and 10 means phone pay. A blank server
        // logo falls back to a bundled drawable id written as a string. Unknown ids always go to
        // the superclass.
        switch (paymentMethodsModel.getPaymentId()) {
            case 3:
            case 9:
                if (isEmpty) {
                    logoUrl = String.valueOf(AppResources.drawable.alipay_image);
                }
                break;
            case 4:
                if (isEmpty) {
                    logoUrl = String.valueOf(AppResources.drawable.wechat_pay);
                }
                break;
            case 10:
                if (isEmpty) {
                    logoUrl = String.valueOf(AppResources.drawable.phone_pay);
                }
                break;
            default:
                logoUrl = null;
                break;
        }
        return TextUtils.isEmpty(logoUrl) ? super.getPayDrawable(paymentMethodsModel) : logoUrl;
    }

    @Override
    public String getPayName(PaymentMethodsModel paymentMethodsModel) {
        String name = paymentMethodsModel.getPaymentName();
        boolean isEmpty = TextUtils.isEmpty(name);
        // Same id mapping as getPayDrawable. A blank server name falls back to a local string, and
        // unknown ids go to the superclass.
        switch (paymentMethodsModel.getPaymentId()) {
            case 3:
            case 9:
                if (isEmpty) {
                    name = getString(AppResources.string.ali_pay);
                }
                break;
            case 4:
                if (isEmpty) {
                    name = getString(AppResources.string.wechat_pay);
                }
                break;
            case 10:
                if (isEmpty) {
                    name = getString(AppResources.string.phone_pay);
                }
                break;
            default:
                name = "";
                break;
        }
        return TextUtils.isEmpty(name) ? super.getPayName(paymentMethodsModel) : name;
    }

    @Override
    public int getSubDrawableId(int days) {
        return super.getSubDrawableId(days);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // The WeChat app id depends on whether the device runs Android R or later. The same id is
        // used to create the API and to register it.
        String appId = CommonUtil.isAtLeastAndroidR() ?
                "YOUR_WECHAT_APP_ID_ANDROID_R" : "YOUR_WECHAT_APP_ID";
        mWxApi = WXAPIFactory.createWXAPI(this, appId);
        mWxApi.registerApp(appId);

        mPaySuccReceiver = new WXPayReceiver();
        // Only the success and failure actions are registered here. The receiver also checks for a
        // cancel action.
        IntentFilter intentFilter = new IntentFilter("redtea.wechat.pay_succ");
        intentFilter.addAction("redtea.wechat.pay_failed");
        BroadcastSender.getInstance(this).registerReceiver(mPaySuccReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending callbacks on mHandler are removed. The delayed runnables posted through new
        // Handler() are not covered by this.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mPaySuccReceiver != null) {
            BroadcastSender.getInstance(this).unregisterReceiver(mPaySuccReceiver);
            mPaySuccReceiver = null;
        }

        // cancel(true) interrupts the blocking Alipay call if it is still running, and
        // onPostExecute is then skipped.
        if (mAlipayTask != null) {
            mAlipayTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the delayed check, so one return from the payment app
        // dismisses the loading dialog at most once. The 100 ms delay lets a result broadcast that
        // arrives at the same time clear the flag first.
        if (mWaitPaymentBack) {
            mWaitPaymentBack = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowingLoadingDialog()) {
                        updateLoadingState(false);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void payAction(PaymentMethodsModel paymentMethodsModel) {
        // mIsPhonePay is set before starting, so it tells which flow the last payment used.
        // Unknown ids are left to the superclass.
        switch (paymentMethodsModel.getPaymentId()) {
            case 3:
            case 9:
                mIsPhonePay = false;
                startAlipay();
                break;
            case 4:
                mIsPhonePay = false;
                startWxpay();
                break;
            case 10:
                mIsPhonePay = true;
                startPhonePay();
                break;
            default:
                super.payAction(paymentMethodsModel);
                break;
        }
    }

    @Override
    public boolean supportPay(PaymentMethodsModel paymentMethodsModel) {
        int paymentId = paymentMethodsModel.getPaymentId();
        // Support is the superclass's set plus the four ids handled in payAction.
        boolean supported = super.supportPay(paymentMethodsModel)
                || paymentId == 3
                || paymentId == 9
                || paymentId == 4
                || paymentId == 10;
        return supported;
    }

    @Override
    public void supportPhonePay() {
        planBuy();
    }

    public static class AlipayTask extends AsyncTask<String, Void, String> {
        private WeakReference<PlanDetailActivity> mTaskContext;

        public AlipayTask(PlanDetailActivity context) {
            mTaskContext = new WeakReference<>(context);
        }

        @Override
        public String doInBackground(String... params) {
            PlanDetailActivity planDetailActivity = mTaskContext.get();
            if (planDetailActivity == null) {
                return null;
            }
            PayTask alipay = new PayTask(planDetailActivity);
            // payV2 blocks until the Alipay flow returns, which is why this runs in
            // doInBackground.
            String result = alipay.payV2(params[0], true);

            PayResult payResult = new PayResult(result);
            return payResult.getResultStatus();
        }

        @Override
        public void onPostExecute(String resultStatus) {
            super.onPostExecute(resultStatus);
            PlanDetailActivity activity = mTaskContext.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // A null status means the activity was gone when the background work started, so
            // nothing is broadcast.
            if (resultStatus == null) {
                return;
            }

            LogUtil.e(TAG, "alipay resultStatus:" + resultStatus);
            // Status "9000" maps to pay_succ and "6001" maps to pay_cancel. Every other status,
            // including unknown ones, maps to pay_failed.
            if (TextUtils.equals(resultStatus, "9000")) {
                activity.onPayResultBroadcast(activity, "pay_succ");
            } else if (TextUtils.equals(resultStatus, "6001")) {
                activity.onPayResultBroadcast(activity, "pay_cancel");
            } else {
                activity.onPayResultBroadcast(activity, "pay_failed");
            }
        }
    }

    public static class WXPayTask extends RequestServerTask<WechatPayResponse> {
        private final WeakReference<PlanDetailActivity> mActivityWeakReference;
        private final WeakReference<PlanModel> mPlanModelWeakReference;
        private final int[] mPriceArr;

        public WXPayTask(PlanDetailActivity activity, PlanModel planModel, int[] priceArr) {
            super(WechatPayResponse.class);
            mPriceArr = priceArr;
            mActivityWeakReference = new WeakReference<>(activity);
            mPlanModelWeakReference = new WeakReference<>(planModel);
        }

        @Override
        public WechatPayResponse requestServer() {
            PlanModel planModel = mPlanModelWeakReference.get();
            PlanDetailBaseActivity activity = mActivityWeakReference.get();
            // The activity and plan are held weakly. If either has been collected, null is
            // returned and the request goes through the failure path.
            if (planModel == null || activity == null) {
                return null;
            }
            final String ccNetWork = Utils.getCurrentNetWork(activity);
            // Only the first entry of the price array is sent. The array must not be empty, or
            // this throws.
            return Global.getMasterConsole().getPayController().prepayWechatPay(mPriceArr[0], planModel.getId(),
                    activity.getPlanCount(), SuTextUtils.getMccString(), ccNetWork);
        }

        @Override
        public void onSuccess(final WechatPayResponse result) {
            final PlanDetailActivity activity = mActivityWeakReference.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            activity.onPrepaySucceed(result);

            activity.mPayResponse = result;
            // This flag makes onResume clear the loading dialog once the user comes back from
            // WeChat, even if no result broadcast ever arrives.
            activity.mWaitPaymentBack = true;
            activity.updateLoadingState(false);

            // The pay request is sent through ThreadManager's original thread rather than from
            // this callback directly. Every field comes from the server prepay response, and
            // extData is always empty.
            ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
                @Override
                public void run() {
                    PayReq payReq = new PayReq();
                    payReq.appId = result.getAppid();
                    payReq.partnerId = result.getPartnerid();
                    payReq.prepayId = result.getPrepayid();
                    payReq.nonceStr = result.getNoncestr();
                    payReq.timeStamp = result.getTimestamp();
                    payReq.packageValue = result.getPackageValue();
                    payReq.sign = result.getSign();
                    payReq.extData = "";
                    activity.mWxApi.sendReq(payReq);
                }
            });
        }

        @Override
        public boolean onFailure(WechatPayResponse result) {
            PlanDetailActivity activity = mActivityWeakReference.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return true;
            }
            activity.updateLoadingState(false);
            if (NetworkUtil.isNetworkAvailable(activity)) {
                if (result != null) {
                    // Error code "-100" goes to the prepay timeout handling. Any other error with
                    // a message shows that message. An error with no message shows nothing beyond
                    // hiding the loading state.
                    if ("-100".equals(result.mErrorCode)) {
                        activity.onPrepayTimeOut();
                    } else if (!TextUtils.isEmpty(result.mErrorMsg)) {
                        activity.mErrorMsg = result.mErrorMsg;
                        Utils.showToast(activity.mErrorMsg);
                    }
                } else {
                    activity.mErrorMsg = activity.getString(AppResources.string.fail_to_genpresign);
                    activity.onPrepayTimeOut();
                }
            } else {
                activity.mErrorMsg = activity.getString(AppResources.string.tip_network_err);
                Utils.showToast(AppResources.string.tip_network_err);
            }
            // Returning true in every branch, even for a dead activity, marks the failure as
            // handled here.
            return true;
        }
    }

    public static class DelayRunnable implements Runnable {
        private final WeakReference<PlanDetailActivity> mReference;

        public DelayRunnable(PlanDetailActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            PlanDetailActivity activity = mReference.get();
            if (activity != null) {
                // The purchase runs only if the activity is still reachable when the delay ends.
                activity.planBuy();
            }
        }
    }

    public static class AlipayRequest extends RequestServerTask<AlipayResponse> {
        private final WeakReference<PlanDetailActivity> mActivityWeakReference;
        private final WeakReference<PlanModel> mPlanModelWeakReference;
        private int[] mPriceArr;

        public AlipayRequest(PlanDetailActivity activity, PlanModel planModel, int[] priceArr) {
            super(AlipayResponse.class);
            mActivityWeakReference = new WeakReference<>(activity);
            mPlanModelWeakReference = new WeakReference<>(planModel);
            mPriceArr = priceArr;
        }

        @Override
        public AlipayResponse requestServer() {
            PayController payController = Global.getMasterConsole().getPayController();
            PlanDetailActivity activity = mActivityWeakReference.get();
            PlanModel planModel = mPlanModelWeakReference.get();
            if (activity == null || planModel == null) {
                return null;
            }
            final String ccNetWork = Utils.getCurrentNetWork(activity);
            return payController.prepayAliPay(mPriceArr[0], planModel.getId(),
                    activity.getPlanCount(), SuTextUtils.getMccString(), ccNetWork);
        }

        @Override
        public void onSuccess(final AlipayResponse result) {
            PlanDetailActivity activity = mActivityWeakReference.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            activity.onPrepaySucceed(result);
            activity.updateLoadingState(false);
            activity.mPayResponse = result;
            // The Alipay SDK call blocks, so it runs on the thread pool. The task is kept in
            // mAlipayTask so that onDestroy can cancel it.
            activity.mAlipayTask = new AlipayTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result.getRequestStr());
        }

        @Override
        public boolean onFailure(AlipayResponse result) {
            PlanDetailActivity activity = mActivityWeakReference.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return true;
            }
            activity.updateLoadingState(false);
            if (NetworkUtil.isNetworkAvailable(activity)) {
                if (result != null) {
                    // Same error rules as the WeChat request. Here the message goes through the
                    // activity's own showToast and is not stored in mErrorMsg.
                    if ("-100".equals(result.mErrorCode)) {
                        activity.onPrepayTimeOut();
                    } else if (!TextUtils.isEmpty(result.mErrorMsg)) {
                        activity.showToast(result.mErrorMsg);
                    }
                } else {
                    activity.mErrorMsg = activity.getString(AppResources.string.fail_to_genpresign);
                    activity.onPrepayTimeOut();
                }
            } else {
                activity.mErrorMsg = activity.getString(AppResources.string.tip_network_err);
                activity.showToast(AppResources.string.tip_network_err);
            }
            return true;
        }
    }

    public static class StartWxPayTask extends AsyncTask<Void, Void, Integer> {
        private static final int WX_CHECK_RESULT_ERROR = 2;
        private static final int WX_CHECK_RESULT_NO_SUPPORT = 1;
        private static final int WX_CHECK_RESULT_OK = 0;
        private final WeakReference<PlanDetailActivity> mActivityWeakReference;
        private final WeakReference<PlanModel> mPlanModelWeakReference;
        private final int[] mPriceArr;

        public StartWxPayTask(PlanDetailActivity activity, PlanModel planModel, int[] priceArr) {
            mActivityWeakReference = new WeakReference<>(activity);
            mPlanModelWeakReference = new WeakReference<>(planModel);
            mPriceArr = priceArr;
        }

        @Override
        public void onPreExecute() {
            PlanDetailActivity activity = mActivityWeakReference.get();
            if (activity == null) {
                return;
            }
            activity.mPayWay = "Wxpay";
            activity.updateLoadingState(true);
        }

        @Override
        public Integer doInBackground(Void... voids) {
            PlanDetailActivity activity = mActivityWeakReference.get();
            if (activity == null) {
                // If the activity is gone, the task returns the error result. onPostExecute then
                // returns early because the activity is null.
                return WX_CHECK_RESULT_ERROR;
            }
            try {
                // isWXAppInstalled is called off the main thread, and any exception from the SDK
                // is mapped to the error result instead of crashing.
                boolean isSdkSupport = activity.mWxApi.isWXAppInstalled();
                if (!isSdkSupport) {
                    LogUtil.e(TAG, String.format("isWXAppInstalled[%b]", isSdkSupport));
                    return WX_CHECK_RESULT_NO_SUPPORT;
                }
                return WX_CHECK_RESULT_OK;
            } catch (Exception e) {
                LogUtil.e(TAG, "WeChat SDK Exception: " + e.getMessage());
                return WX_CHECK_RESULT_ERROR;
            }
        }

        @Override
        public void onPostExecute(Integer wxCheckResult) {
            PlanDetailActivity activity = mActivityWeakReference.get();
            PlanModel planModel = mPlanModelWeakReference.get();
            // The prepay request starts only if the WeChat check passed and both the activity and
            // the plan are still alive.
            if (activity == null || planModel == null
                    || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            switch (wxCheckResult) {
                case WX_CHECK_RESULT_OK:
                    WXPayTask wxPayTask = new WXPayTask(activity, planModel, mPriceArr);
                    wxPayTask.start();
                    break;
                case WX_CHECK_RESULT_NO_SUPPORT:
                    // A missing WeChat app shows a toast first and then falls into the next case,
                    // so the loading state is hidden for both the "not supported" and the "error"
                    // results.
                    activity.showToast(AppResources.string.tip_wechat_error);
                    // falls through to hide the loading state
                case WX_CHECK_RESULT_ERROR:
                    activity.updateLoadingState(false);
                    break;
                default:
                    break;
            }
        }
    }

    public static class PhonePayRequest extends RequestServerTask<PhonePayResponse> {
        private final int[] mPriceArr;
        private final WeakReference<PlanDetailActivity> mActivityWeakReference;
        private final WeakReference<PlanModel> mPlanModelWeakReference;
        private final String mSeType;

        public PhonePayRequest(PlanDetailActivity activity, int[] priceArr, PlanModel planModel, String seType) {
            super(PhonePayResponse.class);
            mPriceArr = priceArr;
            mActivityWeakReference = new WeakReference<>(activity);
            mPlanModelWeakReference = new WeakReference<>(planModel);
            mSeType = seType;
        }

        @Override
        public PhonePayResponse requestServer() {
            PayController payController = Global.getMasterConsole().getPayController();
            PlanModel planModel = mPlanModelWeakReference.get();
            PlanDetailActivity activity = mActivityWeakReference.get();
            if (planModel == null || activity == null) {
                return null;
            }
            final String ccNetWork = Utils.getCurrentNetWork(activity);
            return payController.prePhonePay(mPriceArr[0], planModel.getId(), activity.getPlanCount(),
                    SuTextUtils.getMccString(), ccNetWork);
        }

        @Override
        public void onSuccess(final PhonePayResponse result) {
            PlanDetailActivity activity = mActivityWeakReference.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            activity.onPrepaySucceed(result);

            activity.updateLoadingState(false);
            activity.mPayResponse = result;
            activity.startSEPay(mSeType, result.getRequestStr());
        }

        @Override
        public boolean onFailure(PhonePayResponse result) {
            PlanDetailActivity activity = mActivityWeakReference.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return true;
            }
            activity.updateLoadingState(false);
            if (NetworkUtil.isNetworkAvailable(activity)) {
                if (result != null) {
                    // Same error rules as the other prepay requests. The server message is shown
                    // but not stored in mErrorMsg.
                    if ("-100".equals(result.mErrorCode)) {
                        activity.onPrepayTimeOut();
                    } else if (!TextUtils.isEmpty(result.mErrorMsg)) {
                        Utils.showToast(result.mErrorMsg);
                    }
                } else {
                    activity.mErrorMsg = activity.getString(AppResources.string.fail_to_genpresign);
                    activity.onPrepayTimeOut();
                }
            } else {
                activity.mErrorMsg = activity.getString(AppResources.string.tip_network_err);
                Utils.showToast(AppResources.string.tip_network_err);
            }
            return true;
        }
    }

    public class WXPayReceiver extends BroadcastReceiver {
        /**
         * The constructor is private, so only this activity creates the receiver. As an inner
         * class it reads and writes the activity's fields directly.
         */
        private WXPayReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // A result that arrives after the activity started finishing is dropped, so no pay
            // result broadcast is sent for a dead screen.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            String action = intent.getAction();
            if ("redtea.wechat.pay_succ".equals(action)) {
                // Clearing the flag on any result stops onResume from touching the loading dialog
                // after the payment outcome is already known.
                mWaitPaymentBack = false;
                onPayResultBroadcast(context, "pay_succ");
            } else if ("redtea.wechat.pay_failed".equals(action)) {
                mWaitPaymentBack = false;
                onPayResultBroadcast(context, "pay_failed");
            } else if ("redtea.wechat.pay_cancel".equals(action)) {
                mWaitPaymentBack = false;
                onPayResultBroadcast(context, "pay_cancel");
            }

        }
    }
}
