/*
 * Shows a dialog offering to open an order, taking its title and a serialized previous order from
 * the launching intent. The open button passes a callback to SoftSimUtil.doAfterBind. That
 * callback, openOrderFor, picks a usable order from the cached list and opens its service detail
 * with "enable".
 */
package com.torleren.roaming.activites.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.model.ColorDialogParams;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.TurningUtil;

import java.util.List;

public class OrderEnableDialogActivity extends BaseDialogActivity {

    public static final String EXTRA_SOURCE = "use_up_dialog";
    public static final String ORDER_BEFORE = "order_before";
    public static final String TITLE = "title";
    private static final String TAG = "EnableDialogActivity";

    /**
     * Static entry used from the Runnable inside the click listener; it forwards to the private
     * openOrder.
     */
    public static void openOrderFor(OrderEnableDialogActivity context, OrderModel order) {
        context.openOrder(order);
    }

    private void openOrder(OrderModel order) {
        List<OrderModel> orders = Global.getMasterConsole().getOrderController().getOrdersFromCache();
        // With no cached orders, null or empty, nothing happens; otherwise
        // OrderUtils.getUsefulOrder chooses the order to open, given the previous order and the
        // cache.
        if (orders != null && orders.size() > 0) {
            OrderModel next = OrderUtils.getUsefulOrder(OrderEnableDialogActivity.this, order, orders);
            TurningUtil.turning2ServiceDetail(this, next, "enable");
        }
    }

    @Override
    public boolean bindVcos() {
        return true;
    }

    @Override
    public ColorDialogParams initParams() {
        Intent intent = getIntent();
        final String title = intent.getStringExtra(TITLE);
        // Either extra may be absent, leaving title or beforeOrder null; beforeOrder is captured
        // by the listener and passed on unchanged.
        final OrderModel beforeOrder = (OrderModel) intent.getSerializableExtra(ORDER_BEFORE);

        String okDesc = getString(AppResources.string.text_order_open);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SoftSimUtil.doAfterBind(OrderEnableDialogActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        openOrderFor(OrderEnableDialogActivity.this, beforeOrder);
                    }
                });
            }
        };

        String cancelDesc = getString(AppResources.string.text_not_now);
        // The not-now button gets no listener.
        return new ColorDialogParams(title, okDesc, okListener, cancelDesc, null);
    }
}
