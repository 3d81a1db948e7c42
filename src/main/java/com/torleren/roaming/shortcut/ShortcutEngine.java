/*
 * Drives launcher force-touch shortcuts through a content provider: each operation builds a Bundle
 * naming this package, WelcomeActivity and an action, and sends it to callUri with
 * ContentResolver.call. refresh is the main path: for a foreign MCC it disables all existing
 * shortcuts and shows the widget. For a domestic MCC it enables them and, on one lazily created
 * HandlerThread, rebuilds up to LENGTH_MAX location shortcuts from the orders, newest payment
 * first, drops repeated locations and adds default locations. init posts a refresh with the cached
 * orders. Each slot is removed and then re-added.
 */
package com.torleren.roaming.shortcut;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.torleren.masterbase.lite.LiteController;
import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.activites.locationdetail.LocationDetailActivity;
import com.torleren.roaming.activites.WelcomeActivity;
import com.torleren.roaming.shortcut.bean.ShortcutLocationModel;
import com.torleren.roaming.shortcut.bean.ShortcutModel;
import com.torleren.roaming.shortcut.util.OrderFactory;
import com.torleren.roaming.utils.CATUtil;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.ShortcutsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShortcutEngine {
    /**
     * Drawable name used when a location's own icon name does not resolve or loads as null.
     */
    private static final String DEFAULT_LOCATION_ICON = "ic_launcher";
    private static final String TAG = "ShortcutEngine";

    private static final String ACTION_ADD = "add";
    private static final String ACTION_REMOVE = "remove";
    private static final String ACTION_ENABLE = "enable";
    private static final String ACTION_DISABLE = "disable";
    private static final String ACTION_UPDATE = "update";
    private static final String ACTION_QUERY = "query";
    private static final String METHOD_FORCE_TOUCH_SHORTCUT = "forceTouchShortcut";
    private static final Uri callUri = Uri.parse("content://cn.nubia.launcher.unreadMark");
    /**
     * Number of shortcut slots; slot i gets shortcut id i + 1, so ids run from 1 to 3.
     */
    private static final int LENGTH_MAX = 3;
    private static final String THREAD_NAME = "redtea.thread_shortcuts";

    /**
     * Created once by initThreadHandler and never quit, so posted rebuilds run one at a time on
     * its looper.
     */
    private static HandlerThread sHandlerThread;
    private static Handler sThreadHandler;

    /**
     * Reads the cached orders on the worker thread and hands them to refresh, turning an empty
     * list into null; refresh treats both alike because it only sorts a non-empty list.
     */
    public static synchronized void init(final Context context) {
        post(new Runnable() {
            @Override
            public void run() {
                List<OrderModel> orders = Global.getCacheOrders();
                if (orders != null && orders.size() > 0) {
                    refresh(context, orders);
                } else {
                    refresh(context, null);
                }
            }
        });
    }


    /**
     * The MCC comes from LiteController, not from any broadcast extra. The enable, icon reminder
     * and widget calls run on the caller's thread; only the rebuild is posted. An empty MCC
     * enables shortcuts but rebuilds nothing.
     */
    public static synchronized void refresh(final Context context, final List<OrderModel> orders) {
        LiteController lite = LiteEngine.getInstance().getLiteController();
        String mcc = lite.getCurrentMcc(context);
        boolean isEmptyMcc = MccUtil.isEmptyMcc(mcc);
        if(!MccUtil.isDomestic(mcc) && !isEmptyMcc){
            Log.d(TAG, "checkMcc: mcc is " + mcc);
            enableShortcuts(context,false);
            ShortcutsUtils.makeIconAppRemind(context, false);
            ShortcutsUtils.showWidget(context,true);
        }else {
            enableShortcuts(context,true);
            ShortcutsUtils.makeIconAppRemind(context,true);
            ShortcutsUtils.showWidget(context,false);
            if(isEmptyMcc){
                Log.i(TAG,"checkMcc: mcc is empty");
            }else {
                post(new Runnable() {
                    @Override
                    public void run() {

                        List<OrderModel> orderList = new ArrayList<>();
                        if (orders != null && orders.size() > 0) {
                            // Sorts the caller's list in place, newest payment date first:
                            // compare(100, 200) returns 1, so the order dated 200 is placed ahead.
                            Collections.sort(orders, new Comparator<OrderModel>() {
                                @Override
                                public int compare(OrderModel o1, OrderModel o2) {
                                    long date1 = o1.getPaymentDate();
                                    long date2 = o2.getPaymentDate();
                                    if (date2 > date1) {
                                        return 1;
                                    } else if (date2 < date1) {
                                        return -1;
                                    } else {
                                        return 0;
                                    }
                                }

                            });

                            orderList.addAll(orders);
                        }

                        // Drops null orders, orders without a plan and later orders that repeat a
                        // location; since the list is sorted, the newest order per location is
                        // kept.
                        orderList = fixShortcutList(orderList);

                        // Fill up with default locations
                        int forCount = LENGTH_MAX - orderList.size();
                        // Each pass adds at most one default order, trying location ids 1, 6 and
                        // 49 in that order; a pass where all three are present adds nothing. With
                        // one order at location 6, forCount is 2 and locations 1 and then 49 are
                        // added. The list is not trimmed, so with more than LENGTH_MAX orders only
                        // the first three are used below.
                        for (int i = 0; i < forCount; i++) {
                            if (!containsLocation(orderList, 1)) {
                                orderList.add(OrderFactory.newOrder(context, 1));
                            } else if (!containsLocation(orderList, 6)) {
                                orderList.add(OrderFactory.newOrder(context, 6));
                            } else if (!containsLocation(orderList, 49)) {
                                orderList.add(OrderFactory.newOrder(context, 49));
                            }
                        }
                        Log.d(TAG, "shortcuts-length:" + orderList.size());
                        // Null entries and orders without a plan skip their slot, so nothing is
                        // removed or added for that shortcut id.
                        for (int i = 0; i < LENGTH_MAX; i++) {
                            OrderModel orderModel = orderList.get(i);
                            if (orderModel == null) {
                                continue;
                            }
                            PlanModel dataPlan = orderModel.getDataPlan();
                            if (dataPlan == null)
                                continue;
                            int shortcutId = i + 1;
                            int locationId = dataPlan.getLocationId();

                            // Delete first
                            ShortcutEngine.removeShortcut(context, shortcutId);

                            // Then add
                            ShortcutModel sm = new ShortcutLocationModel(shortcutId, locationId, dataPlan.getLocationName(), 1);

                            // Test if the icon exist
                            int drawableId = context.getResources().getIdentifier(sm.getIconRes(), "drawable", context.getPackageName());
                            // getIdentifier returns 0 when no drawable has that name, so both a
                            // missing name and a null drawable fall back to DEFAULT_LOCATION_ICON.
                            if (drawableId > 0) {
                                Drawable drawable = context.getResources().getDrawable(drawableId, null);
                                if (drawable == null) {
                                    sm.setIconRes(DEFAULT_LOCATION_ICON);
                                }
                            } else {
                                sm.setIconRes(DEFAULT_LOCATION_ICON);
                            }

                            Intent intent = new Intent();
                            // Orders without a positive id get rank 0; others rank by position, so
                            // with three entries slot 0 gets 3 and slot 2 gets 1.
                            if (orderModel.getOrderId() <= 0) {
                                sm.setRank(0);
                            } else {
                                sm.setRank(orderList.size() - i);
                            }
                            // The shortcut opens the location detail with its id only when CATUtil
                            // reports acceptance; otherwise it opens WelcomeActivity with no
                            // extras.
                            if(CATUtil.isAcceptedCTA()) {
                                intent.setClass(context, LocationDetailActivity.class);
                                intent.putExtra("location_id", Integer.valueOf(locationId));
                            }else {
                                intent.setClass(context, WelcomeActivity.class);
                            }
                            ShortcutEngine.addShortcut(context, sm, intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Linear scan; null orders and orders without a plan never match.
     */
    private static boolean containsLocation(List<OrderModel> orders, int locationId) {
        for (OrderModel order : orders) {
            PlanModel plan = order == null ? null : order.getDataPlan();
            if (plan != null && plan.getLocationId() == locationId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Not synchronized itself, but its only caller post is reached from init and refresh, which
     * hold the class lock, so a single thread is started.
     */
    private static void initThreadHandler() {
        if (sHandlerThread == null) {
            sHandlerThread = new HandlerThread(THREAD_NAME);
            sHandlerThread.start();
            sThreadHandler = new Handler(sHandlerThread.getLooper());
        }
    }

    private static void post(Runnable r) {
        initThreadHandler();
        sThreadHandler.post(r);
    }

    private static List<OrderModel> fixShortcutList(List<OrderModel> orderList) {
        List<OrderModel> list = new ArrayList<>();
        for (OrderModel order : orderList) {
            if (order != null) {
                PlanModel dataPlan = order.getDataPlan();
                if (dataPlan != null) {
                    int locationId = dataPlan.getLocationId();
                    boolean hasLocation = false;
                    for (OrderModel orderModel : list) {
                        if (orderModel == null) {
                            continue;
                        }
                        PlanModel plan = orderModel.getDataPlan();
                        if (plan == null) {
                            continue;
                        }
                        int id = plan.getLocationId();
                        // An id of 0 or below never counts as a duplicate, so every order with
                        // such a location id is kept.
                        if (id > 0 && id == locationId) {
                            hasLocation = true;
                            break;
                        }
                    }
                    if (!hasLocation) {
                        list.add(order);
                    }
                }
            }
        }
        return list;
    }

    /**
     * add shortcut
     */
    public static void addShortcut(Context context, ShortcutModel sm, Intent intent) {
        // Optional fields are put only when set, while id, intent and rank are always sent; a null
        // intent is replaced by a MAIN intent aimed at WelcomeActivity.
        Bundle bundle = createBaseBundle(context, ACTION_ADD);
        bundle.putString("forcetouch_id", String.valueOf(sm.getId()));

        String iconRes = sm.getIconRes();
        if (!TextUtils.isEmpty(iconRes)) {
            bundle.putString("forcetouch_icon_res_name", iconRes);
        }

        String labelRes = sm.getLabelRes();
        if (!TextUtils.isEmpty(labelRes)) {
            bundle.putString("forcetouch_lable_res_name", labelRes);
        }

        String message = sm.getMessage();
        if (!TextUtils.isEmpty(message)) {
            bundle.putString("forcetouch_msg", message);
        }

        Bitmap icon = sm.getIcon();
        if (icon != null) {
            bundle.putParcelable("forcetouch_icon", icon);
        }

        bundle.putParcelable("forcetouch_intent", intent != null ? intent : createJumpIntent(context));

        bundle.putInt("forcetouch_rank", sm.getRank());

        doCall(context, bundle);
    }

    /**
     * remove shortcut
     */
    public static void removeShortcut(Context context, int id) {
        // Removal needs only the id; the provider's reply is ignored.
        Bundle bundle = createBaseBundle(context, ACTION_REMOVE);
        bundle.putString("forcetouch_id", String.valueOf(id));

        doCall(context, bundle);
    }

    /**
     * update shortcut
     */
    public static void updateShortcut(Context context, ShortcutModel sm) {
        // Same fields as addShortcut but no intent, and the rank is sent only when it is zero or
        // more, so a negative rank is left out of the Bundle.
        Bundle bundle = createBaseBundle(context, ACTION_UPDATE);
        bundle.putString("forcetouch_id", String.valueOf(sm.getId()));

        String iconRes = sm.getIconRes();
        if (!TextUtils.isEmpty(iconRes)) {
            bundle.putString("forcetouch_icon_res_name", iconRes);
        }

        String labelRes = sm.getLabelRes();
        if (!TextUtils.isEmpty(labelRes)) {
            bundle.putString("forcetouch_lable_res_name", labelRes);
        }

        String message = sm.getMessage();
        if (!TextUtils.isEmpty(message)) {
            bundle.putString("forcetouch_msg", message);
        }

        Bitmap icon = sm.getIcon();
        if (icon != null) {
            bundle.putParcelable("forcetouch_icon", icon);
        }

        int rank = sm.getRank();
        if (rank >= 0) {
            bundle.putInt("forcetouch_rank", rank);
        }

        doCall(context, bundle);
    }

    /**
     * Returns the provider's reply, which may be null, after logging its shortcut ids
     * tab-separated behind the given prefix.
     */
    public static Bundle queryShortcut(Context context, String prx) {
        Bundle bundle = createBaseBundle(context, ACTION_QUERY);

        bundle = doCall(context, bundle);

        if (bundle != null) {
            ArrayList<String> shortcutIds = bundle.getStringArrayList("shortcut_ids");
            StringBuilder sb = new StringBuilder();
            if (shortcutIds != null) {
                for (String id : shortcutIds) {
                    sb.append(id).append("\t");
                }
            }
            Log.i(TAG, prx + sb.toString());
        }

        return bundle;
    }

    private static Bundle doCall(Context context, Bundle bundle) {
        // Every operation goes through this single call; the reply Bundle is returned, and only
        // the query paths check it for null.
        return context.getContentResolver().call(callUri, METHOD_FORCE_TOUCH_SHORTCUT, null, bundle);
    }

    /**
     * Shared header: this package name, WelcomeActivity as the class and the action string.
     */
    private static Bundle createBaseBundle(Context context, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", getPackageName(context));
        bundle.putString("className", WelcomeActivity.class.getName());
        bundle.putString("forcetouch_action", action);

        return bundle;
    }

    private static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static Intent createJumpIntent(Context context) {
        return createJumpIntent(context, WelcomeActivity.class);
    }

    /**
     * MAIN intent with an explicit component, used only as the fallback in addShortcut.
     */
    private static Intent createJumpIntent(Context context, Class<? extends Activity> cls) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(context, cls));
        return intent;
    }

    /**
     * Queries the current shortcut ids, then sends one enable or disable call per id; a null reply
     * or an empty or missing id list does nothing.
     */
    public static void enableShortcuts(Context context, boolean enable) {
        Bundle bundle = createBaseBundle(context, ACTION_QUERY);

        bundle = doCall(context, bundle);

        if (bundle != null) {
            ArrayList<String> shortcutIds = bundle.getStringArrayList("shortcut_ids");
            if (shortcutIds != null && shortcutIds.size() > 0) {
                for (String shortcutID : shortcutIds) {
                    enableShortcut(context, enable, shortcutID);
                }
            }
        }
    }

    /**
     * Builds the same header as createBaseBundle by hand, plus the target id.
     */
    private static void enableShortcut(Context context, boolean enable, String shortcutID) {
        Bundle bundle = new Bundle();

        bundle.putString("packageName", getPackageName(context));
        bundle.putString("className", WelcomeActivity.class.getName());
        bundle.putString("forcetouch_action", enable ? ACTION_ENABLE : ACTION_DISABLE);
        bundle.putString("forcetouch_id", shortcutID);

        doCall(context, bundle);
    }
}
