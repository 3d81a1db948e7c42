/*
 * Shows one location's data plans on a detail screen and drives the claim flow for a promotion
 * order. Location data is first taken from the cache. If no fetch has succeeded yet and the device
 * is online, the presenter registers the device when needed, fetches all locations, picks the one
 * whose id matches, and groups its plans by type for the view. Separately, a received promotion
 * starts an order sync, retried with a delay while the promo order is missing locally. Next come
 * an optional profile fetch, a full location reload, an orders-update broadcast and a jump to the
 * pay result screen. The retry counter, chosen location and promotion response are fields shared
 * across these asynchronous callbacks.
 */
package com.torleren.roaming.activites.locationdetail;

import LocalBroadcastHolder.BroadcastSender;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.core.util.OrderUtil;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.remote.RequestServerTask;
import com.torleren.masterbase.remote.model.GetProfileResponse;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.LocationsResponse;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.OrdersResponse;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.PromotionsResponse;
import com.torleren.masterbase.remote.model.RegisterResponse;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.biz.BizCallBack;
import com.torleren.roaming.biz.OrderBiz;
import com.torleren.roaming.biz.impl.OrderBizImpl;
import com.torleren.roaming.model.DataPackageModel;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.LocationUtil;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationDetailPresenter implements LocationDetailContract.Presenter {

    public static final String TAG = "LocationDetailPresenter";
    /**
     * Upper bound on order re-fetches in requestOrders when the promo order is not yet in the
     * local store; with DELAY this waits about five seconds in total.
     */
    private static final int MAX_RETRY_TIMES = 5;
    /**
     * Values are milliseconds: 1000 between order retries, and 15000 as the timeout for the
     * register and location calls.
     */
    private static final int DELAY = 1 * 1000;
    private static final int TIMEOUT_REQUEST = 15 * 1000;
    private LocationDetailContract.View mView;
    private Context mContext;
    private RequestServerTask<LocationsResponse> mLocationsRequest;
    private RequestServerTask<RegisterResponse> mRegisterRequest;
    private List<DataPackageModel> mDataPackageModels = new ArrayList<>();
    private OrderBiz mOrderBiz;
    private LocationModel mLocationModel;
    /**
     * Counts order re-fetches; reset to 0 once the order is found or retries run out, so a later
     * promotion gets the full five.
     */
    private int mRetryTimes = 0;
    /**
     * Last response given to dealPromoPlan; getPromoOrderId reads the order id from it.
     */
    private PromotionsResponse mPromotionsResponse;
    private int mLocationId;

    public LocationDetailPresenter(LocationDetailContract.View view, int locationId) {
        mView = view;
        mLocationId = locationId;
        // Context is read from the view once; updatePackageList later casts it to Activity, so the
        // view must supply an Activity context.
        mContext = mView.getAtyContext();
    }

    /**
     * Skips null or already-cancelled tasks; cancel(true) also requests interruption of a running
     * request.
     */
    private void cancelRequest(RequestServerTask asyncTask) {
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
    }

    /**
     * Cancels only the register and locations tasks; the order fetch and the anonymous tasks in
     * loadAllLocations and getImsi are not held and keep running.
     */
    public void cancelRequest() {
        cancelRequest(mRegisterRequest);
        cancelRequest(mLocationsRequest);
    }

    private void failedRequest() {
        mView.dismissLoadingView();
        mView.onRequestFailed();
    }

    /**
     * Groups plans by getType in order of first appearance through the LinkedHashMap; e.g. types
     * [2, 1, 2] give two packages, type 2 with the first and third plan, then type 1 with the
     * second. Clearing first keeps repeated updates from piling up.
     */
    private void initPackageList(List<PlanModel> planModelList) {
        mDataPackageModels.clear();

        Map<Integer, List<PlanModel>> dataPlanMap = new LinkedHashMap<>();
        for (PlanModel planModel : planModelList) {
            int dataPlanType = planModel.getType();
            if (!dataPlanMap.containsKey(dataPlanType)) {
                List<PlanModel> dataPlanList = new ArrayList<>();
                dataPlanList.add(planModel);

                dataPlanMap.put(dataPlanType, dataPlanList);
            } else {
                List<PlanModel> dataPlanList = dataPlanMap.get(dataPlanType);
                if (dataPlanList != null) {
                    dataPlanList.add(planModel);
                }
            }
        }

        for (Integer dataPlan : dataPlanMap.keySet()) {
            List<PlanModel> dataModels = dataPlanMap.get(dataPlan);
            DataPackageModel dataPackageModel = new DataPackageModel(dataPlan, dataModels);
            mDataPackageModels.add(dataPackageModel);
        }
    }

    /**
     * Final step of the promotion flow. Success and failure both clear the loading state,
     * broadcast an orders update and open the pay result screen with the promo order id; they
     * differ only in the flag recording whether locations were fetched.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadAllLocations(final OrderModel orderModel) {
        new RequestServerTask<LocationsResponse>(LocationsResponse.class) {
            @Override
            public LocationsResponse requestServer() {
                return Global.getMasterConsole().getLocationController().getAllLocations(TIMEOUT_REQUEST);
            }

            @Override
            public boolean onFailure(LocationsResponse locationsResponse) {
                mView.updateLoadingState(false);
                Global.setSucceedWithGetLocation(false);
                BroadcastSender.getInstance(mContext).sendBroadcast(new Intent("redtea.orders_update"));
                TurningUtil.turning2PayResultActivity(mContext, "receiver_success", getPromoOrderId(),
                        orderModel);
                return true;
            }

            @Override
            public void onSuccess(LocationsResponse response) {
                mView.updateLoadingState(false);
                Global.setSucceedWithGetLocation(true);
                BroadcastSender.getInstance(mContext).sendBroadcast(new Intent("redtea.orders_update"));
                TurningUtil.turning2PayResultActivity(mContext, "receiver_success", getPromoOrderId(),
                        orderModel);
            }
        }.start();
    }

    private void requestOrders() {
        if (mOrderBiz == null) {
            mOrderBiz = new OrderBizImpl();
        }

        mOrderBiz.getOrders(new BizCallBack<OrdersResponse>() {
            // Controller is taken once, when the callback object is created, and used for each
            // lookup below.
            private OrderController mOrderController = Global.getMasterConsole().getOrderController();

            @Override
            public void onSucc(OrdersResponse ordersResponse) {
                final int orderId = getPromoOrderId();
                // Looks the promo order up in the local store after the orders fetch; it may be
                // absent if syncing lags behind.
                final OrderModel orderModel = mOrderController.getOrderById(orderId, -1);
                if (orderModel == null) {
                    // the order may not be synced yet, retry a few times
                    if (mRetryTimes < MAX_RETRY_TIMES) {
                        mRetryTimes++;
                        LogUtil.e(TAG, "order [" + orderId + "]" + " mRetryTimes " + mRetryTimes);
                        // new Handler() binds to the calling thread's Looper, so this callback
                        // must run on a thread that has one. Example with the order never
                        // appearing: five delayed retries raise the count to 5, the sixth lookup
                        // falls through with a null order, skips the state update and still
                        // reaches getImsi.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.e(TAG, "postDelayed order [" + orderId + "]" +
                                        " mRetryTimes " + mRetryTimes);
                                requestOrders();
                            }
                        }, DELAY);
                        return;
                    }
                }

                // Marks the order purchased locally only when it is not already.
                if (orderModel != null && (!OrderUtil.isPurchased(orderModel))) {
                    mOrderController.updateOrderStates(
                            OrderState.PURCHASED.getState(), orderModel);
                }

                mRetryTimes = 0;
                getImsi();
            }

            @Override
            public void onFail(OrdersResponse ordersResponse) {
                // On failure only the loading indicator stops; there is no retry or message here.
                mView.updateLoadingState(false);
            }

            @Override
            public void onOverRequest() {

            }
        });
    }

    /**
     * Register task holds the presenter weakly; on success it chains to requestLocations.
     */
    @SuppressLint("StaticFieldLeak")
    private void requestRegister() {
        mRegisterRequest = new RegisterRequestServerTask(this);
        mRegisterRequest.start();
    }

    private void showLoadingView() {
        mView.showLoadingView(AppResources.string.tip_loading);
    }

    /**
     * Registration is needed only once per device; after that locations are fetched directly.
     */
    private void startRequest() {
        LogUtil.i(TAG, "startRequest");
        showLoadingView();
        if (Global.isRegisterDevice()) {
            requestLocations();
        } else {
            requestRegister();
        }
    }

    /**
     * Returns -1 when there is no response, the promotion was not received, or it has no message.
     */
    @Override
    public int getPromoOrderId() {
        if (mPromotionsResponse != null && mPromotionsResponse.isReceive()
                && mPromotionsResponse.getPromotionMessage() != null) {
            return mPromotionsResponse.getPromotionMessage().getOrderId();
        }
        return -1;
    }

    /**
     * Sets the flag so later initLocationData calls stop at the cache and skip the network.
     */
    private void succeedRequest() {
        Global.setSucceedWithGetLocation(true);
        mView.dismissLoadingView();
    }

    /**
     * Clearing first means a list without a matching id leaves no location; the first non-null
     * entry with the id wins.
     */
    private void updateLocation(List<LocationModel> locations, boolean isCache) {
        mLocationModel = null;

        if (locations != null) {
            for (LocationModel tempModel : locations) {

                if (tempModel == null) {
                    continue;
                }

                if (mLocationId == tempModel.getId()) {
                    mLocationModel = tempModel;
                    break;
                }
            }
        }

        updatePackageList(isCache);
    }

    @SuppressLint("DefaultLocale")
    private void updatePackageList(boolean isCache) {
        // Stops if the view has no context any more, e.g. after it was torn down.
        if (null == mView.getAtyContext()) {
            return;
        }

        String jumpUrl = null;

        // The intent extra read is wrapped in a catch, so a failure there only logs and leaves
        // jumpUrl null.
        Activity activity = (Activity) mContext;
        try {
            jumpUrl = activity.getIntent()
                    .getStringExtra("jump_origin_uri");
        } catch (Exception e) {
            LogUtil.e(TAG, "getStringExtra Exception: " + e.getMessage());
        }

        // With no match, a screen opened from a jump uri while online quietly waits for the
        // network result when the data came from cache. Otherwise it toasts and returns to main;
        // e.g. the same miss after the network fetch (isCache false) does jump.
        if (mLocationModel == null) {
            if (!TextUtils.isEmpty(jumpUrl) &&
                    NetworkUtil.isOnline(mContext) && isCache) {
                return;
            }

            Utils.showToast(AppResources.string.tip_no_location);
            LogUtil.i(TAG, String.format("lt[%d] is null", mLocationId));
            mView.jump2Main();
            return;
        }

        List<PlanModel> planModelList = mLocationModel.getDataPlans();
        // An empty plan list leaves the head and list views as they were.
        if (null == planModelList || planModelList.isEmpty()) {
            return;
        }

        initPackageList(planModelList);
        mView.updateHeadView(mLocationModel);
        mView.updateListView(mDataPackageModels);
    }

    @Override
    public void dealPromoPlan(PromotionsResponse response) {
        if (mPromotionsResponse != null) {
            mPromotionsResponse = null;
        }

        mPromotionsResponse = response;
        // Null or not-received responses stop loading and show the server's error text if any and
        // the network is available, a generic failure if available without text, or a network
        // error otherwise.
        if (mPromotionsResponse == null || !mPromotionsResponse.isReceive()) {
            mView.updateLoadingState(false);

            if (NetworkUtil.isNetworkAvailable(mContext)) {
                if (mPromotionsResponse != null && !TextUtils.isEmpty(mPromotionsResponse.mErrorMsg)) {
                    Utils.showToast(mPromotionsResponse.mErrorMsg);
                } else {
                    Utils.showToast(AppResources.string.fail_to_receive);
                }
            } else {
                Utils.showToast(AppResources.string.tip_network_err);
            }
        } else {
            // A received promotion starts the order sync chain: requestOrders, getImsi,
            // loadAllLocations.
            requestOrders();
        }
    }

    @Override
    public List<DataPackageModel> geDataPackageData() {
        // Returns the live list, which initPackageList clears and refills.
        return mDataPackageModels;
    }

    /**
     * Cache data is shown immediately; the network is used only when no fetch has yet succeeded
     * and the device is online.
     */
    @Override
    public void initLocationData() {
        LogUtil.i(TAG, "initLocation()");

        updateLocationFromCache();

        if (Global.isSucceedWithGetLocation() || !NetworkUtil.isOnline(mContext)) {
            return;
        }

        startRequest();
    }

    /**
     * False when no location was matched.
     */
    public boolean isInArea() {
        boolean isInArea = (mLocationModel != null && LocationUtil.isInArea(mLocationModel));
        LogUtil.i(TAG, String.format("is in area %b", isInArea));
        return isInArea;
    }

    @Override
    public void loadContentListData() {

    }

    /**
     * Reads the promo order again; for either shipping-activate plan kind the profile fetch is
     * skipped. Otherwise the profile is requested and locations reload whether it succeeds or
     * fails.
     */
    @SuppressLint("StaticFieldLeak")
    private void getImsi() {
        final int promoOrderId = getPromoOrderId();

        final OrderModel orderModel = Global.getMasterConsole().getOrderController()
                .getOrderById(promoOrderId, 0);
        if (orderModel != null && (PlanUtil.isShippingActivatePlan(orderModel.getDataPlan())
                || PlanUtil.isShippingActivatePlanWithoutPilot(orderModel.getDataPlan()))) {
            loadAllLocations(orderModel);
            return;
        }

        new RequestServerTask<GetProfileResponse>(GetProfileResponse.class) {
            @Override
            public GetProfileResponse requestServer() {
                // Reads the promo order id again at request time rather than using the captured
                // promoOrderId.
                return Global.getMasterConsole().getOrderController().getProfile(getPromoOrderId());
            }

            @Override
            public void onSuccess(GetProfileResponse response) {
                loadAllLocations(orderModel);
            }

            @Override
            public boolean onFailure(GetProfileResponse response) {
                loadAllLocations(orderModel);
                return true;
            }
        }.start();
    }

    /**
     * Replaces the held task; an earlier locations task is not cancelled here.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void requestLocations() {
        mLocationsRequest = new LocationsRequestServerTask(this);
        mLocationsRequest.start();
    }

    /**
     * Static nested class with a weak reference so a pending request does not keep the presenter
     * alive; once the presenter is collected, callbacks do no presenter work.
     */
    public static class RegisterRequestServerTask extends RequestServerTask<RegisterResponse> {
        private final WeakReference<LocationDetailPresenter> mWeakReference;

        public RegisterRequestServerTask(LocationDetailPresenter presenter) {
            super(RegisterResponse.class);
            mWeakReference = new WeakReference<>(presenter);
        }

        @Override
        public boolean onFailure(RegisterResponse registerResponse) {
            final LocationDetailPresenter presenter = mWeakReference.get();
            if (presenter == null) {
                return super.onFailure(registerResponse);
            }

            presenter.failedRequest();
            return super.onFailure(registerResponse);
        }

        @Override
        public void onSuccess(RegisterResponse response) {
            final LocationDetailPresenter presenter = mWeakReference.get();
            if (presenter == null) {
                return;
            }

            presenter.requestLocations();
        }

        @Override
        public RegisterResponse requestServer() {
            return Global.getMasterConsole().getRegisterController().registerDevice(TIMEOUT_REQUEST);
        }
    }

    /**
     * Same weak-reference pattern as RegisterRequestServerTask; this is the path used by
     * startRequest and after registration.
     */
    public static class LocationsRequestServerTask extends RequestServerTask<LocationsResponse> {
        private final WeakReference<LocationDetailPresenter> mWeakReference;

        public LocationsRequestServerTask(LocationDetailPresenter presenter) {
            super(LocationsResponse.class);
            mWeakReference = new WeakReference<>(presenter);
        }

        @Override
        public boolean onFailure(LocationsResponse locationsResponse) {
            final LocationDetailPresenter presenter = mWeakReference.get();
            if (presenter == null) {
                return super.onFailure(locationsResponse);
            }

            presenter.failedRequest();
            return super.onFailure(locationsResponse);
        }

        @Override
        public void onSuccess(LocationsResponse locationsResponse) {
            final LocationDetailPresenter presenter = mWeakReference.get();
            if (presenter == null) {
                return;
            }

            // Network data is passed with isCache false, so a missing location now always toasts
            // and returns to main; only afterwards is success recorded and loading dismissed.
            presenter.updateLocation(locationsResponse.getLocations(), false);
            presenter.succeedRequest();
        }

        @Override
        public LocationsResponse requestServer() {
            return Global.getMasterConsole().getLocationController().getAllLocations(TIMEOUT_REQUEST);
        }
    }

    /**
     * Redraws the header with the current location and hands the view a null list.
     */
    @Override
    public void update() {
        mView.updateHeadView(mLocationModel);
        mView.updateListView(null);
    }

    /**
     * Reads the locations cached in Global and runs them through the same matching path, flagged
     * as cache data.
     */
    @Override
    public void updateLocationFromCache() {
        LogUtil.i(TAG, "updateLocationFromCache()");

        updateLocation(Global.getCacheLocations(), true);
    }
}
