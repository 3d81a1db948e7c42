/*
 * Robolectric screen tests of buying a data plan, and each one first calls passGate. Most tests
 * reach the plan detail through payFirstPlan. That helper starts at the launcher and walks through
 * a hot location, its first plan, buy, the first number of days and the payment-method sheet, then
 * confirms. Other tests open the plan detail straight from a deep link or from TurningUtil. The
 * assertions look at three things: the order state sServer holds for the screen's order id, the
 * intent the screen starts next, and the dialogs that are showing. Tests that change PayTask's
 * static result status put it back in finally, so later tests see the status they expect.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.activites.AliGlobalActivity;
import com.torleren.roaming.activites.CreditCardPayActivity;
import com.torleren.roaming.activites.PayPalActivity;
import com.torleren.roaming.activites.PayResultActivity;
import com.torleren.roaming.activites.ServiceDetailActivity;
import com.torleren.roaming.activities.locationdetail.PlanDetailActivity;
import com.torleren.roaming.feedback.FeedbackActivity;
import com.torleren.roaming.activites.locationdetail.LocationDetailActivity;
import com.torleren.roaming.model.FreePlanModel;
import com.torleren.roaming.utils.RedteaSchemeUtil;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.view.PaymentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A plan of a location's detail opens its plan detail; paying through the billing stand-in
 * (cancelled) leaves the order unpaid; a payment the test lets through (and the server marks
 * paid) ends on the pay result after the app's pay-status polling; the web and card methods load
 * the server's checkout page. Promotion and free plans are received without paying.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class PlanDetailActivityTest extends ScreenTestBase {
    @Test
    public void planPurchaseEndsUnpaid() throws Exception {
        passGate();
        // Passing true takes pictures of the location detail, plan detail, days list and method
        // sheet along the way, and only this test asks for them.
        PlanDetailActivity plan = payFirstPlan(true);
        // the stand-in server holds the new order; Alipay answers cancelled, so it stays unpaid
        assertTrue(waitFor(() -> plan.getOrderId() > 0, 15000));
        // The condition is never met, so this call only lets one second pass, giving the answer
        // from Alipay time to arrive before the picture is taken.
        waitFor(() -> false, 1000);
        picture(plan, "after_alipay");
        // The order exists, because its id is positive, yet it stays UNPAID and the screen stays
        // open; in the paid test, the screen finishing is the sign that it moved on.
        assertEquals("UNPAID", sServer.getOrderState(plan.getOrderId()));
        assertFalse(plan.isFinishing());
    }

    @Test
    public void paidPlanEndsOnPayResult() throws Exception {
        passGate();
        // 9000 makes PayTask answer as a successful payment, so the order id check and the
        // pay-status polling run.
        PayTask.setResultStatus("9000");
        try {
            PlanDetailActivity plan = payFirstPlan(false);
            assertTrue(waitFor(() -> plan.getOrderId() > 0, 15000));
            // The order is marked paid only once its id has appeared, because the server has to
            // hold the order before it can change its state.
            sServer.markPaid(plan.getOrderId());
            // the app polls the pay status until the server says PURCHASED, then shows the result
            assertTrue(waitFor(plan::isFinishing, 30000));
            Intent toResult = nextStarted(plan);
            assertEquals(PayResultActivity.class.getName(), toResult.getComponent().getClassName());
            // pay_success tells a paid order apart from the receiver_success that the free and
            // promotion tests expect.
            assertEquals("pay_success", toResult.getStringExtra(PayResultActivity.EXTRA_ORDER_RESULT));
            PayResultActivity result = open(toResult);
            List<String> texts = picture(result, "pay_result");
                assertTrue(texts.toString(), texts.contains(result.getString(AppResources.string.text_see_order)));
            // The button on the result screen leads to the service detail, which the next
            // assertion checks by class name.
            result.findViewById(AppResources.id.btn_pay_result).performClick();
            assertEquals(ServiceDetailActivity.class.getName(),
                    nextStarted(result).getComponent().getClassName());
        } finally {
            PayTask.setResultStatus("6001");
        }
    }

    @Test
    public void paymentTheServerNeverGetsEndsOnUnknownOrder() throws Exception {
        passGate();
        PayTask.setResultStatus("9000");
        try {
            // Alipay says paid, but the server never marks the order paid nor lists it
            PlanDetailActivity plan = payFirstPlan(false);
            assertTrue(waitFor(() -> plan.getOrderId() > 0, 15000));
            String title = plan.getString(AppResources.string.unknown_order_title);
            // this screen's dialog (a screen of an earlier test may still be polling its own order)
            AlertDialog[] shown = new AlertDialog[1];
            assertTrue(waitFor(() -> {
                for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing() && ownerOf(dialog.getContext()) == plan && MainActivityTest
                            .findText(dialog.getWindow().getDecorView(), title) != null) {
                        shown[0] = (AlertDialog) dialog;
                    }
                }
                return shown[0] != null;
            }, 30000));
            AlertDialog unknown = shown[0];
            picture(plan, "unknown_order");
            // The message, the feedback label and the cancel label must each be found inside this
            // dialog's own view tree, not just somewhere on the screen.
            for (String text : List.of(plan.getString(AppResources.string.unknown_order_msg),
                    plan.getString(AppResources.string.feedback_button),
                    plan.getString(AppResources.string.text_cancel))) {
                assertTrue(text, MainActivityTest.findText(unknown.getWindow().getDecorView(), text) != null);
            }
            // The positive button is the feedback choice: it closes the plan detail and starts
            // FeedbackActivity.
            unknown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(plan.isFinishing());
            assertEquals(FeedbackActivity.class.getName(),
                    nextStarted(plan).getComponent().getClassName());
        } finally {
            PayTask.setResultStatus("6001");
        }
    }

    @Test
    public void walletNotInstalledOffersTheMarket() throws Exception {
        passGate();
        // GoPay: a server method the app launches in the wallet app (SYSTEM), which the host lacks
        PlanDetailActivity plan = payFirstPlan(false, "GoPay");
        // There is no wait here, because the not-installed dialog is already the latest one when
        // the confirm click returns.
        AlertDialog missing = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(missing.isShowing());
        idle();
        List<String> texts = picture(plan, "wallet_not_installed");
        assertTrue(texts.toString(), texts.containsAll(List.of(
                plan.getString(AppResources.string.app_not_install, "GoPay"),
                plan.getString(AppResources.string.install))));
        missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(missing.isShowing());
        Intent market = nextStarted(plan);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.gojek.app"), market.getData());
        // -1 is the id the screen holds before any order exists, so offering the market created no
        // order.
        assertEquals(-1, plan.getOrderId());
    }

    @Test
    public void webAndCardMethodsOpenTheServersCheckoutPage() throws Exception {
        passGate();
        // A LinkedHashMap keeps the methods in insertion order, so they run in the same order
        // every time and each failure names its method.
        Map<String, Class<?>> pages = new LinkedHashMap<>();
        pages.put("PayPal", PayPalActivity.class);
        pages.put("GCash", AliGlobalActivity.class);
        pages.put("Credit card", CreditCardPayActivity.class);
        for (Map.Entry<String, Class<?>> method : pages.entrySet()) {
            // Each pass buys again from the launcher, so every method gets its own new order and
            // its own checkout page.
            PlanDetailActivity plan = payFirstPlan(false, method.getKey());
            // the screen it starts (past the permission request it may make)
            Intent[] started = new Intent[1];
            assertTrue(method.getKey(), waitFor(() -> {
                Intent next = shadowOf(plan).getNextStartedActivity();
                // An intent without a component is passed over, and a later null does not wipe out
                // one already found.
                started[0] = next != null && next.getComponent() != null ? next : started[0];
                return started[0] != null;
            }, 15000));
            assertEquals(method.getValue().getName(), started[0].getComponent().getClassName());
            // the page loaded is the server's checkout page of the new order, which stays unpaid
            Activity page = open(started[0]);
            String url = shadowOf((WebView) page.findViewById(AppResources.id.wv)).getLastLoadedUrl();
            // The checkout address ends in the order number, not the numeric order id that the
            // state checks use.
            assertEquals(sServer.getBaseUrl() + "payment/checkout/" + plan.getOrderNo(), url);
            // This fetches the page from the server itself, so the check covers what the page
            // holds and not only its address.
            String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains(plan.getOrderNo()) && html.contains("UNPAID"));
            assertEquals("UNPAID", sServer.getOrderState(plan.getOrderId()));
        }
    }

    @Test
    public void promotionPlanIsReceivedWithoutPaying() throws Exception {
        passGate();
        MainActivity main = MainLocationFragmentTest.home();
        // The plan named by these ids is one the screen offers with a Receive button, as the next
        // assertion checks, so no payment sheet appears.
        RedteaSchemeUtil.dispatchUri(main, "redtearoaming://dataplan/detail?locationId=102&dataplanId=1023");
        PlanDetailActivity plan = open(nextStarted(main));
        List<String> texts = picture(plan, "plan_detail_promotion");
        assertTrue(texts.toString(), texts.contains(plan.getString(AppResources.string.text_receive)));
        OrdersScreenTest.tap();
        plan.findViewById(AppResources.id.btn_green).performClick();
        // the server gives the plan away as a paid order; the app fetches it and shows the result
        assertTrue(waitFor(plan::isFinishing, 30000));
        Intent toResult = nextStarted(plan);
        assertEquals(PayResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertEquals("receiver_success", toResult.getStringExtra(PayResultActivity.EXTRA_ORDER_RESULT));
        // The order id comes from the result intent; if the extra were missing, the default 0
        // would fail the PURCHASED check.
        assertEquals("PURCHASED", sServer.getOrderState(toResult.getIntExtra(PayResultActivity.EXTRA_ORDER_ID, 0)));
    }

    @Test
    public void freePlanIsReceivedOnTheSpot() throws Exception {
        passGate();
        MainActivity main = MainLocationFragmentTest.home();
        // as the plan detail offers it when a prepay times out
        TurningUtil.turning2PlanDetail(main, new FreePlanModel(), null, "$", 101);
        PlanDetailActivity plan = open(nextStarted(main));
        List<String> texts = picture(plan, "plan_detail_free");
        assertTrue(texts.toString(), texts.contains(plan.getString(AppResources.string.text_receive)));
        OrdersScreenTest.tap();
        plan.findViewById(AppResources.id.btn_green).performClick();
        // Asserted with no wait: receiving the free plan finishes the screen within the click
        // itself.
        assertTrue(plan.isFinishing());
        Intent toResult = nextStarted(plan);
        assertEquals("receiver_success", toResult.getStringExtra(PayResultActivity.EXTRA_ORDER_RESULT));
        PayResultActivity result = open(toResult);
        picture(result, "pay_result_free");
    }

    @Test
    public void payLinkOpenedBeforeThePlanIsLoadedEndsOnPayResult() throws Exception {
        passGate();
        // The order is already bought, so the pay link only makes the screen check its payment,
        // and no new order or payment sheet follows.
        int orderId = OrdersScreenTest.boughtOrder();
        // the pay link comes back to a device that has not registered yet: the plan detail
        // registers and loads the locations before it checks the order's payment
        com.torleren.masterbase.lite.PrefSettings.getInstance(app()).saveRegToken("");
        Activity caller = caller();
        RedteaSchemeUtil.dispatchUri(caller, RedteaSchemeUtil.DEEP_LINK_PAY
                + "?locationId=101&dataplanId=1012&purchasedDay=1&orderId=" + orderId);
        PlanDetailActivity plan = open(nextStarted(caller));
        assertTrue(waitFor(plan::isFinishing, 30000));
        Intent toResult = nextStarted(plan);
        assertEquals(PayResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertEquals("pay_success", toResult.getStringExtra(PayResultActivity.EXTRA_ORDER_RESULT));
    }

    @Test
    public void backOnAWebPayPageGoesBackInThePage() throws Exception {
        passGate();
        Activity caller = caller();
        String checkout = sServer.getBaseUrl() + "payment/checkout/SO1";
        com.torleren.roaming.utils.RTPayPal.pay(caller, 1, checkout);
        PayPalActivity page = open(nextStarted(caller));
        WebView web = page.findViewById(AppResources.id.wv);
        // the page's history as the browser keeps it: the checkout page, then a page it links to
        shadowOf(web).pushEntryToHistory(checkout);
        shadowOf(web).pushEntryToHistory(checkout + "?step=2");

        page.onBackPressed();
        idle();
        // The first back press calls goBack exactly once and leaves the activity open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        // on the first page, back cancels the payment (result 103)
        page.onBackPressed();
        idle();
        assertTrue(page.isFinishing());
        assertEquals(103, shadowOf(page).getResultCode());
    }

    /**
     * A null method keeps the method the sheet already has checked.
     */
    private PlanDetailActivity payFirstPlan(boolean pictures) throws Exception {
        return payFirstPlan(pictures, null);
    }

    /**
     * From the launcher: the first hot location, its first plan, buy, the first number of days,
     * then confirms the named payment method (null: the first, Alipay).
     */
    private PlanDetailActivity payFirstPlan(boolean pictures, String method) throws Exception {
        MainLocationFragmentTest.consentGiven();
        // opened from the launcher, as a phone does
        Intent launch = new Intent(app(), MainActivity.class).putExtra(MainActivity.EXTRA_SOURCE, "DESKTOP");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        RecyclerView hot = main.findViewById(AppResources.id.rv_hot);
        // The adapter and a first row must both be there before clicking, and row 0 decides which
        // location opens.
        assertTrue(waitFor(() -> hot.getAdapter() != null && hot.getChildCount() > 0, 15000));
        hot.getChildAt(0).performClick();
        LocationDetailActivity detail = open(nextStarted(main));
        RecyclerView groups = detail.findViewById(AppResources.id.list_view);
        // Polls until a group row's nested plan list has laid out at least one item.
        assertTrue(waitFor(() -> firstPlan(groups) != null, 15000));
        if (pictures) {
            picture(detail, "location_detail");
        }
        firstPlan(groups).performClick();
        Intent toPlan = nextStarted(detail);
        assertEquals(PlanDetailActivity.class.getName(), toPlan.getComponent().getClassName());
        PlanDetailActivity plan = open(toPlan);
        if (pictures) {
            picture(plan, "plan_detail");
        }

        OrdersScreenTest.tap();
        plan.findViewById(AppResources.id.btn_green).performClick();
        idle();
        // First looks in the plan window's own view tree; when the days list lives elsewhere,
        // daysList searches the fragments' child views instead.
        RecyclerView days = plan.getWindow().getDecorView().getRootView()
                .findViewById(AppResources.id.select_days_lv);
        if (days == null) {
            days = daysList(plan);
        }
        // A final copy, so the lambda below can capture it.
        RecyclerView dayList = days;
        assertTrue(waitFor(() -> dayList.getChildCount() > 0, 15000));
        if (pictures) {
            picture(plan, "select_days");
        }
        dayList.getChildAt(0).performClick();
        // The method sheet counts as open only when the latest dialog is an AlertDialog and it is
        // showing.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 15000));
        AlertDialog methods = (AlertDialog) ShadowDialog.getLatestDialog();
        idle();
        if (pictures) {
            picture(plan, "payment_methods");
        }
        // Scans every adapter position for the row whose item name matches, and clicks each match.
        if (method != null) {
            // the sheet's list, scrolled to the method's row, which is tapped
            PaymentView list = paymentList(methods.getWindow().getDecorView());
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (method.equals(PaymentView.PaymentItemBean.nameOf(
                        (PaymentView.PaymentItemBean) list.getAdapter().getItem(i)))) {
                    // Scrolls first so the row has a child view, because only visible rows exist
                    // as children.
                    list.setSelection(i);
                    idle();
                    // The child index is the position minus the first visible position; for
                    // example, position 5 with first visible 3 gives child 2.
                    list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, 0);
                }
            }
            // If the name is not in the list, or the click did not check it, the test fails here
            // rather than paying with another method.
            assertEquals(method, PaymentView.PaymentItemBean.nameOf(
                    (PaymentView.PaymentItemBean) list.getAdapter().getItem(list.getCheckedPosition())));
        }
        // No idle follows the confirm click; each caller waits or idles in its own way.
        methods.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return plan;
    }

    /**
     * Searches depth-first, parent before children, and returns the first PaymentView found, or
     * null when there is none; a view that is not a ViewGroup ends the loop at once.
     */
    private static PaymentView paymentList(View view) {
        if (view instanceof PaymentView) {
            return (PaymentView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            PaymentView found = paymentList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Goes through the top-level fragments in order and stops at the first child fragment that has
     * a view, returning whatever that view's lookup gives, which may be null.
     */
    private static RecyclerView daysList(PlanDetailActivity plan) {
        for (Fragment sheet : plan.getSupportFragmentManager().getFragments()) {
            for (Fragment child : sheet.getChildFragmentManager().getFragments()) {
                if (child.getView() != null) {
                    return child.getView().findViewById(AppResources.id.select_days_lv);
                }
            }
        }
        return null;
    }

    /**
     * Returns the first item of the first group row whose nested plan list has children, or null
     * while nothing is laid out, which callers poll on; ScreenWalkTest uses it too.
     */
    static View firstPlan(RecyclerView groups) {
        for (int i = 0; i < groups.getChildCount(); i++) {
            RecyclerView plans = groups.getChildAt(i).findViewById(AppResources.id.rv_item_data_package);
            if (plans != null && plans.getChildCount() > 0) {
                return plans.getChildAt(0);
            }
        }
        return null;
    }
}
