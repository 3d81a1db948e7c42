/*
 * Loads the location catalogue shown to the user, first from local caches and then from the
 * server, and sorts it into hot, multi-location and per-continent lists that it hands to abstract
 * callbacks on the UI thread. onCreate builds the business objects and registers a local broadcast
 * receiver. onViewCreated queues StartRunnable for the cache load and registers the device. Each
 * onResume reruns startRequest, which fetches payment methods, locations and orders once the
 * device is registered. Background work lives in static nested tasks that reach the fragment
 * through a WeakReference and write its fields directly, and onDetach cancels those tasks and
 * clears the lists.
 */
package com.torleren.roaming.fragments;

import LocalBroadcastHolder.BroadcastSender;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.torleren.masterbase.core.controller.LocationController;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.remote.RequestServerTask;
import com.torleren.masterbase.remote.RetryRequestTask;
import com.torleren.masterbase.remote.model.AdvertisementModel;
import com.torleren.masterbase.remote.model.AdvertisementResponse;
import com.torleren.masterbase.remote.model.BaseResponse;
import com.torleren.masterbase.remote.model.EventModel;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.LocationsResponse;
import com.torleren.masterbase.remote.model.NeighborCountriesResponse;
import com.torleren.masterbase.remote.model.OrdersResponse;
import com.torleren.masterbase.remote.model.PaymentMethodsResponse;
import com.torleren.masterbase.remote.model.RegisterResponse;
import com.torleren.masterbase.remote.model.ServiceCenterResponse;
import com.torleren.masterbase.remote.model.enums.ContinentType;
import com.torleren.masterbase.remote.model.enums.LocationType;
import com.torleren.roaming.biz.BizCallBack;
import com.torleren.roaming.biz.LoginBiz;
import com.torleren.roaming.biz.impl.LoginBizImpl;
import com.torleren.roaming.biz.impl.OrderBizImpl;
import com.torleren.roaming.model.TextAdvModel;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.LocationUtil;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.sort.HanziToPinyin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 所有地区
 */

public abstract class AllLocationsFragment extends ScrollTopFragment {
    private static final String LOG_TAG = "AllLocationsFragment";

    /**
     * Target size of four: neighbor countries from the server are cut to it, the multi-location
     * list takes at most this many, and the hot list is topped up from other lists until it
     * reaches it.
     */
    private static final int HOT_OR_MULTI_LOCATION_SIZE = 4;

    /**
     * Set true when a cached location list exists or a server fetch succeeds, and passed to
     * onStartRequest so the subclass knows whether data is already on screen.
     */
    private boolean mHasLocationCache;
    private LocationController mLocationController;
    private LoginBiz mLoginBiz;
    private OrderBizImpl mOrderBiz;
    /**
     * Guards loadAllLocations against a second fetch. It stays true after a successful fetch until
     * the neighbor-country step or loadLocationsSucceed path ends it.
     */
    protected boolean mIsLoadingLocations = false;
    private boolean mIsLoadingBanner = false;
    /**
     * Set after a banner response arrives, so requestLocations skips further banner fetches until
     * onDestroy resets it.
     */
    private boolean mHasBanner = false;

    private RequestServerTask<PaymentMethodsResponse> mPaymentMethodsTask;
    private RequestServerTask<NeighborCountriesResponse> mGetNeighborCountriesTask;
    private RequestServerTask<AdvertisementResponse> mGetBannerTask;
    private RequestServerTask<LocationsResponse> mLoadAllLocationsTask;

    /**
     * Neighbor countries used to seed the hot list when the MCC is not domestic. The server path
     * holds at most four; the cache path in loadNeighborCountries copies the whole cached list.
     */
    private List<LocationModel> mNeighborCountries;

    private MyBroadcastReceiver mLocalReceiver;

    /**
     * Last list from the server. loadLocationsSucceed prefers it over the controller cache while
     * it is non-empty.
     */
    private List<LocationModel> mAllLocations;

    public LocationModel getLocationByMcc(String mcc, int count) {
        // The controller is only assigned in initData, so before onCreate this returns null
        // instead of querying.
        if (mLocationController == null) {
            LogUtil.i(LOG_TAG, " mLocationController is null");
            return null;
        }
        return mLocationController.getLocationByMcc(mcc, LocationType.DEFAULT.getValue(), count);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initReceiver();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the flag lets the next requestLocations call fetch the banner again.
        mHasBanner = false;
        BroadcastSender.getInstance(getActivity()).unregisterReceiver(mLocalReceiver);
        mLocalReceiver = null;
    }

    @Override
    public void onDetach() {
        // Each task is cancelled only if it was started and not already cancelled. The lists are
        // then emptied, which forces a later load to rebuild them.
        if (mLoadAllLocationsTask != null && !mLoadAllLocationsTask.isCancelled()) {
            mLoadAllLocationsTask.cancel(true);
        }
        if (mPaymentMethodsTask != null && !mPaymentMethodsTask.isCancelled()) {
            mPaymentMethodsTask.cancel(true);
        }
        if (mGetNeighborCountriesTask != null && !mGetNeighborCountriesTask.isCancelled()) {
            mGetNeighborCountriesTask.cancel(true);
        }
        if (mGetBannerTask != null && !mGetBannerTask.isCancelled()) {
            mGetBannerTask.cancel(true);
        }
        if (mNeighborCountries != null) {
            mNeighborCountries.clear();
        }
        if (mAllLocations != null) {
            mAllLocations.clear();
        }
        if (mLoginBiz != null) {
            mLoginBiz.cancelTask();
        }
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // StartRunnable is queued first so cached data can be shown while device registration
        // runs.
        ThreadManager.getInstance().runOnOriginalThread(new StartRunnable(this));
        //注册设备
        registerDevice();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Creates the login and order helpers and takes the location controller from the master
        // console. Every location and neighbor task dereferences this controller.
        mLoginBiz = new LoginBizImpl();
        mOrderBiz = new OrderBizImpl();

        mLocationController = Global.getMasterConsole().getLocationController();
    }

    private void initReceiver() {
        // Only these four actions reach MyBroadcastReceiver, which maps each one to a request
        // step.
        IntentFilter filter = new IntentFilter();
        filter.addAction("redtea.register_succ");
        filter.addAction("redtea.register_fail");
        filter.addAction("redtea.network_online");
        filter.addAction("finished_request");
        mLocalReceiver = new MyBroadcastReceiver(this);
        BroadcastSender.getInstance(getActivity()).registerReceiver(mLocalReceiver, filter);
    }


    private void registerDevice() {
        LogUtil.i(LOG_TAG, "start registerDevice");
        // Tells the subclass a request has begun. Only failure is handled by the callback; success
        // continues through the register-success broadcast, which starts the location and order
        // requests.
        onStartRequest(mHasLocationCache);
        mLoginBiz.register(new WeakRegisterDeviceBizCallBack(this));
    }

    /**
     * Holds the fragment weakly, so a pending registration does not keep a destroyed fragment in
     * memory. On failure it ends the request with false.
     */
    public static class WeakRegisterDeviceBizCallBack implements BizCallBack<RegisterResponse> {
        private final WeakReference<AllLocationsFragment> locationsFragmentWeakReference;

        public WeakRegisterDeviceBizCallBack(AllLocationsFragment locationsFragment) {
            this.locationsFragmentWeakReference = new WeakReference<>(locationsFragment);
        }

        @Override
        public void onSucc(RegisterResponse registerResponse) {
        }


        @Override
        public void onFail(RegisterResponse registerResponse) {
            if (locationsFragmentWeakReference.get() != null) {
                locationsFragmentWeakReference.get().onFinishRequest(false);
            }
        }


        @Override
        public void onOverRequest() {

        }
    }

    private void requestCenterServiceInfo() {
        // Asked on every startRequest, whether or not the device is registered.
        mLoginBiz.getServiceCenterInfo(new WeakRequestCSBizCallBack(this));
    }

    public static class WeakRequestCSBizCallBack implements BizCallBack<ServiceCenterResponse> {
        private final WeakReference<AllLocationsFragment> locationsFragmentWeakReference;

        public WeakRequestCSBizCallBack(AllLocationsFragment locationsFragment) {
            this.locationsFragmentWeakReference = new WeakReference<>(locationsFragment);
        }

        @Override
        public void onSucc(ServiceCenterResponse serviceCenterResponse) {
            if (locationsFragmentWeakReference.get() != null) {
                locationsFragmentWeakReference.get().getActivity();
            }
        }

        @Override
        public void onFail(ServiceCenterResponse serviceCenterResponse) {

        }

        @Override
        public void onOverRequest() {

        }
    }

    /**
     * 开始请求
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(LOG_TAG, "onResume");
        // Requests are queued through ThreadManager on every resume, so returning to the screen
        // refreshes data.
        ThreadManager.getInstance().runOnOriginalThread(new StartRequestRunnable(this));
    }

    /**
     * Weakly holds the fragment and logs and does nothing if the fragment has been collected
     * before the runnable executes.
     */
    public static class StartRequestRunnable implements Runnable {
        private final WeakReference<AllLocationsFragment> mWeakReference;

        public StartRequestRunnable(AllLocationsFragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            AllLocationsFragment fragment = mWeakReference.get();
            if (fragment == null) {
                LogUtil.e(LOG_TAG, "LoadLocationsRunnable: fragment == null");
                return;
            }
            fragment.startRequest();
        }
    }

    private void startRequest() {
        LogUtil.d(LOG_TAG, "--startRequest--");
        // A registered device gets payment methods, locations, orders and a pilot PLMN update.
        // Otherwise registration is retried, and its success broadcast later drives
        // requestLocations and requestOrders.
        if (Global.isRegisterDevice()) {
            requestPaymentMethods();
            requestLocations();
            requestOrders();
            Global.getMasterConsole().getSoftSimController().updatePilotPlmn();
        } else {
            registerDevice();
        }
        requestCenterServiceInfo();
    }

    private void requestPaymentMethods() {
        // Runs without showing an error message, and onSuccess does nothing with the response
        // here.
        mPaymentMethodsTask = new PaymentMethodsTask();
        mPaymentMethodsTask.setNeedShowErrorMsg(false);
        mPaymentMethodsTask.start();
    }

    public static class PaymentMethodsTask extends RequestServerTask<PaymentMethodsResponse> {
        public PaymentMethodsTask() {
            super(PaymentMethodsResponse.class);
        }

        @Override
        public PaymentMethodsResponse requestServer() {
            return Global.getMasterConsole().getPayController().getPaymentMethods();
        }

        @Override
        public void onSuccess(PaymentMethodsResponse paymentMethodsResponse) {
        }
    }

    private void requestOrders() {
        new RequestOrderTask().start();
    }

    public static class RequestOrderTask extends RetryRequestTask<OrdersResponse> {

        public RequestOrderTask() {
            // Order fetch built on RetryRequestTask with a second argument of 0. getOrders is
            // called with true.
            super(OrdersResponse.class, 0);
        }

        @Override
        public OrdersResponse requestServer() {
            return Global.getMasterConsole().getOrderController().getOrders(true);
        }

        @Override
        public void onSuccess(OrdersResponse ordersResponse) {
            LogUtil.d(LOG_TAG, "RequestOrder success");
        }
    }

    private void requestLocations() {
        //成功获取过网络地区
        if (Global.isSucceedWithGetLocation()) {
            ThreadManager.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getNeighborCountries();
                }
            });
        } else {
            loadAllLocations();
        }
        // The banner is requested only when no banner response has arrived yet.
        if (!mHasBanner) {
            getBanner();
        }
    }

    /**
     * 获取地区信息
     */
    @SuppressLint("StaticFieldLeak")
    public void loadAllLocations() {
        LogUtil.d("AllLocationsFragment","loadAllLocations mIsLoadingLocations = "+mIsLoadingLocations);
        // 远程请求正在运行时，忽略再次获取地区信息的请求
        if (mIsLoadingLocations) {
            return;
        }
        mIsLoadingLocations = true;
        LogUtil.i(LOG_TAG, "start loadLocations");
        onStartRequest(mHasLocationCache);

        mLoadAllLocationsTask = new LoadAllLocationsRequestServerTask(this);
        mLoadAllLocationsTask.start();
    }

    /**
     * Fetches the full location list through the fragment's controller. If the fragment has been
     * collected, requestServer returns null.
     */
    public static class LoadAllLocationsRequestServerTask
            extends RequestServerTask<LocationsResponse> {
        private final WeakReference<AllLocationsFragment> mWeakReference;

        public LoadAllLocationsRequestServerTask(AllLocationsFragment fragment) {
            super(LocationsResponse.class);
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public LocationsResponse requestServer() {
            AllLocationsFragment fragment = mWeakReference.get();
            return fragment != null ? fragment.mLocationController.getAllLocations() : null;
        }


        @Override
        public void onSuccess(LocationsResponse response) {
            AllLocationsFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            // With no activity the fragment is detached, so only the loading flag is cleared and
            // no data is pushed.
            if (fragment.getActivity() == null) {
                fragment.mIsLoadingLocations = false;
                return;
            }
            fragment.mHasLocationCache = true;
            //设置已经获取过网络地区
            Global.setSucceedWithGetLocation(true);
            fragment.onLoadedAllLocation(response);
        }

        @Override
        public boolean onFailure(LocationsResponse response) {
            AllLocationsFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return false;
            }
            // The flag is cleared before the activity check, so a later attempt is allowed even
            // when the fragment is detached.
            fragment.mIsLoadingLocations = false;
            if (fragment.getActivity() == null) {
                return true;
            }
            fragment.onFinishRequest(false);
            // A null response reports onNoNet with code 3 and returns true. A non-null failed
            // response returns false.
            if (response == null) {
                fragment.onNoNet(3);
                return true;
            }
            return false;
        }
    }

    public void onLoadedAllLocation(LocationsResponse response) {
        // 更新已经加载的所有地区信息
        if (mAllLocations == null) {
            mAllLocations = new ArrayList<>();
        } else {
            mAllLocations.clear();
        }
        if (response != null) {
            mAllLocations.addAll(response.getLocations());
        }
        // A domestic MCC finishes at once, because hot locations then come from the server's own
        // list. Otherwise the neighbor fetch runs, and mIsLoadingLocations stays true until it
        // ends.
        if (isShowHotLocations()) {
            loadLocationsSucceed();
            mIsLoadingLocations = false;
        } else {
            getNeighborCountries();
        }
    }

    /**
     * Empty hook that subclasses may override to show a no-network state.
     */
    public void onNoNet(int errorCode) {

    }

    /**
     * Called when registration or a location load begins.
     */
    public abstract void onStartRequest(boolean hasCache);

    /**
     * Called with true after loadLocationsSucceed, and with false on registration failure or
     * location fetch failure.
     */
    public abstract void onFinishRequest(boolean isSuccess);


    @SuppressLint("StaticFieldLeak")
    private void getNeighborCountries() {
        // Without a usable MCC no neighbor lookup is possible, so loading ends with whatever list
        // is available.
        String mcc = Global.getCurrentMcc();
        if (MccUtil.isEmptyMcc(mcc)) {
            LogUtil.i(LOG_TAG, "getNeighborCountries failed: mcc is null");
            loadLocationsSucceed();
            mIsLoadingLocations = false;
            return;
        }

        mGetNeighborCountriesTask = new GetNeighborCountriesRequestServerTask(this, mcc);
        mGetNeighborCountriesTask.start();
    }

    /**
     * Fetches neighbor country ids for one MCC. It then resolves those ids into locations on
     * ThreadManager's original thread, and ends loading in every branch.
     */
    public static class GetNeighborCountriesRequestServerTask
            extends RequestServerTask<NeighborCountriesResponse> {
        private final WeakReference<AllLocationsFragment> mWeakReference;
        private String mMcc;

        public GetNeighborCountriesRequestServerTask(AllLocationsFragment fragment, String mcc) {
            super(NeighborCountriesResponse.class);
            mMcc = mcc;
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public NeighborCountriesResponse requestServer() {
            AllLocationsFragment fragment = mWeakReference.get();
            return fragment != null ? fragment.mLocationController.getNeighborCountries(mMcc)
                    : null;
        }

        @Override
        public void onSuccess(NeighborCountriesResponse response) {
            AllLocationsFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            // Cleared first so every following branch leaves loading finished.
            fragment.mIsLoadingLocations = false;
            if (response == null) {
                LogUtil.e(LOG_TAG, "NeighborCountriesResponse is null");
                fragment.loadLocationsSucceed();
                return;
            }
            final List<Integer> countries = response.getCountries();
            if (countries != null && !countries.isEmpty()) {
                // Ids are resolved to LocationModel objects off the callback thread through the
                // controller.
                ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
                    @Override
                    public void run() {
                        List<LocationModel> locations =
                                fragment.mLocationController.getNeighborCountries(countries);
                        if (locations == null || locations.isEmpty()) {
                            LogUtil.e(LOG_TAG,
                                    "getNeighborCountries fail: " + "locations is null or empty");
                            // Old neighbors are cleared so a failed resolution does not leave
                            // stale ones in the hot list.
                            if (fragment.mNeighborCountries != null) {
                                fragment.mNeighborCountries.clear();
                            }
                            fragment.loadLocationsSucceed();
                            return;
                        }
                        // 更新已经加载的相邻国家地区信息
                        if (fragment.mNeighborCountries == null) {
                            fragment.mNeighborCountries = new ArrayList<>();
                        } else {
                            fragment.mNeighborCountries.clear();
                        }
                        int size = locations.size();
                        // Keeps at most the first four. For example, 6 resolved locations give
                        // indexes 0 to 3; 2 resolved give both, and the loop breaks at i = 2.
                        for (int i = 0; i < HOT_OR_MULTI_LOCATION_SIZE; i++) {
                            if (i >= size) {
                                break;
                            }
                            LocationModel location = locations.get(i);
                            fragment.mNeighborCountries.add(location);
                        }
                        fragment.loadLocationsSucceed();
                    }
                });
            } else {
                LogUtil.e(LOG_TAG, "neighbor countries: null or empty");
                fragment.loadLocationsSucceed();
            }
        }

        @Override
        public boolean onFailure(NeighborCountriesResponse response) {
            AllLocationsFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return false;
            }
            fragment.mIsLoadingLocations = false;
            if (fragment.getActivity() == null) {
                return true;
            }
            fragment.loadLocationsSucceed();
            return true;
        }
    }

    private void loadLocationsSucceed() {
        // Server data wins while non-empty; otherwise the controller cache, read with false, is
        // used. onFinishRequest(true) is reported in both cases.
        if (mAllLocations != null && !mAllLocations.isEmpty()) {
            refreshData(mAllLocations);
        } else {
            refreshData(mLocationController.getAllLocationsFromCache(false));
        }
        onFinishRequest(true);
    }

    /**
     * A null list skips grouping, but updateUI is still posted to the UI thread.
     */
    private void refreshData(List<LocationModel> locations) {
        LogUtil.d(LOG_TAG, "refreshData: locations = "
                + (locations == null ? "null" : locations.size()));
        if (locations != null) {
            handleLocationsWithPushUI(locations);
        }
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUI();
            }
        });
    }

    public abstract void onGetBanner(List<AdvertisementModel> advertisements);

    public abstract void onGetHotLocations(List<LocationModel> locations);

    public abstract void onGetMultiLocations(List<LocationModel> locations);

    /**
     * Keys are continents in the order LocationUtil returns, and the OTHER entry is replaced with
     * the multi-location list.
     */
    public abstract void onGetAllLocations(
            LinkedHashMap<ContinentType, List<LocationModel>> locations);

    private void loadBanner() {
        // Builds a banner list that only holds the update-service text ad when that is enabled.
        // onGetBanner is posted even when the list is empty, before any server banner arrives.
        List<AdvertisementModel> advertisements = new ArrayList<>();
        if (Global.isShowUpdateServiceAdver()) {
            TextAdvModel textAdv = TextAdvModel.createUpdateServiceAdver(getActivity());
            if (textAdv != null) {
                advertisements.add(textAdv);
            }
        }
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onGetBanner(advertisements);
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private void getBanner() {
        // Prevents parallel banner fetches. The flag is cleared when the task succeeds or fails.
        if (mIsLoadingBanner) {
            return;
        }
        mIsLoadingBanner = true;
        mGetBannerTask = new GetBannerRequestServerTask(this);
        mGetBannerTask.start();
    }

    public static class GetBannerRequestServerTask
            extends RequestServerTask<AdvertisementResponse> {
        private final WeakReference<AllLocationsFragment> mWeakReference;

        public GetBannerRequestServerTask(AllLocationsFragment fragment) {
            super(AdvertisementResponse.class);
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public AdvertisementResponse requestServer() {
            return Global.getMasterConsole().getAppController().loadAdvertisement();
        }

        @Override
        public void onSuccess(AdvertisementResponse advertisementResponse) {
            AllLocationsFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            final List<AdvertisementModel> advertisements =
                    advertisementResponse.getAdvertisements();
            // Only a non-empty server list is delivered, with the update text ad appended. An
            // empty list leaves the current banner but still marks mHasBanner, so no refetch
            // happens.
            if (advertisements != null && !advertisements.isEmpty()) {
                // 添加升级提示
                if (Global.isShowUpdateServiceAdver()) {
                    TextAdvModel textAdv =
                            TextAdvModel.createUpdateServiceAdver(fragment.getActivity());
                    if (textAdv != null) {
                        advertisements.add(textAdv);
                    }
                }
                fragment.onGetBanner(advertisements);
            }
            fragment.mIsLoadingBanner = false;
            fragment.mHasBanner = true;
        }

        @Override
        public boolean onFailure(AdvertisementResponse response) {
            AllLocationsFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return false;
            }
            // Only the loading flag is cleared. mHasBanner stays false, so the next
            // requestLocations retries.
            fragment.mIsLoadingBanner = false;
            return true;
        }
    }

    /**
     * True for a domestic MCC. The hot list is then taken from the server-configured list, and no
     * neighbor fetch runs.
     */
    private boolean isShowHotLocations() {
        String mcc = Global.getCurrentMcc();
        return MccUtil.isDomestic(mcc);
    }

    private void loadNeighborCountries() {
        // Copies the whole cached neighbor list. A null or empty cache keeps whatever list was
        // there before.
        List<LocationModel> locations =
                Global.getMasterConsole().getLocationController().getNeighborCountriesFromCache();
        if (locations != null && !locations.isEmpty()) {
            if (mNeighborCountries == null) {
                mNeighborCountries = new ArrayList<>();
            } else {
                mNeighborCountries.clear();
            }
            mNeighborCountries.addAll(locations);
        } else {
            LogUtil.e(LOG_TAG, "getNeighborCountriesFromCache fail");
        }
    }

    public static class StartRunnable implements Runnable {
        private final WeakReference<AllLocationsFragment> mWeakReference;

        public StartRunnable(AllLocationsFragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        /**
         * The weak reference is read again before each step, so a fragment collected midway skips
         * the remaining steps. Neighbors load before cached locations because
         * handleLocationsWithPushUI reads mNeighborCountries for a non-domestic MCC.
         */
        @Override
        public void run() {
            AllLocationsFragment fragment = mWeakReference.get();
            if (fragment != null) {
                fragment.loadNeighborCountries();
            }

            fragment = mWeakReference.get();
            if (fragment != null) {
                fragment.loadAllLocationsFromCache();
            }

            fragment = mWeakReference.get();
            if (fragment != null) {
                fragment.loadBanner();
            }

            HanziToPinyin.getInstance();

        }
    }

    /**
     * 把地区列表分组，并把热门、多地区和按大洲分组的地区推送到界面
     * @param locations 地区列表
     */
    private void handleLocationsWithPushUI(final List<LocationModel> locations) {
        // Returns early when detached, so nothing is grouped or posted to a fragment without a
        // host.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // Groups are read by key: 0 is the plain list, 1 the multi-location list, and 2 the
        // server-configured hot list.
        SparseArray<List<LocationModel>> groups = LocationUtil.fixLocations(locations);
        final List<LocationModel> originalList = groups.get(0);
        final List<LocationModel> multiList = groups.get(1);
        final List<LocationModel> hotList = new ArrayList<>();
        List<Integer> hotModelIds = new ArrayList<>();
        final List<LocationModel> multiLocations = new ArrayList<>();
        List<LocationModel> hotListFromCloud = groups.get(2);
        // 获取当前位置
        String mcc = Global.getCurrentMcc();
        // With an empty or domestic MCC, the server hot list is used as given, with no neighbors.
        if (MccUtil.isEmptyMcc(mcc) || MccUtil.isDomestic(mcc)) {
            // 国内用户，或在手机从未连接过任何运营商网络的方式打开应用
            if (hotListFromCloud != null && !hotListFromCloud.isEmpty()) {
                hotList.addAll(hotListFromCloud);
            }
        } else {
            if (mNeighborCountries != null && !mNeighborCountries.isEmpty()) {
                hotList.addAll(mNeighborCountries);
                // Neighbors go first, and then server hot entries not already present fill the
                // gap. For example, 1 neighbor gives needSize 3; cloud [A, B, C, D] with A
                // matching the neighbor's id filters to [B, C, D], and all three are added, giving
                // 4.
                int needSize = HOT_OR_MULTI_LOCATION_SIZE - hotList.size();
                if (needSize > 0) {
                    // 如果相邻国家地区的数量不足，把后台设置的地区添加到热门地区列表
                    for (LocationModel hotModel : hotList) {
                        hotModelIds.add(hotModel.getId());
                    }
                    if (hotListFromCloud != null && !hotListFromCloud.isEmpty()) {
                        List<LocationModel> hotModels = hotListFromCloud.stream()
                                .filter(p -> !hotModelIds.contains(p.getId()))
                                .collect(Collectors.toList());
                        if (hotModels != null && !hotModels.isEmpty()) {
                            for (int k = 0; k < needSize && k < hotModels.size(); k++) {
                                hotList.add(hotModels.get(k));
                            }
                        }
                    }
                }
            } else {
                // 获取不到相邻国家地区时，把后台设置的热门地区显示成热门地区
                if (hotListFromCloud != null && !hotListFromCloud.isEmpty()) {
                    hotList.addAll(hotListFromCloud);
                }
            }
        }
        // 热门地区列表中填充地区
        int hotSize = HOT_OR_MULTI_LOCATION_SIZE - hotList.size();
        if (hotSize > 0) {
            for (int i = 0; i < hotSize; i++) {
                if (multiList != null && multiList.size() > i) {
                    hotList.add(multiList.get(i));
                }
            }
            hotSize = HOT_OR_MULTI_LOCATION_SIZE - hotList.size();
            for (int j = 0; j < hotSize; j++) {
                if (originalList != null && originalList.size() > j) {
                    hotList.add(originalList.get(j));
                }
            }
        }
        // The final hot ids are recorded so the multi-location section excludes them.
        if (!hotList.isEmpty()) {
            for (LocationModel hotModel : hotList) {
                hotModelIds.add(hotModel.getId());
            }
        }
        // 从多地区列表中取出不在热门地区列表中的地区，最多4个
        if (multiList != null && !multiList.isEmpty() && multiList.size() >= HOT_OR_MULTI_LOCATION_SIZE) {
            List<LocationModel> models = multiList.stream()
                    .filter(p -> !hotModelIds.contains(p.getId()))
                    .collect(Collectors.toList());
            for (int i = 0; i < HOT_OR_MULTI_LOCATION_SIZE && i < models.size(); i++) {
                multiLocations.add(models.get(i));
            }
        }
        // 根据地区信息分组
        final LinkedHashMap<ContinentType, List<LocationModel>> fixDefaultList =
                LocationUtil.getLocationsByContinentType(originalList);
        // A null grouping stops here, so none of the three callbacks fire.
        if (fixDefaultList == null) {
            return;
        }
        fixDefaultList.put(ContinentType.OTHER, multiList);

        // The three lists are delivered together on the UI thread, in the order hot, all, multi.
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onGetHotLocations(hotList);
                onGetAllLocations(fixDefaultList);
                onGetMultiLocations(multiLocations);
            }
        });
    }

    private void loadAllLocationsFromCache() {
        // Any non-null cache, even an empty one, counts as having a cache and posts updateUI. Only
        // a non-empty cache is grouped and pushed.
        List<LocationModel> locations = Global.getCacheLocations();
        if (locations != null) {
            mHasLocationCache = true;
            if (locations.size() > 0) {
                handleLocationsWithPushUI(locations);
            }
            ThreadManager.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUI();
                }
            });
        } else {
            mHasLocationCache = false;
        }
    }

    /**
     * 接收广播
     */
    public static class MyBroadcastReceiver extends BroadcastReceiver {
        private final WeakReference<AllLocationsFragment> mWeakReference;

        public MyBroadcastReceiver(AllLocationsFragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AllLocationsFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            String action = intent.getAction();
            LogUtil.d(LOG_TAG, "onReceive action = " + action);
            if (action == null) {
                return;
            }

            switch (action) {
                // Registration success resumes location and order loading. It does not run payment
                // methods, service-center info or the pilot PLMN update that startRequest runs.
                case "redtea.register_succ":
                    fragment.requestLocations();
                    fragment.requestOrders();
                    break;
                case "redtea.register_fail":
                    fragment.onFinishRequest(false);
                    break;
                // Coming back online reruns the whole startRequest sequence.
                case "redtea.network_online":
                    fragment.startRequest();
                    break;
                case "finished_request":
                    // A missing extra counts as success, and success redraws from the controller
                    // cache.
                    boolean success = intent.getBooleanExtra("request_result", true);
                    // 更新界面
                    if (success) {
                        fragment.refreshData(fragment.mLocationController.getAllLocationsFromCache(false));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uploads a list of EventModel objects held through a WeakReference. requestServer returns
     * null when the list has been collected or is empty; otherwise it sends the list through the
     * app controller.
     */
    public static class UpLoadStatus extends RequestServerTask<BaseResponse> {
        private final WeakReference<ArrayList<EventModel>> mWeakReference;

        public UpLoadStatus(ArrayList<EventModel> list) {
            super(BaseResponse.class);
            mWeakReference = new WeakReference<>(list);
        }

        @Override
        public BaseResponse requestServer() {
            ArrayList<EventModel> models = mWeakReference.get();
            if (models != null && models.size() > 0) {
                return Global.getMasterConsole().getAppController().uploadStatus(models);
            }
            return null;
        }

        @Override
        public boolean onFailure(BaseResponse baseResponse) {
            LogUtil.d(LOG_TAG, "uploadStatus failure");
            // Logs the failure and then returns whatever the superclass decides.
            return super.onFailure(baseResponse);
        }

        @Override
        public void onSuccess(BaseResponse baseResponse) {
            LogUtil.d(LOG_TAG, "uploadStatus Success");
        }
    }
}
