/*
 * Renders a mixed list of location package entries in a RecyclerView using three row kinds.
 * getItemViewType maps each model's runtime class to a view type: title models to TYPE_TITLE,
 * package models to TYPE_ITEM and anything else to a gap row. onCreateViewHolder inflates the
 * layout for that type, and onBindViewHolder dispatches on the holder class, casting the model at
 * the same position to the class that getItemViewType matched. Gap rows carry no data and are
 * never bound.
 */
package com.torleren.roaming.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torleren.roaming.R;
import com.torleren.roaming.model.LocationPackageBaseModel;
import com.torleren.roaming.model.LocationPackageModel;
import com.torleren.roaming.model.LocationPackageTitleModel;
import com.torleren.roaming.view.LineTextView;

import java.util.List;

public class LocationDetailPackageAdapter extends BaseRecyclerAdapter<LocationPackageBaseModel> {

    /**
     * View type keys; the three values must stay distinct so each type maps to one layout.
     */
    private static final int TYPE_ITEM = 10000;
    private static final int TYPE_TITLE = 10001;
    private static final int TYPE_GAP = 10002;

    public LocationDetailPackageAdapter(Context context, List<LocationPackageBaseModel> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder result = null;
        switch (viewType) {
            case TYPE_ITEM: {
                View itemView = View.inflate(getContext(), R.layout.item_package, null);
                result = new PackageHolder(itemView);
            }
            break;
            case TYPE_TITLE: {
                View itemView = View.inflate(getContext(), R.layout.item_package_title, null);
                result = new TitleHolder(itemView);
            }
            break;
            case TYPE_GAP: {
                View itemView = View.inflate(getContext(), R.layout.lay_gap, null);
                // Gap rows use the base holder with false, like TitleHolder, while PackageHolder
                // uses the one-argument constructor.
                result = new ViewHolder(itemView, false);
            }
            break;
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocationPackageBaseModel basePackageModel = mData.get(position);
        // The holder class follows the view type chosen for this position, so the model cast holds
        // as long as the list is not changed between typing and binding.
        if (holder instanceof PackageHolder) {
            PackageHolder packageHolder = (PackageHolder) holder;
            LocationPackageModel bean = (LocationPackageModel) basePackageModel;
                String locationName = bean.getLocationName();
                String locationMoneyOld = bean.getLocationMoneyOld();
                String locationMoneyNew = bean.getLocationMoneyNew();
            // Visibility is set in both branches because a recycled holder may still carry a
            // previous row's state.
            if (locationName == null || locationName.isEmpty()) {
                packageHolder.name.setVisibility(View.GONE);
            } else {
                packageHolder.name.setVisibility(View.VISIBLE);
                packageHolder.name.setText(locationName);
            }
            // With no old price the whole price row is hidden, e.g. old "" and new "9.9" show
            // nothing. With only an old price it appears large in green_to_white and the small
            // view is hidden. With both, the old price goes in the small view and the new price
            // large in orange_to_white.
            if (locationMoneyOld == null || locationMoneyOld.isEmpty()) {
                packageHolder.moneyLayout.setVisibility(View.GONE);
            } else {
                packageHolder.moneyLayout.setVisibility(View.VISIBLE);
                if (locationMoneyNew == null || locationMoneyNew.isEmpty()) {
                        packageHolder.moneySmall.setVisibility(View.GONE);
                        packageHolder.moneyLarge.setText(locationMoneyOld);
                        packageHolder.moneyLarge.setTextColor(getContext().getResources()
                                .getColorStateList(R.color.green_to_white));
                    } else {
                        packageHolder.moneySmall.setVisibility(View.VISIBLE);
                        // Line mode 1 is set each time the small view is shown, not once in the
                        // holder.
                        packageHolder.moneySmall.setLineMode(1);
                        packageHolder.moneySmall.setText(locationMoneyOld);
                        packageHolder.moneyLarge.setText(locationMoneyNew);
                        packageHolder.moneyLarge.setTextColor(getContext().getResources()
                                .getColorStateList(R.color.orange_to_white));
                    }

            }
        } else if (holder instanceof TitleHolder) {
            LocationPackageTitleModel bean = (LocationPackageTitleModel) basePackageModel;
            TitleHolder titleHolder = (TitleHolder) holder;
            // Title and description are set with no empty check, so null values reach setText as
            // given.
            titleHolder.title.setText(bean.getTitle());
            titleHolder.description.setText(bean.getDescription());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is neither a title nor a package model falls through to TYPE_GAP,
        // including a null entry, since instanceof is false for null.
        LocationPackageBaseModel bean = mData.get(position);
        if (bean instanceof LocationPackageTitleModel) {
            return TYPE_TITLE;
        }
        if (bean instanceof LocationPackageModel) {
            return TYPE_ITEM;
        }
        return TYPE_GAP;
    }

    /**
     * Holder for package rows; its views are looked up once, when the holder is created.
     */
    private class PackageHolder extends ViewHolder {
        public View moneyLayout;
        public TextView name;
        public LineTextView moneySmall;
        public TextView moneyLarge;

        public PackageHolder(View itemView) {
            super(itemView);
            moneyLayout = itemView.findViewById(R.id.ll_package_money);
            name = (TextView) itemView.findViewById(R.id.tv_package_name);
            moneySmall = (LineTextView) itemView.findViewById(R.id.tv_package_money_small);
            moneyLarge = (TextView) itemView.findViewById(R.id.tv_package_money_large);
        }
    }

    /**
     * Holder for category header rows, showing a title and a description.
     */
    private class TitleHolder extends ViewHolder {
        public TextView title;

        public TextView description;

        public TitleHolder(View itemView) {
            super(itemView, false);
            title = (TextView) itemView.findViewById(R.id.tv_package_category);
            description = (TextView) itemView.findViewById(R.id.tv_package_desc);
        }
    }
}
