/*
 * Defines the two sides of the location-detail MVP split. The activity implements View to show
 * loading dialogs, header and list updates, failures and navigation. The presenter implements
 * Presenter for the loading and refresh calls that the activity and its broadcast receiver make.
 */
package com.torleren.roaming.activites.locationdetail;

import android.app.Activity;

import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.PromotionsResponse;
import com.torleren.roaming.model.DataPackageModel;
import com.torleren.roaming.mvp.BasePresenter;
import com.torleren.roaming.mvp.BaseView;

import java.util.List;

public interface LocationDetailContract {

    /**
     * The BaseView type argument ties setPresenter to this Presenter type.
     */
    interface View extends BaseView<Presenter> {

        void showLoadingView(int redId);

        void dismissLoadingView();

        Activity getAtyContext();

        void updateHeadView(LocationModel locationModel);

        void onRequestFailed();

        /**
         * The activity treats null as no new data and ignores an empty list.
         */
        void updateListView(List<DataPackageModel> list);

        void updateLoadingState(boolean flag);

        void updateTitle(String title);

        /**
         * The activity's implementation names the second parameter source.
         */
        void turning2ServiceDetail(int locationId, String simpleLocationDescription);

        void jump2Main();
    }

    interface Presenter extends BasePresenter {

        void requestLocations();

        void updateLocationFromCache();

        void dealPromoPlan(PromotionsResponse promoteInfoList);

        int getPromoOrderId();

        void initLocationData();

        List<DataPackageModel> geDataPackageData();

        /**
         * The activity calls this on later resumes and when the network comes back online.
         */
        void update();

        void loadContentListData();
    }
}
