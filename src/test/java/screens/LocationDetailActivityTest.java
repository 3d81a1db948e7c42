/*
 * Follows the path from the home tab to a location's detail. The test passes the gate and stores
 * consent, then builds MainActivity and waits for the hot list to have rows. It taps the first row
 * and checks that the intent it started names LocationDetailActivity. It then builds that activity
 * from the same intent and waits until its list holds more than one plan group.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.torleren.roaming.AppResources;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.activites.locationdetail.LocationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.AppTestBase;

/**
 * A hot location on the home tab opens its detail (TurningUtil), which lists the location's plan
 * groups from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class LocationDetailActivityTest extends AppTestBase {
    @Test
    public void hotLocationOpensItsPlanGroups() throws Exception {
        passGate();
        MainLocationFragmentTest.consentGiven();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView hot = main.findViewById(AppResources.id.rv_hot);
        // Laid-out children are checked, not just the adapter, so that getChildAt(0) has a view to
        // click.
        assertTrue(MainLocationFragmentTest.waitFor(() -> hot.getAdapter() != null && hot.getChildCount() > 0));
        hot.getChildAt(0).performClick();
        Intent toDetail = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        // Robolectric records the started intent without launching it, so the detail screen is
        // built from that intent and gets the extras the tap put in.
        LocationDetailActivity detail = Robolectric.buildActivity(LocationDetailActivity.class, toDetail).setup().get();
        RecyclerView groups = detail.findViewById(AppResources.id.list_view);
        assertTrue(MainLocationFragmentTest.waitFor(() -> groups.getAdapter() != null
                && groups.getAdapter().getItemCount() > 1));
    }
}
