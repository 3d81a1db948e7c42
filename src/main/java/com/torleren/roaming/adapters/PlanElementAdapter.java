/*
 * Binds a list of PlanModel entries into rows. Each row shows a trimmed name, a short description,
 * a current price, an optional struck-through earlier price and a row of tag chips.
 * onCreateViewHolder inflates the row, and PlanElementHolder looks up its views once.
 * onBindViewHolder reads the entry at the bound position, takes either the free-plan path or the
 * computed-price path, and ends with updateTags. The constructor sets up one LayoutParams instance
 * that every tag view created by the adapter shares. Holders are recycled, so each bind sets the
 * visibility and text of the views it touches instead of relying on their earlier state.
 */
package com.torleren.roaming.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.model.FreePlanModel;
import com.torleren.roaming.utils.SuTextUtils;
import com.torleren.roaming.view.RatIcon;

import java.util.List;

public class PlanElementAdapter extends BaseRecyclerAdapter<PlanModel> {

    private String mLocationName;
    private static final int TEN = 10;
    /**
     * One instance is applied to every inflated tag view. The constructor gives it the right
     * margin that spaces tags apart within the row.
     */
    private LinearLayout.LayoutParams mTagLP =
            new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

    public PlanElementAdapter(Context context, List<PlanModel> data, String name) {
        super(context, data);
        // setMargins takes pixels in left, top, right, bottom order, so only the right edge gets
        // the 10 px gap.
        mTagLP.setMargins(0, 0, TEN, 0);
        this.mLocationName = name;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                AppResources.layout.item_data_package_element, parent, false);
        return new PlanElementHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!(holder instanceof PlanElementHolder)) {
            return;
        }
        PlanElementHolder viewHolder = (PlanElementHolder) holder;

        PlanModel planModel = mData.get(position);
        String name = planModel.getName();
        List<String> tags = planModel.getTag();
        String desc = planModel.getShortDescription();

        // type 99 is a free plan
        if (planModel.getType() == 99) {
            // Any entry whose type is 99 must actually be a FreePlanModel, or this cast throws
            // ClassCastException.
            FreePlanModel freePlanModel = (FreePlanModel) planModel;
            name = freePlanModel.getName();
            desc = freePlanModel.getShortDescription();
            tags = freePlanModel.getTag();
            PlanElementHolder.getOldPriceView(viewHolder).setVisibility(View.GONE);
            // The zero price takes its currency symbol from the entry at index 1. With a
            // single-entry list, no new price text is set on this path.
            if (mData.size() > 1) {
                String symbol = mData.get(1).getCurrencySymbol();
                PlanElementHolder.getNewPriceView(viewHolder).setText(SuTextUtils.getPrice(symbol, 0));
            }
        } else {
            // PlanUtil.calculatePrice is called with 1 as its second argument and fills priceInfo.
            // Index 0 is shown as the current price, and index 1 is the earlier price.
            int[] priceInfo = new int[2];
            PlanUtil.calculatePrice(planModel, 1, priceInfo, false);
            PlanElementHolder.getNewPriceView(viewHolder).setText(
                    SuTextUtils.getPriceStrByPlanType(getContext(), planModel, priceInfo[0]));
            // Equal values mean there is no reduction, so the earlier price is hidden. For
            // example, 500 and 500 hides it, while 400 and 500 shows 500 struck through beside
            // 400.
            if (priceInfo[0] == priceInfo[1]) {
                PlanElementHolder.getOldPriceView(viewHolder).setVisibility(View.GONE);
            } else {
                PlanElementHolder.getOldPriceView(viewHolder).setVisibility(View.VISIBLE);
                PlanElementHolder.getOldPriceView(viewHolder)
                        .setText(SuTextUtils.getPriceStrByPlanType(getContext(), planModel,
                                priceInfo[1]));
                // setFlags replaces every paint flag, which also clears anti-aliasing, so
                // anti-aliasing has to be switched back on in the next step.
                PlanElementHolder.getOldPriceView(viewHolder).getPaint()
                        .setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                PlanElementHolder.getOldPriceView(viewHolder).getPaint().setAntiAlias(true);
            }
        }

        // name must be non-null at this point, because trim is called on it without a check.
        PlanElementHolder.getAreaNameView(viewHolder).setText(name.trim());
        PlanElementHolder.getDescView(viewHolder).setText(desc);
        updateTags(tags, PlanElementHolder.getTagsLayout(viewHolder));

    }


    /**
     * Rebuilds the tag row from scratch, removing the old chips first because the layout may
     * belong to a recycled holder. A null or empty list hides the row. Null or empty strings are
     * skipped, so a list holding only such strings leaves the row visible but empty.
     */
    private void updateTags(List<String> tags, ViewGroup viewGroup) {
        viewGroup.removeAllViews();
        if (tags == null || tags.isEmpty()) {
            viewGroup.setVisibility(View.GONE);
        } else {
            viewGroup.setVisibility(View.VISIBLE);
            for (final String tag : tags) {
                if (tag == null || tag.isEmpty()) {
                    continue;
                }
                // lay_tag must have a TextView as its root. It is inflated without a parent, so
                // its own root layout attributes are not applied, and mTagLP supplies the layout
                // params instead.
                TextView tagView = (TextView) View
                        .inflate(getContext(), AppResources.layout.lay_tag, null);
                tagView.setLayoutParams(mTagLP);
                tagView.setText(tag);
                tagView.setTypeface(Typeface.DEFAULT_BOLD);
                viewGroup.addView(tagView);
            }
        }
    }

    /**
     * Holds the row's views, looked up once so that binding does not repeat findViewById. The
     * static getters let the adapter reach the private fields.
     */
    public class PlanElementHolder extends ViewHolder {

        private TextView mTvElementDpAreaName;
        private LinearLayout mLlElementDpTags;
        private TextView mTvElementDpDesc;
        private TextView mTvElementNewPrice;
        private TextView mTvElementOldPrice;
        private RatIcon mRatIcon;

        public PlanElementHolder(View itemView) {
            super(itemView);
            mTvElementDpAreaName = (TextView) itemView.findViewById(AppResources.id.tv_element_dp_area_name);
            mLlElementDpTags = (LinearLayout) itemView.findViewById(AppResources.id.ll_element_dp_tags);
            mTvElementDpDesc = (TextView) itemView.findViewById(AppResources.id.tv_element_dp_desc);
            mTvElementNewPrice = (TextView) itemView.findViewById(AppResources.id.tv_element_new_price);
            mTvElementOldPrice = (TextView) itemView.findViewById(AppResources.id.tv_element_old_price);
        }

        public static TextView getAreaNameView(PlanElementHolder holder) {
            return holder.mTvElementDpAreaName;
        }

        public static LinearLayout getTagsLayout(PlanElementHolder holder) {
            return holder.mLlElementDpTags;
        }

        public static TextView getDescView(PlanElementHolder holder) {
            return holder.mTvElementDpDesc;
        }

        public static TextView getNewPriceView(PlanElementHolder holder) {
            return holder.mTvElementNewPrice;
        }

        public static TextView getOldPriceView(PlanElementHolder holder) {
            return holder.mTvElementOldPrice;
        }

    }
}
