/*
 * Shows LocationModel search results as rows of a name and a tariff string, with a gap view under
 * every row except the last. onCreateViewHolder builds SearchHolder rows, and onBindViewHolder
 * fills them from the base class's mData list.
 */
package com.torleren.roaming.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.roaming.AppResources;

import java.util.List;

public class SearchLocationAdapter extends BaseRecyclerAdapter<LocationModel> {

    public SearchLocationAdapter(Context context, List<LocationModel> datas) {
        super(context, datas);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof SearchHolder)) {
            return;
        }
        SearchHolder viewHolder = (SearchHolder) holder;
        // Binding is skipped with a null list; a null tariff shows blank.
        if (mData != null) {
            LocationModel searchModel = mData.get(position);
            viewHolder.mTextView.setText(searchModel.getName());
            String tariff = searchModel.getLocationTariff();
            // The tariff is trimmed before it is passed to CommonUtil.replaceLocaleNumber, so
            // surrounding whitespace is removed first.
            viewHolder.mTextPrice.setText(tariff == null ? "" : CommonUtil.replaceLocaleNumber(tariff.trim()));
            // INVISIBLE keeps the last row's gap space in the layout but does not draw it. With
            // five results, only position 4 hides its gap.
            if (position == mData.size() - 1) {
                viewHolder.mViewGap.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.mViewGap.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's. Passing false leaves
        // attaching the row to RecyclerView.
        View view = LayoutInflater.from(getContext()).inflate(
                AppResources.layout.item_location_search, parent, false);
        return new SearchHolder(view);
    }

    public class SearchHolder extends ViewHolder {

        TextView mTextView;
        TextView mTextPrice;

        View mViewGap;

        public SearchHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(AppResources.id.tv_name);
            mTextPrice = (TextView) itemView.findViewById(AppResources.id.tv_price);
            mViewGap = itemView.findViewById(AppResources.id.v_gap);
        }
    }
}
