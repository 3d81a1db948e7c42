/*
 * Shows the payment and plan details of one order passed in as a serialized OrderModel extra.
 * onCreate binds the views and then calls initUI. initUI fills the order number, payment date,
 * amount and plan description. It also searches the cached locations for the plan's network
 * standard and carrier. Tapping the order-id row copies the number to the clipboard.
 */
package com.torleren.roaming.activites;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.R;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.SuTextUtils;
import com.torleren.roaming.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PayDetailActivity extends BaseActivity {
    /**
     * Intent key for the serialized OrderModel that initUI reads.
     */
    public static final String EXTRA_INFO = "info";

    @Bind(R.id.tv_order_id)
    TextView tv_order_id;

    @Bind(R.id.tv_order_pay_date)
    TextView tv_order_pay_date;

    @Bind(R.id.tv_order_money)
    TextView tv_order_money;

    @Bind(R.id.tv_plan_detail)
    TextView tv_plan_detail;

    @Bind(R.id.tv_netstandard)
    TextView tv_netstandard;

    @Bind(R.id.tv_operator)
    TextView tv_operator;

    @Bind(R.id.ll_order_id)
    LinearLayout ll_order_id;

    @Bind(R.id.rl_back)
    RelativeLayout rl_back;

    @Bind(R.id.tv_title)
    TextView tv_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_detail);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        tv_title.setText(R.string.text_pay_and_order_detail);
        OrderModel orderModel = (OrderModel) getIntent().getSerializableExtra(EXTRA_INFO);
        // Without an order every field stays blank and no click listeners are attached.
        if (orderModel != null) {
            PlanModel dataPlan = orderModel.getDataPlan();
            findLocationforDataPlan(dataPlan);
            tv_order_id.setText(String.valueOf(orderModel.getOrderNo()));
            // The date pattern comes from a string resource and is formatted in the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_reg), Locale
                    .getDefault());
            // Treats the payment date as epoch milliseconds, which is what Date(long) takes.
            tv_order_pay_date.setText(sdf.format(new Date(orderModel.getPaymentDate())));
            tv_order_money.setText(String.format(getResources().getString(R.string.text_price_1) , SuTextUtils.updatePrice(orderModel
                    .getAmount())));
            tv_plan_detail.setText(Html.fromHtml(dataPlan.getDescription()));
            ll_order_id.setOnClickListener(this);
            rl_back.setOnClickListener(this);
        }
    }

    /**
     * Scans every cached location's plans for one whose id matches. Each match overwrites both
     * texts, so the last match wins. A location with no plan list ends the whole search, and later
     * locations are not checked.
     */
    private void findLocationforDataPlan(PlanModel model) {
        List<LocationModel> locationModels = Global.getCacheLocations();
        for (LocationModel locationModel : locationModels) {
            if (locationModel.getDataPlans() == null)
                break;
            for (PlanModel planModel : locationModel.getDataPlans()) {
                if (planModel.getId() == model.getId()) {
                    tv_netstandard.setText(getString(R.string.text_standard , planModel
                            .getNetstandard()));
                    tv_operator.setText(getString(R.string.text_carrieroperator , planModel
                            .getOperator()));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The superclass onClick runs first. This class adds only the copy action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_order_id:
                // Copies only when the order number text is not empty.
                if (!TextUtils.isEmpty(tv_order_id.getText().toString()))
                    Utils.copy2Clipboard(this, tv_order_id.getText().toString(), null);
                break;
        }
    }
}
