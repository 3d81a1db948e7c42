/*
 * Walks the app from its first launch on a 360 by 740 dp screen, working every control with a
 * made-up touch instead of performClick. touch first calls onScreen, which scrolls the control
 * into view and asserts that it is shown, has content room inside its padding, and lies inside its
 * window. It then sends a down and an up at the control's centre to the window's root view, so
 * interception and hit testing run as they would on a device. The one test depends on order: the
 * statement must be allowed before the home lists fill, and each screen is opened from the one
 * before it.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.activites.CollectMessageListActivity;
import com.torleren.roaming.activites.MoreActivity;
import com.torleren.roaming.activites.locationdetail.LocationDetailActivity;
import com.torleren.roaming.activities.locationdetail.PlanDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The ways in from the start on a phone of 360 by 740 dp, each by a touch at the control's centre
 * through its window: the statement's Allow, a hot location, its plan, buy, a number of days and
 * the payment methods, the detail's back arrow, the search and its cancel, the settings and a row
 * of them, the orders tab. A control must be on the screen with a size, and its touch must do what
 * the control does. Pictures go to target/screens/walk_*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest extends ScreenTestBase {

    @Test
    public void theWaysInFromTheStartWorkByTouch() throws Exception {
        passGate();
        // Built with no launch extras, unlike payFirstPlan, so the statement dialog is the latest
        // one right after setup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Dialog statement = ShadowDialog.getLatestDialog();
        touch(MainActivityTest.findText(statement.getWindow().getDecorView(), "Allow"));
        assertFalse(statement.isShowing());
        RecyclerView hot = main.findViewById(AppResources.id.rv_hot);
        assertTrue(waitFor(() -> hot.getChildCount() > 0, 15000));
        picture(main, "walk_home");

        touch(hot.getChildAt(0));
        LocationDetailActivity detail = open(nextStarted(main));
        RecyclerView groups = detail.findViewById(AppResources.id.list_view);
        assertTrue(waitFor(() -> PlanDetailActivityTest.firstPlan(groups) != null, 15000));
        picture(detail, "walk_location_detail");
        OrdersScreenTest.tap();
        touch(PlanDetailActivityTest.firstPlan(groups));
        PlanDetailActivity plan = open(nextStarted(detail));
        OrdersScreenTest.tap();
        touch(plan.findViewById(AppResources.id.btn_green));
        // The days list may sit in a window other than the plan's, so every window root is
        // searched.
        RecyclerView days = (RecyclerView) inWindows(AppResources.id.select_days_lv);
        assertTrue(waitFor(() -> days.getChildCount() > 0, 15000));
        picture(plan, "walk_days");
        touch(days.getChildAt(0));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 15000));
        AlertDialog methods = (AlertDialog) ShadowDialog.getLatestDialog();
        picture(plan, "walk_payment_methods");
        // The negative button closes the method sheet without creating an order.
        touch(methods.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(methods.isShowing());
        // Finishing the plan detail brings the walk back to the location detail for its back
        // arrow.
        plan.finish();
        // the bar on top at the screen's start is the one over the location's picture
        View back = ((android.view.ViewGroup) detail.findViewById(AppResources.id.rt_toolbar))
                .getChildAt(1).findViewById(AppResources.id.iv_back_arrow);
        touch(back);
        assertTrue(detail.isFinishing());

        COUISearchViewAnimate search = main.findViewById(AppResources.id.search_view);
        touch(search);
        // A one-second pause lets the search bar's fade, 250 ms in the search bar's code, end
        // before the picture.
        waitFor(() -> false, 1000);
        picture(main, "walk_search");
        touch(search.getFunctionalButton());
        // 0 is the collapsed state, reached once no cancel listener claims the click.
        assertEquals(0, search.getSearchState());

        touch(main.findViewById(AppResources.id.menu_settings));
        Activity more = open(nextStarted(main));
        assertTrue(more instanceof MoreActivity);
        View row = MainActivityTest.findText(more.getWindow().getDecorView(),
                more.getString(AppResources.string.text_personal_msg_list));
        // The text's grandparent is the row that takes the touch, so that view is touched instead
        // of the label.
        touch((View) row.getParent().getParent());
        assertEquals(CollectMessageListActivity.class.getName(),
                nextStarted(more).getComponent().getClassName());
        more.finish();

        touch(main.findViewById(AppResources.id.menu_orders));
        RecyclerView orders = main.findViewById(AppResources.id.lv_orders);
        View none = main.findViewById(AppResources.id.ll_no_order);
        // Either the first order row or the empty view counts, and whichever is shown must then be
        // on the screen.
        assertTrue(waitFor(() -> orders.getChildCount() > 0 || none.isShown(), 10000));
        picture(main, "walk_orders");
        onScreen(orders.getChildCount() > 0 ? orders.getChildAt(0) : none);
    }

    /** Touches the control at its centre through its window, once it is on the screen. */
    private static void touch(View control) {
        onScreen(control);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The centre inside the window; for example, a view at 20,100 that is 40 by 48 px is
        // touched at 40,124.
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = control.getRootView();
        // Both events carry the same down time, and the up event is dated 50 ms later.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The view is shown, has a size and lies within its window (scrolled to where it can). */
    private static void onScreen(View view) {
        String name = view.getClass().getSimpleName() + " " + view.getId();
        assertTrue(name + " is not shown", view.isShown());
        // The true flag asks the parents to scroll at once, so the position read after idle is
        // final.
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(),
                view.getHeight()), true);
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        // within its padding, where its word or picture goes
        assertTrue(name + " is 0 px", view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() > 0
                && view.getHeight() - view.getPaddingTop() - view.getPaddingBottom() > 0);
        // The whole rectangle must fit inside the root view; for example, a 48 px view at y 700 in
        // a 740 px window fails, because 748 > 740.
        assertTrue(name + " is off the screen at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth()
                && at[1] + view.getHeight() <= window.getHeight());
    }

    /**
     * Returns the first window root that is shown and holds the id, or null when none does.
     */
    private static View inWindows(int id) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown() && root.findViewById(id) != null) {
                return root.findViewById(id);
            }
        }
        return null;
    }
}
