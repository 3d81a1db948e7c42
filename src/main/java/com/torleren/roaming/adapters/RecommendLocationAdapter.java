/*
 * Binds PlanModel entries into one grouped card of rows. Each row shows a trimmed name, a short
 * description, a current price and, when there is a reduction, a struck-through earlier price.
 * onBindViewHolder first picks the row background and divider from the position and the item
 * count, then prices the entry along either the free-plan path or the PlanUtil.calculatePrice
 * path. The constructor passes no list to the base class, so rows exist only once mData is filled
 * elsewhere in the base class. Rows are recycled, so every branch sets the background and the
 * divider visibility explicitly.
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

import java.util.List;

public class RecommendLocationAdapter extends BaseRecyclerAdapter<PlanModel> {

    private static final int TEN = 10;
    /**
     * One shared LayoutParams instance for the tag views built by updateTags. The constructor
     * gives it a 10 px right margin.
     */
    private LinearLayout.LayoutParams mTagLP =
            new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

    public RecommendLocationAdapter(Context context) {
        super(context);
        mTagLP.setMargins(0, 0, TEN, 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                AppResources.layout.item_recomment_location_element, parent, false);
        return new PlanElementHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!(holder instanceof PlanElementHolder)) {
            return;
        }
        PlanElementHolder viewHolder = (PlanElementHolder) holder;


        // A lone row gets all corners rounded and no divider. Otherwise, the first row is rounded
        // at the top, the last row is rounded at the bottom with its divider hidden, and the rows
        // in between are square. With three items, row 0 is top-rounded, row 1 is plain with a
        // divider, and row 2 is bottom-rounded without one.
        if (getItemCount() == 1) {
            PlanElementHolder.getRootView(viewHolder)
                    .setBackgroundResource(AppResources.drawable.selector_bg_transparent_radius_12);
            PlanElementHolder.getDividerView(viewHolder).setVisibility(View.GONE);
        } else {
            // The divider is made visible before the position checks because a recycled holder may
            // still have it hidden from an earlier last or single row.
            PlanElementHolder.getDividerView(viewHolder).setVisibility(View.VISIBLE);

            if (position == 0) {
                PlanElementHolder.getRootView(viewHolder)
                        .setBackgroundResource(AppResources.drawable.selector_bg_transparent_top_radius_12);
            } else if (position == getItemCount() - 1) {
                PlanElementHolder.getRootView(viewHolder)
                        .setBackgroundResource(AppResources.drawable.selector_bg_transparent_bottom_radius_12);
                PlanElementHolder.getDividerView(viewHolder).setVisibility(View.GONE);
            } else {
                PlanElementHolder.getRootView(viewHolder)
                        .setBackgroundResource(AppResources.drawable.selector_bg_transparent);
            }
        }

        PlanModel planModel = mData.get(position);
        String name = planModel.getName();
        List<String> tags = planModel.getTag();
        String desc = planModel.getShortDescription();

        // type 99 is a free plan
        if (planModel.getType() == 99) {
            // An entry of type 99 must be a FreePlanModel instance, otherwise this cast throws
            // ClassCastException.
            FreePlanModel freePlanModel = (FreePlanModel) planModel;
            name = freePlanModel.getName();
            desc = freePlanModel.getShortDescription();
            tags = freePlanModel.getTag();
            PlanElementHolder.getOldPriceView(viewHolder).setVisibility(View.GONE);
            // The currency symbol for the zero price comes from the entry at index 1. When the
            // list holds one entry, this path leaves the new price text untouched.
            if (mData.size() > 1) {
                String symbol = mData.get(1).getCurrencySymbol();
                PlanElementHolder.getNewPriceView(viewHolder).setText(SuTextUtils.getPrice(symbol, 0));
            }
        } else {
            // calculatePrice fills both slots, called with 1 as its second argument. Index 0 goes
            // to the new price view and index 1 to the old price view.
            int[] priceInfo = new int[2];
            PlanUtil.calculatePrice(planModel, 1, priceInfo, false);
            PlanElementHolder.getNewPriceView(viewHolder).setText(
                    SuTextUtils.getPriceStrByPlanType(getContext(), planModel, priceInfo[0]));
            // The old price appears only when the two values differ. For example, 300 and 300
            // hides it, while 250 and 300 shows 300 struck through.
            if (priceInfo[0] == priceInfo[1]) {
                PlanElementHolder.getOldPriceView(viewHolder).setVisibility(View.GONE);
            } else {
                PlanElementHolder.getOldPriceView(viewHolder).setVisibility(View.VISIBLE);
                PlanElementHolder.getOldPriceView(viewHolder)
                        .setText(SuTextUtils.getPriceStrByPlanType(getContext(), planModel,
                                priceInfo[1]));
                // setFlags overwrites all paint flags and drops anti-aliasing, which is why the
                // following call turns it back on.
                PlanElementHolder.getOldPriceView(viewHolder).getPaint()
                        .setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                PlanElementHolder.getOldPriceView(viewHolder).getPaint().setAntiAlias(true);
            }
        }

        // trim is called directly on name, so every entry must supply a non-null name.
        PlanElementHolder.getAreaNameView(viewHolder).setText(name.trim());
        PlanElementHolder.getDescView(viewHolder).setText(desc);

    }


    /**
     * Empties the group and then hides it when the list is null or empty. Otherwise it adds one
     * bold TextView per non-empty tag, all sharing mTagLP; null and empty strings are skipped.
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
                // The lay_tag layout must inflate to a TextView. Inflating with a null parent lets
                // mTagLP be the only layout params applied.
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
     * Like the plain element holder, but it also keeps the root and divider views that
     * onBindViewHolder styles by position.
     */
    public class PlanElementHolder extends ViewHolder {

        private View mViewRoot;
        private View mViewDivider;
        private TextView mTvElementDpAreaName;
        private LinearLayout mLlElementDpTags;
        private TextView mTvElementDpDesc;
        private TextView mTvElementNewPrice;
        private TextView mTvElementOldPrice;

        public PlanElementHolder(View itemView) {
            super(itemView);
            // layout_root is looked up inside itemView and is the view whose background the bind
            // step swaps.
            mViewRoot = itemView.findViewById(AppResources.id.layout_root);
            mViewDivider = itemView.findViewById(AppResources.id.view_divider);
            mTvElementDpAreaName = (TextView) itemView.findViewById(AppResources.id.tv_element_dp_area_name);
            mLlElementDpTags = (LinearLayout) itemView.findViewById(AppResources.id.ll_element_dp_tags);
            mTvElementDpDesc = (TextView) itemView.findViewById(AppResources.id.tv_element_dp_desc);
            mTvElementNewPrice = (TextView) itemView.findViewById(AppResources.id.tv_element_new_price);
            mTvElementOldPrice = (TextView) itemView.findViewById(AppResources.id.tv_element_old_price);
        }

        public static TextView getAreaNameView(PlanElementHolder holder) {
            return holder.mTvElementDpAreaName;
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

        public static View getDividerView(PlanElementHolder holder) {
            return holder.mViewDivider;
        }

        public static View getRootView(PlanElementHolder holder) {
            return holder.mViewRoot;
        }

    }
}
