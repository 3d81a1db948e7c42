/*
 * Builds and holds the controllers that make up the app's core, and watches SIM slots for the soft
 * SIM. The constructor initialises the shared RemoteConsole from Configurations, creates the soft
 * SIM console and controller, then the order and network controllers, one SlotMonitor per slot on
 * a shared handler thread, and the rest of the controllers. The working slot id from
 * SoftSimController selects which monitor reacts to subscription updates and to startMonitorSlot.
 * When the soft SIM service connects, a pending disabling order is resumed; if there is none,
 * every slot monitor checks for an already enabled order.
 */
package com.torleren.masterbase.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;

import com.torleren.masterbase.core.controller.AnalyticsController;
import com.torleren.masterbase.core.controller.AppController;
import com.torleren.masterbase.core.controller.LocationController;
import com.torleren.masterbase.core.controller.MccController;
import com.torleren.masterbase.core.controller.NetworkController;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.core.controller.PayController;
import com.torleren.masterbase.core.controller.PromotionController;
import com.torleren.masterbase.core.controller.RegisterController;
import com.torleren.masterbase.core.controller.ServiceCenterController;
import com.torleren.masterbase.core.controller.SoftSimController;
import com.torleren.masterbase.core.controller.SuggestsController;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.TelephonyUtil;
import com.torleren.masterbase.remote.RemoteConsole;
import com.torleren.masterbase.sim.SoftSimConsole;

import java.util.ArrayList;

/**
 * Receives SoftSimConsole callbacks because the constructor registers it as the console's
 * listener.
 */
public class MasterConsole implements SoftSimConsole.SoftSimListener {

    private static final String THREAD_NAME = "redtea.thread_slot_monitor";
    private static final String LOG_TAG = "MasterConsole";

    private Context mContext;

    // Controllers
    private RemoteConsole mRemoteConsole;
    private NetworkController mNetworkController;
    private RegisterController mRegisterController;
    private OrderController mOrderController;
    private PayController mPayController;
    private AppController mAppController;
    private SuggestsController mSuggestsController;
    private ServiceCenterController mServiceCenterController;
    private PromotionController mPromotionController;
    private LocationController mLocationController;
    private MccController mccController;
    private AnalyticsController mAnalyticsController;
    private HandlerThread mSlotMonitorThread;
    private SoftSimController mSoftSimController;

    // SoftSim
    private SoftSimConsole mSoftSimConsole;
    /**
     * List index equals slot id: entry 0 is slot 0, and entry 1 exists only on multi-SIM devices,
     * so lookups by working slot id depend on this order.
     */
    private ArrayList<SlotMonitor> mSlotMonitors = new ArrayList<>();
    /**
     * Guards against registering the receiver twice and against unregistering one that was never
     * registered.
     */
    private boolean mIsSubInfoRegistered;
    private BroadcastReceiver mSubInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a subscription-record update, re-registers the phone state listener of the
            // working slot's monitor; a negative working slot id means no slot is in use, and the
            // update is ignored.
            if ("android.intent.action.ACTION_SUBINFO_RECORD_UPDATED".equals(intent.getAction())
                    && mSoftSimController.getWorkingSlotId() >= 0) {
                mSlotMonitors.get(mSoftSimController.getWorkingSlotId()).registerPhoneStateListener();
            }
        }
    };

    /**
     * Construction order matters: RemoteConsole comes first because most controllers take it,
     * SoftSimController and OrderController must exist before the slot monitors that receive them,
     * and LocationController before MccController.
     */
    public MasterConsole(RedteaEngine redteaEngine, boolean isCTS) {
        mContext = redteaEngine.getContext();
        // Reads the static Configurations values at construction time, so they must be assigned
        // before RedteaEngine.init creates this object.
        mRemoteConsole = RemoteConsole.getInstance()
                .init(mContext, Configurations.sAgentId, Configurations.serverType,
                        Configurations.sRedteaToken, Configurations.sRedteaChannelKey);

        mSoftSimConsole = SoftSimConsole.getInstance(mContext, isCTS);
        mSoftSimConsole.setListener(this);
        mSoftSimController = SoftSimController.getInstance(mContext, mSoftSimConsole, mRemoteConsole);

        mOrderController = OrderController.getInstance(
                redteaEngine, mRemoteConsole, mSoftSimConsole, mSoftSimController);
        mNetworkController = NetworkController.getInstance(mRemoteConsole);

        // Slot monitor
        if (mSlotMonitorThread == null) {
            mSlotMonitorThread = new HandlerThread(THREAD_NAME);
            mSlotMonitorThread.start();
        }
        mSlotMonitors.add(new SlotMonitor(mSlotMonitorThread, 0,
                redteaEngine, mSoftSimConsole, mOrderController, mSoftSimController, mNetworkController));
        if (TelephonyUtil.isMultiSimEnabled(mContext)) {
            mSlotMonitors.add(new SlotMonitor(mSlotMonitorThread, 1,
                    redteaEngine, mSoftSimConsole, mOrderController, mSoftSimController, mNetworkController));
        }

        mRegisterController = RegisterController.getInstance(redteaEngine, mRemoteConsole);
        mLocationController = LocationController.getInstance(mContext, mRemoteConsole);
        mAppController = AppController.getInstance(mRemoteConsole);
        mccController = MccController.getInstance(redteaEngine, mOrderController, mLocationController);
        mPayController = PayController.getInstance(mRemoteConsole);
        mSuggestsController = SuggestsController.getInstance(mContext, mRemoteConsole);
        mServiceCenterController = ServiceCenterController.getInstance(mRemoteConsole);
        mPromotionController = PromotionController.getInstance(redteaEngine, mRemoteConsole);
        mAnalyticsController = AnalyticsController.getInstance(redteaEngine, mRemoteConsole);
    }

    public AnalyticsController getAnalyticsController() {
        return mAnalyticsController;
    }

    public AppController getAppController() {
        return mAppController;
    }

    public String getCountryCode() {
        return mRemoteConsole.getCountryCode();
    }

    public LocationController getLocationController() {
        return mLocationController;
    }

    public MccController getMccController() {
        return mccController;
    }

    public NetworkController getNetworkController() {
        return mNetworkController;
    }

    public OrderController getOrderController() {
        return mOrderController;
    }

    public PayController getPayController() {
        return mPayController;
    }

    public PromotionController getPromotionController() {
        return mPromotionController;
    }

    public RegisterController getRegisterController() {
        return mRegisterController;
    }

    public ServiceCenterController getServiceCenterController() {
        return mServiceCenterController;
    }

    public SoftSimConsole getSoftSimConsole() {
        return mSoftSimConsole;
    }

    public SoftSimController getSoftSimController() {
        return mSoftSimController;
    }

    public SuggestsController getSuggestsController() {
        return mSuggestsController;
    }

    @Override
    public void onServiceConnected() {
        // A pending disabling order takes precedence: it is restored and its task scheduled on the
        // working slot, and only when none is pending does each slot monitor check for an order
        // that is already enabled.
        if (mOrderController.needRestoreDisabling()) {
            LogUtil.i(LOG_TAG, "onServiceConnected(): hasDisablingOrder");
            mOrderController.restoreDisablingOrder();
            mOrderController.scheduleDisablingTask(mSoftSimController.getWorkingSlotId());
        } else {
            for (SlotMonitor monitor : mSlotMonitors) {
                monitor.checkHasOrderEnabledWhenServiceConnected();
            }
        }
    }

    public void startMonitorSlot() {
        // Registering only once keeps repeated calls from adding the receiver again.
        if (!mIsSubInfoRegistered) {
            IntentFilter filter = new IntentFilter("android.intent.action.ACTION_SUBINFO_RECORD_UPDATED");
            mContext.registerReceiver(mSubInfoReceiver, filter, Context.RECEIVER_EXPORTED);
            mIsSubInfoRegistered = true;
        }

        // Only the working slot's monitor is started; with a negative slot id only the receiver
        // registration happens.
        if (mSoftSimController.getWorkingSlotId() >= 0) {
            LogUtil.d(LOG_TAG, "startMonitorSlot()");
            mSlotMonitors.get(mSoftSimController.getWorkingSlotId()).startMonitor();
        }
    }

    public void stopMonitorSlot() {
        if (mIsSubInfoRegistered) {
            // Unregistration errors are logged and swallowed so the loop below still runs.
            try {
                mContext.unregisterReceiver(mSubInfoReceiver);
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "Exception: " + e.toString());
            }
            // Reset even if unregistering threw, so a later startMonitorSlot registers the
            // receiver again.
            mIsSubInfoRegistered = false;
        }

        // Stops every monitor, not only the working slot's one that startMonitorSlot started.
        for (SlotMonitor monitor : mSlotMonitors) {
            LogUtil.d(LOG_TAG, "stopMonitorSlot()");
            monitor.stopMonitor();
        }
    }
}
