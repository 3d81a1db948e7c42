/*
 * Holds one row of a domestic data-plan list and fills it from an InlanDataPlanModel: volume text,
 * current price and, when a discount applies, a struck-through original price. ButterKnife wires
 * the views in the constructor, and bind is called for each model shown.
 */
package com.torleren.roaming.adapters.holder;

import android.content.Context;
import android.graphics.Paint;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.masterbase.remote.model.InlanDataPlanModel;
import com.torleren.roaming.R;
import com.torleren.roaming.utils.Utils;

public class DataDomesticHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.tv_data_volume)
    TextView tvDataVolume;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.tv_original_price)
    TextView tvOriginalPrice;
    @Bind(R.id.right_padding)
    public View rightPadding;
    @Bind(R.id.left_padding)
    public View leftPadding;
    @Bind(R.id.ll_data_plan)
    public LinearLayout llDataPlan;
    private Context context;

    public DataDomesticHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();
    }

    /**
     * Called on every reuse, so both branches set the original-price visibility explicitly;
     * otherwise the visibility from an earlier row would carry over.
     */
    public void bind(InlanDataPlanModel dataPlanModel) {
        tvDataVolume.setText(context.getString(R.string.data_volume_M, Utils.getDataVolume2String(dataPlanModel.getDataVolume())));
        // Any original price above zero counts as a discount, e.g. price 20 with original 30 shows
        // both; zero or less shows only the price, under a different label.
        if (dataPlanModel.getOriginalPrice() > 0) {
            tvOriginalPrice.setVisibility(View.VISIBLE);
            tvPrice.setText(context.getString(R.string.text_tariff_price, Utils.getPrice(dataPlanModel.getPrice())));
            tvOriginalPrice.setText(context.getString(R.string.text_price_1, Utils.getPrice(dataPlanModel.getOriginalPrice())));
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tvPrice.setText(context.getString(R.string.text_tariff_new, Utils.getPrice(dataPlanModel.getPrice())));
            tvOriginalPrice.setVisibility(View.GONE);
        }
    }
}
