/*
 * Main screen that hosts a locations fragment and an orders fragment in one container and switches
 * between them from a bottom navigation bar. onCreate stops on an illegal OS and binds the soft
 * SIM service if needed. It then waits for the privacy policy before calling
 * startMainLocationFragment, which may hand off to another app and finish. Otherwise that method
 * builds the layout, selects the page, handles free-order notices, and calls initialize for the
 * receiver, the update check and URI handling. onNewIntent repeats the notice, page and URI steps,
 * while mPosition and mLastPosition track the shown page and the slide direction.
 */
package com.torleren.roaming;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import LocalBroadcastHolder.BroadcastSender;

import com.bumptech.glide.Glide;
import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.material.navigation.NavigationBarView;
import com.garberex.appcompat.theme.COUIThemeUtils;
import com.oplus.wrapper.app.Activity;
import com.valberen.sau.common.client.InternalSauSelfUpdateAgent;
import com.valberen.sauaar.client.ButtonAction;
import com.valberen.sauaar.client.SauSelfUpdateAgent;
import com.torleren.masterbase.core.MasterConsole;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.controller.SoftSimController;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.IntentUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.lite.util.SystemProp;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.activites.LoadingDialogActivity;
import com.torleren.roaming.activites.dialog.PrivacyPolicyAlert;
import com.torleren.roaming.fragments.AllOrdersFragment;
import com.torleren.roaming.fragments.MainLocationFragment;
import com.torleren.roaming.model.enums.HomeFromEnum;
import com.torleren.roaming.services.RoamingJobService;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.RedteaSchemeUtil;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.utils.analytics.AnalyticsUtils;

import java.lang.ref.WeakReference;

import themeattr.ThemeAttrs;

public class MainActivity extends LoadingDialogActivity {
    private static final String LOG_TAG = "MainActivity";

    private COUINavigationView mNavigationView;
    private PrivacyPolicyAlert mPrivacyPolicyAlert;

    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_ORDER = "order";

    public static final String KEY_POSITION = "key_position";

    /**
     * Marker for no page. buildJumpIntent rejects it, and intentData replaces it with the current
     * page.
     */
    public static final int SELECT_PAGE_DEFAULT = -1;
    /**
     * Page positions; their numeric order sets the slide direction in loadFragmentAnimation.
     */
    public static final int ACTIVITY_LOCATIONS_OR_PAGE_MAIN = 0;
    public static final int ACTIVITY_ORDERS_OR_PAGE_ORDERS = 1;

    /**
     * 跳转意图
     * @param context 当前页面上下文
     * @param position ACTIVITY_LOCATIONS_OR_PAGE_MAIN 或者 ACTIVITY_ORDERS_OR_PAGE_ORDERS
     * @return 跳转意图，无法跳转时返回null
     */
    public static Intent buildJumpIntent(Context context, int position) {
        // Negative positions, including SELECT_PAGE_DEFAULT, give null. CLEAR_TOP together with
        // SINGLE_TOP reuses a running instance, which then reads the position in onNewIntent
        // through intentData.
        if (position < 0) {
            return null;
        }

        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_POSITION, position);

        return intent;
    }

    private MainLocationFragment mMainLocationFragment;
    private AllOrdersFragment mAllOrdersFragment;

    private String mJumpUri;

    private String mCallingPackage;

    /**
     * Returns true only when it has started another app in place of this screen; the caller then
     * finishes. It needs a specific caller package, a non-empty enable_slot_id setting, no enabled
     * order of this app, and a non-empty enabled package. One package is opened through a view URI
     * and any other through its launch intent. If the target cannot be resolved or starting it
     * throws, it returns false and this screen loads normally.
     */
    private boolean checkIntentORoaming() {
        // Also stores the caller for uploadSource, which reads it later through getClaimFreeOrder.
        mCallingPackage = CommonUtil.getCallingPackage(this);
        if (!TextUtils.equals(mCallingPackage, "com.oplus.trafficmonitor")) {
            return false;
        }

        if (TextUtils.isEmpty(SystemProp.getSettingsString(this, "enable_slot_id"))) {
            LogUtil.i(LOG_TAG, "checkIntentORoaming: no vsim enabled");
            return false;
        }

        OrderModel order = OrderUtils.getEnabledOrder(this);
        if (order != null) {
            LogUtil.i(LOG_TAG, "checkIntentORoaming: ORoaming vsim enabled");
            return false;
        }
        LogUtil.i(LOG_TAG, "checkIntentORoaming: ORoaming has no enabled order but other");

        String packageName = OrderUtils.getEnabledPackage(this);
        if (TextUtils.isEmpty(packageName)) {
            LogUtil.i(LOG_TAG, "checkIntentORoaming: no vsim package");
            return false;
        }

        boolean result = false;
        try {
            if (TextUtils.equals(packageName, "com.finshell.wallet")) {
                Intent orderIntent = new Intent(Intent.ACTION_VIEW);
                orderIntent.setData(Uri.parse("wallet://fintech/main/opencos"));
                orderIntent.setPackage(packageName);
                if (orderIntent.resolveActivity(getPackageManager()) == null) {
                    return false;
                }

                startActivity(orderIntent);
                result = true;
            } else {
                // getLaunchIntentForPackage can return null; the exception that follows is caught
                // below and false is returned.
                Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent.resolveActivity(getPackageManager()) == null) {
                    return false;
                }

                startActivity(intent);
                result = true;
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "start enabled package: " + e.getMessage());
        }

        return result;
    }

    /**
     * Reports the entry source first, then dismisses notice 311 for either free-order notification
     * source. Only the to-claim source passes the intent's order, so every other source passes
     * null to claimFreeOrder.
     */
    private void getClaimFreeOrder(Intent intent) {
        String source = IntentUtil.getStringExtra(intent, EXTRA_SOURCE);

        uploadSource(intent);

        OrderModel order = null;
        if (TextUtils.equals(source, HomeFromEnum.NOTIFICATION_FREE_ORDER_CAN_CLAIM.getValue())) {
            Utils.dismissNotice(311);
        } else if (TextUtils.equals(source, HomeFromEnum.NOTIFICATION_FREE_ORDER_TO_CLAIM.getValue())) {
            Utils.dismissNotice(311);
            order = (OrderModel) IntentUtil.getSerializableExtra(intent, EXTRA_ORDER);
        }
        if (mMainLocationFragment != null) {
            mMainLocationFragment.claimFreeOrder(order);
        }
    }

    /**
     * Registers for the network-online local broadcast and queues the self-update check through
     * ThreadManager. That check runs only when orders need not be shown and the network is up. It
     * then starts usage upload, cancels the scheduled order fetch and handles the launch intent.
     */
    private void initialize() {
        Utils.dispatchRTServiceUpdate(this);
        //收到网络连接广播
        mReceiver = new MainActivityBroadcastReceiver(this);
        IntentFilter inf = new IntentFilter();
        inf.addAction("redtea.network_online");
        // Unregistered in onDestroy through the same BroadcastSender instance.
        BroadcastSender.getInstance(this).registerReceiver(mReceiver, inf);

        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                if (!Utils.checkShouldSwitchToOrders()
                        && NetworkUtil.isNetworkAvailable(MainActivity.this)) {
                    InternalSauSelfUpdateAgent sauSelfUpdate = new SauSelfUpdateAgent
                            .SauSelfUpdateBuilder(MainActivity.this).setButtonAction(buttonAction)
                            .build();
                    boolean isSupport = sauSelfUpdate.isSupportSauUpdate();
                    LogUtil.i(LOG_TAG, "isSupprotSauUpdate: " + isSupport);
                    sauSelfUpdate.sauCheckSelfUpdate();
                }
            }
        });
        AnalyticsUtils.uploadUsage(this);

        RoamingJobService.cancelGetOrders(this);

        // Passes false so the page is not selected again, since startMainLocationFragment has
        // already called setFragment.
        intentData(getIntent(), false);
    }

    private MainActivityBroadcastReceiver mReceiver;

    /**
     * Holds the activity through a WeakReference, so the registered receiver does not keep a
     * destroyed activity reachable.
     */
    public static class MainActivityBroadcastReceiver extends BroadcastReceiver {
        private final WeakReference<MainActivity> mainActivityReference;

        public MainActivityBroadcastReceiver(MainActivity mainActivity) {
            mainActivityReference = new WeakReference<>(mainActivity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            MainActivity mainActivity = mainActivityReference.get();
        }
    }

    /**
     * Passed to the self-update builder in initialize; every override only delegates to
     * ButtonAction, and onDestroy clears the field.
     */
    ButtonAction buttonAction = new ButtonAction() {
        @Override
        public int getApkUpdateVersion() {
            return super.getApkUpdateVersion();
        }

        @Override
        public String getApkVersionName() {
            return super.getApkVersionName();
        }

        @Override
        public long getApkUpdateSize() {
            return super.getApkUpdateSize();
        }

        @Override
        public String getApkDescription() {
            return super.getApkDescription();
        }

        @Override
        public boolean getcanUseOld() {
            return super.getcanUseOld();
        }

        @Override
        public void onClickDownloadAndInstallPositiveButton() {
            super.onClickDownloadAndInstallPositiveButton();
        }

        @Override
        public void onClickDownloadAndInstallNegativeButton() {
            super.onClickDownloadAndInstallNegativeButton();
        }

        @Override
        public void onClickOnlyInstallPositiveButton() {
            super.onClickOnlyInstallPositiveButton();
        }

        @Override
        public void onClickOnlyInstallNegativeButton() {
            super.onClickOnlyInstallNegativeButton();
        }

        @Override
        public void onCheckResultBack(int type, int code, boolean result) {
            super.onCheckResultBack(type, code, result);
        }
    };

    /**
     * When onNewIntent is true, a position extra selects the page. A missing or negative extra
     * falls back to mPosition, which makes setFragment return at once. A data URI is then handed
     * to the locations fragment, with its mccCode query value copied to destination_code. URIs
     * whose scheme is not redtea are dispatched only if isSafeSource accepts them, which leaves
     * redtearoaming, and their data is then removed from the intent.
     */
    private void intentData(Intent intent, boolean onNewIntent) {
        if (intent == null) {
            return;
        }

        if (onNewIntent) {
            int position = IntentUtil.getIntExtra(intent, KEY_POSITION, SELECT_PAGE_DEFAULT);

            // Intent中的地点页码无效时，使用当前页码
            if (position < 0) {
                position = mPosition;
            }
            setFragment(position);
        }

        String uriString = intent.getDataString();

        if (!TextUtils.isEmpty(uriString)) {
            if (uriString.startsWith("redtearoaming://pay/paymethod")) {
                if (TextUtils.equals(mJumpUri, uriString)) {
                    LogUtil.i(LOG_TAG, "The URI is the same as before");
                    return;
                }

            }

            // Recorded for every non-empty URI, so a pay-method URI is skipped only when it equals
            // the one handled just before it.
            mJumpUri = uriString;
            Uri uri = Uri.parse(uriString);
            String scheme = uri.getScheme();
            String mccCode = uri.getQueryParameter("mccCode");

            if (mMainLocationFragment != null) {

                if (!TextUtils.isEmpty(mccCode)) {
                    intent.putExtra("destination_code", mccCode);
                }

                mMainLocationFragment.onNewIntent(intent);
            }

            if (!"redtea".equals(scheme)) {
                // 处理Uri
                if (isSafeSource(uriString)) {
                    RedteaSchemeUtil.dispatchUri(this, uriString);
                }

                intent.setData(null);
            }
        }
    }

    /**
     * 判断Uri的scheme是否为本应用可处理的scheme
     * @param uri
     * @return
     */
    private boolean isSafeSource(String uri) {
        String scheme = Uri.parse(uri).getScheme();
        return ("redtearoaming".equals(scheme) || "redtea".equals(scheme));
    }

    /**
     * 直接显示主地点页面
     * @param activity
     * @param position
     */
    public static void showMainLocation(MainActivity activity, int position) {
        activity.startMainLocationFragment(position);
    }

    /**
     * 判断postion位置来判断当先位置时订单位置还是地点位置
     */
    private int mPosition = SELECT_PAGE_DEFAULT;
    private int mLastPosition = SELECT_PAGE_DEFAULT;

    /**
     * A call for the page already shown does nothing, such as a repeat from the navigation
     * listener. Fragments are created lazily and are hidden and shown rather than replaced, so
     * each keeps its state. Any position other than the two pages only records the position,
     * commits an empty transaction and selects the home item.
     */
    private void setFragment(int position) {
        if (mPosition == position) {
            return;
        }

        mLastPosition = mPosition;
        mPosition = position;

        FragmentTransaction m = getSupportFragmentManager().beginTransaction();

        if (position == ACTIVITY_LOCATIONS_OR_PAGE_MAIN) {
            if (mMainLocationFragment == null) {
                mMainLocationFragment = new MainLocationFragment();
            }

            if (mAllOrdersFragment != null && mAllOrdersFragment.isAdded()) {
                m.hide(mAllOrdersFragment);
            }
            if (mMainLocationFragment.isAdded()) {
                m.show(mMainLocationFragment);
            } else {
                m.add(R.id.fragment_container, mMainLocationFragment);
            }
        } else if (position == ACTIVITY_ORDERS_OR_PAGE_ORDERS) {
            if (mAllOrdersFragment == null) {
                mAllOrdersFragment = new AllOrdersFragment();
            }

            if (mMainLocationFragment != null && mMainLocationFragment.isAdded()) {
                m.hide(mMainLocationFragment);
            }

            if (mAllOrdersFragment.isAdded()) {
                m.show(mAllOrdersFragment);
            } else {
                m.add(R.id.fragment_container, mAllOrdersFragment);
            }
        }

        // commitAllowingStateLoss lets the switch happen even after state was saved; the change is
        // then lost if the activity is restored.
        m.commitAllowingStateLoss();

        int id = R.id.home;

        if (position == ACTIVITY_ORDERS_OR_PAGE_ORDERS) {
            id = R.id.menu_orders;
        }

        if (mNavigationView != null) {
            mNavigationView.setSelectedItemId(id);
        }
    }

    /**
     * Broadcasts an orders update request on each selection before switching pages, and returns
     * true so the item shows as selected.
     */
    private final NavigationBarView.OnItemSelectedListener listener = item -> {
        Intent intent = new Intent("redtea.orders_update");
        intent.putExtra("main_update_order", true);
        BroadcastSender.getInstance(Global.sContext).sendBroadcast(intent);
        int id = item.getItemId();

        if (id == R.id.home) {
            setFragment(ACTIVITY_LOCATIONS_OR_PAGE_MAIN);
        } else if (id == R.id.menu_orders) {
            setFragment(ACTIVITY_ORDERS_OR_PAGE_ORDERS);
        }

        return true;
    };

    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is written until a page is selected. onCreate's getInt then returns 0, which is
        // the locations page.
        if (mPosition < 0) {
            return;
        }

        outState.putInt(KEY_POSITION, mPosition);
    }

    /**
     * The redirect check runs before any layout is set. setFragment comes before getClaimFreeOrder
     * and initialize, because both pass work to mMainLocationFragment only if it already exists.
     */
    private void startMainLocationFragment(int position) {
        if (checkIntentORoaming()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        mNavigationView = findViewById(R.id.navigation_label);

        RelativeLayout mRl_root = findViewById(R.id.rl_root);
        if (mRl_root != null) {
            setTaskBarStatus(mRl_root);
        }

        setFragment(position);

        getClaimFreeOrder(getIntent());

        // In gesture navigation the bar is lifted by the navigation bar height, converted with
        // px2dip, plus 12.
        if (isGestureNavMode()) {
            RelativeLayout.LayoutParams navigationBtnLp =
                    (RelativeLayout.LayoutParams) mNavigationView.getLayoutParams();
            navigationBtnLp.bottomMargin =
                    CommonUtil.px2dip(this, getNavBarHeightRes(this)) + 12;
            mNavigationView.setLayoutParams(navigationBtnLp);
        }

        // navigation background color follow system dark mode
        int themeAttrColor = COUIThemeUtils.getThemeAttrColor(this, ThemeAttrs.backgroundColor);
        mNavigationView.setBackgroundColor(themeAttrColor);
        COUIDarkModeUtil.setForceDarkAllow(mNavigationView, true);
        mNavigationView.setOnItemSelectedListener(listener);

        initialize();
    }

    /**
     * Resolves the entry source from the stored caller and the intent, then stores it in Global
     * and uploads it. The return value tells whether the source was SIM settings;
     * getClaimFreeOrder ignores it.
     */
    public boolean uploadSource(Intent intent) {
        HomeFromEnum from = Utils.getUserEnterSource(mCallingPackage, intent);
        LogUtil.d(LOG_TAG, "from=" + from);
        Global.setFrom(from);
        AnalyticsUtils.uploadStatSource(from, true);
        return from == HomeFromEnum.SIM_SETTINGS;
    }

    /**
     * Fragments get the new intent first. The caller is refreshed so uploadSource records this
     * launch's source, then the page and URI are handled, and the orders fragment may run a
     * command from the intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (mMainLocationFragment != null) {
            mMainLocationFragment.onNewIntent(intent);
        }

        mCallingPackage = CommonUtil.getCallingPackage(this);
        getClaimFreeOrder(intent);
        intentData(intent, true);
        if (mAllOrdersFragment != null) {
            mAllOrdersFragment.executeCommand(this, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back reaches the default handling only when the locations fragment exists and does not
        // consume it.
        if (mMainLocationFragment != null && !mMainLocationFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Every finish, including the one after a redirect in startMainLocationFragment, goes
        // through finish(true).
        finish(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views created
        // afterwards.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);

        // 越狱停止启动
        if (Global.isIllegalOS()) {
            showIllegalDialog();
            return;
        }

        //直接显示地点或者订单
        int finalPosition;
        // A restored page wins. A fresh launch starts on the locations page, and a position extra
        // is read only from later intents.
        if (savedInstanceState != null) {
            finalPosition = savedInstanceState.getInt(KEY_POSITION);
        } else {
            finalPosition = ACTIVITY_LOCATIONS_OR_PAGE_MAIN;
        }
        MasterConsole masterConsole = Global.getMasterConsole();
        if (masterConsole != null) {
            SoftSimController softSimController = masterConsole.getSoftSimController();
            // Binding is queued through ThreadManager only when the controller exists and is not
            // yet bound.
            if (softSimController != null && !softSimController.isServiceBound()) {
                ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
                    @Override
                    public void run() {
                        softSimController.bindService();
                    }
                });
            }
        }
        // If the policy is not yet accepted, the callback shows the page after acceptance;
        // otherwise the check below shows it straight away.
        mPrivacyPolicyAlert = new PrivacyPolicyAlert(this, new PrivacyPolicyAlert.PrivacyPolicyCallback() {
            @Override
            public void doAfterPermitted() {
                LogUtil.i(LOG_TAG, "MainActivity send disableNotification");
                CommonUtil.disableNotification(MainActivity.this);
                if (!MainActivity.this.isGestureNavMode() && CommonUtil.isAtLeastAndroidB()) {
                    Activity.enableRootViewBackAnim(MainActivity.this, false);
                }
                showMainLocation(MainActivity.this, finalPosition);
            }
        });

        if (mPrivacyPolicyAlert.checkPermitPrivacyPolicy()) {
            startMainLocationFragment(finalPosition);
        }
    }

    /**
     * Moving to a higher position slides left and to a lower one slides right. For example, going
     * from locations (0) to orders (1) gives the left-enter and left-exit animations.
     */
    public Animation loadFragmentAnimation(boolean enter) {
        if (mLastPosition == SELECT_PAGE_DEFAULT) {
            return null;
        }

        int id;
        if (enter) {
            id = (mLastPosition < mPosition) ? R.anim.fragment_slide_left_enter
                    : R.anim.fragment_slide_right_enter;
        } else {
            id = (mLastPosition < mPosition) ? R.anim.fragment_slide_left_exit
                    : R.anim.fragment_slide_right_exit;
        }

        return AnimationUtils.loadAnimation(this, id);
    }

    /**
     * Releases the receiver and listener and cancels pending tasks. The soft SIM service is
     * stopped through ThreadManager only when no order or pilot is enabled or enabling, so an
     * enabled or enabling order keeps the service after the screen closes.
     */
    @Override
    public void onDestroy() {
        LogUtil.d(LOG_TAG, "onDestroy()");
        BroadcastSender.getInstance(this).unregisterReceiver(mReceiver);
        mReceiver = null;
        AnalyticsUtils.stopUploadUsage();
        Glide.get(this).clearMemory();
        if (mNavigationView != null) {
            mNavigationView.setOnItemSelectedListener(null);
        }

        RedteaEngine.getInstance().getTaskProcessor().cancel();

        if (!Global.hasEnabling() && !Global.hasEnabled() && !Global.isUsingPilot()) {
            LogUtil.i(LOG_TAG, "onDestroy(): no enabled or enabling order/pilot and stopSoftSimService");
            ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
                @Override
                public void run() {
                    Global.getMasterConsole().getSoftSimController().stopORoaming();
                    Global.getMasterConsole().getSoftSimConsole().clearListener();
                }
            });
        }
        if (buttonAction != null) {
            buttonAction = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPrivacyPolicyAlert != null) {
            mPrivacyPolicyAlert.updateConfigChange(newConfig);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view back animation is enabled only on first entry and disabled otherwise.
        // Either change applies only outside gesture navigation mode and only when
        // isAtLeastAndroidB holds.
        if (Utils.isFirstEntry(MainActivity.this)) {
            if (!isGestureNavMode() && CommonUtil.isAtLeastAndroidB()) {
                Activity.enableRootViewBackAnim(this, true);
            }
        } else {
            if (!isGestureNavMode() && CommonUtil.isAtLeastAndroidB()) {
                Activity.enableRootViewBackAnim(this, false);
            }
        }

    }
}
