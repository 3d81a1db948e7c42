/*
 * Payment screen that charges for either a roaming plan or an inland data plan through Alipay or
 * WeChat Pay. onCreate reads the plan from the intent, works out the amount and renders the order
 * summary; submit asks the server for a prepaid order, stores its orderId, and hands off to the
 * Alipay SDK on a worker thread or to the WeChat app. Alipay results return through mHandler and
 * WeChat results through a local broadcast to WXPayReceiver. Both then lead to requestInland, or
 * to requestOrders followed by requestImsiByOrderId, and finally to MainActivity or
 * ServiceDetailActivity. The loading dialog and the submit button move together: showBlackDialog
 * disables the button, and dismissDialog enables it again.
 */
package com.torleren.roaming.activites;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.nubia.commonui.app.NubiaCenterAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.torleren.masterbase.core.util.OrderUtil;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.lite.util.ImageUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.model.AlipayResponse;
import com.torleren.masterbase.remote.model.GetIMSIResponse;
import com.torleren.masterbase.remote.model.InlanDataPlanModel;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.OrdersResponse;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.WechatPayResponse;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.masterbase.remote.model.enums.PayMethod;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.R;
import com.torleren.roaming.biz.BizCallBack;
import com.torleren.roaming.biz.OrderBiz;
import com.torleren.roaming.biz.impl.OrderBizImpl;
import com.torleren.roaming.model.PayResult;
import com.torleren.roaming.utils.CATUtil;
import com.torleren.roaming.utils.DialogUtil;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.RequestServerTask;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.SpSetting;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;


/**
 * Registered as the listener for both radio buttons. amount, orderId and isInlandDataPlan are
 * shared by the request callbacks: amount and the flag are set in onCreate, and orderId is set by
 * a successful prepay.
 */
public class PaymentActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Extra keys read in onCreate. EXTRA_PLAN holds a JSON PlanModel, EXTRA_INLAND_DATAPLAN holds
     * a Serializable InlanDataPlanModel, and EXTRA_IS_INLAND_DATAPLAN selects which of the two
     * drives the screen.
     */
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_PLAN = "plan";
    public static final String EXTRA_PURCHASE_COUNT = "purchase_count";
    public static final String EXTRA_IS_INLAND_DATAPLAN = "is_inland_dataplan";
    public static final String EXTRA_INLAND_DATAPLAN = "inland_dataplan";
    private static final String LOG_TAG = "PaymentActivity";
    /**
     * Milliseconds before the loading dialog closes itself after the WeChat request is sent, in
     * case no result broadcast arrives.
     */
    private static final int DELAY_DISMISS = 8000;
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * The views below are filled by ButterKnife.bind in onCreate and set back to null by the
     * binder's unbind.
     */
    @Bind(R.id.tv_location)
    TextView mLocationText;
    @Bind(R.id.tv_total_money)
    TextView mTotalMoneyText;
    @Bind(R.id.alipay_tv)
    TextView mAlipayText;
    @Bind(R.id.wechat_tv)
    TextView mWechatText;
    @Bind(R.id.alipay_row)
    View mAlipayRow;
    @Bind(R.id.wechat_row)
    View mWechatRow;
    @Bind(R.id.rb_wechat)
    RadioButton mWechatRadio;
    @Bind(R.id.rb_alipay)
    RadioButton mAlipayRadio;
    @Bind(R.id.tv_submit)
    TextView mSubmitButton;
    @Bind(R.id.img_flag)
    ImageView mFlagImage;
    @Bind(R.id.tv_package_name)
    TextView mPackageNameText;
    @Bind(R.id.tv_package_type)
    TextView mPackageTypeText;
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    /**
     * Price sent to the prepay requests and formatted by Utils.getPrice. It comes from the inland
     * model, or from prices[0] of PlanUtil.calculatePrice.
     */
    private int amount;
    /**
     * Starts as ALI, which matches onCreate checking the Alipay radio.
     */
    private PayMethod mPayMethod = PayMethod.ALI;
    private OrderBiz mOrderBiz;
    private PlanModel mPlan;
    /**
     * Remains 0 until a prepay succeeds. requestOrders only continues when it is positive.
     */
    private int orderId;
    private int purchaseCount;
    private boolean isInlandDataPlan;
    private InlanDataPlanModel inLanDataPlanModel;
    /**
     * Set just before the WeChat request goes out. onResume and WXPayReceiver clear it.
     */
    private boolean mWaitPaymentBack = false;
    private NubiaCenterAlertDialog mLoadingView;
    private IWXAPI mWxApi;

    private WXPayReceiver mPaySuccReceiver;
    /**
     * Kept so that cancelDismissDialog can remove a pending delayed dismissal before the dialog is
     * shown again.
     */
    private Runnable mDismissRunnable;
    /**
     * Filled on first use: [0] is text_main for the unselected label and [1] is
     * nubia_activated_green for the selected one.
     */
    private int[] mRadioColors;

    /**
     * Created during field initialisation on the main thread, so messages posted from the Alipay
     * pay thread are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map that payV2 returned in startAlipay(String).
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // Dismissed before branching, so the submit button is enabled again whatever
                    // the status is.
                    dismissDialog();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        SoftSimUtil.clearPilot();
                        if (isInlandDataPlan) {
                            requestInland();
                        } else {
                            requestOrders();
                        }
                    } else {
                        // Status 8000 shows tip_confirm_payment and any other status shows
                        // tip_pay_error. Neither one starts a follow-up request.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Utils.showToast(com.torleren.roaming.R.string.tip_confirm_payment);
                        } else {
                            Utils.showToast(com.torleren.roaming.R.string.tip_pay_error);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Value of msg.what that marks an Alipay result for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Acts only on the button that became checked, so the matching unchecked callback from the
     * other radio is ignored. Any button other than rb_wechat counts as Alipay, and the chosen
     * label turns green while the other returns to text_main.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mRadioColors == null) {
            mRadioColors = new int[]{
                    getResources().getColor(com.torleren.roaming.R.color.text_main),
                    getResources().getColor(com.torleren.roaming.R.color
                            .nubia_activated_green)};
        }

        if (isChecked) {
            if (buttonView.getId() == com.torleren.roaming.R.id.rb_wechat) {
                mPayMethod = PayMethod.WECHAT;
                mAlipayText.setTextColor(mRadioColors[0]);
                mWechatText.setTextColor(mRadioColors[1]);
            } else {
                mPayMethod = PayMethod.ALI;
                mAlipayText.setTextColor(mRadioColors[1]);
                mWechatText.setTextColor(mRadioColors[0]);
            }
        }
    }

    /**
     * Checking the radios fires onCheckedChanged, which sets mPayMethod again and recolours the
     * labels.
     */
    @OnClick(com.torleren.roaming.R.id.alipay_row)
    protected void chooseAliPay() {
        mPayMethod = PayMethod.ALI;
        mWechatRadio.setChecked(false);
        mAlipayRadio.setChecked(true);
    }

    @OnClick(com.torleren.roaming.R.id.wechat_row)
    protected void chooseWechart() {
        mPayMethod = PayMethod.WECHAT;
        mWechatRadio.setChecked(true);
        mAlipayRadio.setChecked(false);
    }

    /**
     * An exception thrown while starting either flow is logged and swallowed, so the screen stays
     * where it was.
     */
    @OnClick(com.torleren.roaming.R.id.tv_submit)
    protected void submit() {
        LogUtil.d(LOG_TAG, "pay button down ");
        if (mPayMethod == PayMethod.ALI) {
            try {
                startAlipay();
            } catch (Exception e){
                LogUtil.d(LOG_TAG,"startAlipay()"+e.getStackTrace().toString());
            }
        } else if (mPayMethod == PayMethod.WECHAT) {
            try {
                startWxpay();
            } catch (Exception e){
                LogUtil.d(LOG_TAG,"startWXpay()"+e.getStackTrace().toString());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.torleren.roaming.R.layout.activity_payment);
        // Has to come after setContentView, because the views are looked up in the content that
        // has just been set.
        ButterKnife.bind(this);

        tv_title.setText(R.string.text_order);
        rl_back.setOnClickListener(this);

        mWechatRadio.setOnCheckedChangeListener(this);
        mAlipayRadio.setOnCheckedChangeListener(this);

        // The listeners are registered first, so this call runs onCheckedChanged and applies the
        // initial label colours.
        mAlipayRadio.setChecked(true);

        enableDoneBtn(true);

        mOrderBiz = new OrderBizImpl();

        String planStr = getIntent().getStringExtra(EXTRA_PLAN);
        String packageName = getIntent().getStringExtra(EXTRA_PACKAGE_NAME);

        // Parsed in both flows. Only the non-inland branch and the non-inland requests dereference
        // mPlan.
        mPlan = RemoteUtil.fromJson(planStr, PlanModel.class);
        purchaseCount = getIntent().getIntExtra(EXTRA_PURCHASE_COUNT, 0);

        isInlandDataPlan = getIntent().getBooleanExtra(EXTRA_IS_INLAND_DATAPLAN, false);
        inLanDataPlanModel = (InlanDataPlanModel) getIntent()
                .getSerializableExtra(EXTRA_INLAND_DATAPLAN);

        // The inland layout is used only when the flag is set and the model is present; otherwise
        // the plan branch runs.
        if(isInlandDataPlan&&inLanDataPlanModel !=null){
            mPackageTypeText.setText(R.string.package_data);
            mPackageNameText.setText(getString(R.string.data_volume_M, String.valueOf(inLanDataPlanModel.getDataVolume())));
            mLocationText.setText(R.string.text_national_data);
            mFlagImage.setVisibility(View.GONE);
            amount = inLanDataPlanModel.getPrice();
        }else{
            // PlanUtil fills both slots, but only index 0 is used, as the amount.
            int[] prices = new int[2];
            PlanUtil.calculatePrice(mPlan, purchaseCount, prices);
            amount = prices[0];

            LocationModel locationModel = Global.getCachedLocationById(mPlan
                    .getLocationId());
            // A location that is not cached is only logged, and the location text is left empty
            // further down.
            if (locationModel == null) {
                LogUtil.i(LOG_TAG, "location not cached:" + mPlan.getLocationId());
            }

            String typeStr = "";
            // Type 1 shows the day-package label and type 2 the data-package label; any other type
            // leaves the label empty.
            switch (mPlan.getType()) {
                case 1:
                    typeStr = getString(com.torleren.roaming.R.string.package_day);
                    break;
                case 2:
                    typeStr = getString(com.torleren.roaming.R.string.package_data);
                    break;
                default:
                    break;
            }
            mPackageTypeText.setText(typeStr);
            mPackageNameText.setText(packageName==null?"":packageName);
            mLocationText.setText(locationModel == null ? "" : locationModel.getName());
            ImageUtil.displayImage(mPlan.getLogoUrl(), com.torleren.roaming.R.drawable
                    .img_flag_48, mFlagImage);
        }

        String price = Utils.getPrice(amount);

        // The formatted price is nested inside text_price_1, which is in turn nested inside
        // text_plan_total_price.
        String totalMoney = getString(com.torleren.roaming.R.string.text_plan_total_price,
                getString(com.torleren.roaming.R.string.text_price_1, price));

        SpannableString spannableString = new SpannableString(totalMoney);
        // Finds where the price sits in the full sentence. For example, if price starts at index 7
        // and is 5 characters long, chars 7–12 get the gap_26 size, 12 to the end get gap_12, and
        // 7 to the end turn green; the text before the price keeps its default style.
        int index = totalMoney.indexOf(price);
        spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(com
                .torleren.roaming.R.dimen.gap_26)), index, price.length() + index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(com
                .torleren.roaming.R.dimen.gap_12)), price.length() + index, spannableString
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(com.torleren
                .roaming.R.color.nubia_activated_green)), index, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTotalMoneyText.setText(spannableString);
        // The WeChat API is created and registered with the app id before startWxpay can call
        // sendReq.
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        mWxApi.registerApp(WX_APP_ID);

        // Listens for the WeChat success and failure actions on the local broadcast manager.
        // onDestroy removes the registration.
        mPaySuccReceiver = new WXPayReceiver();
        IntentFilter wxIntentFilter = new IntentFilter("redtea.wechat.pay_succ");
        wxIntentFilter.addAction("redtea.wechat.pay_failed");
        LocalBroadcastManager.getInstance(this).registerReceiver(mPaySuccReceiver,
                wxIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check, together with nulling the field, keeps a second onDestroy from
        // unregistering the receiver twice.
        if (mPaySuccReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mPaySuccReceiver);
            mPaySuccReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after the WeChat hand-off, the loading dialog is closed 100 ms later
        // if it is still showing. Clearing the flag means later resumes skip this.
        if (mWaitPaymentBack) {
            mWaitPaymentBack = false;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mLoadingView != null && mLoadingView.isShowing()) {
                        dismissDialog();
                    }
                }
            }, 100);
        }
    }

    /**
     * Besides enabling or disabling the button, sets its background alpha to 255 when enabled and
     * 127 when disabled. This assumes the button has a background drawable.
     */
    private void enableDoneBtn(boolean enabled) {
        mSubmitButton.setEnabled(enabled);
        mSubmitButton.getBackground().setAlpha(enabled ? 255 : 127);

        LogUtil.i(LOG_TAG, "enableDoneBtn:" + "enabled" + enabled);
    }

    private void startAlipay() {
        // Does nothing when ActivityManager reports that the UI is being driven by the monkey test
        // tool.
        if (!ActivityManager.isUserAMonkey()) {
            // The dialog is shown and the button disabled before the request starts, so a second
            // submit cannot begin while it runs.
            showBlackDialog();
            new RequestServerTask<AlipayResponse>(AlipayResponse.class) {
                @Override
                protected AlipayResponse requestServer() {
                    Log.i(LOG_TAG, "start generate alipay order");
                    // An inland order is identified by the model id with no count; a plan order
                    // uses the plan id and purchaseCount. Both pass the current MCC and network.
                    return isInlandDataPlan ? Global.getPayController().inlandPrepayAliPay(amount, inLanDataPlanModel.getId(), Utils.getCurrentMcc(), Utils
                            .getCurrentNetWork(PaymentActivity.this)) : Global.getPayController().prepayAliPay(amount, mPlan.getId(), purchaseCount, Utils.getCurrentMcc(), Utils
                            .getCurrentNetWork(PaymentActivity.this));
                }

                @Override
                protected boolean onFailure(AlipayResponse result) {
                    dismissDialog();
                    if (result == null) {
                        Utils.showToast(com.torleren.roaming.R.string.tip_no_net);
                        Log.i(LOG_TAG, "alipay no net");
                    } else if (!NetworkUtil.isNetworkAvailable(PaymentActivity.this)) {
                        Utils.showToast(com.torleren.roaming.R.string.tip_no_net);
                        Log.i(LOG_TAG, "alipay no net");
                    } else if (TextUtils.isEmpty(result.errorMsg)) {
                        Log.i(LOG_TAG, "jump alipay fail");
                        Utils.showToast(com.torleren.roaming.R.string.fail_to_genpresign);
                    } else {
                        Utils.showToast(result.errorMsg);
                    }
                    return true;
                }

                @Override
                protected void onSuccess(AlipayResponse result) {
                    // Saved before the SDK starts, because requestOrders and requestImsiByOrderId
                    // read it after the result comes back.
                    orderId = result.getOrderId();
                    Log.i(LOG_TAG, "start real alipay");
                    startAlipay(result.getRequestStr());

                    // The pay thread is already running by this point, so closing the dialog here
                    // does not wait for the payment.
                    dismissDialog();
                }
            }.start();
        }
    }

    /**
     * payV2 blocks, so it runs on a new thread, and its result map is sent to mHandler tagged
     * SDK_PAY_FLAG.
     */
    public void startAlipay(String str) {
        final String orderInfo = str;   // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PaymentActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * wxpay
     */
    private void startWxpay() {
        // Without an installed WeChat app that supports the API, only tip_wechat_error is shown
        // and no order is requested.
        if (mWxApi.isWXAppInstalled() && mWxApi.isWXAppSupportAPI()) {
            showBlackDialog();
            new RequestServerTask<WechatPayResponse>(WechatPayResponse.class) {
                @Override
                protected WechatPayResponse requestServer() {
                    Log.i(LOG_TAG, "start generate wxpay order");
                    return isInlandDataPlan ? Global.getPayController().inlandPrepayWechatPay(amount, inLanDataPlanModel.getId(), Utils
                            .getCurrentMcc(), Utils.getCurrentNetWork(PaymentActivity.this)) : Global.getPayController().prepayWechatPay(amount, mPlan.getId(), purchaseCount, Utils
                            .getCurrentMcc(), Utils.getCurrentNetWork(PaymentActivity.this));
                }

                @Override
                protected boolean onFailure(WechatPayResponse result) {
                    dismissDialog();
                    if (result == null) {
                        Utils.showToast(com.torleren.roaming.R.string.tip_no_net);
                        Log.i(LOG_TAG, " wxpay no net");
                    } else if (!NetworkUtil.isNetworkAvailable(PaymentActivity.this)) {
                        Utils.showToast(com.torleren.roaming.R.string.tip_no_net);
                        Log.i(LOG_TAG, " wxpay no net");
                    } else if (TextUtils.isEmpty(result.errorMsg)) {
                        Log.i(LOG_TAG, " wxpay jump fail");
                        Utils.showToast(com.torleren.roaming.R.string.fail_to_genpresign);
                    } else {
                        Utils.showToast(result.errorMsg);
                    }
                    return true;
                }

                @Override
                protected void onSuccess(WechatPayResponse result) {

                    Log.i(LOG_TAG, " real  start  wxpay ");
                    orderId = result.getOrderId();
                    // Each PayReq field is copied from the server's prepay response, and extData
                    // is left empty.
                    PayReq req = new PayReq();
                    req.appId = result.getAppid();
                    req.partnerId = result.getPartnerid();
                    req.prepayId = result.getPrepayid();
                    req.nonceStr = result.getNoncestr();
                    req.timeStamp = result.getTimestamp();
                    req.packageValue = result.getPackageValue();
                    req.sign = result.getSign();
                    req.extData = "";
                    // A dismissal is scheduled after DELAY_DISMISS, and the flag is set before
                    // sendReq so that onResume can handle the return from WeChat.
                    dismissDialogDelay(DELAY_DISMISS);
                    mWaitPaymentBack = true;
                    mWxApi.sendReq(req);
                }
            }.start();
        } else {
            Utils.showToast(R.string.tip_wechat_error);
        }
    }


    /**
     * The pending delayed dismissal is cancelled first, so an old WeChat timer cannot close the
     * dialog shown here. The dialog is created once and reused afterwards.
     */
    private void showBlackDialog() {
        cancelDismissDialog();
        if (mLoadingView == null) {
            mLoadingView = com.torleren.roaming.utils.DialogUtil
                    .createLoadingAlertDialog(this, false);

        }

        if (!mLoadingView.isShowing()) {
            mLoadingView.show();
        }
        enableDoneBtn(false);
    }

    /**
     * Posts dismissDialog to the UI thread through ThreadManager after delay milliseconds and
     * keeps the runnable so it can be cancelled.
     */
    private void dismissDialogDelay(long delay) {
        mDismissRunnable = new Runnable() {

            @Override
            public void run() {
                dismissDialog();
            }
        };
        ThreadManager.getInstance().runOnUiThread(mDismissRunnable, delay);
    }

    private void cancelDismissDialog() {
        if (mDismissRunnable != null) {
            ThreadManager.getInstance().removeOnUiThread(mDismissRunnable);
            mDismissRunnable = null;
        }
    }

    /**
     * Asks the server for the IMSI of orderId. Success opens the service detail for that order.
     * Failure shows errorMsg or tip_save_imsi_error, then returns to MainActivity on page 1 when
     * the inland page is visible and on page 0 otherwise.
     */
    private void requestImsiByOrderId() {
        new RequestServerTask<GetIMSIResponse>(GetIMSIResponse.class) {
            @Override
            protected GetIMSIResponse requestServer() {
                return Global.getOrderController().getImsi(orderId);
            }

            @Override
            protected void onSuccess(GetIMSIResponse result) {
                dismissDialog();
                jump2ServiceDetailActivity(orderId);
            }

            @Override
            protected boolean onFailure(GetIMSIResponse result) {
                if (result != null && !TextUtils.isEmpty(result.errorMsg)) {
                    Utils.showToast(result.errorMsg);
                } else {
                    Utils.showToast(com.torleren.roaming.R.string.tip_save_imsi_error);
                }
                dismissDialog();
                if (SpSetting.isInlandVisible()) {
                    jump2MainActivity(1);
                } else {
                    jump2MainActivity(0);
                }
                return true;
            }
        }.start();
    }

    /**
     * The dialog stays open from here until requestImsiByOrderId finishes. The order is marked
     * PURCHASED locally only if it is not already marked. A failed order fetch returns to
     * MainActivity on page 1.
     */
    private void requestOrders() {
        showBlackDialog();
        mOrderBiz.getOrders(new BizCallBack<OrdersResponse>() {
            @Override
            public void onSucc(OrdersResponse result) {
                if (mPlan != null && orderId > 0) {
                    if (!OrderUtil.isPurchased(PaymentActivity.this, orderId)) {
                        Global.getOrderController().updateOrderStates(OrderState.PURCHASED
                                .getState(), orderId);
                    }
                    requestImsiByOrderId();
                }
            }

            @Override
            public void onFail(OrdersResponse result) {
                if (result != null && !TextUtils.isEmpty(result.errorMsg)) {
                    Utils.showToast(result.errorMsg);
                }
                dismissDialog();
                jump2MainActivity(1);
            }

            @Override
            public void onOverRequest() {

            }
        });
    }

    /**
     * Starts the inland IMSI fetch now and the usage fetch 10 × 1000 = 10000 ms later, then shows
     * a success dialog whose button returns to MainActivity on page 0.
     */
    private void requestInland() {
        dismissDialog();
        Log.e(LOG_TAG, "requestInland: ");
        Global.getInlandImsi();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Global.getInlandUsage();
            }
        }, 10 * 1000);
        CATUtil.createCancelDialog(this, com.torleren.roaming.R.string
                .text_buy_success_title, com.torleren.roaming.R.string
                .text_buy_success_content, com.torleren.roaming.R.string
                .text_buy_success_btn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                jump2MainActivity(0);
            }
        }).show();

    }

    /**
     * Passes the page index as the "page" extra and finishes this screen, so back navigation does
     * not return to the payment.
     */
    private void jump2MainActivity(int page) {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("page", page);
        startActivity(intent);
        finish();
    }

    /**
     * Every path that ends a wait comes through here, so the submit button is enabled again
     * whenever the dialog closes.
     */
    private void dismissDialog() {
        DialogUtil.dismissNubiaLoadingAlertDialog(mLoadingView);
        enableDoneBtn(true);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing ServiceDetailActivity. finish
     * only marks this screen for closing, so startActivity still runs after it.
     */
    private void jump2ServiceDetailActivity(int orderId) {
        Intent jumpIntent = new Intent();
        jumpIntent.setClass(this, ServiceDetailActivity.class);
        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        jumpIntent.putExtra("order_id", orderId);
        finish();
        startActivity(jumpIntent);
    }

    /**
     * Inner class, so it reads and writes the activity's fields directly. The success branch
     * mirrors the Alipay status 9000 path; the failure branch only clears the wait flag and the
     * dialog.
     */
    private class WXPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("redtea.wechat.pay_succ".equals(intent.getAction())) {
                    SoftSimUtil.clearPilot();

                    // The flag is cleared before requestOrders shows its own dialog, which keeps
                    // onResume from dismissing that new dialog.
                    mWaitPaymentBack = false;
                    dismissDialog();
                    if (isInlandDataPlan) {
                        requestInland();
                    } else {
                        requestOrders();
                    }
                    Log.i(LOG_TAG, "receiver wxpay succ");

                } else if ("redtea.wechat.pay_failed".equals(intent.getAction())) {
                    mWaitPaymentBack = false;
                    dismissDialog();
                    Log.i(LOG_TAG, "receiver  wxpay fail");
                }
            }

        }

    }
}
