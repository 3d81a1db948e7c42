/*
 * Exercises OrderController's bookkeeping against the controller held by the engine singleton:
 * enabled and enabling order ids, lookup by id and plan type, remaining time and remaining data,
 * plus OrderState.isFinish. Orders come from a local factory with a seven-day plan that expires
 * 180 days after payment, paid at the current time; the tests shift dates from there. One test
 * starts DeviceHost and binds the soft SIM service, so that enableOrder talks to a service stub
 * instead of returning before it reaches the service.
 */
package com.torleren.masterbase.core.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.virtual.softsim.client.SoftSimService;

import host.AppTestBase;
import host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The order rules the jobs rest on: enabled and enabling orders exclude each other (a free order
 * may share a paid order's id), remaining time is capped and ends an order past its date, remaining
 * data is unknown without a profile, the pilot order keeps its saved remainder, and which states
 * are finished.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest extends AppTestBase {
    /**
     * The 24L makes the whole product a long; 181 * DAY is about 1.56e10 ms, which would overflow
     * an int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static OrderController controller() {
        return RedteaEngine.getInstance().getMasterConsole().getOrderController();
    }

    /**
     * The tests pass type 1 for a paid plan and 99 for a free one. With seven purchased days, the
     * remaining time never goes above seven days.
     */
    private static OrderModel order(int id, int type, String state) {
        PlanModel plan = new PlanModel();
        plan.setType(type);
        plan.setDuration(7);
        plan.setExpirationDays(180);
        OrderModel order = new OrderModel();
        order.setOrderId(id);
        order.setDataPlan(plan);
        order.setOrderState(state);
        order.setPurchasedDays(7);
        order.setPaymentDate(System.currentTimeMillis());
        return order;
    }

    @Test
    public void enabledAndEnablingExcludeEachOther() {
        OrderController orders = controller();
        OrderModel paid = order(7, 1, OrderState.PURCHASED.getState());
        OrderModel free = order(7, 99, OrderState.PURCHASED.getState());

        // Both orders share id 7 and the free one comes first in the list, so getEnabledOrder
        // returning the paid one shows that the plan type decides the match, not list order.
        orders.setEnablingOrderId(7, 1, 0);
        assertEquals(7, orders.getEnablingOrderId());
        assertEquals(0, orders.getEnabledOrderId());
        assertSame(paid, orders.getEnabledOrder(List.of(free, paid)));
        assertTrue(orders.isEnabling(paid));
        assertFalse(orders.isEnabling(free));

        // Marking the order enabled also resets the enabling id to 0, which is the exclusion the
        // test checks.
        orders.setEnabledOrderId(7, 1, 0);
        assertEquals(7, orders.getEnabledOrderId());
        assertEquals(0, orders.getEnablingOrderId());
        assertTrue(orders.isEnabled(paid));
        assertFalse(orders.isEnabling(paid));
    }

    @Test
    public void freeRequestFindsTheFreeOrderSharingAPaidOrdersId() {
        OrderController orders = controller();
        orders.saveOrders(List.of(order(8, 1, OrderState.PURCHASED.getState()),
                order(8, 99, OrderState.PURCHASED.getState())));
        // Two cached orders share id 8, and the type argument picks out each of them.
        assertEquals(99, orders.getOrderById(8, 99).getDataPlan().getType());
        assertEquals(1, orders.getOrderById(8, 1).getDataPlan().getType());
    }

    @Test
    public void busySoftSimLeavesTheOrderFreeToEnableAgain() {
        DeviceHost.start();
        OrderController orders = controller();
        // Links order 17 to an iccid in the preferences before the soft SIM service binds; idling
        // the main looper delivers the bind.
        RedteaEngine.getInstance().getPrefSettings().saveOrderIdAndIccid("89860000000000000017", 17);
        RedteaEngine.getInstance().getMasterConsole().getSoftSimController().bindService();
        shadowOf(Looper.getMainLooper()).idle();
        // another enable holds the soft SIM: it answers 110 (busy)
        DeviceHost.service(SoftSimService.class).stub.cellularState.setReady(true);

        // enableOrder returns false while the service is busy, and the enabling id goes back to 0,
        // so the order is not left stuck as enabling.
        assertFalse(orders.enableOrder(0, order(17, 1, OrderState.PURCHASED.getState())));
        assertEquals(0, orders.getEnablingOrderId());
    }

    @Test
    public void remainTimeIsCappedAndAnOrderPastItsDateEnds() {
        OrderController orders = controller();
        OrderModel running = order(11, 2, OrderState.ACTIVATED.getState());
        running.setEndDate(System.currentTimeMillis() + 30 * DAY);
        // The end date is 30 days away, yet the first element is 7, the purchased days: the result
        // is capped by the plan, not by the end date.
        assertArrayEquals(new int[]{7, 0, 0}, orders.getRemainTime(running));

        OrderModel stale = order(12, 1, OrderState.PURCHASED.getState());
        // Paid 181 days ago, one day past the plan's 180 expiration days. getRemainTime returns
        // all zeros and, as a side effect, rewrites the model's state to OBSOLETE.
        stale.setPaymentDate(System.currentTimeMillis() - 181 * DAY);
        assertArrayEquals(new int[]{0, 0, 0}, orders.getRemainTime(stale));
        assertEquals(OrderState.OBSOLETE.getState(), stale.getOrderState());
    }

    @Test
    public void remainDataUnknownWithoutProfileAndPilotKeepsSavedRemainder() {
        OrderController orders = controller();
        OrderModel noProfile = order(13, 1, OrderState.PURCHASED.getState());
        // -1 marks the remaining data as unknown, and unlike an expired order, the state is left
        // as it was.
        assertEquals(-1f, orders.getRemainData(noProfile), 0f);
        assertEquals(OrderState.PURCHASED.getState(), noProfile.getOrderState());

        PrefSettings.getInstance(RuntimeEnvironment.getApplication()).savePilotPurchaseRemainData(50f);
        // For order id -3, the result is the saved 50 from PrefSettings and not a value read from
        // a profile.
        assertEquals(50f, orders.getRemainData(order(-3, 1, OrderState.ACTIVATED.getState())), 0f);
    }

    @Test
    public void finishedStates() {
        assertTrue(OrderState.isFinish("REFUNDING"));
        assertTrue(OrderState.isFinish("USEDUP"));
        assertFalse(OrderState.isFinish("ACTIVATED"));
        // A null or unknown state name gives false rather than throwing.
        assertFalse(OrderState.isFinish(null));
        assertFalse(OrderState.isFinish("NOT_A_STATE"));
    }
}
