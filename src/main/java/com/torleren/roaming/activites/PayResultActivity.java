/*
 * Shows the outcome of an order payment and sends the user on from there. initData reads the plan,
 * order, result string and order id from the launching intent. A positive id replaces the passed
 * order with one fetched from the order controller, and a limit message is then sent for slot
 * DEFAULT_SLOT. initVew labels the button from the result and hosts a PayResultFragment built from
 * it. The button closes this screen and opens service detail on a success result, or location
 * detail otherwise; onCreate must call initData before the other two because both read the fields
 * it fills.
 */
package com.torleren.roaming.activites;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.garberex.appcompat.button.SingleButtonWrap;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.databinding.ActivityPayResultBinding;
import com.torleren.roaming.fragments.PayResultFragment;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.RedteaSeedlingCardUtil;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.utils.UIUtil;

public class PayResultActivity extends BaseActivity {

    /**
     * Slot values; only DEFAULT_SLOT is passed, when the limit message is sent.
     */
    public static final int DEFAULT_SLOT = 1;
    public static final int OTHER_SLOT = 0;
    public static final String EXTRA_PLAN = "plan";
    public static final String EXTRA_ORDER = "order";
    public static final String EXTRA_ORDER_RESULT = "order_result";
    public static final String EXTRA_ORDER_ID = "order_id";
    /**
     * The three values below are compared against the "order_result" extra; they are not extra
     * keys.
     */
    public static final String EXTRA_PAY_SUCCESS = "pay_success";
    public static final String EXTRA_PAY_FAIL = "pay_fail";
    public static final String EXTRA_RECEIVER_SUCCESS = "receiver_success";
    private ActivityPayResultBinding mBinding;
    private PlanModel mPlanModel;
    private OrderModel mOrderModel;
    private String mOrderResult;
    private int mOrderId;
    private SingleButtonWrap mSingleButtonWrap;

    private void initData() {
        Intent intent = getIntent();
        mPlanModel = (PlanModel) intent.getSerializableExtra(EXTRA_PLAN);
        mOrderModel = (OrderModel) intent.getSerializableExtra(EXTRA_ORDER);
        mOrderResult = intent.getStringExtra(EXTRA_ORDER_RESULT);
        // A missing extra gives 0, so zero or a negative id skips the lookup and keeps the
        // serialized order.
        mOrderId = intent.getIntExtra(EXTRA_ORDER_ID, 0);
        if (mOrderId > 0) {
            LogUtil.i("payResult", mOrderId + " ");
            final OrderController orderController = Global.getMasterConsole()
                    .getOrderController();
            if (orderController != null) {
                // The fetched order overrides the one from the intent and may be null, in which
                // case the click handler falls back to navigating by id.
                mOrderModel = orderController.getOrderById(mOrderId, -1);
            }
        }

        // Runs whether or not an order was found, so mOrderModel may be null here.
        RedteaSeedlingCardUtil.sendLimitMessageIntent(this, DEFAULT_SLOT, mOrderModel);
    }

    private void initEvent() {
        mBinding.btnPayResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first keeps this result screen off the back stack; the next screen is
                // still started from this context.
                finish();
                // initVew tolerates a missing "order_result" extra; here it is handled like a
                // non-success result.
                if (EXTRA_PAY_SUCCESS.equals(mOrderResult)
                        || EXTRA_RECEIVER_SUCCESS.equals(mOrderResult)) {
                    // 跳转到套餐详情页
                    if (mOrderModel != null) {
                        TurningUtil.turning2ServiceDetail(PayResultActivity.this,
                                mOrderModel);
                    } else {
                        // Fallback when no order object is held; the id is 0 if the launching
                        // intent carried none.
                        TurningUtil.turning2ServiceDetail(PayResultActivity.this,
                                mOrderId);
                    }
                } else {
                    // With no plan the button only closes the screen.
                    if (mPlanModel != null) {
                        // 跳转到目的的详情的页面
                        TurningUtil.turning2LocationDetail(PayResultActivity.this,
                                mPlanModel.getLocationId());
                    }
                }
            }
        });
    }

    private void initVew() {
        // Kept in a field so onConfigurationChanged can forward to it.
        mSingleButtonWrap = UIUtil.setSingleButtonWrap(mBinding.btnPayResult);
        setTaskBarStatus(mBinding.rootView);
        // A null result keeps the button text from the layout.
        if (mOrderResult != null) {
            String textButton = getString(AppResources
                    .string.text_see_order);
            // Only a failure reads "complete"; both success values and any other string read "see
            // order".
            if (mOrderResult.equals(EXTRA_PAY_FAIL)) {
                textButton = getString(AppResources
                        .string.complete);
            }

            mBinding.btnPayResult.setText(textButton);
        }

        // The fragment gets the raw result, null included, and decides its own display.
        getSupportFragmentManager().beginTransaction()
                .replace(AppResources.id.fragment_container,
                        PayResultFragment.newInstance(mOrderResult)).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityPayResultBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        initData();
        initVew();
        initEvent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Safe only after onCreate, where initVew assigns the wrapper.
        mSingleButtonWrap.onConfigurationChanged(newConfig);
    }
}
