/*
 * Shows one location's data packages: a header with the location name and cover image above a list
 * that LocationDetailPresenter fills through the View callbacks. onCreate shows a dialog and stops
 * on an illegal OS. Otherwise it runs init at once, or after the privacy policy alert's callback.
 * init inflates the layout, reads the location id, creates the presenter and registers a local
 * broadcast receiver whose actions trigger presenter reloads. The list adapter is built lazily
 * from the first non-empty list and reads mLocationModel, which updateHeadView sets.
 */
package com.torleren.roaming.activites.locationdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import LocalBroadcastHolder.BroadcastSender;

import com.torleren.masterbase.core.Configurations;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.IntentUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.PromotionsResponse;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.R;
import com.torleren.roaming.activites.LoadingDialogActivity;
import com.torleren.roaming.activites.dialog.PrivacyPolicyAlert;
import com.torleren.roaming.adapters.LocationDetailAdapter;
import com.torleren.roaming.model.DataPackageModel;
import com.torleren.roaming.model.enums.HomeFromEnum;
import com.torleren.roaming.utils.ActivityCacheManager;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.Settings;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.utils.UIUtil;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.utils.analytics.AnalyticsUtils;
import com.torleren.roaming.view.RTToolbar;
import com.torleren.roaming.view.TopAreaListView;

import java.util.ArrayList;
import java.util.List;

public class LocationDetailActivity extends LoadingDialogActivity implements LocationDetailContract.View {
    /**
     * Key for the int location id, used both as an intent extra and in the saved-instance bundle.
     */
    public static final String EXTRA_INFO = "location_id";
    /**
     * Read in initIntentData and passed by finish to the base class finish(boolean).
     */
    public static final String EXTRA_FINISH_CHECK = "finish_check";
    public static final String EXTRA_NOTIFICATION_ARRIVE_RECOMMEND = "NOTIFICATION_ARRIVE_RECOMMEND";
    public static final String STATE = "state";
    /**
     * Matched in onActivityResult, where RESULT_OK records protocol entry and runs init with the
     * bundle returned under STATE.
     */
    private static final int REQUEST_PROTOCOL = 1000;

    private static final String LOG_TAG = "LocationDetailActivity";
    private TopAreaListView mListView;
    private View mRootView;
    private List<DataPackageModel> mDataPackageModelList = new ArrayList<>();
    private LocationModel mLocationModel;
    private LocationDetailPresenter mLocationDetailPresenter;
    private int mLocationId;
    private TextView mTvLocationName;
    private LocationDetailAdapter mAdapter;
    private boolean mFinishCheck = false;
    private boolean mIsOnline;
    /**
     * Cleared on the first onPause, so onResume asks the presenter to update only on later
     * resumes.
     */
    private boolean isFirst = true;
    private boolean isFirstLoad = false;
    /**
     * Makes jump2Main start MainActivity and finish this activity at most once.
     */
    private boolean isFinished = false;
    private RTToolbar mActionBar;

    /**
     * Left empty because initIntentData creates the presenter itself.
     */
    @Override
    public void setPresenter(LocationDetailContract.Presenter presenter) {
    }

    /**
     * init can be reached from initStatement, the privacy callback or onActivityResult. initView
     * must run first because initIntentData hides mRootView and adds a header to mListView.
     */
    private void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_location_detail);
        initView();
        Utils.dispatchRTServiceUpdate(this);
        initDataAndEvent(savedInstanceState);
        mRootView.setVisibility(View.VISIBLE);
        Settings.setLastServerConfig(Configurations.serverType.getValue());
    }

    private void initActionBar() {
        View view = getWindow().getDecorView();
        // Masks out only the status-bar flag and keeps the other system UI bits.
        view.setSystemUiVisibility(view.getSystemUiVisibility() & ~UIUtil.getSystemUIStatusBarFlag());
        mActionBar.setState(false, false);
        // State 0 passes true to setStatusTextColor, and any other state passes false.
        mActionBar.setOnStateChangedListener(state -> setStatusTextColor(state == 0));
    }

    /**
     * Called only from updateListView on the first non-empty list; mLocationModel must already
     * hold the model from updateHeadView.
     */
    private void initAdapter() {
        mAdapter = new LocationDetailAdapter(LocationDetailActivity.this,
                mDataPackageModelList, mLocationModel.getMiniDescription(),
                mLocationModel.getName(), mIsOnline, mLocationId);
        mListView.setAdapter(mAdapter);
    }

    private void initDataAndEvent(Bundle savedInstanceState) {
        initIntentData(savedInstanceState);
        initEvent();
    }

    private void initEvent() {
        // The actions are handled in mReceiver. network_online is added only if mIsOnline was
        // false when initIntentData ran, because that event's single use is to refresh once
        // connectivity returns.
        IntentFilter intentFilter = new IntentFilter("redtea.locations_update");
        intentFilter.addAction("redtea.time.scan");
        intentFilter.addAction("refresh_after_promote");
        intentFilter.addAction("redtea.register_succ");
        if (!mIsOnline) {
            intentFilter.addAction("redtea.network_online");
        }
        BroadcastSender.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    private void initHeaderView() {
        // Passing the list as parent with attach false gives the header its layout params;
        // addHeaderView then places it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_package_detal, mListView, false);
        mTvLocationName = headerView.findViewById(R.id.tv_location_name);
        UIUtil.G2(mTvLocationName);
        mListView.addHeaderView(headerView);
    }

    @SuppressLint("DefaultLocale")
    private void initIntentData(Bundle savedInstanceState) {
        // -1 marks no id. The intent extra wins and the saved value is only its default: with no
        // extra and saved 42 the id is 42, and with neither it is -1.
        int savedLocationId = -1;
        if (savedInstanceState != null) {
            savedLocationId = savedInstanceState.getInt(EXTRA_INFO, -1);
        }
        Intent intent = getIntent();
        notificationCheck(intent);
        mFinishCheck = IntentUtil.getBooleanExtra(intent, EXTRA_FINISH_CHECK, false);
        mLocationId = intent.getIntExtra(EXTRA_INFO, savedLocationId);
        LogUtil.i(LOG_TAG, String.format("locationId: %d", mLocationId));

        // Created before the id check, so onDestroy has a presenter to cancel even when the
        // activity finishes straight away.
        if (mLocationDetailPresenter == null) {
            mLocationDetailPresenter = new LocationDetailPresenter(this, mLocationId);
        }
        // Zero or negative ids, including the -1 default, end the activity before the header,
        // network state or cached location are set up.
        if (mLocationId <= 0) {
            mRootView.setVisibility(View.GONE);
            finish();
            return;
        }
        initHeaderView();
        // Read here so that initEvent, which runs next, knows whether to listen for
        // network_online.
        mIsOnline = NetworkUtil.isOnline(this);
        mLocationDetailPresenter.updateLocationFromCache();

        // The entry source is reported once and then removed from the intent, so a later read of
        // this intent finds no source.
        String stringExtra = IntentUtil.getStringExtra(intent, "source");
        if (!TextUtils.isEmpty(stringExtra)) {
            HomeFromEnum from = Utils.getUserEnterSource(CommonUtil.getCallingPackage(this),intent);
            LogUtil.d(LOG_TAG,"from=" + from);
            AnalyticsUtils.uploadStatSource(from);
            intent.removeExtra("source");
        }

    }

    /**
     * If checkPermitPrivacyPolicy returns true, init runs now; otherwise it is left to
     * doAfterPermitted, which disables notifications before calling init.
     */
    private void initStatement(Bundle savedInstanceState) {
        PrivacyPolicyAlert privacyPolicyAlert = new PrivacyPolicyAlert(
                this,
                new PrivacyPolicyAlert.PrivacyPolicyCallback() {
                    @Override
                    public void doAfterPermitted() {
                        LogUtil.i(LOG_TAG, "LocationDetailActivity send disableNotification");
                        CommonUtil.disableNotification(LocationDetailActivity.this);
                        init(savedInstanceState);
                    }
                }
        );
        if (!privacyPolicyAlert.checkPermitPrivacyPolicy()) {
            return;
        }
        init(savedInstanceState);
    }

    private void initView() {
        mRootView = findViewById(R.id.root_view);
        mActionBar = findViewById(R.id.rt_toolbar);
        mListView = findViewById(R.id.list_top_area);
        mActionBar.setBackContent(getString(R.string.text_plan_type));
        // The toolbar's alpha follows the list's scroll-driven alpha.
        mListView.setOnAlphaChangeListener(alpha -> mActionBar.setAlpha(alpha));
        if (mRootView != null) {
            setTaskBarStatus(mRootView);
        }
        initActionBar();
    }

    private boolean isShowProtocol() {
        if ("EUEX".equals(Global.getCountryCode())) {
            return !Settings.isEnterProtocol();
        }
        return false;
    }

    private void notificationCheck(Intent intent) {
        // Run on launch and again from onNewIntent, so a repeat notification tap clears the same
        // notices.
        if (intent.getBooleanExtra(EXTRA_NOTIFICATION_ARRIVE_RECOMMEND, false)) {
            Utils.dismissNotice(265);
            Utils.dismissNotice(300);
            Utils.dismissNotice(301);
            Utils.dismissNotice(302);
            Utils.dismissNotice(303);
        }
    }


    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }

    /**
     * Finishes through finishWithCheck with mFinishCheck. If jump_origin_uri carries
     * returnMainActivity=0, the cached MainActivity is finished too; any other value, or none,
     * leaves it open.
     */
    @Override
    public void finish() {
        finishWithCheck(mFinishCheck);
        String data = null;
        // Any exception while reading the extra is logged and treated as no URI.
        try {
            data = getIntent().getStringExtra("jump_origin_uri");
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getStringExtra Exception: " + e.getMessage());
        }

        if (!TextUtils.isEmpty(data)) {
            Uri uri = Uri.parse(data);
            final String returnMainActivity = uri.getQueryParameter("returnMainActivity");
            if (!TextUtils.isEmpty(returnMainActivity)) {
                if (TextUtils.equals("0", returnMainActivity)) {
                    ActivityCacheManager.finish(MainActivity.class);
                }
            }
        }
    }

    public void finishWithCheck(boolean finishComplete) {
        finish(finishComplete);
    }

    @Override
    public Activity getAtyContext() {
        return this;
    }

    @Override
    public void jump2Main() {
        // Without this guard, repeated presenter calls would start MainActivity more than once.
        if (isFinished) {
            return;
        }
        startActivity(MainActivity.buildJumpIntent(this, 0));
        finish();
        isFinished = true;

    }

    @Override
    public int jumpMainPageOnNotExistActivity() {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getBundleExtra returns null when STATE is absent, and init then runs with no saved
        // state.
        if (requestCode == REQUEST_PROTOCOL && resultCode == RESULT_OK) {
            Settings.enterProtocol();
            init(data.getBundleExtra(STATE));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here leaves init unrun, so the presenter stays null and no receiver is
        // registered.
        if (Global.isIllegalOS()) {
            showIllegalDialog();
            return;
        }
        initStatement(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter may be null when onCreate stopped early.
        if (mLocationDetailPresenter != null) {
            mLocationDetailPresenter.cancelRequest();
        }
        BroadcastSender.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        notificationCheck(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        isFirst = false;
        isFirstLoad = false;
    }

    @Override
    public void onRequestFailed() {
        LogUtil.i(LOG_TAG, "onRequestFailed()");
        showToast(R.string.all_locations_request_failed);
        // The adapter may not exist yet if the failure comes before any list arrived.
        if (mAdapter != null) {
            mAdapter.setItemEnable(false);
        }
        if (mTvLocationName != null) {
            mTvLocationName.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is skipped in Global mode and on the first resume after creation.
        if (!Global.isGlobal() && mLocationDetailPresenter != null && !isFirst) {
            LogUtil.i(LOG_TAG, "update loadAdList");
            mLocationDetailPresenter.update();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the id read from the intent, which is -1 when the extra is missing.
        savedInstanceState.putInt(EXTRA_INFO, getIntent().getIntExtra(EXTRA_INFO, -1));
    }

    @Override
    public void showLoadingView(int redId) {
        showLoadingDialog(redId);
    }

    @Override
    public boolean transparentStatusBar() {
        return true;
    }

    @Override
    public void turning2ServiceDetail(int locationId, String source) {
        TurningUtil.turning2ServiceDetail(this, locationId, 0, null);
    }

    @Override
    public void updateHeadView(LocationModel locationModel) {
        // Ignored until initHeaderView has run or when the model is null. The stored model is what
        // initAdapter later reads.
        if (mTvLocationName == null || locationModel == null) {
            return;
        }
        this.mLocationModel = locationModel;
        String coverUrl = locationModel.getCoverUrl();
        mListView.setImageViewTop(coverUrl);
        mTvLocationName.setText(locationModel.getName());
    }

    @Override
    public void updateListView(List<DataPackageModel> list) {
        // A null list means no new data, so existing items are enabled only when online. An empty
        // list keeps the current items. Any other list replaces the contents and builds the
        // adapter on first use.
        if (list == null) {
            if (mAdapter != null) {
                mAdapter.setItemEnable(mIsOnline);
            }
            return;
        }
        if (list.isEmpty()) {
            return;
        }
        if (!mDataPackageModelList.isEmpty()) {
            mDataPackageModelList.clear();
        }
        mDataPackageModelList.addAll(list);
        if (mAdapter == null) {
            initAdapter();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateLoadingState(boolean loading) {
        if (loading) {
            // Starting a load also sets the receive-free-order flag in PrefSettings before the
            // dialog shows.
            PrefSettings.getInstance(Global.sContext).setReceiveFreeOrder(true);
            showLoadingDialog(R.string.receive_loading);
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void updateTitle(String title) {
        if (mActionBar != null) {
            mActionBar.setBackContent(title);
        }
    }

    /**
     * Each action maps to one presenter call. Events that arrive before the presenter exists, or
     * that have no action, are ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mLocationDetailPresenter == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "redtea.register_succ":
                    mLocationDetailPresenter.requestLocations();
                    break;
                case "redtea.locations_update":
                    mLocationDetailPresenter.updateLocationFromCache();
                    break;
                case "refresh_after_promote":
                    // The promotion result is read as a Serializable extra and handed to the
                    // presenter as it is.
                    PromotionsResponse promoteResp = (PromotionsResponse) intent.getSerializableExtra("request_promote_plan_result");
                    mLocationDetailPresenter.dealPromoPlan(promoteResp);
                    break;
                case "redtea.network_online":
                    // Acts on the first online event only: once mIsOnline is true, repeats return
                    // early.
                    if (mIsOnline) {
                        return;
                    }
                    mIsOnline = true;
                    if (mLocationDetailPresenter != null) {
                        mLocationDetailPresenter.update();
                    }
                    break;
            }
        }
    };

}
