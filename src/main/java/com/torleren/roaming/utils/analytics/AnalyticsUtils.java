/*
 * Records analytics events in a capped, newest-first in-memory list that is mirrored as JSON in a
 * cache entry, and uploads them to the analytics controller from background request tasks. Each
 * public upload method builds a content map through DcsUtils and hands it to uploadData2RedByType.
 * That method wraps the map in an EventDataModel and stores it with putEventData, then decides
 * whether to call uploadData2Red. An AtomicBoolean lets only one EventDataRetryRequestTask start
 * until the task clears the flag; the task sends a snapshot of the pending events and, on success,
 * removes exactly those entries under EVENT_CACHE_LOCK. Usage and stat-source uploads run
 * separately after SoftSimUtil.doAfterBind, through tasks kept in static fields so the stop
 * methods can cancel the latest one.
 */
package com.torleren.roaming.utils.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.masterbase.core.MasterConsole;
import com.torleren.masterbase.core.controller.AnalyticsController;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.RequestServerTask;
import com.torleren.masterbase.remote.RetryRequestTask;
import com.torleren.masterbase.remote.model.AnalyticsOrderModel;
import com.torleren.masterbase.remote.model.BaseResponse;
import com.torleren.masterbase.remote.model.EventDataModel;
import com.torleren.masterbase.remote.model.EventStatSource;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.model.enums.HomeFromEnum;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.dcs.DcsUtils;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AnalyticsUtils {
    private static final String TAG = "AnalyticsUtils";

    /**
     * Cap on stored events: putEventData drops entries past index 300, and a cache loaded from
     * storage keeps only its first 300, which are the newest.
     */
    private static final int MAX_CACHED_EVENT_DATA = 300;
    /**
     * Set by compareAndSet in uploadData2Red and cleared by the event task's onCancelled, onFinish
     * and onPostExecute, so a new upload can start only after the running one ends.
     */
    private static final AtomicBoolean sEventUploadInFlight = new AtomicBoolean(false);
    /**
     * Written by uploadData2RedByType without the cache lock; volatile keeps the timestamp visible
     * across threads for the 30-second throttle.
     */
    private static volatile long sLastUploadAttemptMs = 0L;
    private static final long MIN_UPLOAD_ATTEMPT_INTERVAL_MS = 30_000L;
    /**
     * Guards sEventCache, sEventCacheDirtyCount and sLastEventCachePersistMs; getEventCacheLock
     * exposes it so the nested task's onSuccess locks the same monitor as putEventData.
     */
    private static final Object EVENT_CACHE_LOCK = new Object();
    /**
     * Null until getOrLoadEventCacheLocked first runs; index 0 holds the newest event.
     */
    private static List<EventDataModel> sEventCache;
    /**
     * Together with the two constants below, a put writes the list to storage when at least 1000
     * ms have passed since the last write or 10 unsaved adds have piled up. Example: a write at
     * t=0, then adds at 100, 200 … 900 ms stay in memory only, unless the tenth add arrives first;
     * the add at 1000 ms or later writes everything.
     */
    private static long sLastEventCachePersistMs = 0L;
    private static int sEventCacheDirtyCount = 0;
    private static final long EVENT_CACHE_PERSIST_DEBOUNCE_MS = 1_000L;
    private static final int EVENT_CACHE_PERSIST_DIRTY_THRESHOLD = 10;

    /**
     * Only AnalyticsUtils can create it (private constructor); uploadUsage passes it to
     * SoftSimUtil.doAfterBind, and run stores the new task in the static field so stopUploadUsage
     * reaches the latest one.
     */
    public static class MyRunnable implements Runnable {
        private MyRunnable() {
        }

        @Override
        public void run() {
            myRetryRequestTask = new MyRetryRequestTask(BaseResponse.class);
            myRetryRequestTask.start();
        }
    }

    private static MyRetryRequestTask myRetryRequestTask = null;

    public static class MyRetryRequestTask extends RetryRequestTask {

        public MyRetryRequestTask(Class responseClazz) {
            super(responseClazz);
        }

        @Override
        public BaseResponse requestServer() {
            // getOrdersWithUsage saves each reported usage to PrefSettings while building the
            // list, so the next call reports only orders whose usage has changed since.
            return Global.getMasterConsole().getAnalyticsController().uploadUsage(getOrdersWithUsage());
        }

        @Override
        public void onSuccess(BaseResponse baseResponse) {
        }

        @Override
        public boolean onFailure(BaseResponse baseResponse) {
            return true;
        }
    }

    /**
     * Uploads without SIM details; the full overload always forces an upload attempt.
     */
    public static void updateActPlanData(OrderModel orderModel, boolean actResult, boolean networkStateNormal) {
        updateActPlanData(orderModel, actResult, null, null, null, networkStateNormal);
    }

    private static void uploadData2RedByType(LinkedHashMap<String, Object> map, String eventId) {
        uploadData2RedByType(map, eventId, false);
    }

    public static void uploadStatSource(HomeFromEnum homeFrom) {
        uploadStatSource(homeFrom, false);
    }

    /**
     * Passes force=true, so this event bypasses both the push-message gap and the 30-second
     * throttle. When DcsUtils returns no map, the event id is empty and uploadData2RedByType
     * stores nothing.
     */
    public static void updateActPlanData(OrderModel orderModel, boolean actResult, String simNumber, String simEid,
                                         Pair<String, String> hardIccIdNetCode, boolean networkStateNormal) {
        LogUtil.i(TAG, "updateActPlanData ");
        LinkedHashMap<String, Object> actPlanMessage = DcsUtils.getActPlanMessage(orderModel, actResult, simNumber,
                simEid, hardIccIdNetCode, networkStateNormal);
        uploadData2RedByType(actPlanMessage, actPlanMessage != null ? "201280012" : "", true);
    }

    /**
     * Example of the non-forced path: now=T, last push at T−4h (past 10 800 000 ms = 3h) and last
     * attempt at T−40s, so an upload starts. With the last attempt at T−10s, the event is only
     * stored and waits for a later upload.
     */
    private static void uploadData2RedByType(LinkedHashMap<String, Object> map, String eventId, boolean force) {
        if (isAnalyticsDisabled()) {
            return;
        }
        if (map != null && !TextUtils.isEmpty(eventId)) {
            EventDataModel eventData = new EventDataModel();
            eventData.setEventTime(DateUtil.currentTimeMillis());
            eventData.setEventId(eventId);
            eventData.setContent(map);
            long mPushMessageLastDate = PrefSettings.getInstance(Global.sContext).getLong(
                    "push_message_last_time");

            // Stored before the upload decision so the event is part of the snapshot the upload
            // task reads.
            putEventData(eventData);
            long now = DateUtil.currentTimeMillis();
            if (force) {
                // A forced call also moves the throttle timestamp, so non-forced calls within the
                // next 30 s only store their events.
                sLastUploadAttemptMs = now;
                uploadData2Red();
                return;
            }
            // 距上次推送消息超过3小时才上传
            if (now - mPushMessageLastDate > 10800000L
                    && now - sLastUploadAttemptMs >= MIN_UPLOAD_ATTEMPT_INTERVAL_MS) {
                sLastUploadAttemptMs = now;
                uploadData2Red();
            }
        }
    }

    /**
     * Entry point for the nested event task; returns a copy of the pending events, or null when
     * there are none.
     */
    public static List getPendingEventData() {
        return getEventDataSource();
    }

    public static List getOrdersWithUsage() {
        return getUsingOrders();
    }

    /**
     * A null source is ignored. The force flag is handed straight to uploadData2RedByType.
     */
    public static void uploadStatSource(HomeFromEnum homeFrom, boolean force) {
        if (homeFrom == null) {
            return;
        }

        LinkedHashMap<String, Object> stateSourceMassage = DcsUtils.getStateSourceMassage(homeFrom.getValue());
        uploadData2RedByType(stateSourceMassage, "201280006", force);
    }

    /**
     * Cancels only the task held in the static field; tasks started before it are no longer
     * referenced here.
     */
    public static void stopUploadUsage() {
        if (myRetryRequestTask != null) {
            myRetryRequestTask.cancel(true);
        }
    }

    private static boolean isAnalyticsDisabled() {
        return false;
    }

    public static void uploadData2Red() {
        if (isAnalyticsDisabled()) {
            return;
        }
        // When an upload is already running, the call returns at once; the new event stays in the
        // cache and goes out with a later upload.
        if (!sEventUploadInFlight.compareAndSet(false, true)) {
            return;
        }

        EventDataRetryRequestTask eventRequestTask = new EventDataRetryRequestTask();
        eventRequestTask.start();
    }

    /**
     * Returns without storing when CacheUtil is unavailable or the event has no id.
     */
    private static void putEventData(EventDataModel eventDataModel) {
        CacheUtil cacheUtil = CacheUtil.getInstance(Global.sContext);
        if (cacheUtil == null) {
            return;
        }

        if (eventDataModel == null || TextUtils.isEmpty(eventDataModel.getEventId())) {
            return;
        }

        List<EventDataModel> toPersist = null;
        synchronized (EVENT_CACHE_LOCK) {
            List<EventDataModel> eventDataSource = getOrLoadEventCacheLocked(cacheUtil);
            // Newest first: when the list grows to 301 entries, clearing subList(300, 301) drops
            // the oldest one.
            eventDataSource.add(0, eventDataModel);
            if (eventDataSource.size() > MAX_CACHED_EVENT_DATA) {
                eventDataSource.subList(MAX_CACHED_EVENT_DATA, eventDataSource.size()).clear();
            }

            sEventCacheDirtyCount += 1;
            long now = DateUtil.currentTimeMillis();
            boolean shouldPersist = (now - sLastEventCachePersistMs) >= EVENT_CACHE_PERSIST_DEBOUNCE_MS
                    || sEventCacheDirtyCount >= EVENT_CACHE_PERSIST_DIRTY_THRESHOLD;
            if (shouldPersist) {
                // The list is copied under the lock and serialized outside it, so Gson work does
                // not block other threads adding events.
                toPersist = new ArrayList<>(eventDataSource);
                sLastEventCachePersistMs = now;
                sEventCacheDirtyCount = 0;
            }
        }

        if (toPersist != null) {
            persistEventCache(cacheUtil, toPersist);
        }
    }

    /**
     * Writes the whole list as JSON under the same key that getOrLoadEventCacheLocked reads back.
     */
    private static void persistEventCache(CacheUtil cacheUtil, List<EventDataModel> eventDataSource) {
        if (eventDataSource == null) {
            return;
        }
        Gson gson = new Gson();
        String json = gson.toJson(eventDataSource, new TypeToken<List<EventDataModel>>() {
        }.getType());
        cacheUtil.put("redtea_upload_ha_data", json);
    }

    /**
     * Returns null when CacheUtil is missing or the list is empty. Otherwise it returns a copy, so
     * the request can work on it without the lock while new events are added.
     */
    private static List<EventDataModel> getEventDataSource() {
        CacheUtil cacheUtil = CacheUtil.getInstance(Global.sContext);
        if (cacheUtil == null) {
            return null;
        }

        synchronized (EVENT_CACHE_LOCK) {
            List<EventDataModel> cache = getOrLoadEventCacheLocked(cacheUtil);
            if (cache == null || cache.isEmpty()) {
                return null;
            }
            return new ArrayList<>(cache);
        }
    }

    /**
     * 上传App点击
     */
    public static void uploadAppsClick(int application_position) {
        uploadMainAreaClick(application_position, -1, "", -1);
    }

    /**
     * 上传国家点击
     */
    public static void uploadChooseCountryClick(int country_position) {
        uploadMainAreaClick(-1, country_position, "", -1);
    }

    /**
     * 上传套餐点击
     *
     * @param PlanType 套餐名称
     * @param PlanId   点击套餐排序
     */
    public static void uploadDataPlanTypeClick(String PlanType, int PlanId) {
        uploadMainAreaClick(-1, -1, PlanType, PlanId);
    }

    /**
     * Positions not used by the caller are sent as -1 and an unused plan type as an empty string.
     * All three click kinds share one event id and take the non-forced upload path.
     */
    private static void uploadMainAreaClick(int application_position, int country_position, String planType,
                                            int planId) {
        LogUtil.i(TAG, " uploadMainAreaClick ");
        LinkedHashMap<String, Object> mainClickMassage = DcsUtils.getMainClickMassage(application_position,
                country_position, planType, planId);
        uploadData2RedByType(mainClickMassage, "201280016");
    }

    /**
     * 上传通知展示内容
     */
    public static void uploadNotifyData(String content) {
        LogUtil.i(TAG, " uploadNotifyData " + content);
        LinkedHashMap<String, Object> notificationMassage = DcsUtils.getNotificationMassage(content);
        uploadData2RedByType(notificationMassage, "201280011");
    }

    /**
     * 广告位点击
     */
    public static void uploadBannerClick(int content) {
        LogUtil.i(TAG, " uploadBannerClick ");
        LinkedHashMap<String, Object> bannerClickMassage = DcsUtils.getBannerClickMassage(content);
        uploadData2RedByType(bannerClickMassage, "201280027");
    }

    /**
     * 记录购买入口
     */
    public static void uploadBuyOrderSource(String buyOrderSource) {
        LogUtil.i(TAG, " uploadBuyOrderSource ");
        LinkedHashMap<String, Object> buyOrderSourceMassage = DcsUtils.getBuyOrderSourceMassage(buyOrderSource);
        uploadData2RedByType(buyOrderSourceMassage, "201280028");
    }

    /**
     * 上传sim卡信号质量
     */
    public static void uploadSimSignalQuality(Context context, String iccid, boolean actResult) {
        LogUtil.i(TAG, " uploadSimSignalQuality ");
        LinkedHashMap<String, Object> simSignalQualityMassage = DcsUtils.getSimSignalQualityMassage(context, iccid,
                actResult);
        uploadData2RedByType(simSignalQualityMassage, "201280013");
    }

    /**
     * The usage task is not started here; SoftSimUtil.doAfterBind runs MyRunnable, which creates
     * and starts it.
     */
    public static void uploadUsage(Context context) {
        if (isAnalyticsDisabled()) {
            return;
        }
        SoftSimUtil.doAfterBind(context, new MyRunnable());
    }

    /**
     * Setting 0 makes the next putEventData write to storage, because the time since 0 always
     * exceeds the 1000 ms debounce.
     */
    public static void setLastEventCachePersistMs(long sLastEventCachePersistMs) {
        AnalyticsUtils.sLastEventCachePersistMs = sLastEventCachePersistMs;
    }

    public static Object getEventCacheLock() {
        return EVENT_CACHE_LOCK;
    }

    public static MyRetryRequestTask getMyRetryRequestTask() {
        return myRetryRequestTask;
    }

    public static void setMyRetryRequestTask(MyRetryRequestTask myRetryRequestTask) {
        AnalyticsUtils.myRetryRequestTask = myRetryRequestTask;
    }

    public static List getEventCache() {
        return sEventCache;
    }

    public static void setEventCacheDirtyCount(int sEventCacheDirtyCount) {
        AnalyticsUtils.sEventCacheDirtyCount = sEventCacheDirtyCount;
    }

    public static AtomicBoolean getEventUploadInFlight() {
        return sEventUploadInFlight;
    }

    public static EventStatSourceRetryRequestTask getStatSourceRetryRequestTask() {
        return sStatSourceRetryRequestTask;
    }

    public static void setStatSourceRetryRequestTask(EventStatSourceRetryRequestTask sStatSourceRetryRequestTask) {
        AnalyticsUtils.sStatSourceRetryRequestTask = sStatSourceRetryRequestTask;
    }

    /**
     * Must be called while holding EVENT_CACHE_LOCK. Storage is read only once; later calls return
     * the same list. An empty or unparseable entry yields a new empty list, which the next
     * persisted put then writes over the stored one.
     */
    private static List<EventDataModel> getOrLoadEventCacheLocked(CacheUtil cacheUtil) {
        if (sEventCache != null) {
            return sEventCache;
        }

        String dataString = cacheUtil.get("redtea_upload_ha_data");
        if (!TextUtils.isEmpty(dataString)) {
            List<EventDataModel> loaded = RemoteUtil.toEventDataModels(dataString);
            if (loaded != null) {
                // Keeps the first 300 entries, the newest ones, because the list is stored newest
                // first.
                if (loaded.size() > MAX_CACHED_EVENT_DATA) {
                    sEventCache = new ArrayList<>(loaded.subList(0, MAX_CACHED_EVENT_DATA));
                } else {
                    sEventCache = loaded;
                }
                return sEventCache;
            }
        }

        sEventCache = new ArrayList<>();
        return sEventCache;
    }

    public static class EventDataRetryRequestTask extends RequestServerTask<BaseResponse> {

        /**
         * Snapshot written by requestServer and read by onSuccess to know which entries to remove;
         * volatile makes the write visible across threads.
         */
        private volatile List mUploadedEvents;

        public EventDataRetryRequestTask() {
            super(BaseResponse.class);
        }

        @Override
        public BaseResponse requestServer() {
            MasterConsole masterConsole = Global.getMasterConsole();
            // Returns null without a request when the console or its analytics controller is not
            // available.
            if (masterConsole == null) {
                return null;
            }

            AnalyticsController analyticsController = masterConsole.getAnalyticsController();
            if (analyticsController == null) {
                return null;
            }

            List pending = getPendingEventData();
            mUploadedEvents = pending;
            return analyticsController.uploadBuriedPointData(pending);
        }

        @Override
        public void onCancelled(BaseResponse baseResponse) {
            try {
                super.onCancelled(baseResponse);
            } finally {
                getEventUploadInFlight().set(false);
            }
        }

        @Override
        public void onSuccess(BaseResponse baseResponse) {
            LogUtil.i(TAG, " upload act data success");

            // Clears the shared cache under the same lock that putEventData uses, so an event
            // added during the request is not lost halfway through an add. Only the uploaded
            // entries are removed, so events queued after the request read its snapshot stay.
            synchronized (AnalyticsUtils.getEventCacheLock()) {
                if (AnalyticsUtils.getEventCache() != null && mUploadedEvents != null) {
                    AnalyticsUtils.getEventCache().removeAll(mUploadedEvents);
                }
                // The removals are made only in memory. Zeroing the dirty count and the write time
                // makes the next putEventData persist the smaller list.
                AnalyticsUtils.setEventCacheDirtyCount(0);
                AnalyticsUtils.setLastEventCachePersistMs(0L);
            }
        }

        @Override
        public boolean onFailure(BaseResponse baseResponse) {
            return true;
        }

        /**
         * The flag is cleared in onFinish, onPostExecute and onCancelled, so it is released
         * whichever callback the base task runs; clearing it twice does no harm.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            getEventUploadInFlight().set(false);
        }

        @Override
        public void onPostExecute(BaseResponse baseResponse) {
            try {
                super.onPostExecute(baseResponse);
            } finally {
                getEventUploadInFlight().set(false);
            }
        }
    }

    /**
     * Holds the latest stat-source task so stopUploadEventStatSource can cancel it;
     * EventStatSourceRunnable replaces it on every run.
     */
    private static EventStatSourceRetryRequestTask sStatSourceRetryRequestTask = null;

    public static class EventStatSourceRetryRequestTask extends RetryRequestTask {

        /**
         * Weak reference: if the source object has been collected before the request runs,
         * requestServer returns an empty BaseResponse and sends nothing.
         */
        private final WeakReference<EventStatSource> mWeakReference;

        public EventStatSourceRetryRequestTask(EventStatSource eventData) {
            super(BaseResponse.class);
            mWeakReference = new WeakReference<>(eventData);
        }

        @Override
        public BaseResponse requestServer() {
            EventStatSource eventData = mWeakReference.get();
            if (eventData == null) {
                return new BaseResponse();
            }
            List statSourceList = AnalyticsUtils.getStatSource(eventData);
            // With no list to send, it returns null and makes no request.
            if (statSourceList == null || statSourceList.size() == 0) {
                return null;
            }

            return Global.getMasterConsole().getAnalyticsController().uploadStatSource(statSourceList);
        }

        @Override
        public void onSuccess(BaseResponse baseResponse) {
        }

        @Override
        public boolean onFailure(BaseResponse baseResponse) {
            return true;
        }
    }

    /**
     * Builds the list with the current source first, then merges the cached sources. Other event
     * types are all kept, but of the cached sources sharing the current type only the first one
     * not already in the list is added. Example: current A0, cache [A1, B1, A2] gives [A0, A1,
     * B1]; if A1 equals A0, it is skipped and A2 is taken instead.
     */
    public static List<EventStatSource> getStatSource(EventStatSource currentStatSource) {
        List<EventStatSource> cacheStatSourceList = RemoteUtil.toEventStatSource(CacheUtil.getInstance(
                Global.sContext).get("redtea_stat_source"));

        List<EventStatSource> statSourceList = new ArrayList<>();
        statSourceList.add(currentStatSource);
        if (cacheStatSourceList != null && !cacheStatSourceList.isEmpty()) {
            boolean isFlag = true;
            for (EventStatSource statSource : cacheStatSourceList) {
                //判断是否为同一类型
                boolean isSameEventType = TextUtils.equals(currentStatSource.getEventType(), statSource.getEventType());
                if (isSameEventType) {
                    //同一类型的来源，除当前来源外只保留缓存中第一个未包含的来源
                    if (!isFlag) {
                        continue;
                    }

                    if (!statSourceList.contains(statSource)) {
                        isFlag = false;
                        statSourceList.add(statSource);
                    }
                } else {
                    statSourceList.add(statSource);
                }
            }
        }

        LogUtil.i(TAG, "StatSourceList: " + statSourceList.size());
        if (statSourceList.isEmpty()) {
            LogUtil.i(TAG, ">>>>> tempAnalyticList = null");
            return null;
        }
        return statSourceList;
    }

    /**
     * Run by SoftSimUtil.doAfterBind. If the source has already been collected, no task is
     * started.
     */
    public static class EventStatSourceRunnable implements Runnable {
        private WeakReference<EventStatSource> mWeakReference;

        public EventStatSourceRunnable(EventStatSource eventStatSource) {
            mWeakReference = new WeakReference<>(eventStatSource);
        }

        @Override
        public void run() {
            EventStatSource eventStatSource = mWeakReference.get();
            if (eventStatSource == null) {
                return;
            }
            AnalyticsUtils.setStatSourceRetryRequestTask(new EventStatSourceRetryRequestTask(eventStatSource));
            AnalyticsUtils.getStatSourceRetryRequestTask().start();
        }
    }

    public static void uploadEventStatSource(Context context, EventStatSource eventStatSource) {
        if (isAnalyticsDisabled()) {
            return;
        }
        SoftSimUtil.doAfterBind(context, new EventStatSourceRunnable(eventStatSource));
    }

    public static void stopUploadEventStatSource() {
        if (sStatSourceRetryRequestTask != null) {
            sStatSourceRetryRequestTask.cancel(true);
        }
    }

    /**
     * Reports only orders whose soft-SIM profile usage is above 0 and differs from the value saved
     * in PrefSettings, saving the new value as it goes. Example: saved 100, profile 150: 150 is
     * saved and reported. Saved 150, profile 150: the order is skipped, and so is an order with no
     * profile.
     */
    private static List<AnalyticsOrderModel> getUsingOrders() {
        List<AnalyticsOrderModel> orderList = new ArrayList<>();
        List<OrderModel> usingOrders = Global.getUsingOrders();
        if (usingOrders != null && !usingOrders.isEmpty()) {
            for (OrderModel orderModel : usingOrders) {
                AnalyticsOrderModel model = new AnalyticsOrderModel();
                model.setOrderId(orderModel.getOrderId());
                PlanModel dataPlan = orderModel.getDataPlan();
                ProfileInfo profileInfo = Global.getMasterConsole().getOrderController().getProfileInfoByOrderId(
                        orderModel.getOrderId(), dataPlan.getType(), orderModel.getPaymentDate());
                if (profileInfo != null) {
                    Long volumeUsage = profileInfo.getUsage();
                    if (volumeUsage > 0) {
                        long storageVolumeUsage = PrefSettings.getInstance(Global.sContext).getOrderUsage(orderModel
                                .getOrderId());
                        if (storageVolumeUsage != volumeUsage) {
                            PrefSettings.getInstance(Global.sContext).saveOrderUsage(orderModel.getOrderId(),
                                    volumeUsage);
                            model.setVolumeUsage(volumeUsage);
                            orderList.add(model);
                        }
                    }
                }
            }
        }
        return orderList;
    }
}
