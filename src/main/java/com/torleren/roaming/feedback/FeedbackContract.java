/*
 * Pairs a view and a presenter for the feedback screen. The view exposes its context and receives
 * the loaded service-center data. The presenter loads that data and turns a contact value into a
 * dial, email, browser or clipboard action.
 */
package com.torleren.roaming.feedback;

import android.content.Context;

import com.torleren.masterbase.remote.model.ServiceCenterResponse;
import com.torleren.roaming.mvp.BasePresenter;
import com.torleren.roaming.mvp.BaseView;

public interface FeedbackContract {
    interface View extends BaseView<Presenter> {
        Context getFragmentContext();

        void updateServiceCenterInfos(Context context, ServiceCenterResponse serviceCenterResponse);
    }

    interface Presenter extends BasePresenter {
        void initTips();
        void callPhone(CharSequence number);
        void callEmail(CharSequence text);
        void callUrl(CharSequence uri);
        void copy(CharSequence text);
    }
}
