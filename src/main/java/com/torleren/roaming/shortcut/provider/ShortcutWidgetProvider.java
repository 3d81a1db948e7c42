/*
 * Home-screen widget provider that builds the same RemoteViews for every widget id, both on update
 * and whenever a widget's options change. createRemoteView picks one of three outcomes from the
 * current MCC: a no-data layout, a buy prompt that opens the location detail, or an order prompt
 * that opens the order detail. The choice depends on whether the MCC has supported locations,
 * whether an order is in use for it, and that order's plan and state. Click targets come from
 * ShortcutIntentFactory, which falls back to the home screen when the location or order is
 * missing.
 */
package com.torleren.roaming.shortcut.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.roaming.R;
import com.torleren.roaming.shortcut.util.ShortcutIntentFactory;
import com.torleren.roaming.shortcut.view.ShortcutWidgetNoDataView;
import com.torleren.roaming.shortcut.view.ShortcutWidgetView;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.Utils;

public class ShortcutWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "ShortcutWidgetProvider";

    private static final String ACTION_MCC_CHANGE = "com.nubia.action.ACTION_MCC_CHANGE";

    /**
     * Only delegates, so AppWidgetProvider still routes the widget broadcasts to onUpdate and
     * onAppWidgetOptionsChanged below.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LogUtil.i(TAG, "onUpdate");
        // Each id gets a freshly built view, but all ids show identical content, because
        // createRemoteView does not take the id.
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, createRemoteView(context));
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager,
                                          int appWidgetId,
                                          Bundle newOptions) {
        LogUtil.i(TAG, "onAppWidgetOptionsChanged");
        // Rebuilding here keeps the widget current after a resize; the content itself does not
        // depend on newOptions.
        appWidgetManager.updateAppWidget(appWidgetId, createRemoteView(context));
    }

    /**
     * 创建RemoteView
     */
    private RemoteViews createRemoteView(Context context) {
        RemoteViews remoteViews;
        boolean isSupport = hasSupportedLocations(context);

        if (isSupport) {
            // A null order means nothing is in use for this MCC, so the widget offers to buy a
            // plan for the location matched by MCC.
            OrderModel orderModel = OrderUtils.getCurrentMccUsingOrder(Global.getCurrentMcc());
            if (orderModel == null) {
                LocationModel locationModel = Global.getMasterConsole().getLocationController().getLocationByMcc(Global.getCurrentMcc());
                if (locationModel != null) {
                    Utils.showToast(" widget " + locationModel.getName());
                    remoteViews = new ShortcutWidgetView(context,
                            locationModel.getName(),
                            context.getString(R.string.shortcut_tip_no_order),
                            context.getString(R.string.buy),
                            ShortcutIntentFactory.createLocationDetailIntent(context, locationModel));
                } else {
                    // With no location for the MCC there is nothing to name or link to, so the
                    // no-data layout is used.
                    remoteViews = new ShortcutWidgetNoDataView(context);

                }

            } else {
                PlanModel planModel = orderModel.getDataPlan();
                if (planModel != null) {
                    // Purchased or activated orders link to their detail page; any other state is
                    // treated like having no order and offers a purchase for the plan's location.
                    String orderState = orderModel.getOrderState();

                    if (OrderState.PURCHASED.getState().equals(orderState) ||
                            OrderState.ACTIVATED.getState().equals(orderState)) {
                        remoteViews = new ShortcutWidgetView(context,
                                planModel.getLocationName(),
                                context.getString(R.string.short_tip_has_order),
                                context.getString(R.string.title_order_detail),
                                ShortcutIntentFactory.createOrderDetailIntent(context, orderModel.getOrderId()));
                    } else {
                        // If this lookup returns null, createLocationDetailIntent hands back the
                        // home intent, so the button opens the home screen instead.
                        LocationModel locationModel = Global.getMasterConsole().getLocationController().findLocationById(planModel.getLocationId());
                        remoteViews = new ShortcutWidgetView(context,
                                planModel.getLocationName(),
                                context.getString(R.string.shortcut_tip_no_order),
                                context.getString(R.string.buy),
                                ShortcutIntentFactory.createLocationDetailIntent(context, locationModel));
                    }

                } else {
                    // An order without a data plan has no location name to show, so it falls back
                    // to the no-data layout.
                    remoteViews = new ShortcutWidgetNoDataView(context);
                }

            }
        } else {
            remoteViews = new ShortcutWidgetNoDataView(context);
        }
        LogUtil.d(TAG, "createRemoteView()");
        return remoteViews;
    }

    /**
     * 判断当前地区是否有支持的地区（中国MCC除外）
     */
    private boolean hasSupportedLocations(Context context) {
        String currentMcc = Utils.getCurrentMcc();

        // "460" is the same value as Constant.CHINA_MCC; for it the widget always shows the
        // no-data layout, even if supported locations exist.
        if ("460".equals(currentMcc)) {
            return false;
        }
        return Global.getMasterConsole().getLocationController().hasSupportedLocations(currentMcc);
    }
}
