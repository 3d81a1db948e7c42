/*
 * Builds PendingIntents for the widget buttons: one that launches the home screen, one for a
 * location detail page and one for an order detail page. Both detail builders fall back to the
 * home intent when their target is missing, so callers still get a usable click action.
 */
package com.torleren.roaming.shortcut.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.activites.locationdetail.LocationDetailActivity;
import com.torleren.roaming.activites.ServiceDetailActivity;
import com.torleren.roaming.activites.WelcomeActivity;
import com.torleren.roaming.utils.Global;

import java.util.List;

public class ShortcutIntentFactory {

    /**
     * 返回主界面的Intent
     */
    public static PendingIntent createHomeIntent(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        // Every PendingIntent here uses request code 0 with FLAG_UPDATE_CURRENT. Extras are not
        // part of PendingIntent matching, so building a new one for the same activity replaces the
        // extras of the earlier one, and every widget then opens the latest location or order id.
        return PendingIntent.getActivity(context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * 返回locatinDetail Activity的Intent
     */
    public static PendingIntent createLocationDetailIntent(Context context,
                                                           LocationModel location) {

        PendingIntent pendingIntent;
        if (location != null) {
            Intent intent = new Intent(context, LocationDetailActivity.class);
            // The chosen location travels only as its id in the "location_id" extra, not as the
            // model object.
            intent.putExtra("location_id", location.getId());
            pendingIntent = PendingIntent.getActivity(context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = createHomeIntent(context);
        }
        return pendingIntent;
    }

    /**
     * 返回OrderDetail Activity的intent
     */
    public static PendingIntent createOrderDetailIntent(Context context, int orderId) {
        PendingIntent pendingIntent;
        // The order is fetched again by id to check that it exists, with a null list passed to the
        // lookup; if no order is found, the user is sent to the home screen instead.
        OrderModel orderModel = Global.getMasterConsole().getOrderController().getOrderById(orderId, (List<OrderModel>) null);
        if (orderModel != null) {
            Intent intent = new Intent(context, ServiceDetailActivity.class);
            intent.putExtra("order_id", orderId);
            // The "source" extra marks this launch as coming from the widget.
            intent.putExtra("source", "widget");
            pendingIntent = PendingIntent.getActivity(context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = createHomeIntent(context);
        }
        return pendingIntent;
    }
}
