/*
 * Lists data packages as sections, each with a title chosen from the package type and a nested
 * RecyclerView of its plans. The second constructor records the mini description, location name
 * and id, and collects each package's type into mDataTypes. Each bind builds a fresh layout
 * manager and PlanElementAdapter for the nested list. Tapping a plan opens plan detail with that
 * plan, the mini description, a currency symbol and the location id.
 */
package com.torleren.roaming.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.model.DataPackageModel;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.view.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的地详情界面
 */
public class LocationDetailAdapter extends BaseRecyclerAdapter<DataPackageModel> {
    private static final String TAG = "LocationDetailAdapter";

    /**
     * Filled by the second constructor with one type per package, in list order.
     */
    ArrayList<Integer> mDataTypes = new ArrayList<>();

    private String mLocationName;
    private int mLocationId;
    private String mMiniDesc;

    public LocationDetailAdapter(Context context, List<DataPackageModel> modelList, boolean isSimpleChinese) {
        super(context, modelList);
    }

    public LocationDetailAdapter(Context context, List<DataPackageModel> modelList, String miniDesc,
            String locationName, boolean isSimpleChinese, int locationId) {
        this(context, modelList, isSimpleChinese);
        this.mMiniDesc = miniDesc;
        this.mLocationName = locationName;
        this.mLocationId = locationId;

        // A null modelList makes this loop throw a NullPointerException.
        for (DataPackageModel model : modelList) {
            int type = model.getType();
            mDataTypes.add(type);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(AppResources.layout.item_data_package, parent, false);
        return new DataPackageItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof DataPackageItemHolder)) {
            return;
        }
        DataPackageItemHolder itemHolder = (DataPackageItemHolder) holder;
        DataPackageModel dataPackageModel = mData.get(position);
        int type = dataPackageModel.getType();
        String titleStr = null;
        // Type codes 2 and 99 share the same title; any other code leaves titleStr null, which a
        // TextView shows as empty text.
        switch (type) {
            case 1:
                titleStr = getString(AppResources.string.text_pay_mode);
                break;
            case 2:
                titleStr = getString(AppResources.string.text_pay_mode_data);
                break;
            case 3:
                titleStr = getString(AppResources.string.title_directed);
                break;
            case 99:
                titleStr = getString(AppResources.string.text_pay_mode_data);
                break;
            default:
                break;
        }
        itemHolder.getTitleView().setText(titleStr);

        final List<PlanModel> planModelList = dataPackageModel.getPlanModelList();
        // A package with no plans hides its nested list and returns before any adapter is
        // attached.
        if (planModelList == null || planModelList.isEmpty()) {
            itemHolder.getRecyclerView().setVisibility(View.GONE);
            return;
        }

        //RecyclerView样式设置
        itemHolder.getRecyclerView().setVisibility(View.VISIBLE);
        // A new layout manager and adapter are built on every bind, so a recycled holder never
        // keeps another package's plans.
        itemHolder.getRecyclerView().setLayoutManager(
                new LinearLayoutManager(getContext()));
        PlanElementAdapter elementAdapter = new PlanElementAdapter(
                getContext(), planModelList, mLocationName);
        elementAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PlanModel model = planModelList.get(position);
                // A null plan or a null context stops the tap before navigation.
                if (model == null) return;

                if (getContext() == null) return;
                String currencySymbol = null;
                // The currency symbol always comes from the second plan, index 1, whichever plan
                // was tapped; with only one plan it stays null. For example, with 3 plans a tap on
                // plan 0 passes plan 1's symbol.
                if (planModelList.size() > 1) {
                    currencySymbol = planModelList.get(1).getCurrencySymbol();
                }
                TurningUtil.turning2PlanDetail(getContext(), planModelList.get(position),
                        mMiniDesc, currencySymbol, mLocationId);
            }
        });
        itemHolder.getRecyclerView().setAdapter(elementAdapter);
    }

    public void setItemEnable(boolean enable) {

        // Triggers a full rebind through notifyDataSetChanged; the enable argument is not stored
        // or read.
        super.notifyDataSetChanged();
    }

    public class DataPackageItemHolder extends ViewHolder {
        private BaseRecyclerView mRecyclerView;
        private TextView mTitleView;

        public DataPackageItemHolder(View itemView) {
            super(itemView);
            mTitleView = (TextView) itemView.findViewById(AppResources.id.tv_title_item_data_package_type);
            mRecyclerView = (BaseRecyclerView) itemView.findViewById(AppResources.id.rv_item_data_package);
            // Set once when the holder is created, so it lasts across every later rebind of this
            // holder.
            mRecyclerView.setIsNotScroll(true);
        }

        public BaseRecyclerView getRecyclerView() {
            return mRecyclerView;
        }

        public TextView getTitleView() {
            return mTitleView;
        }
    }

}
