/*
 * Base activity that sets up screen density, status and navigation bar styling, orientation and
 * toolbar insets for every screen built on it, and registers each instance with
 * ActivityCacheManager for its lifetime. Runtime permissions run as a round trip:
 * ensureRequestPermissions stores one GrantAllPermission callback and requests what is missing,
 * onRequestPermissionsResult reports back through that callback, and it may open a dialog that
 * leads to app settings, whose return re-checks permissions. On devices with satellite support, a
 * ContentObserver registered in onCreate and a check in onResume both call disableORoaming, which
 * shows or dismisses a satellite dialog. finish and startActivity route through empty animation
 * hooks gated by two flags.
 */
package com.torleren.roaming.activites;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.garberex.appcompat.theme.COUIThemeUtils;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils;
import com.torleren.masterbase.lite.util.AppFeatureUtils;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.SystemProp;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.interfaces.OnEnableOrderListener;
import com.torleren.roaming.interfaces.OnPilotPurchaseEnableListener;
import com.torleren.roaming.utils.ActivityCacheManager;
import com.torleren.roaming.utils.DialogUtils;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.RedteaSchemeUtil;
import com.torleren.roaming.utils.ScreenAdapterUtil;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.UIUtil;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.utils.VersionUtil;
import com.torleren.roaming.view.AppBarLayoutWithDivider;
import com.torleren.roaming.view.delegate.ActivityConfig;
import com.torleren.roaming.view.delegate.ActivityDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import themeattr.ThemeAttrs;

/**
 * Besides the window setup, holds per-instance dialogs, the pending permission callback and the
 * mStateEnable lifecycle flag; the ActivityConfig answers below are fixed constants read through
 * the delegate.
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity implements View.OnClickListener,
        ActivityConfig {
    public static final String TAG = "BaseActivity";

    public static final String ACTIONBAR_TITLE = "actionbar_title_id";

    // Navi bar gesture mode settings
    public static final String HIDE_NAVIGATION_ENABLE = "hide_navigationbar_enable";
    /**
     * Feature key that isSupportTaskBar passes to AppFeatureProviderUtils.
     */
    private static final String FEATURE_TASKBAR_ENABLE =
            "com.android.launcher.TASKBAR_ENABLE";

    /**
     * Secure setting key; isGestureNavMode treats a value of 2 as gesture navigation.
     */
    public static final String NAVIGATION_MODE = "navigation_mode";
    /**
     * White with alpha 51 of 255, roughly 20 percent opacity.
     */
    public static final int STATUS_BAR_COLOR = Color.argb(51, 255, 255, 255);
    public static final String PERMISSIONS_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";

    public static final String PERMISSIONS_PHONE = "android.permission.READ_PHONE_STATE";
    public static final String PERMISSIONS_POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
    public static final String PERMISSIONS_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    /**
     * Distinct request codes: this one tags the runtime permission request, the next tags the
     * return from the app settings screen in onActivityResult.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 0x1002;
    private static final int PERMISSIONS_SETTINGS_CODE = 0x1003;
    private static final int DELAY = 200;
    /**
     * When true, finishWithAnim runs showFinishAnim after finishing; setFinishSelfAnimation
     * changes it.
     */
    private boolean mFinishActivityAnim = true;
    /**
     * Gates showStartAnim in startActivity and showFinishAnim in finish(boolean); nothing in this
     * class changes it, so it stays true.
     */
    private boolean mStartActivityAnim = true;
    private AlertDialog mPermissionDialog;
    /**
     * True from onStart/onResume until onSaveInstanceState or onStop, so isStateEnable reports
     * whether instance state has not yet been saved.
     */
    public boolean mStateEnable;
    private AlertDialog mPilotAlertDialog;
    private AlertDialog mSatelliteCallAlertDialog = null;
    /**
     * Created in onCreate before super.onCreate; onContentChanged and onOptionsItemSelected
     * dereference it, so both depend on onCreate having run.
     */
    private ActivityDelegate mActivityDelegate = null;
    /**
     * Result callbacks for ensureRequestPermissions: granted, denied through the normal path, or
     * denied while the settings dialog is being shown instead of a tip.
     */
    public interface GrantAllPermission {
        void onGrantAllPermission();
        void onDenyAllPermission();
        void onDenyAllPermissionNoTip();
    }
    /**
     * Single slot: each ensureRequestPermissions call overwrites it, so only the most recent
     * caller hears the result; onActivityResult sets it to null.
     */
    private GrantAllPermission mGrantAllPermission = null;

    // if Satellite observer is registered
    private boolean mIsObserverRegister = false;

    /**
     * Static entry point that reaches the private permission-gated purchase flow; the pilot
     * dialog's confirm button calls it.
     */
    public static void startPilotPurchase(BaseActivity activity, OnPilotPurchaseEnableListener listener) {
        activity.checkPilotPurchaseWithPermission(listener);
    }

    /**
     * Static entry point used by the satellite ContentObserver to re-run disableORoaming on this
     * instance.
     */
    public static void updateRoamingState(BaseActivity activity) {
        activity.disableORoaming();
    }

    /**
     * Every plain finish goes through finishWithAnim, so the finish hook runs unless
     * mFinishActivityAnim is false.
     */
    @Override
    public void finish() {
        finishWithAnim();
    }

    public COUIToolbar initToolbar(int titleResId, ViewGroup scrollView) {
        return initToolbar(getString(titleResId), scrollView);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Non-toolbar variant: setToolbarState then sets only side margins, plus a bottom margin when
     * there is neither a taskbar nor gesture navigation.
     */
    public void setTaskBarStatus(View id) {
        setTaskBarStatus(id, false);
    }


    /**
     * Each showToast overload displays nothing unless ActivityCacheManager reports this activity
     * as the top one, so background screens stay silent.
     */
    public void showToast(int msgResid) {
        if (isDisplayActivity()) {
            Utils.showToast(msgResid);
        }
    }

    /**
     * When checkLastActivity is true and the first app task holds exactly one activity, starts the
     * intent from createNoExistActivityIntent before finishing, so closing the last screen lands
     * on MainActivity instead of leaving the app.
     */
    public void finish(boolean checkLastActivity) {
        ActivityManager mActivityManager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> taskList = mActivityManager.getAppTasks();
        // Only the first task returned by getAppTasks is inspected; an empty or null list skips
        // straight to finishing.
        if (taskList != null && taskList.size() > 0) {
            ActivityManager.AppTask task = taskList.get(0);
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info != null && checkLastActivity && info.numActivities == 1) {
                Intent intent = createNoExistActivityIntent();
                if (intent != null) {
                    // Calls the superclass startActivity directly, so the overridden startActivity
                    // and its showStartAnim hook are bypassed; the finish hook is used instead,
                    // and finishWithAnim below may run it a second time.
                    BaseActivity.super.startActivity(intent);
                    if (mStartActivityAnim) {
                        showFinishAnim();
                    }
                }
            }
        }
        finishWithAnim();
    }

    /**
     * Requires the layout to contain the toolbar, appbar and divider_line ids, because a missing
     * view would throw on first use. The app bar is padded by the status bar height because
     * invertStatusBarColor lays content out behind the status bar, and initView is posted so it
     * runs after the first layout pass.
     */
    public COUIToolbar initToolbar(String title, ViewGroup scrollView) {
        COUIToolbar toolbar = findViewById(AppResources.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        AppBarLayoutWithDivider appBarLayout = findViewById(AppResources.id.appbar);
        View viewLine = findViewById(AppResources.id.divider_line);
        appBarLayout.setPadding(0, UIUtil.getStatusBarHeight(this), 0, 0);
        appBarLayout.post(() -> appBarLayout.initView(viewLine, scrollView));
        return toolbar;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    /**
     * Installs an insets listener that pads the view's bottom for a taskbar and then adjusts its
     * margins; it returns without doing anything if the window or view is null.
     */
    public void setTaskBarStatus(View view, boolean toolbar) {
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        if (view == null) {
            return;
        }
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            int bottom = 0;
            // Only taskbar devices get bottom padding. Under gesture navigation the inset must
            // exceed the taskbar_limit dimension; for example, an inset of 120 px against a limit
            // of 80 px pads 120 px and paints the theme background, while a smaller inset gets no
            // padding and a transparent bar.
            if (isSupportTaskBar()) {
                bottom = insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars()).bottom;
                if(isGestureNavMode()) {
                    if (bottom > getResources().getDimension(AppResources.dimen.taskbar_limit)) {
                        v.setPadding(0, v.getPaddingTop(), 0, bottom);
                        window.setNavigationBarColor(COUIContextUtil.getAttrColor(this, ThemeAttrs.backgroundColor));
                    } else {
                        v.setPadding(0, v.getPaddingTop(), 0, 0);
                        window.setNavigationBarColor(Color.TRANSPARENT);
                    }
                } else {
                    v.setPadding(0, v.getPaddingTop(), 0, bottom);
                    window.setNavigationBarColor(COUIContextUtil.getAttrColor(this, ThemeAttrs.backgroundColor));
                }
            }

            // bottom is still 0 when there is no taskbar, so setToolbarState subtracts nothing in
            // that case.
            setToolbarState(toolbar, insets, v, bottom);

            // Returning CONSUMED stops the insets from reaching child views, so no child applies
            // them again.
            return WindowInsets.CONSUMED;
        });
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }


    public void showToast(int msgResid, int duration) {
        if (isDisplayActivity()) {
            Utils.showToast(msgResid, duration);
        }
    }


    public void showToast(CharSequence text) {
        if (isDisplayActivity()) {
            Utils.showToast(text);
        }
    }

    public void showToast(CharSequence text, int duration) {
        if (isDisplayActivity()) {
            Utils.showToast(text, duration);
        }
    }

    private boolean isDisplayActivity() {
        return ActivityCacheManager.isTop(this);
    }

    /**
     * Requests phone and notification permissions; once both are held, enables an order obtained
     * from OrderUtils.receiveFakePilotPurchaseOrder and reports the start to listener in
     * prepareEnable, which tolerates a null listener.
     */
    private void checkPilotPurchaseWithPermission(OnPilotPurchaseEnableListener listener) {
        ensureRequestPermissions(
                new GrantAllPermission() {
                    @Override
                    public void onGrantAllPermission() {
                        OrderModel orderModel = OrderUtils.receiveFakePilotPurchaseOrder();
                        OrderUtils.enableOrder(BaseActivity.this, orderModel, new OnEnableOrderListener() {
                            @Override
                            public void prepareEnable() {
                                if (listener != null) {
                                    listener.onEnableStart();
                                }
                            }

                            @Override
                            public void afterImsi() {
                            }
                        });
                    }

                    @Override
                    public void onDenyAllPermission() {
                        // A normal denial only shows a toast; the no-tip denial below does nothing
                        // because the settings dialog is already on screen.
                        showToast(AppResources.string.failed_to_read_phone_enable_order2);
                    }

                    @Override
                    public void onDenyAllPermissionNoTip() {

                    }
                },
                PERMISSIONS_PHONE, PERMISSIONS_POST_NOTIFICATIONS);

    }

    /**
     * Runs only on satellite-capable devices: while satellite is in use it shows a dialog whose
     * button finishes every cached activity, and otherwise it dismisses that dialog if it is
     * showing.
     */
    private void disableORoaming() {
        if(AppFeatureUtils.isSatelliteSupported()) {
            if (CommonUtil.isSatelliteUsing(this)) {
                // The guard keeps repeated observer callbacks and resumes from creating a second
                // dialog while one is still showing.
                if (mSatelliteCallAlertDialog == null || !mSatelliteCallAlertDialog.isShowing()) {
                    mSatelliteCallAlertDialog =
                            DialogUtils.createSatelliteCallAlertDialog(this,
                                    getString(AppResources.string.xyy_weixin_tip_title),
                                    getString(AppResources.string.xyy_weixin_tip_content),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            ActivityCacheManager.finishAll(true);
                                        }
                                    });
                }
            } else {
                if (mSatelliteCallAlertDialog != null && mSatelliteCallAlertDialog.isShowing()) {
                    mSatelliteCallAlertDialog.dismiss();
                }
            }
        }
    }

    /**
     * The superclass finish runs first, and the hook follows only when mFinishActivityAnim is set.
     */
    private void finishWithAnim() {
        super.finish();
        if (mFinishActivityAnim) {
            showFinishAnim();
        }
    }

    /**
     * Skipped for MainActivity. The jump_origin_uri extra is forwarded to RedteaSchemeUtil and the
     * intent's data is cleared; onCreate calls this only without saved state, so a recreated
     * activity does not repeat the jump.
     */
    private void initSchemeJump() {
        if (!(this instanceof MainActivity)) {
            String jumpUriStr = getIntent().getStringExtra("jump_origin_uri");
            if (!TextUtils.isEmpty(jumpUriStr)) {
                RedteaSchemeUtil.requestDirectedUriWithRegister(this, jumpUriStr);
                getIntent().setData(null);
            }
        }
    }

    /**
     * Runs before super.onCreate. With the default transparentStatusBar of true, it takes the
     * edge-to-edge path in invertStatusBarColor.
     */
    private void initStatusBar() {
        if (transparentStatusBar()) {
            invertStatusBarColor();
        } else {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * These ActivityConfig answers are constants: the title updates, the home button shows as up,
     * and menu descriptions are hidden.
     */
    @Override
    public boolean isTitleNeedUpdate() {
        return true;
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    private void onGrantAllPermission() {
        if (mGrantAllPermission != null) {
            mGrantAllPermission.onGrantAllPermission();
        }
    }

    @Override
    public boolean isShowMenuDescription() {
        return false;
    }

    public boolean isCheckPermission() {
        return true;
    }

    /**
     * The default of -1 is handed to MainActivity.buildJumpIntent by createNoExistActivityIntent.
     */
    public int jumpMainPageOnNotExistActivity() {
        return -1;
    }

    /**
     * Maps Global.sIllegal codes to dialogs: 3 or 4 and 6 share one message, with 6 using the
     * uninstall dialog, and 5 uses another; any other value shows nothing.
     */
    public void showIllegalDialog() {
        if (Global.sIllegal == 3
                || Global.sIllegal == 4) {
            DialogUtils.showIllegalVersionDialog(this, AppResources.string.tips_dialog_version_ota_unuse_xy);
        } else if (Global.sIllegal == 5) {
            DialogUtils.showIllegalVersionDialog(this, AppResources.string.oraming_only_system_user);
        } else if (Global.sIllegal == 6) {
            DialogUtils.showIllegalVersionUninstallDialog(this, AppResources.string.tips_dialog_version_ota_unuse_xy);
        }
    }

    /**
     * Density and status bar are set before super.onCreate, and the delegate is built before it
     * but receives getDelegate after it. A failed theme overlay is only logged. Registering in
     * ActivityCacheManager comes before the illegal-OS check, so the removal in onDestroy is
     * always matched. An illegal OS returns early and skips the scheme jump, navigation bar setup,
     * orientation and observer registration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ScreenAdapterUtil.setCustomDensity(this, getApplication());
        initStatusBar();
        mActivityDelegate = new ActivityDelegate(this);
        super.onCreate(savedInstanceState);
        mActivityDelegate.onCreate(getDelegate());
        try {
            COUIThemeOverlay.getInstance().applyThemeOverlays(this);
        } catch (Exception e) {
            LogUtil.i(TAG, e.getMessage());
        }

        ActivityCacheManager.add(this);
        if (Global.isIllegalOS()) {
            return;
        }
        if (savedInstanceState == null) {
            initSchemeJump();
        }
        if (!VersionUtil.isSystemSupport()) {
            DialogUtils.showIllegalVersionDialog(this, AppResources.string.tips_dialog_not_support);
        }
        setNavigationBarBg();
        requestOrientation();
        // The flag stops a duplicate registration and tells onDestroy whether there is anything to
        // unregister. Passing true also reports changes on URIs below this setting.
        if(AppFeatureUtils.isSatelliteSupported() && !mIsObserverRegister) {
            getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor("satellite_mode_enabled"), true, mObserver);
            mIsObserverRegister = true;
        }
    }

    public boolean transparentStatusBar() {
        return true;
    }

    /**
     * Lays content out behind a transparent status bar with LAYOUT_FULLSCREEN and LAYOUT_STABLE,
     * and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window color the bar; then it asks for white
     * status text.
     */
    @SuppressLint("ObsoleteSdkInt")
    public void invertStatusBarColor() {
        Window window = getWindow();

        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setStatusTextColor(true);
    }


    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mActivityDelegate.onContentChanged();
    }

    /**
     * The flag is set before super.onResume. The satellite state is re-checked on every return to
     * the foreground, because changes made while paused still reach disableORoaming.
     */
    @Override
    public void onResume() {
        mStateEnable = true;
        super.onResume();
        Log.i(">>>>>>>>>", "onResume");
        disableORoaming();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delegate sees each menu item first, but the return value comes only from the
        // superclass.
        mActivityDelegate.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    public void setFinishSelfAnimation(boolean anim) {
        mFinishActivityAnim = anim;
    }

    public Intent createNoExistActivityIntent() {
        return MainActivity.buildJumpIntent(this, jumpMainPageOnNotExistActivity());
    }

    /**
     * Both animation hooks are empty here; finish, finish(boolean) and startActivity call them
     * according to the two animation flags.
     */
    public void showFinishAnim() {

    }

    public void showStartAnim() {

    }

    /**
     * The activity leaves the cache before super.onDestroy, and the observer is unregistered only
     * if onCreate registered it.
     */
    @Override
    public void onDestroy() {
        ActivityCacheManager.remove(this);
        super.onDestroy();
        if (mIsObserverRegister) {
            getContentResolver().unregisterContentObserver(mObserver);
            mIsObserverRegister = false;
        }
    }

    /**
     * Does nothing while the dialog is showing, when the pilot is unavailable, or when the uid
     * level is anything but 99. The message uses the minute plural chosen for quantity 30 and
     * formats 30 in the default locale, and confirming hands off to the permission-gated purchase.
     */
    public void checkPilotPurchase(OnPilotPurchaseEnableListener listener) {
        if (mPilotAlertDialog == null || !mPilotAlertDialog.isShowing()) {
            if (!SoftSimUtil.isPilotAvailable(this)) {
                LogUtil.i(TAG, "checkEnablePilotDialog: !isPilotAvailable 1");
                return;
            }
            if (Global.getMasterConsole().getRegisterController().getUidLevel()
                    != 99) {
                LogUtil.i(TAG, "checkEnablePilotDialog: !isPilotAvailable 2");
                return;
            }

            mPilotAlertDialog = DialogUtils.createAlertDialog(
                    this,
                    getString(AppResources.string.xyy_enable_no_net),
                    getString(AppResources.string.xyy_enable_no_net_content2,
                            Global.sContext.getResources().getQuantityString(
                                    AppResources.plurals.text_time_minute, 30,
                                    String.format(Locale.getDefault(), "%d", 30))),
                    AppResources.string.text_order_open,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startPilotPurchase(BaseActivity.this, listener);
                        }
                    },
                    AppResources.string.text_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            mPilotAlertDialog.show();
        }
    }

    /**
     * Every start made through this method runs showStartAnim afterwards, unlike the direct
     * superclass call in finish(boolean).
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (mStartActivityAnim) {
            showStartAnim();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Cleared before super saves state, so isStateEnable reads false from this point on.
        mStateEnable = false;
        super.onSaveInstanceState(outState);
    }

    public boolean isStateEnable() {
        return mStateEnable;
    }

    @Override
    public void onStart() {
        super.onStart();
        mStateEnable = true;
    }

    @Override
    public void onStop() {
        mStateEnable = false;
        super.onStop();
    }

    /**
     * Gesture mode means navigation_mode equals 2 or hide_navigationbar_enable equals 3; both read
     * 0 when unset, which counts as button navigation.
     */
    public boolean isGestureNavMode() {
        return Settings.Secure.getInt(getContentResolver(), NAVIGATION_MODE, 0) == 2 ||
                Settings.Secure.getInt(getContentResolver(), HIDE_NAVIGATION_ENABLE, 0) == 3;
    }

    /**
     * Looks up the framework navigation_bar_height dimension by name through the given context; it
     * returns 0 for a null context or when the resource is not found.
     */
    public int getNavBarHeightRes(Context context) {
        if (context == null) {
            return 0;
        }

        int navBarHeightRes = 0;
        Resources res = context.getResources();
        int resourceId =
                res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navBarHeightRes = res.getDimensionPixelSize(resourceId);
        }
        return navBarHeightRes;
    }

    /**
     * With button navigation the bar takes the theme background. With gesture navigation the
     * window goes edge-to-edge with a transparent bar and no contrast scrims on either system bar.
     */
    public void setNavigationBarBg() {
        if (!isGestureNavMode()) {
            int color = COUIThemeUtils.getThemeAttrColor(this, ThemeAttrs.backgroundColor);
            getWindow().setNavigationBarColor(color);
        } else {
            getWindow().setDecorFitsSystemWindows(false);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarContrastEnforced(false);
            getWindow().setStatusBarContrastEnforced(false);
        }
    }

    /**
     * Fold module 1 with display remapping left enabled follows the user's rotation; every other
     * device is locked to portrait. onConfigurationChanged applies this again.
     */
    private void requestOrientation() {
        int foldModule = SystemProp.getFoldModule(this);
        boolean isRemapDisabled = SystemProp.isFoldRemapDisplayDisabled();
        if (foldModule == 1 && !isRemapDisabled) {
            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Tests whether the decor view carries the flag returned by UIUtil.getSystemUIStatusBarFlag.
     */
    public boolean isStatusBarBlack() {
        Window window = getWindow();
        int systemUIVisibility = window.getDecorView().getSystemUiVisibility();
        return (systemUIVisibility & UIUtil.getSystemUIStatusBarFlag()) != 0;
    }

    /**
     * Does nothing in dark mode. Otherwise, setWhite true adds the flag only when it is absent,
     * and false clears it only when it is present, so an unchanged state causes no redundant
     * update.
     */
    public void setStatusTextColor(boolean setWhite) {
        if (UIUtil.isDarkMode(this)) {
            return;
        }
        final Window window = getWindow();
        final View decorView = window.getDecorView();
        if (isStatusBarBlack()) {
            if (!setWhite) {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        & ~UIUtil.getSystemUIStatusBarFlag());
            }
        } else {
            if (setWhite) {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        | UIUtil.getSystemUIStatusBarFlag());
            }
        }
    }

    public boolean isSupportTaskBar() {
        return AppFeatureProviderUtils.isFeatureSupport(getContentResolver(), FEATURE_TASKBAR_ENABLE);
    }

    /**
     * Side margins come from the status-bar insets. For toolbar views, a visible navigation bar
     * sets the bottom margin to its inset minus the padding already applied; for example, an inset
     * of 126 px minus 126 px of padding gives 0, and with no taskbar padding it gives 126. The
     * view's parent must supply MarginLayoutParams or the cast fails.
     */
    private void setToolbarState(boolean isToolBar, WindowInsets insets, View view, int bottom) {
        Insets statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = statusInsets.left;
        layoutParams.rightMargin = statusInsets.right;
        if (!isSupportTaskBar() && !isGestureNavMode()) {
            layoutParams.bottomMargin = statusInsets.bottom;
        }

        if (isToolBar) {
            layoutParams.topMargin = statusInsets.top;
            if (insets.isVisible(WindowInsetsCompat.Type.navigationBars())) {
                Insets navigationBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                if (navigationBar.bottom != 0) {
                    layoutParams.bottomMargin = navigationBar.bottom - bottom;
                }
            } else {
                if(isSupportTaskBar()){
                    layoutParams.bottomMargin = 0;
                } else {
                    layoutParams.bottomMargin = statusInsets.bottom;
                }
            }
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * The view must sit in a LinearLayout. A width-to-height ratio of 0.65 or more, such as 0.7,
     * switches from about_margin_left2 to preference_headerView_height2 for both side margins.
     */
    public void setWebViewMargins(View webView) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
        int resourId = AppResources.dimen.about_margin_left2;
        float ratio = UIUtil.getWidthHeightRatio(this);
        if (ratio >= 0.65F) {
            resourId = AppResources.dimen.preference_headerView_height2;
        }
        int margin = (int) getResources().getDimension(resourId);
        params.setMargins(margin, 0, margin, 0);
        webView.setLayoutParams(params);
        webView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Only the four permission constants are collected; any other name is ignored even if it is
     * not granted. checkSelfPermission returning non-zero means not granted. When nothing is
     * missing, including an empty argument list, the grant callback runs at once.
     */
    public void ensureRequestPermissions(GrantAllPermission ops, String... permissions) {
        mGrantAllPermission = ops;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != 0) {
                if (permission.equals(PERMISSIONS_PHONE)) {
                    permissionList.add(permission);
                } else if (permission.equals(PERMISSIONS_POST_NOTIFICATIONS)) {
                    permissionList.add(permission);
                } else if (permission.equals(PERMISSIONS_ACCESS_FINE_LOCATION)) {
                    permissionList.add(permission);
                } else if (permission.equals(PERMISSIONS_ACCESS_COARSE_LOCATION)) {
                    permissionList.add(permission);
                }
            }
        }
        if (permissionList.isEmpty()) {
            onGrantAllPermission();
        } else {
            LogUtil.i("Roaming", "ensureRequestPermissions()");
            // Request permissions that have not been granted.
            ActivityCompat.requestPermissions(
                    this,
                    permissionList.toArray(new String[0]),
                    PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * requestCode is not checked. Empty arrays, as when the request is interrupted, return without
     * any callback. The loop stops at the first denial that needs no rationale, meaning a
     * permanent denial; denials that still allow a rationale only clear allGranted.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        boolean allGranted = true;
        String showRationaleDeniedPermission = null;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                boolean firstDialog =
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                if (firstDialog) {
                    showRationaleDeniedPermission = permissions[i];
                    break;
                }

            }
        }

        if (allGranted) {
            onGrantAllPermission();
        } else {
            // Only the first denied permission without a rationale is handled.
            if (showRationaleDeniedPermission != null) {
                // This Settings is the app's own utility, not android.provider.Settings. When its
                // first-deny flag is false, the settings dialog appears and the no-tip callback
                // fires; otherwise a normal denial is reported.
                if (!com.torleren.roaming.utils.Settings.getIsFirstDenyPermission()) {
                    showMissingPermissionDialog(showRationaleDeniedPermission);
                    if (mGrantAllPermission != null) {
                        mGrantAllPermission.onDenyAllPermissionNoTip();
                    }
                } else {
                    if (mGrantAllPermission != null) {
                        mGrantAllPermission.onDenyAllPermission();
                    }
                }
            } else {
                // A denial that still allows a rationale reports onDenyAllPermission and clears
                // the first-deny flag, so the next permanent denial leads to the settings dialog.
                // The flag changes only when a callback is present.
                if (mGrantAllPermission != null) {
                    mGrantAllPermission.onDenyAllPermission();
                    com.torleren.roaming.utils.Settings.setIsFirstDenyPermission(false);
                }
            }
        }
    }

    /**
     * Does nothing while a permission dialog is showing. Only phone and notification permissions
     * produce a dialog, defaulting to the phone texts and switching for notifications; the
     * location permissions produce none.
     */
    private void showMissingPermissionDialog(String permission) {
        if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
            return;
        }
        if (permission.equals(PERMISSIONS_POST_NOTIFICATIONS) || permission.equals(PERMISSIONS_PHONE)) {
            String title = getString(AppResources.string.turn_on_phone_permissions);
            int tips = AppResources.string.tips_permission_phone3;
            if (permission.equals(PERMISSIONS_POST_NOTIFICATIONS)) {
                title = getString(AppResources.string.turn_on_notification_permissions);
                tips = AppResources.string.tips_permission_notification_content_xy;
            }

            String content = getString(tips);
            mPermissionDialog = DialogUtils.createAlertDialog(
                    this,
                    title,
                    content,
                    AppResources.string.text_setting,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            startSetPermission();
                        }
                    },
                    AppResources.string.text_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            mPermissionDialog.show();
        }
    }

    /**
     * Opens this app's details page in system settings; its return is matched by
     * PERMISSIONS_SETTINGS_CODE in onActivityResult.
     */
    public void startSetPermission() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, PERMISSIONS_SETTINGS_CODE);
    }

    @Override
    public void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSIONS_SETTINGS_CODE) {
            // Each permission is re-checked in its own call with a null callback, so any request
            // that results reports to no one and leaves the first-deny flag unchanged.
            ensureRequestPermissions(null, PERMISSIONS_PHONE);
            ensureRequestPermissions(null, PERMISSIONS_POST_NOTIFICATIONS);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the fold-aware orientation after a configuration change.
        requestOrientation();
    }

    /**
     * Runs on the main looper, so disableORoaming can touch dialogs directly; selfChange is not
     * used to filter changes.
     */
    private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.i(">>>>>>>>>", "mObserver");
            updateRoamingState(BaseActivity.this);
        }
    };

    @Override
    public int getStatusType() {
        return 1;
    }
}
