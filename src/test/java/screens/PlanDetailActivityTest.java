package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torleren.roaming.AppResources;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.activities.locationdetail.PlanDetailActivity;
import com.torleren.roaming.activites.locationdetail.LocationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A plan of a location's detail opens its plan detail; paying through the billing stand-in
 * (cancelled) ends on the unpaid result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class PlanDetailActivityTest extends ScreenTestBase {
    @Test
    public void planPurchaseEndsUnpaid() throws Exception {
        passGate();
        MainLocationFragmentTest.consentGiven();
        // opened from the launcher, as a phone does
        Intent launch = new Intent(app(), MainActivity.class).putExtra(MainActivity.EXTRA_SOURCE, "DESKTOP");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        RecyclerView hot = main.findViewById(AppResources.id.rv_hot);
        assertTrue(waitFor(() -> hot.getAdapter() != null && hot.getChildCount() > 0, 15000));
        hot.getChildAt(0).performClick();
        LocationDetailActivity detail = open(nextStarted(main));
        picture(detail, "location_detail");
        RecyclerView groups = detail.findViewById(AppResources.id.list_view);
        assertTrue(waitFor(() -> firstPlan(groups) != null, 15000));
        firstPlan(groups).performClick();
        Intent toPlan = nextStarted(detail);
        assertEquals(PlanDetailActivity.class.getName(), toPlan.getComponent().getClassName());
        PlanDetailActivity plan = open(toPlan);
        picture(plan, "plan_detail");

        // buy, choose the first number of days, confirm the first payment method (Alipay)
        plan.findViewById(AppResources.id.btn_green).performClick();
        idle();
        RecyclerView days = plan.getWindow().getDecorView().getRootView()
                .findViewById(AppResources.id.select_days_lv);
        if (days == null) {
            days = daysList(plan);
        }
        RecyclerView dayList = days;
        assertTrue(waitFor(() -> dayList.getChildCount() > 0, 15000));
        picture(plan, "select_days");
        dayList.getChildAt(0).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 15000));
        AlertDialog methods = (AlertDialog) ShadowDialog.getLatestDialog();
        idle();
        picture(plan, "payment_methods");
        methods.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the stand-in server holds the new order; Alipay answers cancelled, so it stays unpaid
        assertTrue(waitFor(() -> plan.getOrderId() > 0, 15000));
        waitFor(() -> false, 1000);
        picture(plan, "after_alipay");
        assertEquals("UNPAID", sServer.getOrderState(plan.getOrderId()));
        assertFalse(plan.isFinishing());
    }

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

    private static View firstPlan(RecyclerView groups) {
        for (int i = 0; i < groups.getChildCount(); i++) {
            RecyclerView plans = groups.getChildAt(i).findViewById(AppResources.id.rv_item_data_package);
            if (plans != null && plans.getChildCount() > 0) {
                return plans.getChildAt(0);
            }
        }
        return null;
    }
}
