/*
 * Runs the home screen of the roaming app: a toolbar showing the selected location, a search
 * overlay, a banner carousel, hot and multi-location grids, recommended plans for the selected
 * location, and one order card whose button enables or stops an order. Location and order changes
 * arrive as broadcasts handled by MyBroadcastReceiver. The receiver calls updateSelectLocation,
 * checkSelectedMccWithRealMcc and updateCurrentOrderAfterBindCos, and the last of these holds
 * updateCurrentOrder back until the soft SIM service is bound. Which location is shown depends on
 * three shared fields: mSelectedMcc, mSelectedMccByExport (set from an incoming destination code)
 * and mIsUserSelected, which decides whether a network MCC change brings up a switch prompt or
 * reselects quietly. onCreate registers receivers and the picker launcher, onCreateView inflates
 * the binding, and onViewCreated caches views into fields before initView wires them, so no init
 * helper may run before those fields are set.
 */
package com.torleren.roaming.fragments;


import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.animation.COUIEaseInterpolator;
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator;
import com.garberex.appcompat.animation.COUIOutEaseInterpolator;
import com.garberex.appcompat.banner.COUIBanner;
import com.garberex.appcompat.banner.COUIBannerRecyclerView;
import com.garberex.appcompat.banner.COUIPageIndicatorKit;
import com.garberex.appcompat.banner.adapter.COUIBannerBaseAdapter;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.garberex.appcompat.searchview.COUISearchViewAnimate;
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil;
import com.garberex.appcompat.utils.COUIDisplayUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.torleren.lpa.common.bean.OpenCosExtraInfo;
import com.torleren.masterbase.core.MasterConsole;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.core.controller.SoftSimController;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.Constants;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.lite.util.IdentifierManager;
import com.torleren.masterbase.lite.util.IntentUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.lite.util.SystemProp;
import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.model.AdvertisementModel;
import com.torleren.masterbase.remote.model.EventModel;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.enums.ContinentType;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.R;
import com.torleren.roaming.activites.BaseActivity;
import com.torleren.roaming.activites.LoadingDialogActivity;
import com.torleren.roaming.activites.MoreActivity;
import com.torleren.roaming.activites.SelectLocationActivity;
import com.torleren.roaming.adapters.BaseRecyclerAdapter;
import com.torleren.roaming.adapters.HotLocationAdapter;
import com.torleren.roaming.adapters.RecommendLocationAdapter;
import com.torleren.roaming.databinding.FragmentMainLocationBinding;
import com.torleren.roaming.databinding.ItemOrderCardMainBinding;
import com.torleren.roaming.databinding.ViewMainFragmentContentBinding;
import com.torleren.roaming.infocollection.UserInfoCollectionManager;
import com.torleren.roaming.interfaces.OnAntiShakeClickListener;
import com.torleren.roaming.interfaces.OnEnableCardListener;
import com.torleren.roaming.interfaces.OnEnableOrderListener;
import com.torleren.roaming.interfaces.OnPilotPurchaseEnableListener;
import com.torleren.roaming.model.ContinentModel;
import com.torleren.roaming.model.LocationUIModel;
import com.torleren.roaming.model.UIListModel;
import com.torleren.roaming.model.XyyAdvModel;
import com.torleren.roaming.model.enums.HomeUpdateOrderType;
import com.torleren.roaming.model.enums.ListType;
import com.torleren.roaming.utils.ActivityCacheManager;
import com.torleren.roaming.utils.DialogUtils;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.LongSeedlingCardUtil;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.PinYinUtil;
import com.torleren.roaming.utils.RedteaSeedlingCardUtil;
import com.torleren.roaming.utils.Settings;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.SuTextUtils;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.utils.UIUtil;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.utils.analytics.AnalyticsUtils;
import com.torleren.roaming.utils.dcs.DcsUtils;
import com.torleren.roaming.utils.sort.LocationSortUtil;
import com.torleren.roaming.view.BaseRecyclerView;
import com.torleren.roaming.view.SearchForegroundView;
import com.torleren.roaming.view.banner.COUIBannerAdapter;

import app.net.JsonUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Extends AllLocationsFragment, whose callbacks onGetAllLocations, onGetHotLocations,
 * onGetMultiLocations and onGetBanner feed the lists and banner here; mActivity,
 * mIsLoadingLocations, getLocationByMcc, onLoadedAllLocation and loadAllLocations are not declared
 * in this class and so come from that superclass.
 */
public class MainLocationFragment extends AllLocationsFragment {
    private static final String LOG_TAG = "MainLocationFragment";

    /**
     * Column count for both location grids when the width-to-height ratio from UIUtil is below
     * 0.65, or when shouldUseFourColumnLayout says no.
     */
    private final int RECYCLER_SPAN_COUNT = 2;

    /**
     * Column count used once the ratio reaches 0.65, for example 0.7 gives 4 columns and 0.5 gives
     * 2.
     */
    private final int RECYCLER_SPAN_COUNT_UNFOLD = 4;
    /**
     * Duration in milliseconds of the toolbar slide animators, both on the way into search and on
     * the way back.
     */
    private static final int OFFSET_DURATION = 450;
    /**
     * Duration in milliseconds of the toolbar fade-out when search opens.
     */
    private static final int ALPHA_DURATION = 100;
    /**
     * Duration in milliseconds of the search mask fade in animToSearch and fade out in animBack.
     */
    private final int SEARCH_MASK_TIME = 200;
    /**
     * Start delay in milliseconds for the mask fade-in in animToSearch, so the mask begins to
     * appear after the search view has started its own state change.
     */
    private final int SEARCH_START_DELAY_TIME = 187;
    /**
     * Start delay in milliseconds for the toolbar fade-in when search closes, so the fade follows
     * the slide instead of starting with it.
     */
    private final int TITLE_ALPHA_DELAY_TIME = 183;
    private static final int TITLE_ALPHA_DURATION = 300;
    /**
     * First adapter index passed to notifyItemRangeChanged in setBannerData on devices that are
     * not unfolded.
     */
    private static final int START_POSITION = 1;

    /**
     * Number of bundled guide pages that initBanner shows before any server banners arrive.
     */
    private static final int BANNER_DEFAULT_NUM = 3;
    private static final int FIVE = 5;
    private static final int MARGIN_COMMON = 16;

    /**
     * Zero, used as the unset default for settings ints and as zero padding in setBannerToExpand.
     */
    private static final int NUMBER_DEFAULT = 0;

    /**
     * 600000 ms is ten minutes: the default minimum gap between a saved cancel time and the next
     * automatic switch-location prompt. initView replaces it with a settings value when one
     * exists.
     */
    private static final int CANCEL_LOCATION_DIFFERENCE_TIME = 600000;
    /**
     * Delay in milliseconds before onStart compares the selected MCC with the real one.
     */
    private static final int DEFAULT_TIME_OUT = 500;
    /**
     * Delay in milliseconds before the registration-success task uploads its event.
     */
    public static final int DELAY_TIME = 2000;

    /**
     * The switch-location prompt. It is kept so createSwitchLocation never stacks a second one,
     * and so it can be dismissed once the selected and real MCC agree again.
     */
    private AlertDialog mAlertDialog;

    /**
     * Pending order refresh handed to SoftSimUtil.doAfterBind while the service is not yet bound;
     * each deferred call replaces it.
     */
    private Runnable mRunnableBindCos;

    /**
     * One receiver instance serves both the local broadcasts and the system locale-change
     * broadcast; onDestroy unregisters it from both.
     */
    private MainLocationFragment.MyBroadcastReceiver mReceiver;

    private HotLocationAdapter mHotLocationAdapter;
    /**
     * Same adapter class as the hot grid, built with the "type_multi" tag for the multi-location
     * grid.
     */
    private HotLocationAdapter mMultiLocationAdapter;

    private GridLayoutManager mMultiGridLayoutManager;
    private GridLayoutManager mGridLayoutManager;

    private TextView mTvLocation;
    /**
     * MCC of the location shown in the toolbar. It can differ from Global.getCurrentMcc after the
     * user or an incoming intent picks another place.
     */
    public String mSelectedMcc;
    /**
     * True after the user picks a location in the picker or an intent supplies a destination code;
     * broadcasts then call checkSelectedMccWithRealMcc instead of silently reselecting, and the
     * mcc-changed action resets it.
     */
    private boolean mIsUserSelected;
    /**
     * MCC supplied by an incoming intent. While it is non-empty it overrides whatever MCC is
     * passed to updateSelectLocation; picking in the picker or accepting the switch prompt clears
     * it to an empty string.
     */
    private String mSelectedMccByExport;
    /**
     * Location matching mSelectedMcc, or null when getLocationByMcc finds none, in which case the
     * recommend section is hidden.
     */
    public LocationModel mSelectedLocationModel;
    /**
     * Search overlay, inflated from a ViewStub on the first call to animToSearch; it stays null
     * until search has been opened once, which is why onBackPressed and animBack check it.
     */
    private FrameLayout mLayoutSearchMask;
    /**
     * Result list inside the search overlay; it is null until the overlay is inflated, so query
     * handling returns early before that.
     */
    private SearchForegroundView mViewSearchForegroundResult;

    private LinearLayout mLayoutService;
    private View mViewLineVertical;
    private View mViewLineHorizontal;
    private COUIBanner mBanner;
    private View mRecommendLayout;
    private View mRecommendHotLayout;
    private View mMultiLocationsLayout;
    private FragmentMainLocationBinding mBinding;


    /**
     * 套餐相关
     */
    private TextView mTvStatus;
    private TextView mTvEndData;
    private TextView mTvEndTime;
    private TextView mTvOrderName;
    private TextView mTvOrderUsedBefore;

    private COUIButton mBtnStart;
    private View mTvAllLocation;
    private TextView mTvAllMultiLocation;

    /**
     * Confirmation dialog for stopping an order that is still enabling; operator-plan broadcasts
     * dismiss it and clear this field once the card state has moved on.
     */
    private AlertDialog mDialogDisableOrder;

    //手动选择的MCC与真实MCC不一致的时间
    private int mTimeSelectedMccWithRealMcc = CANCEL_LOCATION_DIFFERENCE_TIME;
    /**
     * Free order waiting to be claimed, stored by claimFreeOrder. updateCurrentOrder consumes it
     * once, the next time the shown order has a free plan, and then starts enabling that order.
     */
    public OrderModel mClaimFreeOrder;

    private TextView tvRecommendAll;
    private BaseRecyclerView mRecommendRecycleView;
    private RecommendLocationAdapter mRecommendLocationAdapter;

    /*
     * 搜索相关
     */
    private View mViewSearchForegroundNone;//无操作时服务区前景
    /**
     * Continent tabs rebuilt by sortContinent; tab ids are positions in this list.
     */
    private List<ContinentModel> mContinents = new ArrayList<>();
    /**
     * Search index mapping each cached location's character list from PinYinUtil.toPinYin to the
     * location. searchLocations builds it lazily, and it is only touched under the fragment's own
     * lock (searchLocations is synchronized, and onDestroy clears it in a synchronized block). Two
     * names with equal lists keep only the later location, since Map.put replaces the entry.
     */
    private Map<List<Character>, LocationModel> mPyLocations;
    /**
     * The search view's own enter animator set, fetched once by reflection;
     * setMainSearchAnimaTorBack closes search only while it is idle.
     */
    private AnimatorSet mSearchAnimatorSet;
    private ValueAnimator mTitleAlphaExitAnimator;
    private ValueAnimator mTitleOffsetExitAnimator;
    private ValueAnimator mTitleAlphaEnterAnimator;
    private ValueAnimator mTitleOffsetEnterAnimator;
    private AnimatorSet mBackgroundEnterAnimatorSet;
    private AnimatorSet mBackgroundExitAnimatorSet;
    /**
     * True while the search mask is animating in or out; query changes are ignored and
     * animToSearch and animBack refuse to start while it is set.
     */
    private boolean mIsAnimating;
    /**
     * Makes onStart copy the temporary cold-launch flag into Global only the first time the
     * fragment starts.
     */
    private boolean mIsHomePageCreate = false;

    /**
     * Makes updateCurrentOrder run the pilot-purchase check only for the first order it shows;
     * after that the check comes only from the mcc-changed broadcast.
     */
    public boolean isFirstShowPilotDialog = true;
    /**
     * Foreground state recorded in onStop. If the app was still in the foreground when this
     * fragment stopped, onStart skips the automatic location comparison.
     */
    private boolean mPrePageState = false;

    /*
     * recyclerview
     */
    private RecyclerView mRvMulti;

    /**
     * Launcher for the location picker. It is created in onCreate because the Activity Result API
     * needs registration before the fragment is started; the toolbar click checks it for null.
     */
    private ActivityResultLauncher<Intent> startActivityLaunch;

    /**
     * Set when the user answers no to the switch prompt, and cleared when they switch; while set,
     * onStart does not re-run the location comparison.
     */
    private boolean mIsUserSelectNoSwitch = false;

    /**
     * All locations, filled by sortLocation as Asia, Europe, America, Oceania, Africa and then
     * Other, each continent also kept in its own list below. Copy-on-write lists let other threads
     * iterate them while the UI thread clears and refills them.
     */
    private List<LocationModel> mListModelAll = new CopyOnWriteArrayList<>();
    private List<LocationModel> mListModelAsia = new CopyOnWriteArrayList<>();
    private List<LocationModel> mListModelEurope = new CopyOnWriteArrayList<>();
    private List<LocationModel> mListModelAmerica = new CopyOnWriteArrayList<>();
    private List<LocationModel> mListModelOceania = new CopyOnWriteArrayList<>();
    private List<LocationModel> mListModelAfrica = new CopyOnWriteArrayList<>();
    private List<LocationModel> mListModelOther = new CopyOnWriteArrayList<>();
    /**
     * Scratch copy of one continent list, chosen by getCheckedLocations through a numeric type.
     */
    private List<LocationModel> mListModelCheck = new CopyOnWriteArrayList<>();

    /**
     * Banners currently shown. onConfigurationChanged passes a copy of it to refreshBanner,
     * because refreshBanner clears this field before adding its argument; passing the field itself
     * would empty the carousel.
     */
    private List<AdvertisementModel> mBannerItems = new ArrayList<>();

    // 搜索状态下拦截返回手势，收起搜索框
    private final OnBackInvokedCallback mCallback = new OnBackInvokedCallback() {
        @Override
        public void onBackInvoked() {
            // Runs the same close path as the search view's cancel button.
            setMainSearchAnimaTorBack();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before any view exists, so only receivers and the result launcher are set up here;
        // views are wired in onViewCreated.
        super.onCreate(savedInstanceState);
        // Lets onCreateOptionsMenu inflate the settings menu into the activity's options menu.
        setHasOptionsMenu(true);
        // The receiver holds this fragment only through a WeakReference, so a late broadcast after
        // the fragment is gone is dropped.
        mReceiver = new MainLocationFragment.MyBroadcastReceiver(this);
        // In-app actions delivered through LocalBroadcastManager; the locale change below must be
        // registered with the activity instead, because it is a system broadcast that
        // LocalBroadcastManager never delivers.
        IntentFilter filter = new IntentFilter("redtea.update_banner");
        filter.addAction("redtea.locations_update");
        filter.addAction("redtea.orders_update");
        filter.addAction("redtea.operator_plan");
        filter.addAction("redtea.mcc_changed");
        filter.addAction("redtea.register_succ");
        filter.addAction("redtea.register_fail");
        filter.addAction("redtea.time.scan");
        filter.addAction("redtea.enable_order.failed");
        filter.addAction("redtea.enable_order.succ");
        filter.addAction("redtea.claim_order_succ");
        filter.addAction("redtea.claim_order_fail");
        filter.addAction("com.torleren.SIM_DISABLE");
        filter.addAction("redtea.mcc_changed");
        filter.addAction("redtea.sim_changed");

        FragmentActivity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(mReceiver, filter);
            // 系统语言改变时，接收广播 Intent.ACTION_LOCALE_CHANGED
            getActivity().registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED),
                    Context.RECEIVER_EXPORTED);
        }
        // Must run during onCreate: registering the launcher after the fragment reaches STARTED
        // throws.
        registerForActivityResult();
    }

    /**
     * Called at the end of onViewCreated, once every view field is cached. initToolbar needs
     * mTvLocation and mLayoutService, initLocation needs the grids, and the location is selected
     * before the order card loads, because OrderUtils.getHomeShowOrder reads mSelectedMcc and
     * mSelectedLocationModel. Returns the view it was given.
     */
    private View initView(View view) {
        initToolbar();
        ensureRequestPermissions();
        // Pads the root by the status bar height so content starts below it.
        mBinding.rlRoot.setPadding(0, UIUtil.getStatusBarHeight(getContext()), 0, 0);
        // The divider under the app bar is opaque only when the bar is fully collapsed, meaning
        // the offset's magnitude has reached the total scroll range; at rest or part way it is
        // transparent.
        mBinding.includeViewMain.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) >= mBinding.includeViewMain.appBar.getTotalScrollRange()) {
                    mBinding.includeViewMain.dividerLineLocation.setAlpha(1.0f);
                } else if (Math.abs(verticalOffset) == NUMBER_DEFAULT) {
                    mBinding.includeViewMain.dividerLineLocation.setAlpha(0f);
                } else {
                    mBinding.includeViewMain.dividerLineLocation.setAlpha(0f);
                }
            }
        });


        // Turns off the pressed ripple on the three "see all" labels.
        COUITextViewCompatUtil.setPressRippleDrawable(tvRecommendAll, false);
        COUITextViewCompatUtil.setPressRippleDrawable(mTvAllLocation, false);
        COUITextViewCompatUtil.setPressRippleDrawable(mTvAllMultiLocation, false);

        // Search, grids and banner are set up before updateSelectLocation, which writes to
        // mTvLocation and the recommend list.
        initSearchView();
        initLocation();
        initBanner();

        if (mActivity != null) {
            // Reads the prompt cooldown from a settings int and falls back to ten minutes when the
            // key is not set.
            mTimeSelectedMccWithRealMcc = SystemProp.getSettingsInt(mActivity,
                    "time_check_selected_mcc_with_real_mcc", CANCEL_LOCATION_DIFFERENCE_TIME);
        }
        updateSelectLocation();
        // First order card load; it waits for the service binding if needed.
        updateCurrentOrderAfterBindCos(HomeUpdateOrderType.FIRST_LOAD);

        initListener();
        return view;
    }

    /**
     * Sets the icons and click actions of the four service tiles, the toolbar location label and
     * the two "see all" labels. Each tile sends its own analytics index from 1 to 4.
     */
    private void initListener() {

        int realTimeTransDrawable = R.drawable.ic_realtime_translation;
        int transTitle = R.string.xyy_app_translate;

        // From OS 15.0.1 on, the translation tile uses a different icon and a shorter title.
        if (CommonUtil.isAtLeastOS15_0_1()) {
            realTimeTransDrawable = R.drawable.ic_realtime_translation_new;
            transTitle = R.string.xyy_translate;
        }
        mBinding.includeViewMain.ivTranslation.setImageResource(realTimeTransDrawable);
        mBinding.includeViewMain.tvRealtimeTranslation.setText(transTitle);


        mBinding.includeViewMain.layoutOutSeaApp.setOnClickListener(v -> {
            AnalyticsUtils.uploadAppsClick(1);
            // The market shortcut gets both the selected MCC and the real current MCC.
            TurningUtil.turning2MarketOutSeaApps(0, getContext(), mSelectedMcc, Global.getCurrentMcc());
        });
        mBinding.includeViewMain.layoutRealtimeTranslation.setOnClickListener(v -> {
            TurningUtil.turning2Translate(getContext());
            AnalyticsUtils.uploadAppsClick(2);

        });
        mBinding.includeViewMain.layoutExchangeRateConversion.setOnClickListener(v -> {
            TurningUtil.turning2ExchangeRate(getContext(), mSelectedMcc);
            AnalyticsUtils.uploadAppsClick(3);

        });
        mBinding.includeViewMain.layoutTravelServices.setOnClickListener(v -> {
            TurningUtil.turningTravelServices(getContext(), mSelectedMcc);
            AnalyticsUtils.uploadAppsClick(4);
        });

        // Opens the picker for a result; the chosen MCC and location id come back through the
        // callback built in registerForActivityResult.
        mTvLocation.setOnClickListener(v -> {
            if (startActivityLaunch != null) {
                Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
                AnalyticsUtils.uploadChooseCountryClick(1);
                // The "location" source marks a picker opened from the toolbar, while the "see
                // all" labels start it with "main" and without a result.
                intent.putExtra("source", "location");
                startActivityLaunch.launch(intent);
            }
        });
        mTvAllLocation.setOnClickListener(v -> {

            Intent intent = new Intent(getContext(), SelectLocationActivity.class);

            // startActivity failures are caught and logged rather than crashing, since
            // ActivityNotFoundException is a RuntimeException.
            try {
                intent.putExtra("source", "main");
                startActivity(intent);
                AnalyticsUtils.uploadDataPlanTypeClick("hot_plan", 0);
            } catch (Exception e) {
                LogUtil.i("MainLocationFragment", "no this activity");
            }
        });
        mTvAllMultiLocation.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), SelectLocationActivity.class);
            try {
                intent.putExtra("source", "main");
                // This extra tells the picker to open on the multi-location list instead of the
                // default one.
                intent.putExtra("location_type", "location_multi");

                startActivity(intent);
                AnalyticsUtils.uploadDataPlanTypeClick("multi_plan", 0);
            } catch (Exception e) {
                LogUtil.i("MainLocationFragment", "no this activity");
            }
        });

    }

    /**
     * Global builds hide the carousel for good. Other builds start with three bundled guide pages:
     * for i from 1 to 3 the advert URL is "banner_user_guide_i", the page is the asset
     * "baike/index_i.html", and the id is i - 100, giving -99, -98 and -97. Server banners from
     * onGetBanner replace them through refreshBanner.
     */
    private void initBanner() {
        if (Global.isGlobal()) {
            mBanner.setVisibility(View.GONE);
            return;
        }

        List<AdvertisementModel> turningBannerModels = new ArrayList<>();
        String PACKAGE_PREFIX = "file:///android_asset/";
        for (int i = 1; i <= BANNER_DEFAULT_NUM; i++) {
            AdvertisementModel bannerModel = new XyyAdvModel();
            bannerModel.setAdvertUrl(String.format("banner_user_guide_%s", i + ""));
            bannerModel.setParserUri(String.format(PACKAGE_PREFIX + "baike/index_%s.html", i + ""));
            // Marks the model as a bundled page so the banner adapter can treat it apart from
            // server adverts.
            bannerModel.setIsLocalBanner(true);
            bannerModel.setId(i - 100);
            turningBannerModels.add(bannerModel);
        }
        refreshBanner(turningBannerModels);
    }

    /**
     * Creates the hot and multi grids with the same column count. A ratio of 0.65 or more gives 4
     * columns and lays the service tiles out horizontally, swapping the vertical divider for the
     * horizontal one; below that it gives 2 columns and keeps the layout's own orientation.
     */
    private void initLocation() {
        mHotLocationAdapter = new HotLocationAdapter(getContext(), "type_hot");

        mMultiLocationAdapter = new HotLocationAdapter(getContext(), "type_multi");
        int spanCount = RECYCLER_SPAN_COUNT;

        float widthHeightRatio = UIUtil.getWidthHeightRatio(getActivity());
        // The vertical divider is the default and is hidden only on the wide branch.
        mViewLineVertical.setVisibility(View.VISIBLE);
        if (widthHeightRatio >= 0.65F) {
            spanCount = RECYCLER_SPAN_COUNT_UNFOLD;
            if (mLayoutService != null) {
                mLayoutService.setOrientation(LinearLayout.HORIZONTAL);
                mViewLineVertical.setVisibility(View.GONE);
                mViewLineHorizontal.setVisibility(View.VISIBLE);
            }
        } else {
            spanCount = RECYCLER_SPAN_COUNT;
        }
        mGridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        mBinding.includeViewMain.recommendHotLayout.rvHot.setLayoutManager(mGridLayoutManager);
        mBinding.includeViewMain.recommendHotLayout.rvHot.setAdapter(mHotLocationAdapter);

        mMultiGridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        mRvMulti.setLayoutManager(mMultiGridLayoutManager);
        mRvMulti.setAdapter(mMultiLocationAdapter);

        // Decorations come after the layout managers are set, because setItemOffsets reads the
        // span count from the GridLayoutManager of each grid.
        addItemDecoration(widthHeightRatio);
    }

    /**
     * Adds one spacing decoration to each grid. The wide margin dimension is used at a ratio of
     * 0.65 or more, and the narrow card spacing otherwise. The ratio and pixel size are captured
     * when the decoration is created, so onConfigurationChanged adds new decorations with the new
     * ratio.
     */
    private void addItemDecoration(float widthHeightRatio) {
        int itemSpace;
        if (widthHeightRatio >= 0.65F) {
            itemSpace = R.dimen.location_multi_item_margin_start;
        } else { // width < height
            itemSpace = R.dimen.hot_location_card_padding_space;
        }

        int paddingSpace = getResources().getDimensionPixelSize(itemSpace);
        mBinding.includeViewMain.recommendHotLayout.rvHot.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                setItemOffsets(outRect, view, parent, widthHeightRatio, paddingSpace);
            }
        });

        mRvMulti.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                setItemOffsets(outRect, view, parent, widthHeightRatio, paddingSpace);
            }
        });
    }

    /**
     * Computes per-item offsets from the adapter position and span count. On a narrow screen with
     * 2 columns and paddingSpace 16: position 0 gets right 8, position 1 left 8, position 2 top 16
     * and right 8, position 3 top 16 and left 8. On a wide screen with 4 columns, positions 0 to 2
     * get only right 16, position 3 gets left 8, and from position 4 on the narrow rules apply
     * with a top gap of 16.
     */
    private void setItemOffsets(Rect outRect,
                                View view,
                                RecyclerView parent,
                                float widthHeightRatio,
                                int paddingSpace) {
        int position = parent.getChildLayoutPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // The cast holds because initLocation gives both grids a GridLayoutManager.
        int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        // Guards the modulo below against a zero span count.
        if (spanCount <= 0) {
            return;
        }

        if (widthHeightRatio >= 0.65F && position < spanCount - 1) {
            outRect.right = paddingSpace;
        } else {
            if (position >= spanCount) {
                outRect.top = paddingSpace;
            }
            if (position % spanCount == 0) {
                outRect.right = paddingSpace / 2;
            } else {
                outRect.left = paddingSpace / 2;
            }
        }
        // 从右到左布局时,将左右边距互换
        Locale current = view.getContext().getResources().getConfiguration().locale;
        int directionality = TextUtilsCompat.getLayoutDirectionFromLocale(current);
        if (directionality == View.LAYOUT_DIRECTION_RTL) {
            // Swaps left and right with three XOR steps and no temporary: left 0 and right 8
            // become left 8 and right 0. The direction comes from the configuration locale, not
            // from the view's resolved layout direction.
            outRect.left = outRect.left ^ outRect.right;
            outRect.right = outRect.right ^ outRect.left;
            outRect.left = outRect.left ^ outRect.right;
        }
    }

    /**
     * Builds two animator sets for the toolbar and its search background and wires the search
     * view. Going into search, both fade from 1 to 0 over 100 ms and slide up to -39 (16 × 2.4375,
     * in the pixel units setTranslationY takes) over 450 ms. Coming back, both slide from -39 to 0
     * over 450 ms, and fade back in over 300 ms after a 183 ms delay. The search listeners open,
     * close and query the overlay.
     */
    private void initSearchView() {
        mTitleAlphaExitAnimator = ValueAnimator.ofFloat(0, 1);
        mTitleAlphaExitAnimator.setDuration(ALPHA_DURATION);
        mTitleAlphaExitAnimator.setInterpolator(new COUIEaseInterpolator());
        mTitleAlphaExitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                // Alpha goes from 1 to 0 as the animated value goes from 0 to 1.
                mBinding.toolBar.setAlpha(1.0f - alpha);
                mBinding.vSearchViewBackground.setAlpha(1.0f - alpha);
            }
        });

        mTitleOffsetExitAnimator = ValueAnimator.ofFloat(0, 1);
        mTitleOffsetExitAnimator.setDuration(OFFSET_DURATION);
        mTitleOffsetExitAnimator.setInterpolator(new COUIMoveEaseInterpolator());
        mTitleOffsetExitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                // Translation goes from 0 to -39 as the value goes from 0 to 1; the enter animator
                // below runs the same range backwards.
                mBinding.toolBar.setTranslationY(-1 * alpha * MARGIN_COMMON * 2.4375f);
                mBinding.vSearchViewBackground.setTranslationY(-1 * alpha * MARGIN_COMMON * 2.4375f);
            }
        });

        mTitleAlphaEnterAnimator = ValueAnimator.ofFloat(0, 1);
        mTitleAlphaEnterAnimator.setDuration(TITLE_ALPHA_DURATION);
        mTitleAlphaEnterAnimator.setStartDelay(TITLE_ALPHA_DELAY_TIME);
        mTitleAlphaEnterAnimator.setInterpolator(new COUIEaseInterpolator());
        mTitleAlphaEnterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                mBinding.toolBar.setAlpha(alpha);
                mBinding.vSearchViewBackground.setAlpha(alpha);
            }
        });

        mTitleOffsetEnterAnimator = ValueAnimator.ofFloat(0, 1);
        mTitleOffsetEnterAnimator.setDuration(OFFSET_DURATION);
        mTitleOffsetEnterAnimator.setInterpolator(new COUIMoveEaseInterpolator());
        mTitleOffsetEnterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                mBinding.toolBar.setTranslationY(-1 * (1.0f - alpha) * MARGIN_COMMON * 2.4375f);
                mBinding.vSearchViewBackground.setTranslationY(-1 * (1.0f - alpha) * MARGIN_COMMON * 2.4375f);
            }
        });

        mBackgroundExitAnimatorSet = new AnimatorSet();
        mBackgroundExitAnimatorSet.playTogether(mTitleAlphaExitAnimator, mTitleOffsetExitAnimator);

        mBackgroundEnterAnimatorSet = new AnimatorSet();
        mBackgroundEnterAnimatorSet.playTogether(mTitleAlphaEnterAnimator, mTitleOffsetEnterAnimator);

        if (mBinding.searchView == null) {
            return;
        }
        mBinding.searchView.setIconCanAnimate(false);
        // The second argument is the new state. When it is 0, the same idle state the click
        // handler checks for, stale results are cleared and the idle foreground is shown.
        mBinding.searchView.addOnStateChangeListener(new COUISearchViewAnimate.OnStateChangeListener() {
            @Override
            public void onStateChange(int i, int i1) {
                if (i1 == 0) {
                    if (mViewSearchForegroundResult != null) {
                        mViewSearchForegroundResult.updateData(null);
                        mViewSearchForegroundResult.setVisibility(View.GONE);
                        mViewSearchForegroundNone.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mBinding.searchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens search only from the idle state and only when the toolbar's return
                // animation is not still running, so a quick tap during a close cannot start an
                // open halfway through it.
                if (mBinding.searchView.getSearchState() == 0
                        && !mBackgroundEnterAnimatorSet.isRunning()) {

                    int top = mBinding.toolBar.getTop();
                    mBinding.searchView.changeStateWithAnimation(1);
                    // The toolbar's current top is passed on as an extra top margin for the
                    // expanded search view.
                    mBinding.searchView.setExtraActivateMarginTop(top);
                    mBackgroundExitAnimatorSet.start();
                    animToSearch();
                    Activity mActivity = MainLocationFragment.this.mActivity;
                    if (mActivity != null) {
                        OnBackInvokedDispatcher dispatcher = mActivity.getOnBackInvokedDispatcher();
                        // Back gestures now close search until setMainSearchAnimaTorBack
                        // unregisters this callback.
                        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, mCallback);
                    }
                    AnalyticsUtils.uploadChooseCountryClick(2);

                }
            }
        });

        // DISPATCH_MODE_STOP keeps these inset animations from being passed on to child views. The
        // only work is in onStart: when an IME animation begins, restoreSearchView re-opens search
        // if the keyboard is up while the search view is still idle.
        ViewCompat.setWindowInsetsAnimationCallback(mBinding.rlRoot,
                new WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
            @NonNull
            @Override
            public WindowInsetsCompat onProgress(@NonNull WindowInsetsCompat insets,
                                                 @NonNull List<WindowInsetsAnimationCompat> runningAnimations) {
                return insets;
            }

            @NonNull
            @Override
            public WindowInsetsAnimationCompat.BoundsCompat onStart(@NonNull WindowInsetsAnimationCompat animation,
                                                                    @NonNull WindowInsetsAnimationCompat.BoundsCompat bounds) {

                if ((animation.getTypeMask() & WindowInsets.Type.ime()) != 0) {
                    // 恢复显示SearchView
                    restoreSearchView();
                }
                return super.onStart(animation, bounds);

            }
        });


        // The search view's cancel button closes search through the same path as the back
        // callback.
        mBinding.searchView.getFunctionalButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMainSearchAnimaTorBack();
            }
        });

        mBinding.searchView.getSearchView().setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the search view; results come only
                // from text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {

                // Text changes during the open or close animation are ignored, and false reports
                // them as not handled.
                if (mIsAnimating) {
                    return false;
                }
                if (mViewSearchForegroundResult == null) {
                    return false;
                }

                COUIEmptyStateView couiEmptyStateView = mViewSearchForegroundResult.getCOUIEmptyStateView();
                if (couiEmptyStateView != null) {
                    // Stops the empty-state animation before the result and idle views are
                    // swapped.
                    couiEmptyStateView.cancelAnimation();
                }

                // An empty query shows the idle foreground; a non-empty one shows the result view
                // and searches on a background thread.
                if (newText.isEmpty()) {
                    if (mViewSearchForegroundResult.getVisibility() == View.VISIBLE) {
                        mViewSearchForegroundResult.setVisibility(View.GONE);
                        mViewSearchForegroundNone.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mViewSearchForegroundResult.getVisibility() == View.GONE) {
                        mViewSearchForegroundResult.setVisibility(View.VISIBLE);
                        mViewSearchForegroundNone.setVisibility(View.GONE);
                    }
                    // searchLocations is synchronized and may build the index on its first call,
                    // so it runs off the UI thread and only the view update is posted back.
                    ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
                        @Override
                        public void run() {
                            List<LocationModel> locationModels = searchLocations(newText);
                            ThreadManager.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mViewSearchForegroundResult.updateData(locationModels);
                                }
                            });
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * 恢复搜索框
     */
    private void restoreSearchView() {

        // Posted so it runs after layout, when root window insets are available. It repeats the
        // open steps of the search click handler only if the IME is visible while the search state
        // is still 0.
        mBinding.searchView.post(() -> {
            View view = mBinding.searchView;
            if (view == null) {
                return;
            }
            WindowInsets rootWindowInsets = mBinding.searchView.getRootWindowInsets();
            if (rootWindowInsets == null) {
                return;
            }
            int state = mBinding.searchView.getSearchState();

            if (mBinding.searchView.getRootWindowInsets()
                    .isVisible(WindowInsets.Type.ime()) && state == 0) {

                int top = mBinding.toolBar.getTop();
                mBinding.searchView.changeStateWithAnimation(1);
                mBinding.searchView.setExtraActivateMarginTop(top);
                mBackgroundExitAnimatorSet.start();
                animToSearch();
            }
        });
    }

    /**
     * Returns early with no activity. Global builds hide the service tiles. The location label
     * starts with the "select location" text and a right arrow. The toolbar gets the same menu as
     * the options menu: settings opens MoreActivity, and the navigation button finishes the host
     * activity.
     */
    private void initToolbar() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (Global.isGlobal()) {
            mLayoutService.setVisibility(View.GONE);
        }

        mTvLocation.setText(R.string.xyy_select_location);

        Drawable dw = activity.getDrawable(R.drawable.ic_arrow_right);
        mTvLocation.setCompoundDrawablesWithIntrinsicBounds(null, null, dw, null);
        mBinding.toolBar.inflateMenu(getMenu());
        mBinding.toolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.menu_settings) {
                    startActivity(new Intent(getActivity(), MoreActivity.class));
                    return true;
                }
                return false;
            }
        });
        mBinding.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    @Override
    public void updateUI() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Only inflates and tells MainActivity about the root for its task bar handling; the view
        // fields stay null until onViewCreated.
        mBinding = FragmentMainLocationBinding.inflate(inflater, container, false);
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setTaskBarStatus(mBinding.rlRoot);
        }

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewMainFragmentContentBinding includeViewMain = mBinding.includeViewMain;

        ItemOrderCardMainBinding cardMainBinding = includeViewMain.includeItemOrder;
        mTvStatus = cardMainBinding.tvStatus;
        mTvEndTime = cardMainBinding.tvOrderEndTime;
        mTvOrderName = cardMainBinding.tvOrderName;
        mTvEndData = cardMainBinding.tvOrderEndData;
        mTvOrderUsedBefore = cardMainBinding.tvOrderUsedBefore;
        mBtnStart = cardMainBinding.btnStart;
        mTvLocation = mBinding.tvLocation;
        mBanner = includeViewMain.banner;

        mRecommendLayout = includeViewMain.recommendLayout.getRoot();
        mRecommendHotLayout = mBinding.includeViewMain.recommendHotLayout.getRoot();
        mMultiLocationsLayout = mBinding.includeViewMain.multiLocationsLayout.getRoot();

        mTvAllLocation = mBinding.includeViewMain.recommendHotLayout.tvAllLocation;
        tvRecommendAll = includeViewMain.recommendLayout.tvRecommendAll;
        mRecommendRecycleView = includeViewMain.recommendLayout.recommendRecycleView;

        mLayoutService = includeViewMain.layoutService;
        mViewLineVertical = includeViewMain.viewLineVertical;
        mViewLineHorizontal = includeViewMain.viewLineHorizontal;

        mTvAllMultiLocation = includeViewMain.multiLocationsLayout.tvAllMultiLocation;
        mRvMulti = includeViewMain.multiLocationsLayout.rvMulti;

        initView(view);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        FragmentActivity activity = getActivity();
        // A change can arrive while the fragment is detached or before its view exists; both cases
        // return early.
        if (!isAdded() || activity == null) {
            return;
        }

        if (mBinding == null) {
            return;
        }

        float widthHeightRatio = UIUtil.getWidthHeightRatio(activity);
        int foldModule = SystemProp.getFoldModule(activity);

        if (widthHeightRatio < 0.65F) {
            if (foldModule == 0) {
                // A copy is required: refreshBanner clears mBannerItems before adding the list it
                // is given.
                refreshBanner(new ArrayList<>(mBannerItems));
            }
        }

        boolean convergence = shouldUseFourColumnLayout(activity, foldModule, widthHeightRatio);
        updateGridSpanCount(mGridLayoutManager, convergence);
        updateGridSpanCount(mMultiGridLayoutManager, convergence);

        if (mLayoutService != null) {
            if (convergence) {
                mLayoutService.setOrientation(LinearLayout.HORIZONTAL);
                mViewLineVertical.setVisibility(View.GONE);
                mViewLineHorizontal.setVisibility(View.VISIBLE);
            } else {
                mLayoutService.setOrientation(LinearLayout.VERTICAL);
                mViewLineVertical.setVisibility(View.VISIBLE);
                mViewLineHorizontal.setVisibility(View.GONE);
            }
        }

        RecyclerView rvHot = mBinding.includeViewMain.recommendHotLayout.rvHot;
        if (rvHot != null) {
            int hotCount = rvHot.getItemDecorationCount();
            for (int i = 0; i < hotCount; i++) {
                rvHot.removeItemDecoration(rvHot.getItemDecorationAt(i));
            }
        }

        if (mRvMulti != null) {
            int multiCount = mRvMulti.getItemDecorationCount();
            for (int i = 0; i < multiCount; i++) {
                mRvMulti.removeItemDecoration(mRvMulti.getItemDecorationAt(i));
            }
        }

        // New decorations use the new ratio and its spacing; setItemOffsets reads the live span
        // count that updateGridSpanCount just set.
        addItemDecoration(widthHeightRatio);
        OrderUtils.updateLayout(newConfig);
    }

    /**
     * With fold module 1 the ratio alone decides, so 0.7 gives 4 columns. In any other case the
     * screen must also not be in multi-window mode, so 0.7 in split screen gives 2. A null
     * activity, or a failing multi-window query, counts as multi-window.
     */
    private boolean shouldUseFourColumnLayout(FragmentActivity activity, int foldModule, float widthHeightRatio) {
        boolean isWideScreen = widthHeightRatio >= 0.65F;
        if (foldModule == 1) {
            return isWideScreen;
        }
        boolean inMultiWindowMode;
        if (activity != null) {
            try {
                inMultiWindowMode = activity.isInMultiWindowMode();
            } catch (Exception e) {
                inMultiWindowMode = true;
            }
        } else {
            inMultiWindowMode = true;
        }
        return isWideScreen && !inMultiWindowMode;
    }

    /**
     * Replaces the banner items with the given list; null or empty hides the carousel and leaves
     * mBannerItems empty. The adapter is created only once. One item always uses the expanded
     * style. Several items use it at a ratio of 0.65 or more, and the normal looping style
     * otherwise; with no activity the ratio is 0, so that case is normal.
     */
    private void refreshBanner(List<AdvertisementModel> banners) {

        if (mBanner == null) {
            return;
        }

        mBannerItems.clear();
        if (banners == null || banners.isEmpty()) {
            mBanner.setVisibility(View.GONE);
            return;
        }

        mBannerItems.addAll(banners);
        mBanner.setVisibility(View.VISIBLE);
        COUIBannerBaseAdapter adapter = mBanner.getAdapter();
        if (adapter == null) {
            adapter = new COUIBannerAdapter();
            mBanner.setBannerAdapter(adapter);
        }
        setBannerData(adapter);

        if (banners.size() == 1) {
            setBannerToExpand(mBanner);
        } else {
            FragmentActivity activity = getActivity();
            float widthHeightRatio = 0f;
            if (activity != null) {
                widthHeightRatio = UIUtil.getWidthHeightRatio(activity);
            }

            if (widthHeightRatio >= 0.65F) {
                setBannerToExpand(mBanner);
            } else {
                setBannerToNormal(mBanner);
            }
        }
    }

    /**
     * Pushes mBannerItems into the adapter. Unfolded devices get a full refresh, others a range
     * change starting at index 1 for the list's size. The page indicator is sized from the
     * adapter's real count and reset to the first dot, and pages are spaced 16 dp apart.
     */
    private void setBannerData(COUIBannerBaseAdapter adapter) {
        if (mBannerItems == null || mBannerItems.isEmpty()) {
            return;
        }
        adapter.setList(mBannerItems);
        if (UIUtil.isUnFoldModule(getContext())) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeChanged(START_POSITION, mBannerItems.size());
        }

        COUIPageIndicatorKit indicator = mBanner.getIndicator();
        indicator.setDotsCount(adapter.getRealCount());
        indicator.setCurrentPosition(0);

        mBanner.setPageMargin(COUIDisplayUtil.dpToPx(16));
    }

    /**
     * Switches to type 0 with 16 dp page margins. Auto-loop is turned on only when the banner
     * already has a Handler, which a View has only while attached to a window.
     */
    private void setBannerToNormal(COUIBanner banner) {
        if (banner == null) {
            return;
        }
        setBannerType(banner, 0);
        banner.setPageMargin(COUIDisplayUtil.dpToPx(16));
        if (mBanner.getHandler() != null) {
            mBanner.setAutoLoop(true);
        }
    }

    /**
     * Pads the inner banner recycler by 16 dp on both sides and switches to type 1.
     */
    private void setBannerToExpand(COUIBanner banner) {
        if (banner == null) {
            return;
        }
        COUIBannerRecyclerView couiBannerRecyclerView = (COUIBannerRecyclerView) banner.findViewById(R.id.coui_banner_recycler_view);
        couiBannerRecyclerView.setPadding(
                COUIDisplayUtil.dpToPx(16),
                NUMBER_DEFAULT,
                COUIDisplayUtil.dpToPx(16),
                NUMBER_DEFAULT
        );
        setBannerType(banner, 1);
    }

    private void setBannerType(COUIBanner banner, int type) {
        ViewPager2 viewPager2 = (ViewPager2) banner.findViewById(R.id.viewpager);
        if (viewPager2 == null) {
            return;
        }
        // The banner type is left unchanged while viewPager2.isFakeDragging() is true. The same check is
        // repeated inside the try block right before setType, and an IllegalStateException from
        // setType is only logged.
        if (viewPager2.isFakeDragging()) {
            return;
        }

        // Skips the switch when the type already matches and there is more than one item; with a
        // single item setType is called even when the type is unchanged.
        if (banner.getType() == type && mBannerItems.size() > 1) {
            return;
        }

        try {
            if (viewPager2.isFakeDragging()) {
                return;
            }
            banner.setType(type);

        } catch (IllegalStateException e) {
            LogUtil.e("MainLocationFragment", e.getMessage());
        }
    }

    @Override
    public void onStartRequest(boolean vpnOn) {
    }

    @Override
    public void onFinishRequest(boolean success) {
    }

    /**
     * When the plan's enable-MCC condition is 1, only an informational dialog is shown. Otherwise
     * the not-arrived dialog is shown, and its confirm button goes on to enableOrderOnClick.
     */
    private void showNoArriveDialog(OrderModel orderModel) {
        PlanModel dataPlan = orderModel.getDataPlan();
        if (dataPlan != null && dataPlan.getEnableMccCondition() == 1) {
            DialogUtils.createAlertDialog(getContext(),
                    R.string.xyy_plan_do_not_enable_tip2,
                    R.string.xyy_plan_do_not_enable_content,
                    null);
        } else {
            DialogUtils.showNoArriveDialog(getContext(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            enableOrderOnClick(orderModel);
                        }
                    });
        }
    }

    private void showLoadingDialog(final int msgId) {
        // A timeout of -1 is passed through to the activity unchanged.
        showLoadingDialog(msgId, -1);
    }

    private void showLoadingDialog(final int msgId, final int timeout) {
        // The host is cast to MainActivity; a detached fragment gives null and nothing is shown.
        LoadingDialogActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.showLoadingDialog(msgId, timeout);
    }

    private void dismissLoadingDialog() {
        LoadingDialogActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.dismissLoadingDialog();
    }

    private void updateHotLocation(List<LocationModel> hotLocations) {
        mHotLocationAdapter.updateData(hotLocations);
    }

    private void updateMultiLocation(List<LocationModel> multiLocations) {
        mMultiLocationAdapter.updateData(multiLocations);
    }

    /**
     * Fills the order card. The order comes from the first source that has one: the pilot-purchase
     * placeholder order; for card_action 102 or 109, the JSON in the intent's "orderInfo" extra;
     * otherwise the order OrderUtils picks for the current selection. With no order,
     * getOpenCosOrder fills or hides the card from a content provider instead. After that the card
     * layout is set from the order, the state-specific labels come from updateMainCardStatus and
     * the click actions from currentOrderListener.
     */
    private void updateCurrentOrder(final HomeUpdateOrderType type,
                                    final Intent updateIntent) {
        LogUtil.d(LOG_TAG, "updateCurrentOrder: " + type.getValue());

        Activity context = getContext();
        // No context, no card view or a detached fragment means nothing to draw.
        if (context == null || mBinding.includeViewMain.includeItemOrder.cardViewDataPlan == null || isDetached()) {
            return;
        }

        // Runs before the order is chosen, and may update a settings flag for an expired paused
        // order in the current MCC.
        sendFreePlanAgainIfPlanPaused();

        OrderModel curOrder = OrderUtils.getFakePilotPurchaseOrder();
        if (curOrder == null) {
            int cardAction = IntentUtil.getIntExtra(updateIntent, "card_action", -1);
            // For card actions 102 and 109 the broadcast carries the order itself. If that extra
            // is empty, curOrder stays null and the content-provider card is shown.
            if (cardAction == 102 || cardAction == 109) {
                String orderInfo = IntentUtil.getStringExtra(updateIntent, "orderInfo");
                if (!TextUtils.isEmpty(orderInfo)) {
                    curOrder = RemoteUtil.fromJson(orderInfo, OrderModel.class);
                }
            } else {
                curOrder = OrderUtils.getHomeShowOrder(mIsUserSelected, mSelectedMcc, mSelectedLocationModel);
            }

            if (curOrder == null) {
                getOpenCosOrder();
                return;
            }
        }

        // The state enum comes from OrderUtils.getOrderState; the activated check further down
        // compares the order's raw state string instead.
        OrderState currentOrderState = OrderState.of(OrderUtils.getOrderState(curOrder));
        LogUtil.i(LOG_TAG, "orderState.getState():" + currentOrderState.getState() + " orderState:" + currentOrderState);
        PlanModel dataPlan = curOrder.getDataPlan();
        mBinding.includeViewMain.includeItemOrder.cardViewDataPlan.setVisibility(View.VISIBLE);
        String orderName = SuTextUtils.createOrderName(dataPlan);
        // Falls back to the app name when the plan has no location name; the value is used in
        // description templates in updateMainCardStatus.
        String currentLocationName = TextUtils.isEmpty(dataPlan.getLocationName())
                ? getString(R.string.app_name)
                : dataPlan.getLocationName();

        // Placeholder order 3 always shows the status line; other placeholder orders keep its
        // space but hide it, and real orders show it.
        if (PlanUtil.isFakeOrder3(curOrder.getOrderId())) {
            mTvStatus.setVisibility(View.VISIBLE);
        } else {
            mTvStatus.setVisibility(PlanUtil.isFakeOrder(curOrder.getOrderId()) ? View.INVISIBLE : View.VISIBLE);
        }
        // Re-enables the button each refresh, since the stopping states and state 100 in
        // updateEnablingStatus disable it.
        if (!mBtnStart.isEnabled()) {
            mBtnStart.setEnabled(true);
        }
        mBinding.includeViewMain.includeItemOrder.layoutRoot.setBackground(AppCompatResources.getDrawable(mActivity, R.drawable.shape_bg_card_valid));

        // An activated order shows remaining time and data; any other order shows the "use before"
        // text instead. Placeholder orders skip that text here, because updateMainCardStatus fills
        // it from the plan's short description.
        if (OrderState.ACTIVATED.getState().equals(curOrder.getOrderState())) {
            mBinding.includeViewMain.includeItemOrder.rlUnRemain.setVisibility(View.GONE);
            mBinding.includeViewMain.includeItemOrder.rlRemain.setVisibility(View.VISIBLE);
            mTvEndData.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            OrderUtils.updateRemainTime(context, curOrder, mTvEndTime);
            OrderUtils.updateRemainData(context, curOrder, mTvEndData);
            mTvEndTime.setVisibility(View.VISIBLE);
            mTvOrderUsedBefore.setVisibility(View.GONE);
        } else {
            mBinding.includeViewMain.includeItemOrder.rlUnRemain.setVisibility(View.VISIBLE);
            mBinding.includeViewMain.includeItemOrder.rlRemain.setVisibility(View.GONE);
            mTvEndTime.setVisibility(View.GONE);
            mTvOrderUsedBefore.setVisibility(View.VISIBLE);
            if (!PlanUtil.isFakeOrder(curOrder.getOrderId())) {
                mTvOrderUsedBefore.setText(OrderUtils.getActiveBeforeFormat(context, curOrder));
            }

            // The order name is set only in this non-activated branch.
            mTvOrderName.setText(orderName);
        }

        mBinding.includeViewMain.includeItemOrder.ivOrderUse
                .setImageResource(PlanUtil.isFakeOrder(curOrder.getOrderId())
                        ? R.drawable.ic_order_receive : R.drawable.ic_order_using);

        updateMainCardStatus(currentOrderState, orderName, curOrder, currentLocationName, type);


        currentOrderListener(context, curOrder, currentOrderState);

        // Cleared before the check so it runs once per fragment instance.
        if (isFirstShowPilotDialog) {
            isFirstShowPilotDialog = false;
            checkEnablePilotDialog(curOrder, currentOrderState);
        }
        // A pending claim is used only when the shown plan is free. The field is cleared before
        // enabling, so a later refresh does not start it again.
        if (mClaimFreeOrder != null && PlanUtil.isFreePlan(dataPlan)) {
            mClaimFreeOrder = null;
            enableOrderOnClick(curOrder);
        }
    }

    /**
     * Skipped in global builds. Only when a card has been created and its stored JSON under the
     * recommend key is non-empty is it parsed and its state pushed through LongSeedlingCardUtil.
     * The type is only logged.
     */
    private void updateCurrentSeedlingCard(HomeUpdateOrderType type) {
        if (Global.isGlobal()) {
            return;
        }
        Log.i("MainLocationFragment", "updateCurrentSeedlingCard " + type.getValue());
        PrefSettings mPrefSettings = PrefSettings.getInstance(Global.sContext);
        if (mPrefSettings.getIsSeedlingCardCreate()) {
            String longSeedlingCardObj = mPrefSettings.getLongSeedlingCardObj("longSeedlingCardJsonSubscribeRecommend");
            if (!TextUtils.isEmpty(longSeedlingCardObj)) {
                SeedlingCard longSeedlingCard = (SeedlingCard) JsonUtil.fromJson(longSeedlingCardObj, SeedlingCard.class);
                LongSeedlingCardUtil.updateLongSeedlingCardState(longSeedlingCard);
            }
        }
    }

    /**
     * Binds both click targets to the order shown at the time of this refresh. The card opens
     * service details, using the model overload for negative order ids and the id plus plan type
     * otherwise; placeholder orders 2 and 3 get no card action. The button's outcome depends on
     * state: outside the service area it shows the not-arrived dialog, an enabled order or pilot
     * is disabled, an enabling one asks for confirmation before stopping, and anything else starts
     * enabling.
     */
    private void currentOrderListener(Activity context,
                                      OrderModel curOrder,
                                      OrderState currentOrderState) {
        if (context == null || curOrder == null || currentOrderState == null) {
            return;
        }

        if (!PlanUtil.isFakeOrder2(curOrder.getOrderId()) && !PlanUtil.isFakeOrder3(curOrder.getOrderId())) {
            mBinding.includeViewMain.includeItemOrder.cardViewDataPlan.setOnClickListener(new OnAntiShakeClickListener() {
                @Override
                public void onAntiShakeClick(View v) {
                    if (curOrder.getOrderId() < 0) {
                        TurningUtil.turning2ServiceDetail(context, curOrder);
                    } else {
                        TurningUtil.turning2ServiceDetail(context, curOrder.getOrderId(), curOrder.getDataPlan().getType());
                    }
                }
            });
        } else {
            mBinding.includeViewMain.includeItemOrder.cardViewDataPlan.setOnClickListener(null);
        }

        // Widens the button's touch area by 100 horizontally and 50 vertically on each side.
        UIUtil.expandViewTouchDelegate(mBtnStart, 100, 50, 100, 50);
        mBtnStart.setOnClickListener(new OnAntiShakeClickListener() {
            @Override
            public void onAntiShakeClick(View view) {
                if (currentOrderState == OrderState.ACTIVATED_OUTSITE
                        || (currentOrderState == OrderState.PURCHASED_OUTSITE && !PlanUtil.isFakeOrder(curOrder.getOrderId()))) {
                    showNoArriveDialog(curOrder);
                } else {
                    OrderController orderController = Global.getMasterConsole().getOrderController();
                    SoftSimController softSimController = Global.getMasterConsole().getSoftSimController();
                    boolean enabled = orderController.isEnabled(curOrder)
                            || softSimController.isPilotEnabled();
                    if (enabled) {
                        OrderUtils.disableOrder(getContext(), curOrder);
                    } else {
                        boolean enabling = orderController.isEnabling(curOrder)
                                || softSimController.isPilotEnabling();
                        if (enabling) {
                            mDialogDisableOrder = DialogUtils.createAlertDialog(context,
                                    R.string.xyy_enable_order_stop,
                                    R.string.xyy_enable_order_stop_tip,
                                    R.string.button_text_stop, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Stops the order that is still enabling; the field is
                                            // cleared so the receiver does not dismiss a dialog
                                            // that is already gone.
                                            OrderUtils.disableServiceReal(curOrder, true, false);
                                            dialog.dismiss();
                                            mDialogDisableOrder = null;
                                        }
                                    }, R.string.text_cancel, null);
                        } else {
                            enableOrderOnClick(curOrder);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets the status line and button label for each order state. On a TIME_SCAN refresh while an
     * enabling state is set (sCurrentEnablingSimState is not -1) it returns at once, so the
     * periodic scan does not overwrite the progress text written by updateEnablingStatus.
     */
    private void updateMainCardStatus(OrderState currentOrderState,
                                      String orderName,
                                      OrderModel curOrder,
                                      String currentLocationName,
                                      HomeUpdateOrderType type) {
        if (Constants.sCurrentEnablingSimState != -1 && type == HomeUpdateOrderType.TIME_SCAN) {
            LogUtil.i("MainLocationFragment", " CurrentEnablingSimState and TIME_SCAN return");
            return;
        }

        if (curOrder == null || currentOrderState == null) {
            return;
        }

        PlanModel dataPlan = curOrder.getDataPlan();
        switch (currentOrderState) {
            // Still starting: updateEnablingStatus writes the step text and runs the loading
            // animation.
            case ACTIVATED_STARTING:
                updateEnablingStatus();
                mBtnStart.setText(R.string.text_order_opening);
                break;
            case ACTIVATED_START:
                stopLoadingProgressBar();
                mTvStatus.setText(getString(R.string.text_order_using, orderName));
                // Placeholder order 3 gets SIM wording on its button; other orders get the stop
                // wording.
                if (PlanUtil.isFakeOrder3(curOrder.getOrderId())) {
                    mBtnStart.setText(R.string.sim_disabled);
                } else {
                    mBtnStart.setText(R.string.text_order_stop);
                }
                break;
            case ACTIVATED_STOPPING:
                stopLoadingProgressBar();
                mTvStatus.setText(getString(R.string.text_order_using, orderName));
                // Disabled while stopping; the next refresh re-enables it in updateCurrentOrder.
                mBtnStart.setEnabled(false);
                if (PlanUtil.isFakeOrder3(curOrder.getOrderId())) {
                    mBtnStart.setText(R.string.sim_deactivating);
                } else {
                    mBtnStart.setText(R.string.text_order_stopping);
                }
                break;
            // Activated but paused, both inside and outside the area, share the paused text.
            case ACTIVATED_INSITE:
            case ACTIVATED_OUTSITE:
                stopLoadingProgressBar();
                mTvStatus.setText(getString(R.string.text_order_paused,
                        orderName));
                mBtnStart.setText(R.string.xyy_plan_card_pause);
                break;
            case PURCHASED_STARTING:
                if (PlanUtil.isFakeOrder(curOrder.getOrderId())
                        && !TextUtils.isEmpty(dataPlan.getShortDescription())) {
                    mTvOrderUsedBefore.setText(String.format(dataPlan.getShortDescription(), currentLocationName));
                }
                // Placeholder order 2 shows the receive label and, if a free-order receive is
                // flagged in prefs, brings the loading dialog back.
                if (PlanUtil.isFakeOrder2(curOrder.getOrderId())) {
                    mBtnStart.setText(R.string.text_receive);
                    stopLoadingProgressBar();
                    checkReceiveFreeOrder();
                } else if (PlanUtil.isFakeOrder3(curOrder.getOrderId())) {
                    mBtnStart.setText(R.string.text_order_opening);
                    updateEnablingStatus();
                } else {
                    mBtnStart.setText(R.string.text_order_opening);
                    updateEnablingStatus();
                }
                break;
            case PURCHASED_STOPPING:
                stopLoadingProgressBar();
                mTvStatus.setText(R.string.text_order_inactive);
                mBtnStart.setEnabled(false);
                if (PlanUtil.isFakeOrder3(curOrder.getOrderId())) {
                    mBtnStart.setText(R.string.sim_deactivating);
                    mTvOrderUsedBefore.setText(dataPlan.getShortDescription());
                } else {
                    mBtnStart.setText(R.string.text_order_stopping);
                }
                break;
            // Purchased but not started; placeholder order 2 offers receive and every other order
            // offers open.
            case PURCHASED_INSITE:
            case PURCHASED_OUTSITE:
                stopLoadingProgressBar();
                mTvStatus.setText(getString(R.string.text_order_inactive));
                if (PlanUtil.isFakeOrder(curOrder.getOrderId())
                        && !TextUtils.isEmpty(dataPlan.getShortDescription())) {
                    mTvOrderUsedBefore.setText(String.format(dataPlan.getShortDescription(), currentLocationName));
                }
                mBtnStart.setText(PlanUtil.isFakeOrder2(curOrder.getOrderId())
                        ? R.string.text_receive
                        : R.string.text_order_open);
                break;
            default:
                break;
        }
    }

    /**
     * Runs only while an enabling state is set. It writes a one-minute hint to both time lines and
     * sets the button to "opening". State 100 shows the service-loading text and disables the
     * button; 101, 102 and 103 show the search, link and check network steps; any other value
     * leaves the status text as it was. The loading animation starts only when the status line is
     * visible and the animation is not already showing.
     */
    private void updateEnablingStatus() {

        Context context = getContext();
        int enablingSimState = Constants.sCurrentEnablingSimState;
        if (context == null || enablingSimState == -1) {
            return;
        }
        // The quantity 1 picks the singular minute form, and the number itself is formatted in the
        // default locale.
        String minuteText = getContext().getString(R.string.xyy_enable_order_time_tip2,
                context.getResources()
                        .getQuantityString(R.plurals.text_time_minute,
                                1,
                                String.format(Locale.getDefault(), "%d", 1)));
        mTvEndTime.setText(minuteText);
        mTvOrderUsedBefore.setText(minuteText);

        mBtnStart.setText(R.string.text_order_opening);
        boolean enabled = true;

        switch (Constants.sCurrentEnablingSimState) {
            case 100:
                mTvStatus.setText(R.string.xyy_enable_order_load_service_ing);
                enabled = false;
                break;
            case 101:
                mTvStatus.setText(R.string.xyy_enable_order_search_nw_ing2);
                break;
            case 102:
                mTvStatus.setText(R.string.xyy_enable_order_link_nw_ing2);
                break;
            case 103:
                mTvStatus.setText(R.string.xyy_enable_order_check_nw_ing2);
                break;
            default:
                break;
        }

        mBtnStart.setEnabled(enabled);
        if (mTvStatus.getVisibility() == View.VISIBLE
                && mBinding.includeViewMain.includeItemOrder.viewLoading.getVisibility() == View.GONE) {
            mBinding.includeViewMain.includeItemOrder.viewLoading.setVisibility(View.VISIBLE);
            mBinding.includeViewMain.includeItemOrder.viewLoading.playAnimation();
        }
    }

    /**
     * Hides the loading animation only if it is showing, so calling it in every non-starting state
     * costs nothing.
     */
    private void stopLoadingProgressBar() {
        if (mBinding.includeViewMain.includeItemOrder.viewLoading.getVisibility() == View.VISIBLE) {
            mBinding.includeViewMain.includeItemOrder.viewLoading.clearAnimation();
            mBinding.includeViewMain.includeItemOrder.viewLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Shows plans for the selected location. With more than two plans the list is cut to at most
     * two: first the first tagged type-2 plan, or failing that the first type-2 plan; then the
     * first tagged type-1 plan, or the first type-1 plan, or the second type-2 plan. Example: [A
     * type 2 untagged, B type 1 tagged, C type 1, D type 2 tagged] becomes [D, B]. Two or fewer
     * plans are shown unchanged.
     */
    private void updateRecommendPlan() {
        if (mSelectedLocationModel == null) {
            return;
        }
        if (mRecommendLayout != null) {
            mRecommendLayout.setVisibility(View.VISIBLE);
        }
        List<PlanModel> dataPlans = mSelectedLocationModel.getDataPlans();
        if (dataPlans != null && dataPlans.size() > 2) {
            List<PlanModel> finalPlanList = new ArrayList<>();
            List<PlanModel> planMultiList = dataPlans.stream()
                    .filter(model -> model.getType() == 2)
                    .collect(Collectors.toList());
            List<PlanModel> recommendPlan2List = planMultiList.stream()
                    .filter(model -> model.getTag() != null && model.getTag().size() > 0).collect(Collectors.toList());
            List<PlanModel> planLocationList = dataPlans.stream()
                    .filter(model -> model.getType() == 1).collect(Collectors.toList());
            List<PlanModel> recommendPlan1List = planLocationList.stream()
                    .filter(model -> model.getTag() != null && model.getTag().size() > 0).collect(Collectors.toList());

            if (recommendPlan2List.size() > 0) {
                finalPlanList.add(recommendPlan2List.get(0));
            } else if (planMultiList.size() > 0) {
                finalPlanList.add(planMultiList.get(0));
            }

            if (recommendPlan1List.size() > 0) {
                finalPlanList.add(recommendPlan1List.get(0));
            } else if (planLocationList.size() > 0) {
                finalPlanList.add(planLocationList.get(0));
            } else if (planMultiList.size() > 1) {
                finalPlanList.add(planMultiList.get(1));
            }
            dataPlans = finalPlanList;
        }

        // Adapter, layout manager and the "see all" action are created only once; later calls only
        // swap the data.
        if (mRecommendLocationAdapter == null) {
            mRecommendLocationAdapter = new RecommendLocationAdapter(getContext());

            if (mRecommendRecycleView != null) {
                mRecommendRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
                mRecommendRecycleView.setAdapter(mRecommendLocationAdapter);
            }
            if (tvRecommendAll != null) {
                tvRecommendAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the field when clicked, so "see all" opens whichever location is
                        // selected at that moment.
                        if (mSelectedLocationModel != null) {
                            TurningUtil.turning2LocationDetail(Global.sContext, mSelectedLocationModel.getId());
                            AnalyticsUtils.uploadDataPlanTypeClick("recommend_plan", 0);
                        }
                    }
                });
            }
        }

        mRecommendLocationAdapter.updateData(dataPlans);
        // The click listener is replaced on every call so it holds the list that was just shown;
        // positions outside that list are logged and ignored.
        List finalPlanList = dataPlans;
        mRecommendLocationAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (finalPlanList == null || position < 0 || position >= finalPlanList.size()) {
                    LogUtil.i(LOG_TAG, "onItemClick position: " + position);
                    return;
                }
                PlanModel dataPlan = (PlanModel) finalPlanList.get(position);

                if (dataPlan == null) {
                    return;
                }

                Context context = getContext();
                if (context == null) {
                    return;
                }
                String currencySymbol = null;
                // The currency symbol comes from the second shown plan, or is null when only one
                // plan is shown.
                if (finalPlanList.size() > 1) {
                    currencySymbol = ((PlanModel) finalPlanList.get(1)).getCurrencySymbol();
                }
                PlanModel planModel = (PlanModel) finalPlanList.get(position);
                if (planModel == null) {
                    return;
                }
                AnalyticsUtils.uploadDataPlanTypeClick("recommend_plan", planModel.getId());
                TurningUtil.turning2PlanDetail(
                        Global.sContext,
                        planModel,
                        mSelectedLocationModel.getMiniDescription(),
                        currencySymbol,
                        mSelectedLocationModel.getId());
            }
        });
    }

    /**
     * True only when no exported MCC is set and the selected MCC already equals the current one,
     * so there is nothing to reselect.
     */
    private boolean isCannotUpdateSelectLocation(String currentMcc) {
        boolean isEmpty = TextUtils.isEmpty(mSelectedMccByExport);
        LogUtil.i(LOG_TAG, "isEmpty " + isEmpty);
        if (isEmpty) {
            return TextUtils.equals(mSelectedMcc, currentMcc);
        }
        return false;
    }

    /**
     * Reselects from the real MCC. When nothing would change it dismisses any switch prompt and
     * returns, but only when mActivity is non-null; with no activity it reselects anyway.
     */
    private void updateSelectLocation() {
        String currentMcc = Global.getCurrentMcc();
        if (isCannotUpdateSelectLocation(currentMcc)) {
            if (mActivity != null) {
                if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        mAlertDialog.dismiss();
                    }
                }
                LogUtil.i(LOG_TAG, " updateSelectLocation can not update ");
                return;
            }
        }
        this.updateSelectLocation(currentMcc, -1);
    }

    /**
     * An exported MCC takes priority over the given one. A found location sets the toolbar text,
     * refreshes the recommended plans and reloads the location lists; no match hides
     * recommendations and shows the default label. The area name is saved only when the selection
     * is the real current MCC.
     */
    private void updateSelectLocation(String mcc, int locationId) {
        if (!TextUtils.isEmpty(mSelectedMccByExport)) {
            mSelectedMcc = mSelectedMccByExport;
        } else {
            mSelectedMcc = mcc;
        }
        LocationModel locationModel = getLocationByMcc(mSelectedMcc, locationId);
        mSelectedLocationModel = locationModel;
        if (locationModel == null) {
            if (mRecommendLayout != null) {
                mRecommendLayout.setVisibility(View.GONE);
            }
            if (mTvLocation != null) {
                mTvLocation.setText(R.string.xyy_select_location);
            }
            return;
        }

        if (mTvLocation != null) {
            mTvLocation.setText(locationModel.getName());
            if (TextUtils.equals(mSelectedMcc, Global.getCurrentMcc())) {
                Settings.saveCurrentSelectedArea(mTvLocation.getText().toString());
            }
        }

        updateRecommendPlan();
        onLoadedAllLocation(null);
    }

    @Override
    public void onGetAllLocations(LinkedHashMap<ContinentType, List<LocationModel>> continentTypeListMap) {
        LogUtil.d(LOG_TAG, "onGetAllLocations: " + Thread.currentThread());

        sortLocation(continentTypeListMap);
        sortContinent();
    }

    @Override
    public void onGetHotLocations(List<LocationModel> hotLocations) {
        LogUtil.d(LOG_TAG, "onGetHotLocations");
        if (mRecommendHotLayout == null) {
            return;
        }
        if (hotLocations == null || hotLocations.isEmpty()) {
            mRecommendHotLayout.setVisibility(View.GONE);
        } else {
            mRecommendHotLayout.setVisibility(View.VISIBLE);
            updateHotLocation(hotLocations);
        }
    }

    @Override
    public void onGetMultiLocations(List<LocationModel> multiLocations) {
        LogUtil.d(LOG_TAG, "onGetMultiLocations");
        if (mMultiLocationsLayout == null) {
            return;
        }
        if (multiLocations == null || multiLocations.isEmpty()) {
            mMultiLocationsLayout.setVisibility(View.GONE);
        } else {
            mMultiLocationsLayout.setVisibility(View.VISIBLE);
            updateMultiLocation(multiLocations);
        }
    }

    @Override
    public void onGetBanner(List<AdvertisementModel> adModels) {
        if (adModels == null || adModels.isEmpty()) {
            return;
        }
        if (Global.isGlobal()) {
            return;
        }
        refreshBanner(adModels);
    }

    /**
     * Asks the host MainActivity for notification and location permissions; the outcome callbacks
     * do nothing here.
     */
    private void ensureRequestPermissions() {

        FragmentActivity activity = getActivity();
        if (!(activity instanceof MainActivity)) {
            return;
        }
        ((MainActivity) activity).ensureRequestPermissions(new BaseActivity.GrantAllPermission() {
            @Override
            public void onGrantAllPermission() {
            }

            @Override
            public void onDenyAllPermissionNoTip() {
            }

            @Override
            public void onDenyAllPermission() {
            }
        }, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Keeps the order only if its plan is in service where the device is; otherwise the pending
     * claim is cleared. updateCurrentOrder consumes it on the next refresh that shows a free plan.
     */
    public void claimFreeOrder(OrderModel orderModel) {
        if (orderModel == null || orderModel.getDataPlan() == null) {
            mClaimFreeOrder = null;
            return;
        }

        if (!Global.isInServiceArea(orderModel.getDataPlan())) {
            LogUtil.i(LOG_TAG, "!isInServiceArea");
            mClaimFreeOrder = null;
            return;
        }

        mClaimFreeOrder = orderModel;
        LogUtil.i(LOG_TAG, "claimFreeOrder: " + mClaimFreeOrder.getOrderId());
    }

    private int getMenu() {
        return R.menu.action_menu_main;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(getMenu(), menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_settings) {
            startActivity(new Intent(getActivity(), MoreActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mActivity != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
            mActivity.unregisterReceiver(mReceiver);
        }
        synchronized (this) {
            if (mPyLocations != null) {
                mPyLocations.clear();
            }
        }
        mReceiver = null;
        if (mListModelCheck != null) {
            mListModelCheck.clear();
        }
        if (mListModelAsia != null) {
            mListModelAsia.clear();
        }
        if (mListModelEurope != null) {
            mListModelEurope.clear();
        }
        if (mListModelAmerica != null) {
            mListModelAmerica.clear();
        }
        if (mListModelOceania != null) {
            mListModelOceania.clear();
        }
        if (mListModelAfrica != null) {
            mListModelAfrica.clear();
        }
        if (mListModelOther != null) {
            mListModelOther.clear();
        }
        if (mListModelAll != null) {
            mListModelAll.clear();
        }
        if (ActivityCacheManager.size() == 0) {
            OrderUtils.updateLayout(null);
        }
    }

    /**
     * Routes each action to fragment methods. The fragment is taken from the weak reference on
     * every broadcast, and a cleared reference drops the broadcast.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        private final WeakReference<MainLocationFragment> mWeakReference;

        public MyBroadcastReceiver(MainLocationFragment instance) {
            this.mWeakReference = new WeakReference<>(instance);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(LOG_TAG, "onReceive action = " + action);
            if (action == null) {
                return;
            }
            MainLocationFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            switch (action) {
                // Registration and enable results only close the loading dialog; the card itself
                // is refreshed by other actions.
                case "redtea.register_fail":
                case "redtea.enable_order.failed":
                    fragment.dismissLoadingDialog();
                    break;
                case "redtea.enable_order.succ":
                    fragment.dismissLoadingDialog();
                    break;
                case "redtea.operator_plan": {
                    // Card action codes: 100 and 102 refresh with the intent (102 carries the
                    // order JSON), close the stop dialog and update the seedling card. 101, 103,
                    // 106, 107, 109 and 114 refresh, with 109 also reading the intent. 117 to 119
                    // handle the pilot-purchase placeholder order.
                    int cardAction = intent.getIntExtra("card_action", -1);
                    LogUtil.d(LOG_TAG, "onReceive cardAction = " + cardAction);
                    if (cardAction == 100 || cardAction == 102) {
                        HomeUpdateOrderType updateType = HomeUpdateOrderType.CARD_ACTION;
                        fragment.updateCurrentOrderAfterBindCos(updateType, intent);
                        if (fragment.mDialogDisableOrder != null) {
                            fragment.mDialogDisableOrder.dismiss();
                            fragment.mDialogDisableOrder = null;
                        }
                        MainLocationFragment.this.updateCurrentSeedlingCard(updateType);
                        return;
                    } else if (cardAction == 101
                            || cardAction == 103
                            || cardAction == 106
                            || cardAction == 107
                            || cardAction == 109
                            || cardAction == 114) {
                        if (cardAction == 109) {
                            fragment.updateCurrentOrderAfterBindCos(HomeUpdateOrderType.CARD_ACTION, intent);
                        } else {
                            fragment.updateCurrentOrderAfterBindCos(HomeUpdateOrderType.CARD_ACTION);
                        }
                        if (fragment.mDialogDisableOrder != null) {
                            fragment.mDialogDisableOrder.dismiss();
                            fragment.mDialogDisableOrder = null;
                        }
                        return;
                    }

                    switch (cardAction) {
                        case 117:
                            // 117: the placeholder order is updated before the refresh so
                            // updateCurrentOrder picks it up, then a toast is shown.
                            OrderUtils.updateFakePilotPurchaseOrder();
                            fragment.updateCurrentOrderAfterBindCos(HomeUpdateOrderType.ENABLE_PILOT_PURCHASE_SUCC);
                            Utils.showToast(R.string.xyy_enable_no_net_card_toast);
                            if (fragment.mDialogDisableOrder != null) {
                                fragment.mDialogDisableOrder.dismiss();
                                fragment.mDialogDisableOrder = null;
                            }
                            break;
                        case 118:
                            // 118 deletes the placeholder order and shows any description from the
                            // broadcast; 119 deletes it without a toast.
                            OrderUtils.deleteFakePilotPurchaseOrder(fragment.getContext());
                            String description = IntentUtil.getStringExtra(intent, "description");
                            if (!TextUtils.isEmpty(description)) {
                                Utils.showToast(description);
                            }
                            fragment.updateCurrentOrderAfterBindCos(HomeUpdateOrderType.ENABLE_PILOT_PURCHASE_UNUSABLE);
                            break;
                        case 119:
                            OrderUtils.deleteFakePilotPurchaseOrder(fragment.getContext());
                            fragment.updateCurrentOrderAfterBindCos(HomeUpdateOrderType.DISABLE_PILOT_DELAY_COMPLETE);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case "redtea.claim_order_fail":
                    // A failed claim refreshes the card first, then closes the loading dialog and
                    // shows the broadcast's description.
                    fragment.updateCurrentOrderAfterBindCos(HomeUpdateOrderType.CLAIM_ORDER_FAIL);
                    fragment.dismissLoadingDialog();
                    Utils.showToast(intent.getStringExtra("description"));
                    break;
                case "redtea.claim_order_succ": {
                    HomeUpdateOrderType updateType = HomeUpdateOrderType.CLAIM_ORDER_SUCC;
                    MainLocationFragment.this.updateCurrentSeedlingCard(updateType);
                    fragment.updateCurrentOrderAfterBindCos(updateType);
                    fragment.dismissLoadingDialog();
                    // After a successful claim a free-plan intent is sent with a null second
                    // argument and a success toast is shown.
                    RedteaSeedlingCardUtil.sendFreePlanIntent(fragment.getContext(), null);
                    Utils.showToast(R.string.text_receive_success);
                    break;
                }
                case "redtea.orders_update": {
                    String order_update = IntentUtil.getStringExtra(intent, "order_update");
                    boolean main_update_order = IntentUtil.getBooleanExtra(intent, "main_update_order", false);

                    // Only the exact value "have_update" passes the update on to OrderUtils.
                    if (!TextUtils.isEmpty(order_update) && order_update.equals("have_update")) {
                        OrderUtils.sendMessageByOrderUpdate(fragment.getActivity());
                    }

                    // The seedling card is updated unless the broadcast marks the update as coming
                    // from the main order path.
                    if (!main_update_order) {
                        MainLocationFragment.this.updateCurrentSeedlingCard(HomeUpdateOrderType.ORDERS_UPDATE);
                    }

                    // A user-chosen location stays and may bring up the switch prompt once the
                    // cooldown has passed; otherwise the selection follows the real MCC.
                    if (fragment.mIsUserSelected) {
                        fragment.checkSelectedMccWithRealMcc(false);
                    } else {

                        fragment.updateSelectLocation();
                    }
                    fragment.updateCurrentOrderAfterBindCos(HomeUpdateOrderType.ORDERS_UPDATE);

                    break;
                }
                case "redtea.locations_update":
                    LogUtil.d(LOG_TAG, "IsLoadingLocations = " + fragment.mIsLoadingLocations);
                    // Reloads lists unless a load is already running.
                    if (!fragment.mIsLoadingLocations) {
                        fragment.onLoadedAllLocation(null);
                    }

                    if (fragment.mIsUserSelected) {
                        fragment.checkSelectedMccWithRealMcc(false);
                    } else {
                        fragment.updateSelectLocation(Global.getCurrentMcc(), -1);
                    }
                    break;
                case "redtea.mcc_changed":
                    // Clears the user's choice first, so the check and reselect follow the new
                    // real MCC. Passing nulls to checkEnablePilotDialog goes straight to the
                    // pilot-purchase check.
                    fragment.mIsUserSelected = false;
                    fragment.checkSelectedMccWithRealMcc(false);
                    fragment.updateSelectLocation();
                    fragment.updateCurrentOrderAfterBindCos(HomeUpdateOrderType.MCC_CHANGED);
                    fragment.checkEnablePilotDialog(null, null);
                    break;
                case "redtea.register_succ":
                    if (!Global.isGlobal()) {
                        // After a two-second delay on a background thread this uploads one event:
                        // type 1, the current time, and a status read from prefs (-1 when unset).
                        // It then records code 201 with the SHA-256 of IdentifierManager.getAPID.
                        // Global builds skip it.
                        ThreadManager.getInstance().runOnOriginalThread(() -> {

                            SharedPreferences functionType = context.getSharedPreferences("privacy_policy_alert", Context.MODE_PRIVATE);
                            int type = functionType.getInt("function_type", -1);

                            EventModel eventModel = new EventModel();
                            eventModel.setEventTime(System.currentTimeMillis());
                            eventModel.setEventType(1);
                            eventModel.setEventStatus(type);

                            ArrayList<EventModel> allStatus = new ArrayList<>();
                            allStatus.add(eventModel);
                            new UpLoadStatus(allStatus).start();
                            String benVAPID = CommonUtil.sha256(IdentifierManager.getAPID(context));
                            UserInfoCollectionManager instance = UserInfoCollectionManager.Companion.getInstance(context);
                            if (instance != null) {
                                instance.record(201, benVAPID);
                            }
                        }, DELAY_TIME);
                    }
                    break;
                case "redtea.time.scan":
                    // The periodic scan follows the same selection rule as an order update, then
                    // refreshes the seedling card and the order card.
                    if (fragment.mIsUserSelected) {
                        fragment.checkSelectedMccWithRealMcc(false);
                    } else {
                        fragment.updateSelectLocation();
                    }
                    MainLocationFragment.this.updateCurrentSeedlingCard(HomeUpdateOrderType.TIME_SCAN);
                    fragment.updateCurrentOrderAfterBindCos(HomeUpdateOrderType.TIME_SCAN);
                    break;
                case Intent.ACTION_LOCALE_CHANGED:
                    // Reloads lists for the new language only when the fragment's activity is not
                    // the top activity.
                    boolean foregroundActivity = ActivityCacheManager.isTop(fragment.mActivity);
                    if (!foregroundActivity) {
                        fragment.loadAllLocations();
                    }
                    break;
                case "redtea.sim_changed":
                    fragment.updateEnablingStatus();
                    break;
                default:
                    // Actions without a case, such as the banner-update and SIM-disable actions,
                    // end up here.
                    fragment.updateUI();
                    break;
            }
        }
    }

    /**
     * Needs phone-state and notification permissions before enabling. When they are granted it
     * calls enableOrder; when they are denied, a toast follows 200 ms later on a Handler bound to
     * the current thread's looper; a denial with no tip does nothing.
     */
    private void enableOrderOnClick(OrderModel order) {
        MainActivity context = (MainActivity) getActivity();
        if (context == null || order == null) {
            return;
        }
        context.ensureRequestPermissions(new BaseActivity.GrantAllPermission() {
            @Override
            public void onGrantAllPermission() {
                enableOrder(order);
            }

            @Override
            public void onDenyAllPermissionNoTip() {
            }

            @Override
            public void onDenyAllPermission() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (context != null) {
                            context.showToast(R.string.failed_to_read_phone_enable_order2);
                        }
                    }
                }, 200);
            }
        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Marks the open type as 5 for analytics, then enables the order. Orders with a valid id get a
     * listener that shows the enabling status. Other ids get one that flags a free-order
     * activation and, for placeholder order 2, saves the receive flag and shows a 245000 ms (245
     * second) loading dialog. A free plan with a valid id asks for confirmation first.
     */
    private void enableOrder(OrderModel order) {
        Activity activity = getContext();
        if (activity == null || order == null) {
            return;
        }
        DcsUtils.setOpenOrderType(activity, 5);

        OnEnableCardListener listener;
        if (ValidationUtil.isValidOrderId(order.getOrderId())) {
            listener = new OnEnableOrderListener() {
                @Override
                public void prepareEnable() {
                    updateEnablingStatus();
                }

                @Override
                public void afterImsi() {
                }
            };
        } else {
            listener = new OnEnableCardListener() {
                @Override
                public void prepareEnable() {
                    Global.setActivatingFreeOrder(true);
                    if (PlanUtil.isFakeOrder2(order.getOrderId())) {
                        // checkReceiveFreeOrder reads this flag, so the loading dialog comes back
                        // on later refreshes while the receive is in progress.
                        PrefSettings.getInstance(Global.sContext).setReceiveFreeOrder(true);
                        showLoadingDialog(R.string.receive_loading, 245000);
                    } else {
                        updateEnablingStatus();
                    }
                }
            };
        }

        if (ValidationUtil.isValidOrderId(order.getOrderId()) && PlanUtil.isFreePlan(order.getDataPlan())) {
            OnEnableCardListener finalListener = listener;
            DialogUtils.createAlertDialog(getContext(),
                    R.string.xyy_free_plan_use_dialog_title,
                    R.string.xyy_free_plan_use_dialog_tips,
                    R.string.xyy_free_plan_use_dialog_right, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OrderUtils.enableOrder(getActivity(), order, finalListener);
                        }
                    }, R.string.xyy_free_plan_use_dialog_left, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            ).show();
            return;
        }
        OrderUtils.enableOrder(getActivity(), order, listener);
    }

    /**
     * Casts the host to BaseActivity. When the pilot purchase starts, the card is refreshed and
     * the enabling status is shown.
     */
    private void enablePilotPurchaseOrder(Activity activity) {
        BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.checkPilotPurchase(new OnPilotPurchaseEnableListener() {
            @Override
            public void onEnableStart() {
                updateCurrentOrderAfterBindCos(HomeUpdateOrderType.ENABLE_PILOT_PURCHASE_START);
                updateEnablingStatus();
            }
        });
    }

    /**
     * Prompts only when the selected MCC differs from the real one and the real MCC maps to a
     * known location. With immediately false the prompt also waits for the cooldown: a cancel
     * saved five minutes ago gives 300000 ms, below the 600000 default, so no prompt. When the two
     * MCCs agree, an open prompt is dismissed.
     */
    private void checkSelectedMccWithRealMcc(boolean immediately) {

        String currentMcc = Global.getCurrentMcc();
        LocationModel locationModel = getLocationByMcc(currentMcc, -1);
        if (!TextUtils.equals(mSelectedMcc, currentMcc) && locationModel != null) {
            if (mActivity == null) {
                return;
            }
            String selectName = locationModel.getName();

            if (immediately) {
                createSwitchLocation(mActivity, selectName);
            } else {
                PrefSettings prefSettings = PrefSettings.getInstance(mActivity);
                long timeMillis = prefSettings.getCancelLocationTime();
                long differenceTime = DateUtil.currentTimeMillis() - timeMillis;
                if (differenceTime >= mTimeSelectedMccWithRealMcc) {
                    createSwitchLocation(mActivity, selectName);
                }
            }
        } else {
            if (mActivity != null) {
                if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        mAlertDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Shows at most one prompt at a time, and only while the fragment is added. Switching clears
     * both the user choice and the exported MCC, so updateSelectLocation follows the real MCC,
     * then refreshes the card. Declining saves the cancel time for the cooldown and stops onStart
     * from re-checking.
     */
    private void createSwitchLocation(Context context, String selectName) {
        if (mAlertDialog == null || !mAlertDialog.isShowing()) {

            if (!isAdded()) {
                return;
            }
            mAlertDialog = DialogUtils.createAlertDialog(context,
                    String.format(getString(R.string.xyy_current_location), selectName),
                    null,
                    R.string.xyy_current_location_switch,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mIsUserSelected = false;
                            mSelectedMccByExport = "";
                            updateSelectLocation();
                            mIsUserSelectNoSwitch = false;
                            updateCurrentOrderAfterBindCos(HomeUpdateOrderType.DIALOG_USER_SWITCH);

                        }
                    }, R.string.xyy_current_location_no_switch,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PrefSettings.getInstance(context).setCancelLocationTime();
                            mIsUserSelectNoSwitch = true;
                        }
                    });
        }
    }

    /**
     * While the search overlay is visible, a back press clicks the search view's cancel button and
     * is reported as handled; otherwise the activity handles it.
     */
    public boolean onBackPressed() {
        if (mLayoutSearchMask != null && mLayoutSearchMask.getVisibility() == View.VISIBLE) {
            COUISearchViewAnimate searchViewAnimate = mBinding.searchView;
            if (searchViewAnimate != null) {
                searchViewAnimate.getFunctionalButton().performClick();
                return true;
            }
        }
        return false;
    }


    /**
     * Closes search only when the search view's enter animator set was found and is not running;
     * while it runs, or when it could not be found, nothing happens. It then starts the toolbar
     * return animation, unregisters the back callback and animates the overlay out.
     */
    private void setMainSearchAnimaTorBack() {
        if (mSearchAnimatorSet == null) {
            mSearchAnimatorSet = getSearchAnimatorSet();
        }
        if (mSearchAnimatorSet != null && !mSearchAnimatorSet.isRunning()) {
            mBinding.searchView.changeStateWithAnimation(0);
            mBackgroundEnterAnimatorSet.start();
            Activity mActivity = MainLocationFragment.this.mActivity;
            if (mActivity != null) {
                OnBackInvokedDispatcher dispatcher = mActivity.getOnBackInvokedDispatcher();
                dispatcher.unregisterOnBackInvokedCallback(mCallback);
            }

            animBack();
        }
    }

    /**
     * Slides the content back, hides the idle foreground, fades the mask out over 200 ms, shows
     * the toolbar's children again when the fade starts and hides the mask when it ends;
     * mIsAnimating is cleared in that end action.
     */
    private void animBack() {

        if (mIsAnimating) {
            return;
        }
        mIsAnimating = true;
        ViewCompat.animate(mBinding.layoutContent).translationY(0);

        if (mViewSearchForegroundNone != null) {
            mViewSearchForegroundNone.setVisibility(View.GONE);
        }

        if (mLayoutSearchMask == null) {
            return;
        }
        mLayoutSearchMask.animate()
                .alpha(0)
                .setInterpolator(new COUIOutEaseInterpolator())
                .setDuration(SEARCH_MASK_TIME)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mBinding.toolBar.getChildCount(); i++) {
                            mBinding.toolBar.getChildAt(i).setVisibility(View.VISIBLE);
                        }
                    }
                })
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mLayoutSearchMask.setVisibility(View.GONE);
                        mIsAnimating = false;
                    }
                })
        .start();
    }

    // 通过反射取得搜索框的进入动画，用于判断动画是否仍在执行
    private AnimatorSet getSearchAnimatorSet() {

        AnimatorSet enterAnimatorSet = null;
        String p = "mSearchViewSmoothEnterAnimatorSet";
        try {

            Field field = COUISearchViewAnimate.class.getDeclaredField(p);
            field.setAccessible(true);
            Object value = field.get(mBinding.searchView);
            if (value != null) {
                enterAnimatorSet = (AnimatorSet) value;
            }

        } catch (Exception e) {
            LogUtil.d("MainLocationFragment", e.getMessage());
        }


        return enterAnimatorSet;
    }

    /**
     * Inflates the overlay on first use and makes the idle foreground close search when tapped.
     * The content slides up by the search view's height. The mask fades in from 0 to 1 over 200 ms
     * after a 187 ms delay, and at the end the toolbar's children are hidden and mIsAnimating is
     * cleared.
     */
    private void animToSearch() {
        if (mIsAnimating) {
            return;
        }
        if (mLayoutSearchMask == null) {
            mLayoutSearchMask = (FrameLayout) mBinding.stubSearchMask.inflate();
            mViewSearchForegroundResult = mLayoutSearchMask.findViewById(R.id.foreground_search_result);
            mViewSearchForegroundNone = mLayoutSearchMask.findViewById(R.id.view_search_foreground_none);
            mViewSearchForegroundNone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBinding.searchView == null) {
                        return;
                    }
                    mBinding.searchView.getFunctionalButton().performClick();
                }
            });
        }

        mIsAnimating = true;

        if (mBinding.searchView != null) {
            int collapsedMargin = mBinding.searchView.getHeight();
            ViewCompat.animate(mBinding.layoutContent)
                    .translationY(-collapsedMargin);
        }


        if (mViewSearchForegroundNone != null) {
            mViewSearchForegroundNone.setVisibility(View.VISIBLE);
        }
        mLayoutSearchMask.setVisibility(View.VISIBLE);

        mLayoutSearchMask.setAlpha(0);
        mLayoutSearchMask.animate()
                .alpha(1f)
                .setDuration(SEARCH_MASK_TIME)
                .setStartDelay(SEARCH_START_DELAY_TIME)
                .setInterpolator(new COUIMoveEaseInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mBinding.toolBar.getChildCount(); i++) {
                            mBinding.toolBar.getChildAt(i).setVisibility(View.GONE);
                        }
                        mIsAnimating = false;
                        ViewGroup.LayoutParams layoutParams = mBinding.searchView.getLayoutParams();

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                        // A negative top margin left on the search view is reset to 0 at the end
                        // of the animation.
                        if (params.topMargin < 0) {
                            params.topMargin = 0;
                        }
                    }
                })
                .start();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!mIsHomePageCreate) {
            Global.setIsColdLaunch(Global.isTempCL());
            Global.setTempCL(false);
            mIsHomePageCreate = true;
        }

        LogUtil.i(LOG_TAG, "mPrePageState  " + mPrePageState + "  Global.isColdLaunch " + Global.isColdLaunch() + " mIsUserSelectNoSwitch  " + mIsUserSelectNoSwitch);
        if (!mPrePageState && !Global.isColdLaunch() && !mIsUserSelectNoSwitch) {
            ThreadManager.getInstance()
                    .runOnUiThread(() -> {
                        Activity mActivity = MainLocationFragment.this.mActivity;
                        String stringExtra = "";
                        if (mActivity != null) {
                            stringExtra = IntentUtil.getStringExtra(mActivity.getIntent(), "destination_code");
                        }
                        if (TextUtils.isEmpty(stringExtra)) {
                            checkSelectedMccWithRealMcc(true);
                        }
                    }, DEFAULT_TIME_OUT);
        }
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);

        String destinationCode = IntentUtil.getStringExtra(intent, "destination_code");
        if (MccUtil.isValidMcc(destinationCode)) {
            mSelectedMccByExport = destinationCode;
            updateSelectLocation(destinationCode, -1);
            PrefSettings.getInstance(Global.sContext).setCancelLocationTime();
            mIsUserSelected = true;

            updateCurrentOrderAfterBindCos(HomeUpdateOrderType.EXPORT_NEW_INTENT);
        }
    }

    private void updateCurrentOrderAfterBindCos(final HomeUpdateOrderType type) {
        updateCurrentOrderAfterBindCos(type, null);
    }

    /**
     * Refreshes at once when the service is bound. Otherwise the refresh is queued with
     * SoftSimUtil.doAfterBind, and each queued call replaces mRunnableBindCos.
     */
    private void updateCurrentOrderAfterBindCos(final HomeUpdateOrderType type,
                                                final Intent updateIntent) {
        if (Global.getMasterConsole().getSoftSimConsole().isServiceBound()) {
            updateCurrentOrder(type, updateIntent);
        } else {
            mRunnableBindCos = () -> updateCurrentOrder(type, updateIntent);
            SoftSimUtil.doAfterBind(this, mRunnableBindCos);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Read in onStart to tell a return from inside the app apart from a return from the
        // background.
        this.mPrePageState = Global.isForeground();
    }

    /**
     * Null arguments go straight to the pilot-purchase check. With an order, placeholder orders
     * and orders in any state other than the two outside-area states return without a check.
     */
    public void checkEnablePilotDialog(OrderModel order, OrderState orderState) {
        Activity activity = getContext();
        if (activity == null || isDetached()) {
            return;
        }
        if (order == null || orderState == null) {
            enablePilotPurchaseOrder(activity);
            return;
        }
        if (PlanUtil.isFakeOrder(order.getOrderId())) {
            LogUtil.d(LOG_TAG, "checkEnablePilotDialog: hasFakeOrder");
            return;
        }
        if (orderState != OrderState.ACTIVATED_OUTSITE && orderState != OrderState.PURCHASED_OUTSITE) {
            LogUtil.d(LOG_TAG, "checkEnablePilotDialog: hasUsefulOrder");
            return;
        }

        enablePilotPurchaseOrder(activity);
    }

    /**
     * Handles the picker's result. Only RESULT_OK with data, and only once the location label
     * exists, updates the selection: it becomes a user choice, the cooldown restarts, and the
     * exported MCC is cleared, which it must be, or it would override the picked MCC inside
     * updateSelectLocation. A missing location id defaults to -1.
     */
    private void registerForActivityResult() {
        startActivityLaunch = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {

                    @Override
                    public void onActivityResult(ActivityResult activityResult) {

                        if (activityResult == null) {
                            return;
                        }
                        Intent intent = activityResult.getData();
                        if (intent == null) {
                            return;
                        }

                        if (activityResult.getResultCode() == Activity.RESULT_OK && mTvLocation != null) {
                            mIsUserSelected = true;

                            PrefSettings prefSettings = PrefSettings.getInstance(Global.sContext);
                            String mcc = IntentUtil.getStringExtra(intent, "EXTRA_RESULT_MCC");
                            int locationId = IntentUtil.getIntExtra(intent, "EXTRA_RESULT_LOCATION_ID", -1);
                            prefSettings.setCancelLocationTime();
                            mSelectedMccByExport = "";
                            updateSelectLocation(mcc, locationId);
                            updateCurrentOrderAfterBindCos(HomeUpdateOrderType.USER_SELECTED_LOCATION);

                        }
                    }
                });
    }

    /**
     * Returns cached locations that match the query and an empty list when there is no cache or no
     * usable query. The index is rebuilt whenever it is empty. Apostrophes and surrounding spaces
     * are removed first, so " xi'an " becomes "xian".
     */
    private synchronized List<LocationModel> searchLocations(String content) {
        List<LocationModel> locations = new ArrayList<>();

        List<LocationModel> cacheLocations = Global.getCacheLocations();

        if (cacheLocations == null || cacheLocations.isEmpty()) {
            return locations;
        }

        if (mPyLocations == null || mPyLocations.isEmpty()) {
            mPyLocations = new LinkedHashMap<>();
            for (LocationModel lm : cacheLocations) {
                if (lm == null) {
                    continue;
                }
                String name = lm.getName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                List<Character> pys = PinYinUtil.toPinYin(name, false);
                // Names that PinYinUtil cannot convert are left out of the index.
                if (pys == null) {
                    continue;
                }
                mPyLocations.put(pys, lm);
            }
        }

        if (content == null) {
            return locations;
        }

        content = content.trim().replace("'", "");
        if (content.isEmpty()) {
            return locations;
        }

        Set<Map.Entry<List<Character>, LocationModel>> entrySet = mPyLocations.entrySet();
        // When no name made it into the index, names are matched by character-list containment
        // with Utils.containsList.
        if (entrySet.isEmpty()) {
            List<Character> rMode = Utils.asCharacterList(content, true);
            for (LocationModel lm : cacheLocations) {
                if (lm == null) {
                    continue;
                }
                String name = lm.getName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                List<Character> container = Utils.asCharacterList(name, true);
                if (Utils.containsList(container, rMode)) {
                    locations.add(lm);
                }
            }
        } else {
            // When toPinYin returns a list for the query itself, names are matched with
            // Utils.containsString against the raw query in cache order; otherwise the index keys
            // are matched by containment in map insertion order.
            boolean isChineseRegion = PinYinUtil.toPinYin(content, true) != null;

            if (isChineseRegion) {
                for (LocationModel lm : cacheLocations) {
                    if (lm == null) {
                        continue;
                    }
                    String name = lm.getName();
                    if (TextUtils.isEmpty(name) || !Utils.containsString(name, content)) {
                        continue;
                    }
                    locations.add(lm);
                }
            } else {
                for (Map.Entry<List<Character>, LocationModel> entry : entrySet) {
                    List<Character> container = entry.getKey();
                    List<Character> rMode = Utils.asCharacterList(content, true);
                    if (Utils.containsList(container, rMode)) {
                        LocationModel lm = entry.getValue();
                        if (lm == null) {
                            continue;
                        }
                        locations.add(lm);
                    }
                }
            }
        }
        return locations;
    }

    /**
     * Goes through the saved paused order ids and stops at the first one that meets every check: a
     * valid id, an existing order, a plan covering the current MCC, the EXPIRED state, free
     * remaining times of exactly 1, and a settings int not yet 1 under the key for the plan's
     * first MCC. For that order it sets the int to 1 and removes the id from the saved set, so
     * each call handles at most one order.
     */
    private void sendFreePlanAgainIfPlanPaused() {
        LogUtil.i(LOG_TAG, "---sendFreePlanAgainIfPlanPaused----");
        if (mActivity == null) {
            return;
        }
        PrefSettings prefSettings = PrefSettings.getInstance(mActivity);
        Set<String> pausedOrderIds = prefSettings.getPausedOrderIds();
        String currentMcc = Global.getCurrentMcc();

        MasterConsole masterConsole = Global.getMasterConsole();
        if (masterConsole == null) {
            return;
        }
        OrderController orderController = masterConsole.getOrderController();

        if (orderController == null) {
            return;
        }

        String pausedKey = null;
        if (pausedOrderIds != null && !pausedOrderIds.isEmpty()) {
            for (String pausedOrderKey : pausedOrderIds) {
                LogUtil.i(LOG_TAG, " pausedOrderId ");
                if (TextUtils.isEmpty(pausedOrderKey)) {
                    continue;
                }
                int orderId = Integer.parseInt(pausedOrderKey);

                if (!ValidationUtil.isValidOrderId(orderId)) {
                    continue;
                }
                int operatId = Integer.parseInt(pausedOrderKey);

                OrderModel pauseOrder = orderController.getOrderById(operatId, null);

                if (pauseOrder == null) {
                    LogUtil.i(LOG_TAG, "pauseOrder is null");
                    continue;
                }
                String orderState = pauseOrder.getOrderState();
                LogUtil.i(LOG_TAG, "pauseOrder orderState " + orderState);
                PlanModel dataPlan = pauseOrder.getDataPlan();

                if (dataPlan == null) {
                    continue;
                }

                List<String> mcc = dataPlan.getMcc();

                if (mcc == null) {
                    continue;
                }
                if (!mcc.contains(currentMcc)
                        || !TextUtils.equals(orderState, OrderState.EXPIRED.getState())) {
                    continue;
                }
                String orderStateProp = SystemProp.getOrderStateProp(mcc.get(0));
                int freeRemainTimes = SystemProp.getFreeRemainTimes(mActivity);

                if (freeRemainTimes == 1
                        && SystemProp.getSettingsInt(mActivity, orderStateProp,
                        NUMBER_DEFAULT) != 1) {

                    SystemProp.setSettingsInt(mActivity, orderStateProp, 1);
                    LogUtil.i(LOG_TAG, "showNoUsefulOrderDialog update order state");
                    pausedKey = pausedOrderKey;
                    break;
                }
            }

            if (!TextUtils.isEmpty(pausedKey)) {
                pausedOrderIds.remove(pausedKey);
                prefSettings.savePausedOrderIds(pausedOrderIds);
            }
        }
    }

    private void checkReceiveFreeOrder() {
        // While the free-order receive flag is set, shows the loading dialog with the 245 second
        // timeout.
        if (!PrefSettings.getInstance(Global.sContext).isReceiveFreeOrder()) {
            return;
        }
        showLoadingDialog(R.string.receive_loading, 245000);
    }

    /**
     * Asks a content provider off the UI thread for extra plan info. A null Bundle, or an
     * exception, is treated as no data, and a missing activity or resolver returns without
     * touching the card. showOpenCosOrder then moves back to the UI thread.
     */
    private void getOpenCosOrder() {
        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                List getList = null;
                try {
                    Context context = getActivity();
                    if (context == null) {
                        return;
                    }
                    ContentResolver contentResolver = context.getContentResolver();
                    if (contentResolver == null) {
                        return;
                    }
                    Uri resolverUri = Uri.parse("content://com.torleren.lpa.extra");
                    String methodCall = "opencos_extra";
                    Bundle result = contentResolver.call(resolverUri, methodCall, null, null);
                    if (result == null) {
                        showOpenCosOrder(null);
                        return;
                    }
                    getList = (List) result.getSerializable("bundle_key_extra_list");
                } catch (Exception e) {
                    // 查询失败时按无数据处理
                }
                showOpenCosOrder(getList);

            }
        });
    }

    /**
     * Shows the first provider entry on the order card, or hides the card when the list is empty
     * or that entry lacks a subtitle, title or action URI. The card click is replaced with a
     * no-op, overriding the order listener set earlier, and the button opens the entry's action
     * URI.
     */
    private void showOpenCosOrder(List<OpenCosExtraInfo> getList) {
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || mBinding.includeViewMain.includeItemOrder.cardViewDataPlan == null || mTvStatus == null) {
                    return;
                }

                if (getList == null || getList.size() == 0) {
                    mBinding.includeViewMain.includeItemOrder.cardViewDataPlan.setVisibility(View.GONE);
                    LogUtil.i(LOG_TAG, "showOpenCosOrder return: extraList is null");
                    return;
                }

                OpenCosExtraInfo extraInfo = getList.get(0);
                String planSubTitle = extraInfo.getPlanSubTitle();
                String planTitle = extraInfo.getPlanTitle();
                String planDetail = extraInfo.getPlanDetail();
                String actionUri = extraInfo.getActionUri();
                if (TextUtils.isEmpty(planSubTitle) || TextUtils.isEmpty(planTitle) || TextUtils.isEmpty(actionUri)) {
                    mBinding.includeViewMain.includeItemOrder.cardViewDataPlan.setVisibility(View.GONE);
                    LogUtil.i(LOG_TAG, "showOpenCosOrder return: actionUri is null");
                    return;
                }

                mBinding.includeViewMain.includeItemOrder.cardViewDataPlan.setVisibility(View.VISIBLE);
                mTvStatus.setText(String.format("%s: %s", getString(R.string.location_detail), planSubTitle));
                mBtnStart.setText(R.string.dialog_go2locationdetail);
                mBtnStart.setEnabled(true);
                mTvOrderName.setText(planTitle);
                mBinding.includeViewMain.includeItemOrder.rlUnRemain.setVisibility(View.VISIBLE);
                mBinding.includeViewMain.includeItemOrder.rlRemain.setVisibility(View.GONE);
                mTvEndTime.setVisibility(View.GONE);
                // The detail line is hidden when there is no plan detail.
                mTvOrderUsedBefore.setVisibility(!TextUtils.isEmpty(planDetail) ? View.VISIBLE : View.GONE);
                mTvOrderUsedBefore.setText(planDetail);

                mBinding.includeViewMain.includeItemOrder.cardViewDataPlan.setOnClickListener(new OnAntiShakeClickListener() {
                    @Override
                    public void onAntiShakeClick(View v) {

                    }
                });
                mBtnStart.setOnClickListener(new OnAntiShakeClickListener() {
                    @Override
                    public void onAntiShakeClick(View v) {
                        TurningUtil.turningAppByUri(getActivity(), Uri.parse(actionUri), "");

                    }
                });
            }
        });
    }

    /**
     * Sorts with LocationSortUtil and lays the result out as section title rows, each followed by
     * its locations in sorted order; every location also gets its section label. Sections ["A",
     * "B"] give [title A, A1, A2, title B, B1]. An empty sort result gives an empty list.
     */
    private List<UIListModel<LocationModel>> align(List<LocationModel> locationModels, int gravity) {
        List<LocationUIModel> locationUIModels;

        locationUIModels = LocationSortUtil.sort(locationModels, gravity);
        List<UIListModel<LocationModel>> uiLists = new ArrayList<>();
        if (locationUIModels.size() <= 0) {
            return uiLists;
        }
        String[] sections = LocationSortUtil.getSectionsByLocationUIModel(locationUIModels);

        for (String section : sections) {
            uiLists.add(new UIListModel<LocationModel>(ListType.TITLE,
                    new LocationModel(section)));

            List<LocationUIModel> locationSection = locationUIModels.stream().filter(
                    location -> section.equals(location.getLabel())).collect(Collectors.toList());

            for (LocationUIModel lu : locationSection) {
                LocationModel locationModel = lu.getLocationModel();
                locationModel.setSection(section);
                uiLists.add(new UIListModel<LocationModel>(ListType.CONTENT, locationModel));
            }
        }
        return uiLists;
    }

    private List<UIListModel<LocationModel>> align(List<LocationModel> locationModels) {
        // -1 is the default gravity; getCheckedAlignLocations passes 0 for the all-locations list.
        return align(locationModels, -1);
    }

    /**
     * Switches between 2 and 4 columns; a null manager is skipped.
     */
    private void updateGridSpanCount(GridLayoutManager gridLayoutManager, boolean convergence) {
        if (gridLayoutManager != null) {
            int spanCount = convergence ? RECYCLER_SPAN_COUNT_UNFOLD : RECYCLER_SPAN_COUNT;
            gridLayoutManager.setSpanCount(spanCount);
        }
    }


    /**
     * Copies one list into mListModelCheck: 0 for all, 1 Asia, 2 Europe, 3 America, 4 Oceania, 5
     * Africa, 6 Other; any other value leaves it empty.
     */
    private void getCheckedLocations(int type) {
        mListModelCheck.clear();
        switch (type) {
            case 1: {
                mListModelCheck.addAll(mListModelAsia);
                break;
            }
            case 2: {
                mListModelCheck.addAll(mListModelEurope);
                break;
            }
            case 3: {
                mListModelCheck.addAll(mListModelAmerica);
                break;
            }
            case 4: {
                mListModelCheck.addAll(mListModelOceania);
                break;
            }
            case 5: {
                mListModelCheck.addAll(mListModelAfrica);
                break;
            }
            case 6: {
                mListModelCheck.addAll(mListModelOther);
                break;
            }
            case 0: {
                mListModelCheck.addAll(mListModelAll);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void updateAllLocation(int type) {
        getCheckedLocations(type);

    }

    private List<UIListModel<LocationModel>> getCheckedAlignLocations(int continentId, List<LocationModel> listModel) {
        List<UIListModel<LocationModel>> locationModelList;
        if (continentId == 0) {
            // Continent id 0 aligns with gravity 0; every other id uses the default -1.
            locationModelList = align(listModel, 0);
        } else {
            locationModelList = align(listModel);
        }
        return locationModelList;
    }

    /**
     * Clears every continent list, then refills it from the map. A missing key leaves its list
     * empty, and mListModelAll is built in the fixed order Asia, Europe, America, Oceania, Africa,
     * Other, no matter what order the map is in.
     */
    private void sortLocation(LinkedHashMap<ContinentType, List<LocationModel>> continentTypeListMap) {

        mListModelAsia.clear();
        mListModelEurope.clear();
        mListModelAmerica.clear();
        mListModelOceania.clear();
        mListModelAfrica.clear();
        mListModelOther.clear();
        mListModelAll.clear();

        List<LocationModel> asias = continentTypeListMap.get(ContinentType.ASIA);
        if (asias != null) {
            mListModelAsia.addAll(asias);
            mListModelAll.addAll(mListModelAsia);
        }

        List<LocationModel> euro = continentTypeListMap.get(ContinentType.EUROPE);
        if (euro != null) {
            mListModelEurope.addAll(euro);
            mListModelAll.addAll(mListModelEurope);
        }

        List<LocationModel> america = continentTypeListMap.get(ContinentType.AMERCIA);
        if (america != null) {
            mListModelAmerica.addAll(america);
            mListModelAll.addAll(mListModelAmerica);
        }

        List<LocationModel> oceania = continentTypeListMap.get(ContinentType.OCEANIA);
        if (oceania != null) {
            mListModelOceania.addAll(oceania);
            mListModelAll.addAll(mListModelOceania);
        }

        List<LocationModel> afircal = continentTypeListMap.get(ContinentType.AFRICA);
        if (afircal != null) {
            mListModelAfrica.addAll(afircal);
            mListModelAll.addAll(mListModelAfrica);
        }

        List<LocationModel> other = continentTypeListMap.get(ContinentType.OTHER);
        if (other != null) {
            mListModelOther.addAll(other);
            mListModelAll.addAll(mListModelOther);
        }

    }

    /**
     * Rebuilds the tabs: "all" with id 0 and selected, then one tab for each non-empty continent,
     * in a fixed order. Ids are positions in the list, so with Asia empty Europe gets id 1. With
     * no context the list stays empty, with no "all" tab either.
     */
    private void sortContinent() {
        mContinents.clear();
        Context context = getContext();
        if (context == null) {
            return;
        }
        mContinents.add(new ContinentModel(0, getString(R.string.text_all_area), true));
        if (!mListModelAsia.isEmpty()) {
            mContinents.add(new ContinentModel(mContinents.size(), getString(R.string.text_asia2)));
        }
        if (!mListModelEurope.isEmpty()) {
            mContinents.add(new ContinentModel(mContinents.size(), getString(R.string.text_europe2)));
        }
        if (!mListModelAmerica.isEmpty()) {
            mContinents.add(new ContinentModel(mContinents.size(), getString(R.string.text_america2)));
        }
        if (!mListModelOceania.isEmpty()) {
            mContinents.add(new ContinentModel(mContinents.size(), getString(R.string.text_oceania2)));
        }
        if (!mListModelAfrica.isEmpty()) {
            mContinents.add(new ContinentModel(mContinents.size(), getString(R.string.text_africa2)));
        }
        if (!mListModelOther.isEmpty()) {
            mContinents.add(new ContinentModel(mContinents.size(), getString(R.string.multi_country_name_large)));
        }
    }
}
