/*
 * Navigation helpers. Two methods switch tabs of the main screen by sending a local broadcast with
 * a page index, and the others start a list or detail activity, passing an id extra where needed.
 * Local broadcasts reach only receivers registered through LocalBroadcastManager in this process.
 */
package com.torleren.roaming.utils;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.roaming.R;
import com.torleren.roaming.activites.LocationDetailActivity;
import com.torleren.roaming.activites.OrderListActivity;
import com.torleren.roaming.activites.ServiceDetailActivity;

public class JumpUtil {

    /**
     * Page 0 goes to whatever receiver listens for this action; jump2ProfileActivity sends page 3
     * on the same action.
     */
    public static void jump2HomeFragment(@NonNull Context context) {
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("redtea.main_jump")
                        .putExtra("page", 0));
    }

    public static void jump2OrderList(@NonNull Context context) {
        if (context != null) {
            Intent intent = new Intent(context, OrderListActivity.class);
            context.startActivity(intent);
        }
    }

    public static void jump2ProfileActivity(Context context) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent("redtea.main_jump").putExtra("page", 3));
        }
    }

    public static void jump2LocationDetail(@NonNull Context context, int locationId) {
        // An id unknown to the location controller produces the location_off_shelve toast, and no
        // activity starts.
        LocationModel location = Global.getLocationController().findLocationById(locationId);

        if (location == null) {
            Utils.showToast(context.getString(R.string.location_off_shelve));
        } else {
            Intent intent = new Intent(context, LocationDetailActivity.class);
            // LocationDetailActivity reads the id from the location_id extra.
            intent.putExtra("location_id", locationId);
            context.startActivity(intent);
        }
    }

    public static void jump2OrderDetail(Context context, int orderId) {
        if (context != null) {
            Intent intent = new Intent(context, ServiceDetailActivity.class);
            // The order id travels in the order_id extra; a null context does nothing.
            intent.putExtra("order_id", orderId);
            context.startActivity(intent);
        }
    }
}
