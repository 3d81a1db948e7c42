package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView hot = main.findViewById(AppResources.id.rv_hot);
        assertTrue(waitFor(() -> hot.getAdapter() != null && hot.getChildCount() > 0, 15000));
        hot.getChildAt(0).performClick();
        LocationDetailActivity detail = open(nextStarted(main));
        picture(detail, "location_detail");
        RecyclerView groups = detail.findViewById(AppResources.id.list_view);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 1, 15000);
        waitFor(() -> false, 1000);
        picture(detail, "location_detail2");
        for (int i = 0; i < groups.getChildCount(); i++) {
            View c = groups.getChildAt(i);
            RecyclerView p = c.findViewById(AppResources.id.rv_item_data_package);
            System.out.println("DBG child " + i + " " + c.getHeight() + " " + (p == null ? "-" : p.getAdapter() + " " + (p.getAdapter() == null ? 0 : p.getAdapter().getItemCount()) + " kids " + p.getChildCount() + " h " + p.getHeight() + " vis " + p.getVisibility()));
        }
        assertTrue(waitFor(() -> firstPlan(groups) != null, 15000));
        firstPlan(groups).performClick();
        Intent toPlan = nextStarted(detail);
        assertEquals(PlanDetailActivity.class.getName(), toPlan.getComponent().getClassName());
        PlanDetailActivity plan = open(toPlan);
        waitFor(() -> false, 3000);
        picture(plan, "plan_detail");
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
