/*
 * Shows one data plan's name, description and price, and runs its purchase from payment choice
 * through order confirmation. The plan comes either as a serialized intent extra or, given only
 * ids, from a device-register and locations fetch resolved in updateLocation. Buying goes planBuy
 * → startPayment → a payment-method dialog → one of several prepay tasks, each of which opens a
 * pay screen, another app or a payment SDK. Success, from a result code, a local broadcast or an
 * onResume timeout, runs onPaySuccess → checkPayStatus polling → requestOrders → getProfile or
 * loadAllLocations → the pay result screen. The static nested tasks hold the activity weakly and
 * share its fields, mainly mPayOrderId, mPriceArr, mPurchasedDay, mPayWay, mPayResponse and
 * mCheckNumber.
 */
package com.torleren.roaming.activites.locationdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.torleren.masterbase.core.controller.PayController;
import com.torleren.masterbase.core.util.OrderUtil;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.lite.util.IntentUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.remote.RequestServerTask;
import com.torleren.masterbase.remote.model.AliGlobalResponse;
import com.torleren.masterbase.remote.model.CommonPayResponse;
import com.torleren.masterbase.remote.model.CreatePaymentResponse;
import com.torleren.masterbase.remote.model.GetProfileResponse;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.LocationsResponse;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.OrdersResponse;
import com.torleren.masterbase.remote.model.PayResponse;
import com.torleren.masterbase.remote.model.PayStatusResponse;
import com.torleren.masterbase.remote.model.PaymentMethodsModel;
import com.torleren.masterbase.remote.model.PaymentMethodsResponse;
import com.torleren.masterbase.remote.model.PhonePayQueryResponse;
import com.torleren.masterbase.remote.model.PlanDescModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.PromotionsResponse;
import com.torleren.masterbase.remote.model.RegisterResponse;
import com.torleren.masterbase.remote.model.StripeResponse;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.masterbase.remote.model.enums.PayLaunchType;
import com.torleren.masterbase.remote.model.enums.PayMethod;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.activites.AliGlobalActivity;
import com.torleren.roaming.activites.CommonPayActivity;
import com.torleren.roaming.activites.CreditCardPayActivity;
import com.torleren.roaming.activites.LoadingDialogActivity;
import com.torleren.roaming.biz.BizCallBack;
import com.torleren.roaming.biz.OrderBiz;
import com.torleren.roaming.biz.impl.OrderBizImpl;
import com.torleren.roaming.databinding.ActivityPlanDetailBinding;
import com.torleren.roaming.fragments.SelectDaysFragment;
import com.torleren.roaming.interfaces.OnAntiShakeClickListener;
import com.torleren.roaming.model.FreePlanModel;
import com.torleren.roaming.model.enums.HomeFromEnum;
import com.torleren.roaming.services.RoamingJobService;
import com.torleren.roaming.utils.ActivityCacheManager;
import com.torleren.roaming.utils.DialogUtils;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OprRomUpdateUtils;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.RTPayPal;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.SuTextUtils;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.utils.UIUtil;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.utils.analytics.AnalyticsUtils;
import com.torleren.roaming.utils.dcs.DcsUserAction;
import com.torleren.roaming.utils.dcs.DcsUtils;
import com.torleren.roaming.view.ExpandableTextView;
import com.torleren.roaming.view.PaymentView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base activity for the plan detail screen, on top of the loading dialog the parent class
 * provides. supportPhonePay and getSubDrawableId are public hooks: here the first does nothing and
 * the second always returns -1. So the green button's click handler has no effect, and no payment
 * item gets a sub-icon, unless an extending class overrides them.
 */
public class PlanDetailBaseActivity extends LoadingDialogActivity {

    private static final String TAG = "PlanDetailActivity";

    /**
     * The id extras arrive as strings. initIntentData parses them with Integer.parseInt, and
     * updateLocation compares the raw strings against String.valueOf of each model id.
     */
    public static final String INTENT_EXTRA_DAPLAN_ID = "dataplan_id";
    public static final String INTENT_EXTRA_LOCATION_ID = "location_id";
    public static final String INTENT_EXTRA_ORDER_ID = "order_id";
    /**
     * Holds a serialized PlanModel. When it is present, the screen is built at once with no
     * locations request.
     */
    public static final String INTENT_EXTRA_BUNDLE = "location_plan_model";
    public static final String INTENT_EXTRA_PAY_WAY = "pay_way";
    public static final String INTENT_EXTRA_PURCHASE_DAY = "purchased_day";
    public static final String INTENT_EXTRA_CURRENCYSYMBOL = "currencysymbol";
    public static final String INTENT_EXTRA_MINI_DESC = "mini_desc";
    public static final String INTENT_EXTRA_DAY = "day";
    /**
     * Read in initData with a default of true. Together with the free-plan check, it decides
     * whether the buy button starts enabled.
     */
    public static final String INTENT_EXTRA_ENABLE = "enable";
    public static final String KEY_SUPPORT_PHONE_PAY = "support_phone_pay";

    /**
     * Filled by String.format in CommonPayRequest with, in order, location id, plan id, pay way,
     * purchased day and app package. The $ORDER_ID$ text is not a format specifier, so it passes
     * through as-is. For example, location 5, plan 42, way "X", 7 days and package "p" give
     * locationId=5&dataplanId=42&payWay=X&purchasedDay=7&payPackage=p&orderId=$ORDER_ID$.
     */
    private static final String PAY_RETURN_APP =
            "travelsim://pay/paymethod?locationId=%s&dataplanId=%s&payWay=%s&purchasedDay=%s&payPackage=%s&orderId=$ORDER_ID$";

    /**
     * Used unchanged as the return address whenever no enabled app package was found for a common
     * payment, so the web flow is used.
     */
    private static final String PAY_RETURN_H5 =
            "http://return/?deeplink=travelsim://pay/paymethod?orderId=$ORDER_ID$";

    // 网页支付返回的 resultCode
    public static final int RESULT_CODE_CANCEL = 103;
    /**
     * These values are checked as result codes in onActivityResult. RESULT_CODE_SUCCEED and
     * RESULT_CODE_FAILED are also passed as request codes when AliGlobalActivity and
     * CommonPayActivity are started, but the handler here does not read the request code.
     */
    public static final int RESULT_CODE_FAILED = 102;

    /**
     * 手势导航时底部栏额外的 marginBottom
     */
    private static final int MARGIN_BOTTOM = 12;
    /**
     * Milliseconds. It is the delay before the first pay-status poll after onPaySuccess, and
     * before the no-network toast in checkPayStatus.
     */
    private static final int DELAY = 1000;

    private ActivityPlanDetailBinding mBinding;

    /**
     * Set from the intent in initIntentData or by updateLocation. Most methods after initView
     * dereference it without a null check.
     */
    protected PlanModel mPlanModel;
    /**
     * Two-element array filled by PlanUtil.calculatePrice. Index 0 is the price sent to every
     * prepay call and reported to analytics. Index 1 is shown struck through in initPlanMoney when
     * it differs from index 0. The prepay tasks receive this same array object.
     */
    public int[] mPriceArr;
    private COUIToolbar mToolbar;
    /**
     * Last promotion result delivered through the "refresh_after_promote" broadcast.
     */
    private PromotionsResponse mPromotionsResponse;

    private OrderBiz mOrderBiz;

    /**
     * Stored by every prepay task's onSuccess. getOrderNo, getOrderId and
     * jump2CreditCardPayActivity read it, so it must be set before those run.
     */
    protected PayResponse mPayResponse;

    /**
     * Label of the chosen payment. It is set by each start* method, embedded in the app return
     * address, and reported as pay_way.
     */
    protected String mPayWay;

    private final static int TWO = 2;
    /**
     * Number of pay-status polls before falling back to a plain order refresh. Trace: onPaySuccess
     * sets mCheckNumber to 2. checkPayStatus drops it to 1 and polls after 1000 ms. A
     * non-purchased answer drops it to 0 and polls after 2000 ms. The next call sees 0 and runs
     * requestOrders("pay_success").
     */
    private final static int CHECK_PAY_STATUS_NUM = TWO;
    /**
     * requestOrders retries while the paid order is missing and mRetryTimes++ < 3. Counts 0, 1 and
     * 2 pass, so there are three retries, four getOrders calls in all, before the unknown-order
     * dialog. The counter is reset after the dialog or once the order is found.
     */
    private static final int MAX_RETRY_TIMES = 3;
    private int mRetryTimes = 0;

    /**
     * 购买的天数
     */
    private int mPurchasedDay;
    /**
     * Day count used only for the price shown before the user picks a duration.
     */
    private static final int DEFAULT_PURCHASED_DAY = 1;
    /**
     * Order number from the intent's order id or from the pay response. It is sent as order_no in
     * the analytics event.
     */
    private String mOrderNo;
    private String mCurrencysymbol;
    private boolean mEnable;
    private String mMiniDesc;
    /**
     * Server order id. It comes from the intent, the pay response or a received promotion. The
     * status poll, phone-pay check, profile fetch, order lookup and result screen all use it. A
     * value above 0 at start sends the screen straight into the post-payment flow.
     */
    private int mPayOrderId;
    public static final int RESULT_CODE_SUCCEED = 101;
    private int mLocationId = 0;
    /**
     * Chooses which analytics event pushDcsAction sends. Success adds no error_msg; failure does.
     */
    private boolean mSuccess = false;
    /**
     * Passed to SelectDaysFragment and PaymentMethodsRequest. When false, payment id 10 is left
     * out of the method list. It starts false and this class never assigns it.
     */
    public boolean mIsSupportPhonePay = false;
    /**
     * Only these two task references are kept, so onDestroy can cancel them. The payment and order
     * tasks rely on their weak references instead.
     */
    private RequestServerTask<LocationsResponse> mLocationsRequest;
    private RequestServerTask<RegisterResponse> mRegisterRequest;

    /**
     * 支付失败时的错误信息，随埋点上报
     */
    public String mErrorMsg;

    /**
     * 展开项
     */
    private int mGroupPlanDescMeasuredHeight;
    /**
     * Heights of the collapsed and expanded description groups, captured in a post after the first
     * layout in initView.
     */
    private int mGroupPlanDescMeasuredHintHeight;

    /**
     * True once a result intent carried a "pay_result" extra. requestPayStatus then uses
     * PhonePayQueryRequest instead of PayStatusRequest. payAction resets it to false for each new
     * payment.
     */
    private boolean mIsPhonePay;

    /**
     * Plans of type 1 or this type are bought per day. getPlanCount, planBuy and pushDcsAction all
     * branch on this pair.
     */
    public static final int COUNTRY_TYPE = 3;

    /**
     * Copied from mPriceArr[0] in onPaySuccess and sent to the phone-pay verification.
     */
    private int mFinalPrice;
    /**
     * Polls left. It is decremented before each poll in checkPayStatus.
     */
    private int mCheckNumber;
    /**
     * Delay before the next poll. onPaySuccess sets it to 1000, and the poll runnable raises it to
     * 2000 for later polls.
     */
    private long mCheckPayDelay;
    /**
     * Rebuilt on every turn2Payment call, so each dialog gets fresh items.
     */
    private PaymentView mPaymentView;

    /**
     * Description views created so far and their expand states. initDescriptions snapshots the
     * states before rebuilding, so the expand state carries over.
     */
    private List<ExpandableTextView> listDescText = new ArrayList<>();
    private List<Integer> listState = new ArrayList<>();

    /**
     * 利用其他app支付且无返回时，记录的支付开始时间
     */
    private long mPayByAppStartTime = 0;

    /**
     * Called from onResume. It catches app payments whose launch type returns no result. A zero
     * start time means none is pending. If more than 5000 ms passed since the recorded start, the
     * time is cleared and onPaySuccess runs. Otherwise the start is re-stamped to now. Example: a
     * start at 10,000 and a resume at 12,000 re-stamp to 12,000; a resume at 18,000 then triggers
     * success.
     */
    private void checkPayByAppAndNoReturnResult() {

        long payByAppStartTime = getPayByAppStartTime();

        if (payByAppStartTime == 0) {
            LogUtil.d(TAG, "pay by app and have return");
            return;
        }

        // Clearing the time before onPaySuccess keeps a later onResume from running the success
        // flow a second time.
        if (System.currentTimeMillis() - payByAppStartTime > 5000) {
            // 因为app无返回，所以补充支付成功流程
            setPayByAppStartTime(0);
            onPaySuccess();
        } else {
            setPayByAppStartTime(System.currentTimeMillis());
        }
    }

    public void setPayByAppStartTime(long payByAppStartTime) {
        mPayByAppStartTime = payByAppStartTime;
    }

    public long getPayByAppStartTime() {
        return mPayByAppStartTime;
    }

    /**
     * Quantity sent with every prepay request and used by onPaySuccess. Type 1 or COUNTRY_TYPE
     * returns the chosen day count, for example 7 for a seven-day country plan. Every other type
     * returns 1. mPurchasedDay is 0 until the intent or startPayment sets it.
     */
    public int getPlanCount() {
        int planType = mPlanModel.getType();
        if (planType == 1 || planType == COUNTRY_TYPE) {
            return mPurchasedDay;
        }
        return 1;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    /**
     * AliGlobal公用请求
     */
    public static class AliGlobalRequest extends RequestServerTask<AliGlobalResponse> {

        /**
         * 12 or 13 as passed from startAliGlobal. requestServer maps 13 to DANA and any other
         * value to GCASH.
         */
        private int mPayType;
        private int[] mPriceArr;
        private int mPurchasedDay;
        /**
         * Weak references let the activity and plan be collected while the request is pending.
         * Every callback re-reads them and stops if they are gone.
         */
        private final WeakReference<PlanModel> mPlanModelWeakReference;
        private final WeakReference<PlanDetailBaseActivity> mFActivityWeakReference;
        private String mPayWay;

        public AliGlobalRequest(PlanDetailBaseActivity activity, PlanModel planModel, int payType,
                                int[] priceArr,
                                int purchasedDay,
                                String payWay) {
            super(AliGlobalResponse.class);
            mFActivityWeakReference = new WeakReference<>(activity);
            mPlanModelWeakReference = new WeakReference<>(planModel);
            mPayType = payType;
            mPriceArr = priceArr;
            mPurchasedDay = purchasedDay;
            mPayWay = payWay;
        }

        @Override
        public AliGlobalResponse requestServer() {
            PlanModel planModel = mPlanModelWeakReference.get();
            PlanDetailBaseActivity f = mFActivityWeakReference.get();
            if (null != planModel && null != f) {
                PayMethod payType = 13 == mPayType ? PayMethod.DANA : PayMethod.GCASH;
                return Global.getMasterConsole().getPayController()
                        .prepayAliGlobal(payType, mPriceArr[0], planModel.getId(),
                                f.getPlanCount(), SuTextUtils.getMccString(),
                                Utils.getCurrentNetWork(f));
            }
            return null;
        }

        @Override
        public boolean onFailure(AliGlobalResponse response) {
            PlanDetailBaseActivity f = mFActivityWeakReference.get();
            if (null != f && !f.isFinishing() && !f.isDestroyed()) {
                f.updateLoadingState(false);
                if (NetworkUtil.isNetworkAvailable(f)) {
                    if (null != response) {
                        if ("-100".equals(response.mErrorCode)) {
                            f.onPrepayTimeOut();
                        } else if (!TextUtils.isEmpty(response.mErrorMsg)) {
                            Utils.showToast(response.mErrorMsg);
                        }
                    } else {
                        f.mErrorMsg = f.getString(AppResources.string.fail_to_genpresign);
                        f.onPrepayTimeOut();
                    }
                } else {
                    f.mErrorMsg = f.getString(AppResources.string.tip_network_err);
                    Utils.showToast(AppResources.string.tip_network_err);
                }
            }
            return true;
        }

        @Override
        public void onSuccess(AliGlobalResponse response) {
            PlanModel planModel = mPlanModelWeakReference.get();
            PlanDetailBaseActivity f = mFActivityWeakReference.get();
            if (null != planModel && null != f && !f.isFinishing() && !f.isDestroyed()) {
                f.onPrepaySucceed(response);
                f.updateLoadingState(false);
                f.mPayResponse = response;
                Intent intent = new Intent(f, AliGlobalActivity.class);
                intent.putExtra("payType", mPayWay);
                intent.putExtra("requestUrl", response.getRequestStr());
                intent.putExtra("orderId", response.getOrderId());
                f.startActivityForResult(intent, RESULT_CODE_SUCCEED);
            }
        }
    }

    /**
     * CommonPay公用请求
     */
    public static class CommonPayRequest extends RequestServerTask<CommonPayResponse> {

        private final WeakReference<PlanModel> mPlanModelWeakReference;
        private final WeakReference<PaymentMethodsModel> mPaymentMethodsModelWeakReference;
        private final WeakReference<PlanDetailBaseActivity> mActivityWeakReference;
        /**
         * First enabled app package found by startCommonPay, or null or empty when none was found.
         * This value picks app launch versus the web page, both for the return address and in
         * onSuccess.
         */
        private final String mEnablePkg;
        private final int[] mPriceArr;
        private final String mPayWay;
        private final int mPurchasedDay;

        public CommonPayRequest(PlanDetailBaseActivity activity, String enablePkg, PlanModel planModel,
                                PaymentMethodsModel paymentMethod, int[] mPriceArr, int mPurchasedDay, String mPayWay) {
            super(CommonPayResponse.class);
            this.mActivityWeakReference = new WeakReference<>(activity);
            this.mPlanModelWeakReference = new WeakReference<>(planModel);
            this.mPaymentMethodsModelWeakReference = new WeakReference<>(paymentMethod);
            this.mEnablePkg = enablePkg;
            this.mPriceArr = mPriceArr;
            this.mPurchasedDay = mPurchasedDay;
            this.mPayWay = mPayWay;
        }

        @Override
        public CommonPayResponse requestServer() {
            PlanModel planModel = mPlanModelWeakReference.get();
            PaymentMethodsModel paymentMethodsModel = mPaymentMethodsModelWeakReference.get();
            PlanDetailBaseActivity activity = mActivityWeakReference.get();
            if (null != planModel && paymentMethodsModel != null && activity != null) {
                String returnAddr = TextUtils.isEmpty(mEnablePkg)
                        ? PAY_RETURN_H5
                        : String.format(PAY_RETURN_APP, activity.mLocationId, planModel.getId(),
                                mPayWay,
                                mPurchasedDay, mEnablePkg);
                return Global.getMasterConsole().getPayController()
                        .prepayWeb(paymentMethodsModel.getPaymentId(), mPriceArr[0],
                                planModel.getId(), activity.getPlanCount(),
                                SuTextUtils.getMccString(), Utils.getCurrentNetWork(activity),
                                returnAddr);
            }
            return null;
        }

        @Override
        public boolean onFailure(CommonPayResponse response) {
            PlanDetailBaseActivity activity = mActivityWeakReference.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.updateLoadingState(false);
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    if (null != response) {
                        if ("-100".equals(response.mErrorCode)) {
                            activity.onPrepayTimeOut();
                        } else if (!TextUtils.isEmpty(response.mErrorMsg)) {
                            Utils.showToast(response.mErrorMsg);
                        }
                    } else {
                        activity.mErrorMsg = activity.getString(AppResources.string.fail_to_genpresign);
                        activity.onPrepayTimeOut();
                    }
                } else {
                    activity.mErrorMsg = activity.getString(AppResources.string.tip_network_err);
                    Utils.showToast(AppResources.string.tip_network_err);
                }
            }
            return true;
        }

        @Override
        public void onSuccess(CommonPayResponse response) {
            PlanModel planModel = mPlanModelWeakReference.get();
            PaymentMethodsModel paymentMethodsModel = mPaymentMethodsModelWeakReference.get();
            PlanDetailBaseActivity activity = mActivityWeakReference.get();
            if (planModel != null && paymentMethodsModel != null && activity != null
                    && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.onPrepaySucceed(response);

                activity.updateLoadingState(false);
                activity.mPayResponse = response;
                if (TextUtils.isEmpty(mEnablePkg)) {
                    startCommonPayByH5(activity, response, mEnablePkg);
                } else {
                    boolean turningResult = TurningUtil.turningAppByUri(activity,
                            Uri.parse(response.getRequestStr()),
                            mEnablePkg);

                    if (turningResult) {
                        if (TextUtils.equals(paymentMethodsModel.getPaymentInfo().getClientLaunchType(),
                                PayLaunchType.SYSTEM_NO_RETURN.getStatus())
                                || TextUtils.equals(paymentMethodsModel.getPaymentInfo()
                                .getClientLaunchType(), PayLaunchType.SYSTEM_NO_RETURN_WEBVIEW.getStatus())) {
                            // 如果是app做UI展示，但是无返回的那种
                            activity.setPayByAppStartTime(System.currentTimeMillis());
                        }
                    } else {
                        // 转跳app失败之后，应该进行Webview充值
                        startCommonPayByH5(activity, response, mEnablePkg);
                    }
                }
            }
        }

        /**
         * Opens the in-app web payment with request code RESULT_CODE_FAILED. The outcome reaches
         * onActivityResult through the result code, and payPackage may be empty here.
         */
        private void startCommonPayByH5(PlanDetailBaseActivity activity, CommonPayResponse response, String payPackage) {
            Intent intent = new Intent(activity, CommonPayActivity.class);
            intent.putExtra("payType", mPayWay);
            intent.putExtra(
                    "requestUrl", response.getRequestStr());
            intent.putExtra("orderId", response.getOrderId());
            intent.putExtra("payPackage", payPackage);
            activity.startActivityForResult(intent, RESULT_CODE_FAILED);
        }
    }

    /**
     * 获取PayStatus
     */
    public static class PayStatusRequest extends RequestServerTask<PayStatusResponse> {

        private final WeakReference<PlanDetailBaseActivity> mActivityWeakReference;
        /**
         * Poll count at construction, after checkPayStatus already decremented it. A value of 0
         * marks the last poll.
         */
        private int mCheckNumber;

        public PayStatusRequest(PlanDetailBaseActivity activity, int checkNumber) {
            super(PayStatusResponse.class);
            this.mActivityWeakReference = new WeakReference<>(activity);
            this.mCheckNumber = checkNumber;
        }

        @Override
        public PayStatusResponse requestServer() {
            PlanDetailBaseActivity activity = mActivityWeakReference.get();
            if (null == activity) {
                return null;
            }

            return Global.getMasterConsole().getOrderController()
                    .checkPayStatus(activity.mPayOrderId);
        }

        @Override
        public boolean onFailure(PayStatusResponse response) {
            PlanDetailBaseActivity activity = mActivityWeakReference.get();
            if (null == activity) {
                return true;
            }

            LogUtil.i(TAG, "PayResult PayStatusRequest onFailure");

            setNeedShowErrorMsg(mCheckNumber == 0);
            activity.checkPayStatus();
            return super.onFailure(response);
        }

        @Override
        public void onSuccess(PayStatusResponse response) {
            PlanDetailBaseActivity activity = mActivityWeakReference.get();
            if (null == activity) {
                return;
            }

            if (null != response
                    && response.mSuccess
                    && TextUtils
                    .equals(response.getOrderStatus(), OrderState.PURCHASED.getState())) {
                activity.requestOrders("pay_success");
                LogUtil.i(TAG, "PayResult PayStatusRequest onSuccess");
            } else {
                LogUtil.i(TAG, "PayResult PayStatusRequest onSuccess other");
                activity.checkPayStatus();
            }
        }
    }

    /**
     * Loads all locations so a plan given only by ids can be found. On failure it closes the
     * screen. On success it hands the list to updateLocation, which may also finish the activity.
     */
    public static class LocationsRequestServerTask extends RequestServerTask<LocationsResponse> {

        private final WeakReference<PlanDetailBaseActivity> planDetailActivityWeakReference;

        public LocationsRequestServerTask(PlanDetailBaseActivity planDetailActivity) {
            super(LocationsResponse.class);
            this.planDetailActivityWeakReference = new WeakReference<>(planDetailActivity);
        }

        @Override
        public LocationsResponse requestServer() {
            return Global.getMasterConsole().getLocationController().getAllLocations();
        }

        @Override
        public boolean onFailure(LocationsResponse response) {
            PlanDetailBaseActivity planDetailActivity = planDetailActivityWeakReference.get();
            if (planDetailActivity != null) {
                planDetailActivity.dismissLoadingDialog();
                planDetailActivity.finish();
            }
            return super.onFailure(response);
        }

        @Override
        public void onSuccess(LocationsResponse response) {
            PlanDetailBaseActivity planDetailActivity = planDetailActivityWeakReference.get();
            if (planDetailActivity == null) {
                return;
            }
            planDetailActivity.updateLocation(response.getLocations());
        }
    }

    /**
     * Registers the device, then requests locations. If registration fails, it falls back to the
     * cached location list when that is non-empty; otherwise it does nothing more.
     */
    public static class RegisterDeviceRequest extends RequestServerTask<RegisterResponse> {

        private final WeakReference<PlanDetailBaseActivity> planDetailActivityWeakReference;

        public RegisterDeviceRequest(PlanDetailBaseActivity planDetailActivity) {
            super(RegisterResponse.class);
            this.planDetailActivityWeakReference = new WeakReference<>(planDetailActivity);
        }

        @Override
        public RegisterResponse requestServer() {
            return Global.getMasterConsole().getRegisterController().registerDevice();
        }

        @Override
        public boolean onFailure(RegisterResponse response) {
            List<LocationModel> locationModels = Global.getCacheLocations();
            PlanDetailBaseActivity planDetailActivity = planDetailActivityWeakReference.get();
            if (locationModels != null && !locationModels.isEmpty() && planDetailActivity != null) {
                planDetailActivity.updateLocation(locationModels);
            }
            return super.onFailure(response);
        }

        @Override
        public void onSuccess(RegisterResponse registerResponse) {
            PlanDetailBaseActivity planDetailActivity = planDetailActivityWeakReference.get();
            if (planDetailActivity != null) {
                planDetailActivity.requestLocations();
            }
        }
    }

    /**
     * 获取支付方式的task
     */
    public static class PaymentMethodsRequest extends RequestServerTask<PaymentMethodsResponse> {

        /**
         * Fetches payment methods when none are cached. On success it opens the method dialog; the
         * methods are then read back from the controller's cache in initPaymentData. Returns false
         * when the activity is gone, true after showing an error toast.
         */
        private final WeakReference<PlanDetailBaseActivity> weakPlanDetailActivity;
        private boolean mIsSupportOplus;

        public PaymentMethodsRequest(PlanDetailBaseActivity activity, boolean isSupportOplus) {
            super(PaymentMethodsResponse.class);
            weakPlanDetailActivity = new WeakReference<>(activity);
            mIsSupportOplus = isSupportOplus;
        }

        @Override
        public PaymentMethodsResponse requestServer() {
            return Global.getMasterConsole().getPayController().getPaymentMethods();
        }

        @Override
        public boolean onFailure(PaymentMethodsResponse response) {
            PlanDetailBaseActivity activity = weakPlanDetailActivity.get();
            if (activity == null) {
                return false;
            }

            if (NetworkUtil.isNetworkAvailable(activity)) {
                if (null != response) {
                    if ("-100".equals(response.mErrorCode)) {
                        Utils.showToast(AppResources.string.fail_to_genpresign);
                    } else if (!TextUtils.isEmpty(response.mErrorMsg)) {
                        Utils.showToast(response.mErrorMsg);
                    }
                } else {
                    Utils.showToast(AppResources.string.fail_to_genpresign);
                }
            } else {
                Utils.showToast(AppResources.string.tip_network_err);
            }

            return true;
        }

        @Override
        public void onSuccess(PaymentMethodsResponse response) {
            PlanDetailBaseActivity activity = weakPlanDetailActivity.get();
            if (activity != null) {
                activity.turn2Payment(mIsSupportOplus);
            }
        }
    }

    /**
     * PayPal prepay. On success the response's order id and request string go to RTPayPal.pay.
     * Unlike the web and card flows, no activity is started for a result here.
     */
    public static class PayPalRequest extends RequestServerTask<CreatePaymentResponse> {

        private int[] mPriceArr;
        private final WeakReference<PlanDetailBaseActivity> mActivityWeakReference;
        private final WeakReference<PlanModel> mPlanModelWeakReference;

        public PayPalRequest(PlanDetailBaseActivity activity, int[] priceArr, PlanModel planModel) {
            super(CreatePaymentResponse.class);
            this.mActivityWeakReference = new WeakReference<>(activity);
            this.mPlanModelWeakReference = new WeakReference<>(planModel);
            this.mPriceArr = priceArr;
        }

        @Override
        public CreatePaymentResponse requestServer() {
            PayController payController = Global.getMasterConsole().getPayController();
            PlanModel planModel = mPlanModelWeakReference.get();
            PlanDetailBaseActivity activity = mActivityWeakReference.get();
            if (null != planModel && activity != null) {
                return payController.payPal(mPriceArr[0], planModel.getId(), activity.getPlanCount(),
                        SuTextUtils.getMccString(), Utils.getCurrentNetWork(activity));
            }
            return null;
        }

        @Override
        public boolean onFailure(CreatePaymentResponse response) {
            PlanDetailBaseActivity activity = mActivityWeakReference.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.updateLoadingState(false);
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    if (null != response) {
                        if ("-100".equals(response.mErrorCode)) {
                            activity.onPrepayTimeOut();
                        } else if (!TextUtils.isEmpty(response.mErrorMsg)) {
                            Utils.showToast(response.mErrorMsg);
                        }
                    } else {
                        activity.mErrorMsg = activity.getString(AppResources.string.fail_to_genpresign);
                        activity.onPrepayTimeOut();
                    }
                } else {
                    activity.mErrorMsg = activity.getString(AppResources.string.tip_network_err);
                    Utils.showToast(AppResources.string.tip_network_err);
                }
            }
            return true;
        }

        @Override
        public void onSuccess(CreatePaymentResponse response) {
            PlanDetailBaseActivity activity = mActivityWeakReference.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.onPrepaySucceed(response);

                activity.updateLoadingState(false);
                activity.mPayResponse = response;

                RTPayPal.pay(activity, response.getOrderId(), response.getRequestStr());
            }
        }
    }

    /**
     * Card prepay. On success, mPayResponse is assigned before jump2CreditCardPayActivity, because
     * that method reads mPayResponse.getOrderId().
     */
    public static class CreditPayRequest extends RequestServerTask<StripeResponse> {

        private int[] mPriceArr;
        private final WeakReference<PlanDetailBaseActivity> mActivityWeakReference;
        private final WeakReference<PlanModel> mPlanModelWeakReference;

        public CreditPayRequest(PlanDetailBaseActivity activity, int[] priceArr, PlanModel planModel) {
            super(StripeResponse.class);
            this.mActivityWeakReference = new WeakReference<>(activity);
            this.mPlanModelWeakReference = new WeakReference<>(planModel);
            this.mPriceArr = priceArr;
        }

        @Override
        public StripeResponse requestServer() {
            PayController payController = Global.getMasterConsole().getPayController();
            PlanModel planModel = mPlanModelWeakReference.get();
            PlanDetailBaseActivity activity = mActivityWeakReference.get();
            if (null != planModel && activity != null) {
                return payController.stripePay(mPriceArr[0], planModel.getId(), activity.getPlanCount(),
                        SuTextUtils.getMccString(), Utils.getCurrentNetWork(activity));
            }
            return null;
        }

        @Override
        public boolean onFailure(StripeResponse response) {
            PlanDetailBaseActivity activity = mActivityWeakReference.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.updateLoadingState(false);
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    if (null != response) {
                        if ("-100".equals(response.mErrorCode)) {
                            activity.onPrepayTimeOut();
                        } else if (!TextUtils.isEmpty(response.mErrorMsg)) {
                            // Unlike the other prepay tasks, this branch also stores the server
                            // message in mErrorMsg, so a failure event can report it.
                            activity.mErrorMsg = response.mErrorMsg;
                            Utils.showToast(response.mErrorMsg);
                        }
                    } else {
                        activity.mErrorMsg = activity.getString(AppResources.string.fail_to_genpresign);
                        activity.onPrepayTimeOut();
                    }
                } else {
                    activity.mErrorMsg = activity.getString(AppResources.string.tip_network_err);
                    Utils.showToast(AppResources.string.tip_network_err);
                }
            }
            return true;
        }

        @Override
        public void onSuccess(StripeResponse response) {
            PlanDetailBaseActivity activity = mActivityWeakReference.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.updateLoadingState(false);

                activity.onPrepaySucceed(response);
                activity.mPayResponse = response;
                activity.jump2CreditCardPayActivity(response);
            }
        }
    }

    public static class PhonePayQueryRequest extends RequestServerTask<PhonePayQueryResponse> {
        private final WeakReference<PlanDetailBaseActivity> mActivityWeakReference;
        private final WeakReference<PlanModel> mPlanModelWeakReference;

        public PhonePayQueryRequest(PlanDetailBaseActivity activity, PlanModel planModel) {
            super(PhonePayQueryResponse.class);
            this.mActivityWeakReference = new WeakReference<>(activity);
            this.mPlanModelWeakReference = new WeakReference<>(planModel);
        }

        @Override
        public PhonePayQueryResponse requestServer() {
            PlanDetailBaseActivity activity = mActivityWeakReference.get();
            PlanModel planModel = mPlanModelWeakReference.get();
            PayController payController = Global.getMasterConsole().getPayController();
            if (null == planModel || null == activity) {
                return null;
            }

            return payController.verifyPhonePayResult(activity.mPayOrderId,
                    activity.mFinalPrice, planModel.getId(),
                    activity.mPurchasedDay);
        }

        @Override
        public boolean onFailure(PhonePayQueryResponse response) {
            PlanDetailBaseActivity activity = mActivityWeakReference.get();
            if (null == activity) {
                return true;
            }
            activity.checkPayStatus();
            return super.onFailure(response);
        }

        @Override
        public void onSuccess(PhonePayQueryResponse response) {
            PlanDetailBaseActivity activity = mActivityWeakReference.get();
            if (null == activity) {
                return;
            }
            if (null != response
                    && response.mSuccess
                    && TextUtils
                    .equals(response.getStatus(), "PAYMENT_PAID")) {
                activity.requestOrders("pay_success");
            } else {
                activity.checkPayStatus();
            }
        }
    }

    /**
     * Final step of the post-payment chain. The response content is not read; both outcomes call
     * completeGetLocation with a success flag and the order type passed along since requestOrders.
     */
    public static class LoadAllLocationRequest extends RequestServerTask<LocationsResponse> {

        private final WeakReference<PlanDetailBaseActivity> planDetailActivityWeakReference;
        private final String mOrderType;

        public LoadAllLocationRequest(PlanDetailBaseActivity activity, String orderType) {
            super(LocationsResponse.class);
            this.planDetailActivityWeakReference = new WeakReference<>(activity);
            this.mOrderType = orderType;
        }

        @Override
        public LocationsResponse requestServer() {
            return Global.getMasterConsole().getLocationController().getAllLocations();
        }

        @Override
        public boolean onFailure(LocationsResponse response) {
            PlanDetailBaseActivity planDetailActivity = planDetailActivityWeakReference.get();
            if (null == planDetailActivity) {
                return true;
            }

            planDetailActivity.completeGetLocation(false, mOrderType);
            return true;
        }

        @Override
        public void onSuccess(LocationsResponse response) {
            PlanDetailBaseActivity planDetailActivity = planDetailActivityWeakReference.get();
            if (null == planDetailActivity) {
                return;
            }

            planDetailActivity.completeGetLocation(true, mOrderType);
        }

    }

    /**
     * Fetches the profile for the paid order. Success and failure both continue to
     * loadAllLocations, so a profile error never stops the flow.
     */
    public static class GetProfileRequest extends RequestServerTask<GetProfileResponse> {

        private final WeakReference<PlanDetailBaseActivity> planDetailActivityWeakReference;
        private final String mOrderType;

        public GetProfileRequest(PlanDetailBaseActivity activity, String orderType) {
            super(GetProfileResponse.class);
            this.planDetailActivityWeakReference = new WeakReference<>(activity);
            this.mOrderType = orderType;
        }

        @Override
        public GetProfileResponse requestServer() {
            PlanDetailBaseActivity planDetailActivity = planDetailActivityWeakReference.get();
            if (null == planDetailActivity) {
                return null;
            }
            return Global.getMasterConsole().getOrderController()
                    .getProfile(planDetailActivity.mPayOrderId);
        }

        @Override
        public boolean onFailure(GetProfileResponse response) {
            PlanDetailBaseActivity planDetailActivity = planDetailActivityWeakReference.get();
            if (null != planDetailActivity) {
                planDetailActivity.loadAllLocations(mOrderType);
            }

            return true;
        }

        @Override
        public void onSuccess(GetProfileResponse response) {
            PlanDetailBaseActivity planDetailActivity = planDetailActivityWeakReference.get();
            if (null != planDetailActivity) {
                planDetailActivity.loadAllLocations(mOrderType);
            }
        }

    }

    /**
     * Registered for local broadcasts in initEvent and unregistered in onDestroy. A received
     * promotion adopts the promotion's order id and refreshes orders with type "receiver_success".
     * A failed one hides loading and toasts the server message, a generic failure or the network
     * error. The three pay actions map straight onto the success, failure and cancel handlers.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "refresh_after_promote":
                    mPromotionsResponse = (PromotionsResponse) intent
                            .getSerializableExtra("request_promote_plan_result");
                    if (mPromotionsResponse != null && mPromotionsResponse.isReceive()) {
                        mPayOrderId = mPromotionsResponse.getPromotionMessage().getOrderId();
                        requestOrders("receiver_success");
                    } else {
                        updateLoadingState(false);
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            if (mPromotionsResponse != null
                                    && !TextUtils.isEmpty(mPromotionsResponse.mErrorMsg)) {
                                Utils.showToast(mPromotionsResponse.mErrorMsg);
                            } else {
                                Utils.showToast(AppResources.string.fail_to_receive);
                            }
                        } else {
                            Utils.showToast(AppResources.string.tip_network_err);
                        }
                    }
                    break;
                case "pay_succ":
                    onPaySuccess();
                    break;
                case "pay_failed":
                    onPayFailed();
                    break;
                case "pay_cancel":
                    onPayCancel();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Drives the status polling. Without network it hides loading and toasts after DELAY, and the
     * chain ends. With no polls left it moves to requestOrders. Otherwise it decrements the count
     * and schedules requestPayStatus after mCheckPayDelay. The runnable sets the delay to 2000
     * first, so the polls wait 1000 ms and then 2000 ms.
     */
    public void checkPayStatus() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ThreadManager.getInstance().runOnUiThread(() -> {
                updateLoadingState(false, 0);
                Utils.showToast(AppResources.string.tip_network_err);
            }, DELAY);
            return;
        }

        LogUtil.d(TAG, "checkPayStatus: " + mCheckNumber);
        if (mCheckNumber <= 0) {
            requestOrders("pay_success");
            return;
        }

        --mCheckNumber;
        ThreadManager.getInstance().runOnOriginalThread(() -> {
            mCheckPayDelay = 2000;
            requestPayStatus();
        }, mCheckPayDelay);
    }

    /**
     * 避免多次点击
     */
    private OnAntiShakeClickListener onClickListener = new OnAntiShakeClickListener() {
        @Override
        public void onAntiShakeClick(View v) {
            // Only the green buy button is handled, and it goes to supportPhonePay, which is empty
            // in this class.
            if (v.getId() == AppResources.id.btn_green) {
                supportPhonePay();
            }
        }
    };

    /**
     * initIntentData runs right after super.onCreate. It may build the view at once or defer it
     * until locations load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
    }

    /**
     * Two separate try blocks mean a bad plan or location id still lets the pay way, days and
     * order id be read. A parse failure leaves planId at -1. A missing plan with a positive id
     * starts the register-or-locations path. Otherwise the view is built at once, and initData
     * skips plan fields when the plan is null. An order id above 0 then resumes the post-payment
     * flow.
     */
    private void initIntentData() {
        Intent intent = getIntent();

        int planId = -1;
        try {
            String id = intent.getStringExtra(INTENT_EXTRA_DAPLAN_ID);
            if (!TextUtils.isEmpty(id)) {
                planId = Integer.parseInt(id);
            }
            LogUtil.i(TAG, "PlanId:" + planId);

            String locationId = intent.getStringExtra(INTENT_EXTRA_LOCATION_ID);
            if (!TextUtils.isEmpty(locationId)) {
                mLocationId = Integer.parseInt(locationId);
            }
            LogUtil.i(TAG, "LocationId:" + mLocationId);

            mPlanModel = (PlanModel) intent.getSerializableExtra(INTENT_EXTRA_BUNDLE);
            mMiniDesc = intent.getStringExtra(INTENT_EXTRA_MINI_DESC);
        } catch (Exception e) {
            LogUtil.e(TAG, "INTENT_EXTRA_BUNDLE:" + e.getMessage());
        }

        try {
            mPayWay = intent.getStringExtra(INTENT_EXTRA_PAY_WAY);
            String purchasedDay = intent.getStringExtra(INTENT_EXTRA_PURCHASE_DAY);
            if (!TextUtils.isEmpty(purchasedDay)) {
                mPurchasedDay = Integer.parseInt(purchasedDay);
            }
            String orderId = intent.getStringExtra(INTENT_EXTRA_ORDER_ID);
            LogUtil.i(TAG, "OrderId: " + orderId);
            if (!TextUtils.isEmpty(orderId)) {
                mPayOrderId = Integer.parseInt(orderId);
                mOrderNo = orderId;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "INTENT_EXTRA_ORDER_ID:" + e.getMessage());
        }

        if (mPlanModel == null && planId > 0) {
            startRequest();
        } else {
            initView();
            if (mPayOrderId > 0) {
                onPaySuccess();
            }
        }

        // When a "source" extra exists, the entry source is worked out from the calling package
        // and uploaded. Removing the extra keeps a later read of the same intent from reporting it
        // again.
        if (!TextUtils.isEmpty(IntentUtil.getStringExtra(intent, "source"))) {
            String packageName = CommonUtil.getCallingPackage(this);
            HomeFromEnum from = Utils.getUserEnterSource(packageName, intent);
            LogUtil.d(TAG, "from=" + from);

            AnalyticsUtils.uploadStatSource(from);
            intent.removeExtra("source");
        }
    }

    /**
     * Builds the layout. It must run before any method touching mBinding, and it is also the point
     * where the broadcast receiver and click listener get registered through initEvent.
     */
    private void initView() {
        mBinding = ActivityPlanDetailBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        mToolbar = initToolbar(AppResources.string.location_detail, mBinding.scrollView);
        initData();
        mBinding.scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        final View rootView = findViewById(AppResources.id.root_view);
        if (rootView != null) {
            setTaskBarStatus(rootView);
        }

        initEvent();
        // In gesture navigation, the bottom bar margin is the nav bar height converted by px2dip
        // plus 12. For example, a converted height of 16 gives a margin of 28.
        if (isGestureNavMode()) {
            // 手势导航模式下，底部栏留出导航栏高度的边距
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBinding.rlBottom
                    .getLayoutParams();
            layoutParams.bottomMargin =
                    CommonUtil.px2dip(this, getNavBarHeightRes(this)) + MARGIN_BOTTOM;
            mBinding.rlBottom.setLayoutParams(layoutParams);
        }
        // Posted so the measurements are read after layout, when getMeasuredHeight holds the
        // collapsed size instead of 0.
        mBinding.scrollView.post(new Runnable() {

            @Override
            public void run() {
                // 这里需要获取不展开时候的高度
                if (mBinding.groupPlanDescHint != null && mBinding.groupPlanDesc != null) {
                    mGroupPlanDescMeasuredHintHeight = mBinding.groupPlanDescHint.getMeasuredHeight();
                    mGroupPlanDescMeasuredHeight = mBinding.groupPlanDesc.getMeasuredHeight();
                }
            }
        });
        UIUtil.G3(mBinding.btnGreen);
    }

    private boolean isFreePlan() {
        return mPlanModel instanceof FreePlanModel;
    }

    /**
     * Creates the order helper, reads the enable flag and currency symbol, and fills mPriceArr for
     * one day so the first price shown is the single-day price.
     */
    public void initData() {
        mOrderBiz = new OrderBizImpl();

        Intent intent = getIntent();
        mEnable = intent.getBooleanExtra(INTENT_EXTRA_ENABLE, true);
        mCurrencysymbol = intent.getStringExtra(INTENT_EXTRA_CURRENCYSYMBOL);
        mPriceArr = new int[2];
        PlanUtil.calculatePrice(mPlanModel, DEFAULT_PURCHASED_DAY, mPriceArr, false);

        if (null != mPlanModel) {
            mBinding.tvOrderName.setText(mPlanModel.getName());
            mBinding.tvPlanDesc.setText(mPlanModel.getShortDescription());

            initPlanMoney();

            List<PlanDescModel> descriptions = mPlanModel.getDataPlanDescriptions();
            initDescriptions(descriptions);
        }
    }

    /**
     * Listens for the promotion and pay result actions that other screens send through
     * LocalBroadcastManager. onDestroy removes the registration.
     */
    public void initEvent() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_after_promote");
        intentFilter.addAction("pay_succ");
        intentFilter.addAction("pay_failed");
        intentFilter.addAction("pay_cancel");
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mReceiver, intentFilter);

        mBinding.btnGreen.setOnClickListener(onClickListener);
    }

    /**
     * 初始化购买按钮、套餐价格信息
     */
    private void initPlanMoney() {
        // Custom span that sets the strike-through flag on the paint, used to cross out the
        // original price.
        CharacterStyle mStrikethroughSpan = new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tp.setAntiAlias(true);
            }
        };

        // Equal current and original prices mean no discount, so the original price line is
        // hidden.
        if (mPriceArr[0] == mPriceArr[1]) {
            mBinding.tvElementDpOriginPrice.setVisibility(View.GONE);
        } else {
            mBinding.tvElementDpOriginPrice.setVisibility(View.VISIBLE);
            String originStr = SuTextUtils.getPriceStrByPlanType(this, mPlanModel, mPriceArr[1]);
            SpannableString spanOriginStr = new SpannableString(originStr);
            spanOriginStr.setSpan(mStrikethroughSpan, 0, spanOriginStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBinding.tvElementDpOriginPrice.setText(spanOriginStr);
        }

        String priceStr = SuTextUtils.getPriceStrByPlanType(this, mPlanModel, mPriceArr[0]);
        SpannableString highlightPriceStr = new SpannableString(priceStr);
        highlightPriceStr.setSpan(new StyleSpan(Typeface.BOLD), 0, priceStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBinding.tvPrice.setText(highlightPriceStr);

        boolean isFreePlan = isFreePlan();
        // A free plan keeps the button enabled even when the intent passed enable=false.
        if (mEnable || isFreePlan) {
            mBinding.btnGreen.setEnabled(true);
        } else {
            mBinding.btnGreen.setEnabled(false);
        }

        // A zero price with a positive promotion type, or a free plan, labels the button "receive"
        // instead of "buy". A free plan also hides the price when there is no currency symbol,
        // otherwise it shows zero in that symbol, and it always hides the original price.
        if ((mPriceArr[0] == 0 && mPlanModel.getPromotionType() > 0) || isFreePlan) {
            if (isFreePlan) {
                if (TextUtils.isEmpty(mCurrencysymbol)) {
                    mBinding.tvPrice.setVisibility(View.GONE);
                } else {
                    mBinding.tvPrice.setText(SuTextUtils.getPrice(mCurrencysymbol, 0));
                }
                mBinding.tvElementDpOriginPrice.setVisibility(View.GONE);
            }
            mBinding.btnGreen.setText(getText(AppResources.string.text_receive));
        } else {
            mBinding.btnGreen.setText(getText(AppResources.string.dialog_buy));
        }

    }

    /**
     * Checks run in order, each able to stop the flow. A null plan stops. A free plan receives the
     * fake order and finishes without a network check. No network shows a toast. A zero-price
     * promotion goes to the promotion handler with a loading callback. Type 1 or COUNTRY_TYPE
     * plans open the day picker when the activity state allows it. Every other type pays for one
     * unit.
     */
    public void planBuy() {
        if (null == mPlanModel) {
            return;
        }

        if (isFreePlan()) {
            setFinishSelfAnimation(false);
            OrderUtils.receiveFakeOrder(this);
            finish();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(this)) {
            Utils.showToast(AppResources.string.tip_network_err);
            return;
        }

        // Recomputes the one-day price if initData never ran, for example when the view was not
        // built.
        if (null == mPriceArr) {
            mPriceArr = new int[2];
            PlanUtil.calculatePrice(mPlanModel, DEFAULT_PURCHASED_DAY, mPriceArr, false);
        }

        if (mPlanModel.getPromotionType() > 0 && mPriceArr[0] == 0) {
            Utils.dealPromotePlan(this, mPlanModel, new Runnable() {
                @Override
                public void run() {
                    updateLoadingState(true);
                }
            });
            return;
        }

        int planType = mPlanModel.getType();
        switch (planType) {
            case 1:
            case COUNTRY_TYPE:
                // Exceptions from showing the bottom sheet are caught and printed, so a failure
                // leaves the user on the detail screen.
                try {
                    if (isStateEnable()) {
                        COUIBottomSheetDialogFragment dialogFragment = new COUIBottomSheetDialogFragment();
                        dialogFragment.setMainPanelFragment(SelectDaysFragment
                                .getInstance(mLocationId, mPlanModel, mIsSupportPhonePay));
                        dialogFragment.show(getSupportFragmentManager(), TAG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                startPayment(1);
                break;
        }

    }

    /**
     * Recomputes mPriceArr for the chosen day count and stores the count for getPlanCount. If the
     * controller has no cached methods, they are fetched first and the dialog opens from that
     * task's onSuccess; otherwise the dialog opens at once.
     */
    public void startPayment(int day) {
        PlanUtil.calculatePrice(mPlanModel, day, mPriceArr, true);
        mPurchasedDay = day;

        PayController payController = Global.getMasterConsole().getPayController();
        //是否拉取过支付方式
        List<PaymentMethodsModel> paymentMethodsModels = payController.getCachedPaymentMethods();
        if (paymentMethodsModels == null || paymentMethodsModels.size() <= 0) {
            new PaymentMethodsRequest(this, mIsSupportPhonePay).start();
        } else {
            turn2Payment(mIsSupportPhonePay);
        }
    }

    /**
     * The confirm button gets a null listener here. bindDone passes the button and dialog to the
     * payment view, which handles the confirm action. The dialog is not shown once the activity is
     * finishing.
     */
    private void turn2Payment(boolean isSupportPhonePay) {
        mPaymentView = new PaymentView(this);
        initPaymentData(isSupportPhonePay);

        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(this);
        builder.setTitle(AppResources.string.text_select_pay_method)
                .setView(mPaymentView)
                .setPositiveButton(getString(AppResources.string.text_confirm), null)
                .setNegativeButton(getString(AppResources.string.text_cancel), null);
        if (!isFinishing()) {
            AlertDialog dialog = builder.show();
            mPaymentView.bindDone(dialog.getButton(DialogInterface.BUTTON_POSITIVE), dialog);
        }
    }

    /**
     * Hides the loading dialog 500 ms later, then builds one item per cached method. Id 10 is
     * dropped unless phone pay is supported, methods failing supportPay are dropped, and id 8 is
     * dropped unless PayPal is enabled. Each item's runnable captures its own model and calls
     * payAction. With no cached methods, the default card and PayPal items are used.
     */
    public void initPaymentData(boolean isSupportPhonePay) {
        new Handler().postDelayed(() -> dismissLoadingDialog(), 500);
        PayController payController = Global.getMasterConsole().getPayController();
        List<PaymentMethodsModel> cachedPaymentMethods = payController.getCachedPaymentMethods();
        if (null != cachedPaymentMethods && cachedPaymentMethods.size() > 0) {
            List<PaymentView.PaymentItemBean> payables = new ArrayList<PaymentView.PaymentItemBean>();
            for (PaymentMethodsModel model : cachedPaymentMethods) {
                if (!isSupportPhonePay) {
                    if (model.getPaymentId() == 10) {
                        continue;
                    }
                }
                if (!supportPay(model)) {
                    continue;
                }
                if (model.getPaymentId() == 8
                        && !OprRomUpdateUtils.isEnabledPayPal()) {
                    continue;
                }
                payables.add(new PaymentView.PaymentItemBean(getPayDrawable(model),
                        getPayName(model), model.getSubtitleName(), model.getTagName(),
                        getSubDrawableId(model.getPaymentId()), new Runnable() {
                    @Override
                    public void run() {
                        payAction(model);
                    }
                }, true));
            }
            mPaymentView.setData(payables.toArray(new PaymentView.PaymentItemBean[0]));
        } else {
            mPaymentView.setData(createDefaultPaymentItemBeans());
        }
    }

    /**
     * Fallback list: a card item always, and a PayPal item only when PayPal is enabled. Drawable
     * ids are passed as strings, the same form getPayDrawable uses for its fallbacks.
     */
    public PaymentView.PaymentItemBean[] createDefaultPaymentItemBeans() {
        List<PaymentView.PaymentItemBean> items = new ArrayList<PaymentView.PaymentItemBean>();
        items.add(new PaymentView.PaymentItemBean(String.valueOf(AppResources.drawable.creditcard_image),
                getString(AppResources.string.credit_pay),
                getString(AppResources.string.credit_card_sub), new Runnable() {
            @Override
            public void run() {
                startCreditPay();
            }
        }));
        if (OprRomUpdateUtils.isEnabledPayPal()) {
            items.add(new PaymentView.PaymentItemBean(String.valueOf(AppResources.drawable.paypal),
                    getString(AppResources.string.paypal), new Runnable() {
                @Override
                public void run() {
                    startPayPal();
                }
            }));
        }
        return items.toArray(new PaymentView.PaymentItemBean[0]);
    }

    /**
     * 判断是否支持该支付方式
     */
    public boolean supportPay(PaymentMethodsModel model) {
        // Ids 8, 12, 13 and 14 are accepted even without a server name, because getPayName has a
        // fallback label for each. Any other id needs a non-empty name. For example, id 20 with an
        // empty name is rejected.
        int payId = model.getPaymentId();
        return payId == 8
                || payId == 12
                || payId == 13
                || payId == 14
                || !TextUtils.isEmpty(model.getPaymentName());
    }

    /**
     * A server-supplied name always wins. The four known ids fall back to local strings when the
     * name is empty. Other ids return the server name unchanged, which supportPay has already
     * checked is non-empty.
     */
    public String getPayName(PaymentMethodsModel model) {
        String payName = model.getPaymentName();
        boolean logoEmpty = TextUtils.isEmpty(payName);
        switch (model.getPaymentId()) {
            case 12:
                payName = logoEmpty ? getString(AppResources.string.gcash) : payName;
                break;
            case 13:
                payName = logoEmpty ? getString(AppResources.string.dana) : payName;
                break;
            case 8:
                payName = logoEmpty ? getString(AppResources.string.paypal) : payName;
                break;
            case 14:
                payName = logoEmpty ? getString(AppResources.string.credit_pay) : payName;
                break;
            default:
                break;
        }
        return payName;
    }

    /**
     * Returns the server logo URL when present. Otherwise the four known ids get a local drawable
     * id as a string. Other ids return the URL even when it is empty.
     */
    public String getPayDrawable(PaymentMethodsModel model) {
        String logo = model.getLogoUrl();
        boolean logoEmpty = TextUtils.isEmpty(logo);
        switch (model.getPaymentId()) {
            case 12:
                logo = logoEmpty ? String.valueOf(AppResources.drawable.gcash) : logo;
                break;
            case 13:
                logo = logoEmpty ? String.valueOf(AppResources.drawable.dana) : logo;
                break;
            case 8:
                logo = logoEmpty ? String.valueOf(AppResources.drawable.paypal) : logo;
                break;
            case 14:
                logo = logoEmpty ? String.valueOf(AppResources.drawable.creditcard_image) : logo;
                break;
            default:
                logo = model.getLogoUrl();
                break;
        }

        return logo;
    }

    /**
     * Returns -1 for every payment id, so no item in this class gets a sub-icon.
     */
    public int getSubDrawableId(int payId) {
        return -1;
    }

    /**
     * Resets mIsPhonePay so later polling uses the ordinary status request. Ids 8 and 14 go to
     * PayPal and card, 12 and 13 go to the AliGlobal request with that id, and every other id goes
     * through startCommonPay.
     */
    public void payAction(PaymentMethodsModel model) {
        mIsPhonePay = false;
        switch (model.getPaymentId()) {
            case 8:
                startPayPal();
                break;
            case 14:
                startCreditPay();
                break;
            case 12:
                startAliGlobal(12);
                break;
            case 13:
                startAliGlobal(13);
                break;
            default:
                startCommonPay(model);
                break;
        }
    }

    /**
     * Called by every prepay task on success. It uploads the order number for source attribution
     * when a response exists, and schedules the background order fetch that the success, failure
     * and cancel handlers cancel.
     */
    public void onPrepaySucceed(PayResponse payResponse) {
        if (payResponse != null) {
            AnalyticsUtils.uploadBuyOrderSource(payResponse.getOrderNo());
        }
        RoamingJobService.schedulerGetOrders(this);
    }

    /**
     * Failure path for a prepay error code "-100" or a null response. When a fake order can't be
     * received, or the plan is missing or has no positive location id, it only toasts. Otherwise a
     * dialog offers to open plan detail with a new FreePlanModel, which isFreePlan treats as free,
     * so buying there receives the fake order.
     */
    public void onPrepayTimeOut() {
        if (!OrderUtils.canReceiveFakeOrder(this)) {
            LogUtil.e(TAG, "onPrepayTimeOut() can't receive fake order");
            Utils.showToast(AppResources.string.fail_to_genpresign);
            return;
        }

        if (mPlanModel == null || mPlanModel.getLocationId() <= 0) {
            LogUtil.e(TAG, "onPrepayTimeOut() plan is null or planId is error.");
            Utils.showToast(AppResources.string.fail_to_genpresign);
            return;
        }

        DialogUtils.createAlertDialog(this,
                AppResources.string.text_net_connect_fail,
                AppResources.string.dialog_go2locationdetail,
                (dialog, which) -> {
                    FreePlanModel freePlan = new FreePlanModel();
                    TurningUtil.turning2PlanDetail(PlanDetailBaseActivity.this, freePlan, null,
                            mPlanModel.getCurrencySymbol(), mLocationId);
                },
                AppResources.string.text_cancel, null).show();
    }

    /**
     * Returns true whenever the result carries a non-empty "pay_result", even one matching none of
     * success, fail or cancel. The caller then skips its result-code switch. Matching ignores
     * case, and mIsPhonePay is set before dispatching.
     */
    private boolean getPhonePayResult(Intent data) {
        if (null == data || null == data.getExtras()) {
            return false;
        }

        String resultStatus = data.getExtras().getString("pay_result");
        if (TextUtils.isEmpty(resultStatus)) {
            return false;
        }

        LogUtil.e(TAG, "Phone Pay resultStatus:" + resultStatus);
        mIsPhonePay = true;
        if (resultStatus.equalsIgnoreCase("success")) {
            onPaySuccess();
        } else if (resultStatus.equalsIgnoreCase("fail")) {
            onPayFailed();
        } else if (resultStatus.equalsIgnoreCase("cancel")) {
            onPayCancel();
        }
        return true;
    }

    /**
     * Web, wallet and card screens report through the result code only; this override does not
     * read requestCode. A result handled as a phone-pay result never reaches this switch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!getPhonePayResult(data)) {
            LogUtil.d(TAG, String.format("Web Pay resultCode: %s", resultCode));

            switch (resultCode) {
                case RESULT_CODE_SUCCEED:
                    onPaySuccess();
                    break;
                case RESULT_CODE_CANCEL:
                    onPayCancel();
                    break;
                case RESULT_CODE_FAILED:
                    onPayFailed();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reloads the order fields from the latest state, so it works whether entered from a result, a
     * broadcast, a deep link or onResume. An order id from the intent is kept; otherwise it comes
     * from mPayResponse, or is -1 with none. It cancels the scheduled order fetch, reports
     * success, shows loading, starts the two-poll status check and closes any
     * LocationDetailActivity.
     */
    public void onPaySuccess() {
        LogUtil.d(TAG, "onPaySuccess");
        // 兼容返回后再设置预期参数
        mPurchasedDay = getPlanCount();
        if (mPayOrderId <= 0) {
            mPayOrderId = getOrderId();
        }
        mFinalPrice = getFinalPrice();
        mOrderNo = getOrderNo();
        mPayWay = getPayWay();
        mErrorMsg = getErrorMsg();

        RoamingJobService.cancelGetOrders(this);

        mSuccess = true;
        pushDcsAction();

        updateLoadingState(true, AppResources.string.jumping);
        mCheckNumber = CHECK_PAY_STATUS_NUM;
        mCheckPayDelay = DELAY;
        checkPayStatus();
        ActivityCacheManager.finish(LocationDetailActivity.class);
    }

    /**
     * Cancels the scheduled order fetch. After 500 ms on the UI thread, it reports the failure
     * event, hides loading and opens the result screen with "pay_fail", which finishes this
     * activity.
     */
    public void onPayFailed() {
        LogUtil.d(TAG, "onPayFailed");
        RoamingJobService.cancelGetOrders(this);
        ThreadManager.getInstance().runOnUiThread(() -> {
            mSuccess = false;
            pushDcsAction();
            updateLoadingState(false);
            jump2PayResultActivity("pay_fail");
        }, 500);
    }

    /**
     * Only cancels the scheduled order fetch. The user stays on this screen and can pick another
     * payment.
     */
    public void onPayCancel() {
        LogUtil.d(TAG, "onPayCancel");
        RoamingJobService.cancelGetOrders(this);
    }

    /**
     * Wraps the work in runOnUiThread so the network task callbacks can call it. Loading shows the
     * "jumping" text with a 120000 ms limit passed to the base dialog.
     */
    public void updateLoadingState(boolean isStart) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isStart) {
                    showLoadingDialog(AppResources.string.jumping, 120000);
                } else {
                    dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * Runs on the calling thread. The buy button is disabled while loading, and the dismiss
     * listener turns it back on however the dialog closes, including the 120000 ms limit.
     */
    private void updateLoadingState(boolean isStart, int textId) {
        if (isStart) {
            showLoadingDialog(textId, 120000);
        } else {
            dismissLoadingDialog();
        }

        // 加载期间禁用购买按钮
        if (mBinding.btnGreen != null) {
            mBinding.btnGreen.setEnabled(!isStart);
        }

        if (mLoadingDialog != null) {
            mLoadingDialog.setOnDismissListener(dialog -> {
                if (mBinding.btnGreen != null) {
                    mBinding.btnGreen.setEnabled(true);
                }
            });
        }
    }

    /**
     * Without network it returns at once, with no server call and no change to the loading dialog.
     * Otherwise it refreshes orders from the server before looking up mPayOrderId in the
     * controller's order store.
     */
    private void requestOrders(final String orderType) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }

        mOrderBiz.getOrders(false, new BizCallBack<OrdersResponse>() {

            @Override
            public void onSucc(OrdersResponse response) {
                // A found order not yet marked purchased locally is set to PURCHASED, so other
                // screens see it as bought before the profile and location steps finish.
                OrderModel orderModel = Global.getMasterConsole().getOrderController()
                        .getOrderById(mPayOrderId, 0);
                if (null != orderModel) {
                    if (!OrderUtil.isPurchased(PlanDetailBaseActivity.this, mPayOrderId)) {
                        Global.getMasterConsole().getOrderController()
                                .updateOrderStates(OrderState.PURCHASED.getState(),
                                        orderModel);
                    }
                }
                // Missing orders are retried after 1000 ms while the post-increment check passes.
                // Trace: 0<3, 1<3 and 2<3 retry, then 3<3 fails and falls through to the dialog
                // below.
                if (null == orderModel && mRetryTimes++ < MAX_RETRY_TIMES) {
                    LogUtil.e(TAG, "order [" + mPayOrderId + "] mRetryTimes " + mRetryTimes);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e(TAG,
                                    "postDelayed order [" + mPayOrderId + "] mRetryTimes "
                                            + mRetryTimes);
                            requestOrders(orderType);
                        }
                    }, 1000);
                    return;
                }

                // After the retries, it shows an unknown-order dialog. The positive button opens
                // feedback with the order id in the message, and the negative button goes to the
                // main screen. Both paths finish this activity.
                if (null == orderModel) {
                    updateLoadingState(false);
                    DialogInterface.OnClickListener onClickListener =
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int btnPosition) {

                                    switch (btnPosition) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            jump2FeedBackActivity(
                                                    getString(AppResources.string.unknown_order_title) + ": "
                                                            + mPayOrderId);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            jump2MainActivity();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };
                    DialogUtils.createAlertDialog(PlanDetailBaseActivity.this,
                            AppResources.string.unknown_order_title,
                            AppResources.string.unknown_order_msg,
                            AppResources.string.feedback_button,
                            onClickListener,
                            AppResources.string.text_cancel,
                            onClickListener).show();
                    LogUtil.e(TAG, "order [" + mPayOrderId + "] still can't get, mRetryTimes "
                            + mRetryTimes + " show feedback dialog");
                    mRetryTimes = 0; // reset counter
                    return;
                }

                mRetryTimes = 0; // reset counter
                // Shipping-activate plans, with or without pilot, skip the profile fetch and go
                // straight to loading locations. Every other plan fetches the profile first, which
                // then loads locations.
                if (PlanUtil.isShippingActivatePlan(orderModel.getDataPlan())
                        || PlanUtil.isShippingActivatePlanWithoutPilot(orderModel.getDataPlan())) {
                    LogUtil.i(TAG, " PayResult isShippingActivatePlan");
                    loadAllLocations(orderType);
                } else {
                    LogUtil.i(TAG, "PayResult  getProfile");
                    getProfile(orderType);
                }
            }

            @Override
            public void onFail(OrdersResponse response) {
                updateLoadingState(false);
                Utils.showToast(AppResources.string.tip_network_err);
                jump2MainActivity();
            }

            @Override
            public void onOverRequest() {
            }
        });
    }

    /**
     * Both navigation helpers finish this activity after starting the target, so back does not
     * return to a half-finished purchase.
     */
    private void jump2FeedBackActivity(String errorMsg) {
        TurningUtil.turning2Feedback(PlanDetailBaseActivity.this, errorMsg);
        finish();
    }

    private void jump2MainActivity() {
        TurningUtil.turning2Main(PlanDetailBaseActivity.this);
        finish();
    }

    /**
     * Builds and sends the purchase analytics event in a runnable passed to ThreadManager.
     * Day-based plans report the chosen days. Other types report the plan duration and data
     * volume. The event id depends on mSuccess, and a failure adds error_msg.
     */
    private void pushDcsAction() {
        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> dcsMap = new HashMap<String, Object>();

                int planType = mPlanModel.getType();
                switch (planType) {
                    case 1:
                    case COUNTRY_TYPE:
                        dcsMap.put("purchase_day", mPurchasedDay);
                        break;
                    default:
                        int duration = mPlanModel.getDuration();
                        dcsMap.put("purchase_day", duration);
                        int purchaseData = mPlanModel.getDataVolume();
                        dcsMap.put("purchase_data", purchaseData);
                        break;
                }

                String mCCMNC = DcsUtils.getCurrentMcc();
                int networkType = DcsUtils.getNetWorkType();

                dcsMap.put("order_no", mOrderNo);
                dcsMap.put("order_type", mPlanModel.getType());
                dcsMap.put("data_plan_id", mPlanModel.getId());
                dcsMap.put("purchase_money", mPriceArr[0]);
                dcsMap.put("is_pilot", SoftSimUtil.hasEnabledPilot());
                dcsMap.put("pay_way", mPayWay);
                dcsMap.put("purchase_location", mCCMNC);
                dcsMap.put("network_type", networkType);

                HomeFromEnum from = Global.getFrom();
                if (from != null && !TextUtils.isEmpty(from.getValue())) {
                    dcsMap.put("pay_from", from.getValue());
                }

                // With pilot enabled, times is 2 minus the remaining free times, and activate_time
                // is whole seconds since pilot activation. For example, 1 remaining gives times 1,
                // and an activation 90,000 ms ago gives "90".
                if (SoftSimUtil.hasEnabledPilot()) {
                    dcsMap.put("times", (2 - SoftSimUtil.getFreeRemainTimes()));
                    long time = DcsUtils.getPilotActiveTime(Global.sContext);
                    String use_time = String.valueOf(
                            (DateUtil.currentTimeMillis() - time) / 1000);

                    LogUtil.i(TAG, "pushDcsAction time=" + use_time);
                    dcsMap.put("activate_time", use_time);
                }

                if (mSuccess) {
                    DcsUserAction.addUserAction("2012802", "201280007",
                            dcsMap);
                } else {
                    dcsMap.put("error_msg", mErrorMsg);
                    DcsUserAction.addUserAction("2012802", "201280008",
                            dcsMap);
                }
            }
        });
    }

    /**
     * Adds the new text view and its state to the lists. If the first stored state equals 1, this
     * view is expanded too. After a rebuild, that first entry is the previous view's state, so an
     * expanded description stays expanded. The same text also fills the hint view that gives the
     * collapsed height.
     */
    private void updateDescriptionView(View view, String desc) {
        ExpandableTextView textDesc = view.findViewById(AppResources.id.tv_desc);
        listDescText.add(textDesc);

        listState.add(textDesc.getExpandState());
        if (listState.get(0) == 1) {
            textDesc.setExpandState(1);
        }
        textDesc.setLastHint(null, null);
        textDesc.setMaxLinesOnShrink(100);
        textDesc.setText(desc);

        mBinding.tvDescHint.setText(desc);
    }

    /**
     * Adds a "• " prefix unless the text already starts with it. Text that is empty or one
     * character long is left as is, so "5GB" becomes "• 5GB" but "A" stays "A". The model is
     * changed in place and also returned.
     */
    public PlanDescModel appendPoint(PlanDescModel p) {
        String desc = p.getDescription();

        if (!TextUtils.isEmpty(desc) && desc.length() >= 2) {
            String prefix = desc.substring(0, 2);
            if (!prefix.equals("• ")) {
                desc = "• " + desc;
            }
        }
        p.setDescription(desc);

        return p;
    }

    /**
     * The type 3 entry is held apart; with several, the last one wins. It goes first and the rest
     * follow, then the list is reversed. For example, [A, T(type 3), B] becomes [T, A, B], then
     * [B, A, T], joined as "• B\n• A\n• T\n". A missing type 3 entry leaves a null that the loop
     * skips.
     */
    private String sortDesc(List<PlanDescModel> desc) {
        PlanDescModel title = null;
        List<PlanDescModel> normalDesc = new ArrayList<PlanDescModel>();
        for (PlanDescModel p : desc) {
            if (p.getType() == 3) {
                title = appendPoint(p);
            } else {
                normalDesc.add(appendPoint(p));
            }
        }

        List<PlanDescModel> sortedDesc = new ArrayList<PlanDescModel>();
        sortedDesc.add(title);
        sortedDesc.addAll(normalDesc);

        Collections.reverse(sortedDesc);

        StringBuilder sb = new StringBuilder();
        for (PlanDescModel p : sortedDesc) {
            if (p != null) {
                sb.append(p.getDescription()).append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Snapshots the expand states of existing views before clearing the container, then shows all
     * descriptions joined into one inflated item. An empty or null list hides the description
     * group.
     */
    private void initDescriptions(List<PlanDescModel> descriptions) {
        if (descriptions != null && !descriptions.isEmpty()) {
            listState.clear();
            for (ExpandableTextView c : listDescText) {
                listState.add(c.getExpandState());
            }
            mBinding.llPlanDesc.removeAllViews();

            String desc = sortDesc(descriptions);

            View view = View.inflate(this, AppResources.layout.item_plan_desc, null);
            updateDescriptionView(view, desc);
            mBinding.llPlanDesc.addView(view);
            if (mBinding.groupPlanDesc != null) {
                mBinding.groupPlanDesc.setVisibility(View.VISIBLE);
            }

        } else {
            if (mBinding.groupPlanDesc != null) {
                mBinding.groupPlanDesc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the broadcast receiver and cancels the two stored location and register tasks. Other
     * tasks may still complete, and they check their weak reference before touching the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mReceiver);
        if (mLocationsRequest != null && !mLocationsRequest.isCancelled()) {
            mLocationsRequest.cancel(true);
        }
        if (mRegisterRequest != null && !mRegisterRequest.isCancelled()) {
            mRegisterRequest.cancel(true);
        }
    }

    /**
     * Each resume checks whether an app payment without a result has been pending for more than 5
     * seconds.
     */
    @Override
    public void onResume() {
        super.onResume();

        LogUtil.d(TAG, "onResume");
        checkPayByAppAndNoReturnResult();
    }

    /**
     * Returns an empty string before any prepay response, and getOrderId returns -1. onPaySuccess
     * keeps an existing positive order id rather than taking that -1.
     */
    public String getOrderNo() {
        return mPayResponse == null ? "" : mPayResponse.getOrderNo();
    }

    public int getOrderId() {
        return mPayResponse == null ? -1 : mPayResponse.getOrderId();
    }

    /**
     * After startPayment this is the price for the chosen day count, not the one-day price shown
     * at first.
     */
    public int getFinalPrice() {
        return mPriceArr[0];
    }

    public String getPayWay() {
        return mPayWay;
    }

    /**
     * Offers to open the store details page for the payment app's package. The redirect page text,
     * here the payment name, goes into the message.
     */
    private void showAppNotInstallDialog(String appPackageName, String redirectPage) {
        DialogUtils.showAppNotInstallDialog(this,
                getString(AppResources.string.app_not_install, redirectPage),
                (dialog, which) -> {
                    TurningUtil.turningAppByUri(PlanDetailBaseActivity.this,
                            Uri.parse(getString(AppResources.string.market_details, appPackageName)),
                            "");
                    dialog.dismiss();
                });
    }

    /**
     * Card flow needs the client secret, the ext block and its PK; if any is null it logs and
     * returns with no screen opened. The order id comes from mPayResponse, which the caller must
     * have set. The result returns under request code 100 and is handled by result code in
     * onActivityResult.
     */
    private void jump2CreditCardPayActivity(StripeResponse response) {
        if (null == response) {
            LogUtil.e(TAG, "Stripe response is null");
            return;
        }

        String clientSecret = response.getRequestStr();
        StripeResponse.StripeExt stripeExt = response.getExt();
        if (null == clientSecret || null == stripeExt || null == stripeExt.getPK()) {
            LogUtil.e(TAG, "Stripe params is null");
            return;
        }

        Intent intent = new Intent(this, CreditCardPayActivity.class);
        intent.putExtra("clientSecret", clientSecret);
        intent.putExtra("pk", stripeExt.getPK());
        intent.putExtra("requestUrl",
                response.getPaymentUrl());
        intent.putExtra("orderId",
                mPayResponse.getOrderId());
        startActivityForResult(intent, 100);
    }

    /**
     * Opens the result screen with the outcome string, order id and plan, then finishes without
     * its own exit animation.
     */
    private void jump2PayResultActivity(String payResult) {
        setFinishSelfAnimation(false);
        TurningUtil.turning2PayResultActivity(this, payResult, mPayOrderId, mPlanModel);
        finish();
    }

    /**
     * Stored so onDestroy can cancel the request.
     */
    public void requestLocations() {
        mLocationsRequest = new LocationsRequestServerTask(this);
        mLocationsRequest.start();
    }

    /**
     * The choice between phone-pay verification and the ordinary status query follows mIsPhonePay.
     * The passed count is the value after checkPayStatus's decrement.
     */
    private void requestPayStatus() {
        if (mIsPhonePay) {
            PhonePayQueryRequest phonePayQueryRequest = new PhonePayQueryRequest(this, mPlanModel);
            phonePayQueryRequest.start();
        } else {
            PayStatusRequest payStatusRequest = new PayStatusRequest(this, mCheckNumber);
            payStatusRequest.start();
        }
    }

    private void requestRegister() {
        mRegisterRequest = new RegisterDeviceRequest(this);
        mRegisterRequest.start();
    }

    /**
     * A registered device uses only the cached location list, with no loading dialog and no
     * network call; an empty cache does nothing further here. An unregistered device shows loading
     * and registers first, which then fetches locations.
     */
    private void startRequest() {
        LogUtil.i(TAG, "startRequest");
        if (Global.isRegisterDevice()) {
            List<LocationModel> locationModels = Global.getCacheLocations();

            if (locationModels != null && !locationModels.isEmpty()) {
                updateLocation(locationModels);
            }
        } else {
            showLoadingDialog(AppResources.string.tip_loading);
            requestRegister();
        }
    }

    private void getProfile(final String orderType) {
        new GetProfileRequest(this, orderType).start();
    }

    /**
     * Final step of the post-payment chain. It hides loading, records whether locations loaded,
     * broadcasts the orders-update action, and opens the result screen with the order type,
     * "pay_success" or "receiver_success".
     */
    private void completeGetLocation(boolean isSuccess, String orderType) {
        updateLoadingState(false);
        Global.setSucceedWithGetLocation(isSuccess);
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("redtea.orders_update"));
        LogUtil.i(TAG, " payResult " + isSuccess);
        jump2PayResultActivity(orderType);
    }

    private void loadAllLocations(final String orderType) {
        new LoadAllLocationRequest(this, orderType).start();
    }

    /**
     * Locations and plans are matched by comparing the intent's string ids with String.valueOf of
     * each model id. The first matching location is used, while the plan loop has no break, so the
     * last matching plan wins. Any miss toasts and finishes. A hit builds the view, hides loading
     * and resumes the post-payment flow when an order id is set.
     */
    private void updateLocation(List<LocationModel> locationModels) {
        Intent intent = getIntent();
        String locationId = intent.getStringExtra(INTENT_EXTRA_LOCATION_ID);
        String planId = intent.getStringExtra(INTENT_EXTRA_DAPLAN_ID);
        if (locationModels == null) {
            Utils.showToast(AppResources.string.tip_no_location);
            finish();
            return;
        }

        LocationModel locationModel = null;
        for (LocationModel model : locationModels) {
            if (model != null && TextUtils.equals(locationId, String.valueOf(model.getId()))) {
                locationModel = model;
                break;
            }
        }
        if (locationModel == null) {
            Utils.showToast(AppResources.string.tip_no_location);
            LogUtil.i(TAG, String.format("location[%s] is null", locationId));
            finish();
            return;
        }

        mMiniDesc = locationModel.getMiniDescription();

        List<PlanModel> planModels = locationModel.getDataPlans();
        if (planModels == null || planModels.isEmpty()) {
            Utils.showToast(AppResources.string.tip_no_location);
            LogUtil.i(TAG, String.format("PlanModelList[%s] is null", locationId));
            finish();
            return;
        }

        PlanModel planModel = null;
        for (PlanModel model : planModels) {
            if (model != null && TextUtils.equals(planId, String.valueOf(model.getId()))) {
                planModel = model;
            }
        }
        mPlanModel = planModel;

        if (null == mPlanModel) {
            Utils.showToast(AppResources.string.tip_no_location);
            LogUtil.i(TAG, String.format("PlanModel[%s] is null", locationId));
            finish();
            return;
        }

        initView();
        dismissLoadingDialog();
        if (mPayOrderId > 0) {
            onPaySuccess();
        }
    }

    /**
     * Target of the buy button's click handler. It is empty in this class.
     */
    public void supportPhonePay() {

    }

    /**
     * The two fixed-method starters set the pay way label and show loading before the task starts.
     * A prepay failure hides the loading again.
     */
    private void startCreditPay() {
        mPayWay = "CreditPay";
        updateLoadingState(true);
        new CreditPayRequest(this, mPriceArr, mPlanModel).start();
    }

    private void startPayPal() {
        mPayWay = "PayPal";
        updateLoadingState(true);
        new PayPalRequest(this, mPriceArr, mPlanModel).start();
    }

    /**
     * The first enabled app in the package list becomes enablePkg, and lastPkg is the last package
     * checked. For example, [a, b] with only b enabled gives b for both; with both disabled,
     * enablePkg stays null and lastPkg is b. For SYSTEM and SYSTEM_NO_RETURN launch types, an
     * empty list toasts and an app that is not enabled triggers the install dialog. Other launch
     * types continue and may use the web flow.
     */
    private void startCommonPay(PaymentMethodsModel model) {
        String enablePkg = null;
        PaymentMethodsModel.PaymentInfo paymentInfo = model.getPaymentInfo();
        if (paymentInfo != null) {
            List<String> packageNames = paymentInfo.getAppPackageNameList();
            // 最后一个检查过的包名，未安装时用于跳转应用市场
            String lastPkg = null;
            if (packageNames != null) {
                for (String item : packageNames) {
                    lastPkg = item;
                    if (CommonUtil.isAppEnabled(this, item)) {
                        enablePkg = item;
                        break;
                    }
                }
            }
            if (TextUtils.equals(paymentInfo.getClientLaunchType(), PayLaunchType.SYSTEM.getStatus())
                    || TextUtils.equals(paymentInfo.getClientLaunchType(), PayLaunchType.SYSTEM_NO_RETURN.getStatus())) {
                // 如果是返回app的那种，对于支付渠道的名字一定要有包名
                if (TextUtils.isEmpty(lastPkg)) {
                    Utils.showToast(AppResources.string.unknown_order_title);
                    return;
                }

                if (TextUtils.isEmpty(enablePkg)) {
                    showAppNotInstallDialog(lastPkg, model.getPaymentName());
                    return;
                }
            }
        }

        // The pay way label is the server's payment name. The task gets the current days and price
        // array, so its return address reflects the chosen duration.
        mPayWay = model.getPaymentName();
        updateLoadingState(true);

        new CommonPayRequest(this, enablePkg, mPlanModel, model, mPriceArr, mPurchasedDay, mPayWay).start();
    }

    /**
     * Id 12 sets the label "GCash" and 13 sets "DANA". Any other id leaves mPayWay as it was,
     * while requestServer still sends it as GCASH.
     */
    private void startAliGlobal(int payType) {
        if (12 == payType) {
            mPayWay = "GCash";
        } else if (13 == payType) {
            mPayWay = "DANA";
        }

        updateLoadingState(true);
        new AliGlobalRequest(this, mPlanModel, payType, mPriceArr, mPurchasedDay, mPayWay).start();
    }
}
