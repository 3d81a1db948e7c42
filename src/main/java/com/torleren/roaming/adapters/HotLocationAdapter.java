/*
 * Binds plain LocationModel items into a single card layout with a cover image, name and price.
 * onCreateViewHolder always builds a HotLocationHolder, and onBindViewHolder passes that row's
 * model to its bind. The type string given at construction only changes the analytics label sent
 * when a card is tapped. A tap also opens the location detail screen for the model's id.
 */
package com.torleren.roaming.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.utils.ImageUtils;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.utils.analytics.AnalyticsUtils;

/**
 * 旅行者热爱目的地
 */
public class HotLocationAdapter extends BaseRecyclerAdapter<LocationModel> {

    /**
     * Only this exact value makes taps report "multi_plan"; any other value, including null or
     * empty, reports "hot_plan".
     */
    public final static String LOCATION_ADAPTER_TYPE_MULTI = "type_multi";
    public final static String LOCATION_ADAPTER_TYPE_HOT = "type_hot";

    private String mAdapterType;


    public HotLocationAdapter(Context context,String type){
        super(context);
        this.mAdapterType = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every position, so viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.item_hot, parent, false);
        return new HotLocationHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The base class binds first; the rest runs only for holders this adapter created.
        if (!(holder instanceof HotLocationHolder)) {
            return;
        }
        HotLocationHolder hotLocationHolder = (HotLocationHolder) holder;
        final LocationModel locationModel = mData.get(position);
        hotLocationHolder.bind(locationModel);
    }

    public class HotLocationHolder extends ViewHolder {

        private ImageView ivHot;
        private TextView tvHotName;
        private TextView tvHotPrice;

        public HotLocationHolder(View itemView) {
            super(itemView);
            ivHot = itemView.findViewById(AppResources.id.iv_hot);
            tvHotName = itemView.findViewById(AppResources.id.tv_hot_name);
            tvHotPrice = itemView.findViewById(AppResources.id.tv_hot_price);
        }

        public void bind(final LocationModel locationModel) {
            // A null model returns early and leaves the holder's views showing whatever they last
            // bound.
            if (locationModel == null) {
                return;
            }

            ImageUtils.showImage(locationModel.getCoverUrl(), AppResources.drawable.bg_no_net,450,300, ivHot);
            tvHotName.setText(locationModel.getName());
            // A null tariff shows as an empty price.
            String tariff = locationModel.getLocationTariff();
            String price = tariff == null ? "" : CommonUtil.replaceLocaleNumber(tariff.trim());
            tvHotPrice.setText(price);
            // A listener is set on each bind so it captures the current model, and its id is used
            // both for analytics and for navigation.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is chosen at tap time from mAdapterType, so it follows the type
                    // passed to the constructor.
                    AnalyticsUtils.uploadDataPlanTypeClick(!TextUtils.isEmpty(mAdapterType) && mAdapterType.equals(LOCATION_ADAPTER_TYPE_MULTI) ? "multi_plan" : "hot_plan",locationModel.getId());
                    TurningUtil.turning2LocationDetail(itemView.getContext(), locationModel.getId());
                }
            });
        }
    }
}
