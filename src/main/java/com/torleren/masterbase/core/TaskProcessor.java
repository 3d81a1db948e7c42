/*
 * Keeps persistent queues of pending server requests (device registration, profile fetches, order
 * expiries, free-order expiries, over-data expiries and pilot usage uploads) and works through
 * them on one shared background thread. Each queue is a set of string keys mirrored to
 * PrefSettings under its own key, so the constructor reloads unfinished work and every add or
 * remove rewrites the stored set. Adding a task posts to the handler, which starts a retry round
 * and schedules a run. Each run calls every process method in turn, and each drops a key only when
 * its response reports success. handleMessage then reschedules 5 seconds later while keys remain,
 * up to three runs per round, and a network-online local broadcast starts a fresh round.
 */
package com.torleren.masterbase.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.core.controller.RegisterController;
import com.torleren.masterbase.core.controller.SoftSimController;
import com.torleren.masterbase.core.util.OrderUtil;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.model.BaseResponse;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.UsageModel;
import com.torleren.masterbase.remote.model.enums.OrderState;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TaskProcessor extends Handler {
    private static final String LOG_TAG = "TaskProcessor";
    private static final String THREAD_NAME = "com.torleren.roaming.task";

    /**
     * Created and started in the static initializer, so every TaskProcessor instance shares this
     * single looper and its work runs serially on it.
     */
    private static HandlerThread sTaskThread;
    /**
     * Refreshed from the engine at the start of each processTasks run; the process methods skip
     * their work while it is null.
     */
    private MasterConsole mMasterConsole;

    /**
     * Holds order ids as decimal strings, persisted under "task_get_imsi"; after construction the
     * sets change only on the task thread, since adds go through post and removals happen inside
     * handleMessage.
     */
    private HashSet<String> mGetProfileIds = new HashSet<>();
    private HashSet<String> mGetFreeIds = new HashSet<>();
    private HashSet<String> mExpiredIds = new HashSet<>();
    /**
     * Holds composite names that OrderUtil.parseExpiredFreeName splits into order id, iccid and
     * quota, rather than bare order ids.
     */
    private HashSet<String> mExpiredFreeIds = new HashSet<>();
    private HashSet<String> mExpiredForDataIds = new HashSet<>();
    /**
     * Holds iccids, not order ids; each one points to a usage JSON entry in CacheUtil.
     */
    private HashSet<String> mSetPilotUsageIds = new HashSet<>();
    /**
     * Mirrors the value stored through saveNeedRegister, so a pending registration is reloaded by
     * the constructor.
     */
    private boolean mNeedRegister = false;

    /**
     * Weak, so the processor does not keep the engine reachable; once it is cleared, processing
     * and persistence are skipped.
     */
    private WeakReference<RedteaEngine> mWRRedteaEngine;

    // Tracks the retry rounds of task processing
    public static class Retry {
        /**
         * Static, so the retry state is shared by every TaskProcessor instance; a round starts
         * with startRetry, each processTasks run increments sCount, and the round ends when sCount
         * reaches MAX_RETRY_COUNT or the queues are empty.
         */
        private static boolean sRetrying;
        private static int sCount;
        /**
         * With a limit of 3, startRetry sets sCount to 0, runs one, two and three raise it to 1, 2
         * and 3, and after the third run isFull is true, so handleMessage resets instead of
         * rescheduling.
         */
        private static final int MAX_RETRY_COUNT = 3;

        private Retry() {
        }

        public static boolean isRetryExhausted() {
            return isFull();
        }

        public static boolean isRetryActive() {
            return isRetrying();
        }

        public static void resetRetry() {
            over();
        }

        public static void startRetry() {
            start();
        }

        public static void incrementRetry() {
            up();
        }

        private static boolean isRetrying() {
            return sRetrying;
        }

        private static boolean isFull() {
            return sCount >= MAX_RETRY_COUNT;
        }

        private static void over() {
            sCount = 0;
            sRetrying = false;
        }

        private static void start() {
            sCount = 0;
            sRetrying = true;
        }

        private static void up() {
            sCount++;
        }
    }

    static {
        sTaskThread = new HandlerThread(THREAD_NAME);
        LogUtil.i(LOG_TAG, "sTaskThread start");
        sTaskThread.start();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any network-online broadcast asks for a retry round with an immediate run; the
            // request is dropped if a round is already active.
            if (intent.getAction().equals("redtea.network_online")) {
                requestTaskUpdate(TaskProcessor.this, true, false);
            }
        }
    };

    public TaskProcessor(RedteaEngine engine) {
        // Binds this handler to the shared task thread, so handleMessage and posted runnables run
        // there and not on the caller's thread.
        super(sTaskThread.getLooper());
        mWRRedteaEngine = new WeakReference<>(engine);

        PrefSettings prefSettings = engine.getPrefSettings();
        mNeedRegister = prefSettings.needRegister();
        // Reloads tasks saved by earlier add and remove calls so unfinished work survives a
        // restart; a null set means nothing was stored for that key.
        Set<String> copy = prefSettings.getTaskIds("task_get_imsi");
        if (copy != null) {
            mGetProfileIds.addAll(copy);
        }
        copy = prefSettings.getTaskIds("task_get_free");
        if (copy != null) {
            mGetFreeIds.addAll(copy);
        }
        copy = prefSettings.getTaskIds("task_expired");
        if (copy != null) {
            mExpiredIds.addAll(copy);
        }
        copy = prefSettings.getTaskIds("task_free_expired");
        if (copy != null) {
            mExpiredFreeIds.addAll(copy);
        }
        copy = prefSettings.getTaskIds("task_expired_data");
        if (copy != null) {
            mExpiredForDataIds.addAll(copy);
        }
        copy = prefSettings.getTaskIds("task_set_pilot_usage");
        if (copy != null) {
            mSetPilotUsageIds.addAll(copy);
        }

        // Schedules a first run 5 seconds after construction without starting a retry round, so
        // the restored tasks are processed once and handleMessage then resets the retry state.
        sendEmptyMessageDelayed(0, 5000);

        // register receiver
        IntentFilter intentFilter = new IntentFilter("redtea.network_online");
        // Registers mReceiver through LocalBroadcastHolder for the network-online action.
        LocalBroadcastHolder.BroadcastSender.getInstance(engine.getContext()).registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Ends any retry round and drops every pending run and posted add-task runnable; keys already
     * in the sets and preferences stay and are handled by the next run that gets scheduled.
     */
    public void cancel() {
        Retry.resetRetry();

        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        // processTasks increments the retry count, so the check below sees a count that includes
        // this run.
        processTasks();

        boolean hasTasks = (mNeedRegister
                        || mGetProfileIds.size() > 0
                        || mGetFreeIds.size() > 0
                        || mExpiredIds.size() > 0
                        || mExpiredFreeIds.size() > 0
                        || mExpiredForDataIds.size() > 0
                        || mSetPilotUsageIds.size() > 0);
        // Reschedules only inside an active round that still has work and has not used its three
        // runs; notifyTaskUpdate(true) means delayed, not retry, so the count is not restarted.
        if (hasTasks && !Retry.isRetryExhausted() && Retry.isRetryActive()) {
            // retry
            notifyTaskUpdate(true);
        } else {
            // reset retry state
            Retry.resetRetry();
        }
    }

    private void processTasks() {
        // Returns before incrementing the retry count when the engine has been collected.
        RedteaEngine engine = mWRRedteaEngine.get();
        if (engine == null) {
            return;
        }

        mMasterConsole = engine.getMasterConsole();

        processRegisterTask();
        processGetProfileTasks();
        processGetFreeTasks();
        processExpiredTasks();
        processExpiredFreeTasks();
        processExpiredForDataTasks();
        processSetPilotUsageTasks();

        Retry.incrementRetry();
    }

    /*
     * Process register tasks and remove it
     */
    private void processRegisterTask() {
        if (!mNeedRegister) {
            return;
        }

        if (mMasterConsole == null) {
            return;
        }

        RegisterController registerController = mMasterConsole.getRegisterController();
        if (registerController == null) {
            return;
        }

        // Only a non-null response with mSuccess clears the flag; otherwise registration is tried
        // again on the next run.
        BaseResponse response = registerController.registerDevice();
        if (requestSucceed(response)) {
            removeRegisterTask();
        }
    }

    /*
     * Process get profile tasks and remove them
     */
    private void processGetProfileTasks() {
        // Iterates a copy because successful requests remove ids from mGetProfileIds, and removing
        // from the set being iterated would throw ConcurrentModificationException.
        HashSet<String> tempSet = new HashSet<>(mGetProfileIds);
        if (mMasterConsole == null) {
            return;
        }
        OrderController orderController = mMasterConsole.getOrderController();
        if (orderController == null) {
            return;
        }
        for (String item: tempSet) {
            int orderId = Integer.parseInt(item);
            OrderModel order = orderController.getOrderById(orderId, 0);
            // An id whose order the controller no longer returns is dropped rather than retried.
            if (order == null) {
                removeGetProfileTask(orderId);
                continue;
            }
            // For shipping-activate plans, with or without pilot, an order still in PURCHASED
            // state is dropped without requesting a profile.
            if (PlanUtil.isShippingActivatePlan(order.getDataPlan())
                    || PlanUtil.isShippingActivatePlanWithoutPilot(order.getDataPlan())) {
                if (OrderState.PURCHASED.getState().equals(order.getOrderState())) {
                    removeGetProfileTask(orderId);
                    continue;
                }
            }
            BaseResponse response = orderController.getProfile(orderId);
            if (requestSucceed(response)) {
                removeGetProfileTask(orderId);
            }
        }
    }

    /*
     * Process get free tasks and remove them
     */
    private void processGetFreeTasks() {
        if (mMasterConsole == null) {
            return;
        }

        int orderId;
        HashSet<String> tempSet = new HashSet<>(mGetFreeIds);
        Iterator<String> ir = tempSet.iterator();
        while (ir.hasNext()) {
            orderId = Integer.parseInt(ir.next());
            // The controller is fetched per id; when it is missing the id is skipped and stays
            // queued for a later run.
            OrderController orderController = mMasterConsole.getOrderController();
            if (orderController == null) {
                continue;
            }
            BaseResponse response = orderController.getProfile(orderId);
            if (requestSucceed(response)) {
                removeGetFreeTask(orderId);
            }
        }
    }

    /*
     * Process expired tasks and remove them
     */
    private void processExpiredTasks() {
        int orderId;
        HashSet<String> tempSet = new HashSet<>(mExpiredIds);
        Iterator<String> ir = tempSet.iterator();
        while (ir.hasNext()) {
            orderId = Integer.parseInt(ir.next());
            if (mMasterConsole == null) {
                continue;
            }
            OrderController orderController = mMasterConsole.getOrderController();
            if (orderController == null) {
                continue;
            }
            // A failed or null response keeps the id so expiry is sent again on the next run.
            BaseResponse response = orderController.expireOrder(orderId);
            if (requestSucceed(response)) {
                removeExpiredTask(orderId);
            }
        }
    }

    /*
     * Process expired for data tasks and remove them
     */
    private void processExpiredForDataTasks() {
        int orderId;

        // The engine context is needed for the preferences fallback and the usage upload, so
        // nothing runs once the engine has been collected.
        RedteaEngine engine = mWRRedteaEngine.get();
        if (engine == null) {
            return;
        }

        HashSet<String> tempSet = new HashSet<>(mExpiredForDataIds);
        Iterator<String> ir = tempSet.iterator();
        while (ir.hasNext()) {
            orderId = Integer.parseInt(ir.next());
            if (mMasterConsole == null) {
                continue;
            }
            OrderController orderController = mMasterConsole.getOrderController();
            if (orderController == null) {
                continue;
            }
            OrderModel order = orderController.getOrderById(orderId, 0);
            float dataUsed = orderController.getUsedDataByOrderIdWithMB(order);
            // A negative usage from the controller is replaced by the value stored in preferences
            // for this order's over-data usage.
            if (dataUsed < 0) {
                PrefSettings prefSettings = PrefSettings.getInstance(engine.getContext());
                dataUsed = prefSettings.getOrderForOverDataUsage(orderId);
                LogUtil.i(LOG_TAG, ">>>>> processExpiredForDataTasks: " + dataUsed);
            }
            BaseResponse response = orderController.expireOrderForOverData(orderId, dataUsed);
            if (requestSucceed(response)) {
                removeExpiredForDataTask(orderId);
            }
            // Runs after every order, whether or not the expiry request succeeded.
            uploadUsage(engine.getContext());
        }
    }

    /**
     * Uploads only when analytics data is cached under "redtea_analytics_data", and reaches the
     * controller through RedteaEngine.getInstance rather than the weak reference.
     */
    private void uploadUsage(Context context) {
        String data = CacheUtil.getInstance(context).get("redtea_analytics_data");
        if (!TextUtils.isEmpty(data)) {
            LogUtil.i(LOG_TAG, ">>>>> TaskProcessor uploadUsage");
            RedteaEngine engine = RedteaEngine.getInstance();
            engine.getMasterConsole().getAnalyticsController().uploadUsage(null);
        }
    }

    /*
     * Process expired free tasks and remove them
     */
    private void processExpiredFreeTasks() {
        String key;
        int orderId;
        String iccid;
        float quota;

        HashSet<String> tempSet = new HashSet<>(mExpiredFreeIds);
        Iterator<String> ir = tempSet.iterator();
        while (ir.hasNext()) {
            key = ir.next();
            // Positions 0, 1 and 2 of the parsed elements give the order id, iccid and quota; on
            // success the whole original key is removed, not just the order id.
            String[] elements = OrderUtil.parseExpiredFreeName(key);
            orderId = Integer.parseInt(elements[0]);
            iccid = elements[1];
            quota = Float.valueOf(elements[2]);
            if (mMasterConsole == null) {
                continue;
            }
            OrderController orderController = mMasterConsole.getOrderController();
            if (orderController == null) {
                continue;
            }
            BaseResponse response = orderController.expireFreeOrder(orderId, iccid, quota);
            if (requestSucceed(response)) {
                removeExpiredFreeTask(key);
            }
        }
    }

    /*
     * Process set pilot usage tasks and remove them
     */
    private void processSetPilotUsageTasks() {
        HashSet<String> tempSet = new HashSet<>(mSetPilotUsageIds);
        for (String iccid : tempSet) {
            LogUtil.i(LOG_TAG, "SetPilotUsageTasks iccid: " + CommonUtil.getSafeIccid(iccid));
            if (mMasterConsole == null) {
                continue;
            }
            SoftSimController softSimController = mMasterConsole.getSoftSimController();
            if (softSimController == null) {
                continue;
            }
            RedteaEngine engine = RedteaEngine.getInstance();
            Context context = engine.getContext();
            CacheUtil cacheUtil = CacheUtil.getInstance(context);
            // The usage to send is the JSON cached under "redtea_pilot_usage" followed by the
            // iccid, decoded into a UsageModel.
            String key = "redtea_pilot_usage" + iccid;
            String data = cacheUtil.get(key);
            UsageModel usage = RemoteUtil.fromJson(data, UsageModel.class);
            BaseResponse response = softSimController.setPilotUsage(usage);
            if (requestSucceed(response)) {
                removeSetPilotUsageTask(iccid);
            }
        }
    }

    // Schedules task processing without starting a retry round
    private void notifyTaskUpdate(boolean delayed) {
        // Retry false means the scheduled run neither checks nor restarts the retry round;
        // handleMessage uses this to continue the current round.
        notifyTaskUpdate(false, delayed);
    }

    /**
     * Schedules task processing, 5 seconds later when delayed. A retry request is ignored while retrying.
     */
    private void notifyTaskUpdate(boolean retry, boolean delayed) {
        // Starting a round resets sCount to 0. A retry request during an active round returns
        // without scheduling, so the new task is left to the run that round already has pending.
        if (retry) {
            if (Retry.isRetryActive()) {
                return;
            }
            Retry.startRetry();
        }
        if (delayed) {
            sendEmptyMessageDelayed(0, 5000);
        } else {
            sendEmptyMessage(0);
        }
    }

    /**
     * A null response counts as failure, so the task stays queued.
     */
    private boolean requestSucceed(BaseResponse response) {
        return response != null && response.mSuccess;
    }

    /**
     * Adds the order id to the get-profile tasks.
     *
     * @param orderId the order id that will add to the get-profile tasks
     * @param immediately if true, the tasks are processed after a delay
     */
    public void addGetProfileTask(int orderId, boolean immediately) {
        if (!ValidationUtil.isValidOrderId(orderId)) {
            return;
        }
        // The same preference key is read back by the constructor, so this queue survives a
        // restart.
        addTaskWithOrderId(orderId, immediately, mGetProfileIds, "task_get_imsi");
    }

    /**
     * Adds the order id to the get-free tasks.
     *
     * @param orderId the order id that will add to the get-free tasks
     * @param immediately if true, the tasks are processed after a delay
     */
    public void addGetFreeTask(int orderId, boolean immediately) {
        if (!ValidationUtil.isValidOrderId(orderId)) {
            return;
        }
        addTaskWithOrderId(orderId, immediately, mGetFreeIds, "task_get_free");
    }

    private void removeGetProfileTask(int orderId) {
        if (!ValidationUtil.isValidOrderId(orderId)) {
            return;
        }
        removeTaskWithOrderId(orderId, mGetProfileIds, "task_get_imsi");
    }

    private void removeGetFreeTask(int orderId) {
        if (!ValidationUtil.isValidOrderId(orderId)) {
            return;
        }
        removeTaskWithOrderId(orderId, mGetFreeIds, "task_get_free");
    }

    /**
     * An order expired, the order id will be add to the expired tasks.
     *
     * @param orderId the order id that will add to the expired tasks
     * @param immediately if true, the tasks are processed after a delay
     */
    public void addExpiredTask(int orderId, boolean immediately) {
        if (!ValidationUtil.isValidOrderId(orderId)) {
            return;
        }
        addTaskWithOrderId(orderId, immediately, mExpiredIds, "task_expired");
    }

    private void removeExpiredTask(int orderId) {
        if (!ValidationUtil.isValidOrderId(orderId)) {
            return;
        }
        removeTaskWithOrderId(orderId, mExpiredIds, "task_expired");
    }

    /**
     * A free order expired, its name will add to the free-expired tasks.
     *
     * @param freeExpiredName the name holding the order id, iccid and quota
     * @param immediately if true, the tasks are processed after a delay
     */
    public void addExpiredFreeTask(String freeExpiredName, boolean immediately) {
        // The composite name is stored without validation and is parsed only when the task is
        // processed.
        addTask(freeExpiredName, immediately, mExpiredFreeIds, "task_free_expired");
    }

    private void removeExpiredFreeTask(String freeExpiredName) {
        removeTask(mExpiredFreeIds, "task_free_expired", freeExpiredName);
    }

    /**
     * An order expired for over data, the order id will add to the expired-data tasks.
     *
     * @param orderId the order id that will add to the expired-data tasks
     * @param immediately if true, the tasks are processed after a delay
     */
    public void addExpiredForDataTask(int orderId, boolean immediately) {
        if (!ValidationUtil.isValidOrderId(orderId)) {
            return;
        }
        addTaskWithOrderId(orderId, immediately, mExpiredForDataIds, "task_expired_data");
    }

    private void removeExpiredForDataTask(int orderId) {
        if (!ValidationUtil.isValidOrderId(orderId)) {
            return;
        }
        removeTaskWithOrderId(orderId, mExpiredForDataIds, "task_expired_data");
    }

    /**
     * An iccid has pilot usage, the iccid number will add to the set-pilot-usage tasks.
     *
     * @param iccid the usage pilot iccid number that will add to the set-pilot-usage tasks
     * @param immediately if true, the tasks are processed after a delay
     */
    public void addSetPilotUsageTask(String iccid, boolean immediately) {
        if (!ValidationUtil.isValidIccid(iccid)) {
            return;
        }
        addTaskWithIccid(iccid, immediately, mSetPilotUsageIds, "task_set_pilot_usage");
    }

    private void removeSetPilotUsageTask(String iccid) {
        if (!ValidationUtil.isValidIccid(iccid)) {
            return;
        }
        removeTaskWithIccid(iccid, mSetPilotUsageIds, "task_set_pilot_usage");
    }

    /**
     * Clears both the flag and its stored copy; when the engine is gone the flag stays set and
     * registration is tried again.
     */
    private void removeRegisterTask() {
        RedteaEngine engine = mWRRedteaEngine.get();
        if (engine == null) {
            return;
        }
        mNeedRegister = false;
        PrefSettings prefSettings = engine.getPrefSettings();
        prefSettings.saveNeedRegister(false);
    }

    /**
     * Does nothing if registration is already pending; otherwise it saves the flag so the
     * constructor restores it after a restart, then starts a retry round.
     */
    public void addRegisterTask(boolean immediately) {
        if (mNeedRegister) {
            return;
        }

        RedteaEngine engine = mWRRedteaEngine.get();
        if (engine == null) {
            return;
        }

        mNeedRegister = true;
        PrefSettings prefSettings = engine.getPrefSettings();
        prefSettings.saveNeedRegister(true);
        notifyTaskUpdate(true, immediately);
    }

    /**
     * Order ids are stored as decimal strings, for example 42 becomes "42", which the process
     * methods turn back into ints with Integer.parseInt.
     */
    private void addTaskWithOrderId(final int orderId,
                                    final boolean immediately,
                                    final HashSet<String> idSets,
                                    final String prefsKey) {
        if (!ValidationUtil.isValidOrderId(orderId)) {
            return;
        }
        addTask(String.valueOf(orderId), immediately, idSets, prefsKey);
    }

    private void removeTaskWithOrderId(int orderId,
                                    final HashSet<String> idSet,
                                    final String prefsKey) {
        if (!ValidationUtil.isValidOrderId(orderId)) {
            return;
        }
        removeTask(idSet, prefsKey, String.valueOf(orderId));
    }

    private void addTaskWithIccid(final String iccid,
                                  final boolean immediately,
                                  final HashSet<String> idSets,
                                  final String prefsKey) {
        if (!ValidationUtil.isValidIccid(iccid)) {
            return;
        }
        addTask(iccid, immediately, idSets, prefsKey);
    }

    private void removeTaskWithIccid(String iccid,
                                    final HashSet<String> idSets,
                                    final String prefsKey) {
        if (!ValidationUtil.isValidIccid(iccid)) {
            return;
        }
        removeTask(idSets, prefsKey, iccid);
    }

    /**
     * Delay true schedules the run 5 seconds later, and false sends it at once.
     */
    private void addTask(final String value,
                         final boolean delay,
                         final HashSet<String> idSets,
                         final String prefsKey) {

        final WeakReference<RedteaEngine> wrRedteaEng = mWRRedteaEngine;
        // Posting moves the set change onto the task thread, where the process methods also read
        // and remove, so set updates and processing do not run at the same time.
        TaskProcessor.this.post(new Runnable() {
            @Override
            public void run() {
                // A duplicate value returns here, so it neither rewrites the preferences nor
                // schedules a run.
                if (idSets.contains(value)) {
                    return;
                }
                // The value is added in memory before the engine check, so when the engine is gone
                // it is queued but neither saved nor scheduled.
                idSets.add(value);

                RedteaEngine engine = wrRedteaEng.get();
                if (engine == null) {
                    return;
                }
                PrefSettings prefSettings = engine.getPrefSettings();
                prefSettings.saveTaskIds(prefsKey, idSets);
                notifyTaskUpdate(true, delay);
            }
        });
    }

    /**
     * Called from the process methods on the task thread; the in-memory removal always happens,
     * but the stored set is rewritten only while the engine is still reachable.
     */
    private void removeTask(HashSet<String> idSet, String prefsKey, String value) {
        idSet.remove(value);
        RedteaEngine engine = mWRRedteaEngine.get();
        if (engine == null) {
            return;
        }
        PrefSettings prefSettings = engine.getPrefSettings();
        prefSettings.saveTaskIds(prefsKey, idSet);
    }

    /**
     * Returns the raw weak reference, which may already have been cleared.
     */
    public static WeakReference getEngineRef(TaskProcessor tp) {
        return tp.mWRRedteaEngine;
    }

    /**
     * Static entry point used by the broadcast receiver; retry true starts a round unless one is
     * already active.
     */
    public static void requestTaskUpdate(TaskProcessor tp, boolean retry, boolean delayed) {
        tp.notifyTaskUpdate(retry, delayed);
    }

}
