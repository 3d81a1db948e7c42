/*
 * Exercises the home tab and the screens it opens against the server's location data. Each test
 * passes the gate, stores privacy consent and builds MainActivity, then waits on the main looper
 * until the lists fill. The shared helpers do the repeated steps: polling with waitFor, answering
 * the select-location request directly, rewriting the cached locations, and finding a row's price
 * or a chip by its text. The screens are captured with picture, and assertions work on the texts
 * it returns. Results between activities are passed by hand with receiveResult, since Robolectric
 * does not deliver them itself.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.banner.COUIBanner;
import com.garberex.appcompat.searchview.COUISearchViewAnimate;
import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.activites.AllLocationActivity;
import com.torleren.roaming.activites.SelectLocationActivity;
import com.torleren.roaming.activites.dialog.PrivacyPolicyAlert;
import com.torleren.roaming.activites.locationdetail.LocationDetailActivity;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.RedteaSchemeUtil;
import com.torleren.roaming.utils.SoftSimUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The home tab on the server stand-in's data: hot and multi-country lists, the banners (a banner
 * opens its location), the in-place search with a hit and with no result; the location lists it
 * opens (SelectLocationActivity with continent chips, A-Z index and its result back to the tab;
 * AllLocationActivity).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class MainLocationFragmentTest extends ScreenTestBase {
    /**
     * Writes the preferences a user leaves after agreeing: the privacy alert turned off and
     * network use agreed. commit writes them synchronously, so they are in place before the next
     * activity is built and reads them. LocationDetailActivityTest calls this too.
     */
    static void consentGiven() {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(PrivacyPolicyAlert.SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(PrivacyPolicyAlert.SP_KEY_PRIVACY_POLICY_ALERT, false)
                .putBoolean(PrivacyPolicyAlert.KEY_IS_AGREE_NETWORK, true).commit();
    }

    /**
     * Polls at most 150 times, sleeping 100 ms between rounds, so the wait is about 15 seconds at
     * most. Each round first runs the main looper's pending work, then tests the condition. It
     * returns true on the first round that holds and false if none does. The sleep lets background
     * threads make progress in real time, and the idle delivers what they posted to the main
     * thread.
     */
    static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** The home tab once the server's locations are in. */
    static MainActivity home() throws Exception {
        consentGiven();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView hot = activity.findViewById(AppResources.id.rv_hot);
        // The test fails here if the hot list never gets items, so callers can use the activity's
        // lists straight away.
        assertTrue(waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0));
        return activity;
    }

    @Test
    public void homeTabShowsServerLocations() throws Exception {
        passGate();
        MainActivity activity = home();
        RecyclerView multi = activity.findViewById(AppResources.id.rv_multi);
        assertTrue(waitFor(() -> multi.getAdapter().getItemCount() > 0));
        // the server's two advertisements replace the three built-in guide banners
        COUIBanner banner = activity.findViewById(AppResources.id.banner);
        // The banner count is awaited separately, with a limit of 8000, because it changes after
        // the hot list is already filled: the two server ads replace the three built-in pages.
        assertTrue(waitFor(() -> banner.getAdapter().getRealCount() == 2, 8000));
        List<String> texts = picture(activity, "home");
        assertTrue(texts.toString(), texts.contains("Europe 30 countries"));
        assertTrue(texts.toString(), texts.contains("United States"));

        // the banner on show is the server's advertisement of Japan's plans
        RecyclerView pages = banner.findViewById(com.garberex.appcompat.R.id.coui_banner_recycler_view);
        pages.getLayoutManager().findViewByPosition(1).performClick();
        // The banner tap must start the detail screen directly, with the location id as an extra.
        Intent toDetail = nextStarted(activity);
        assertEquals(LocationDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // 101 is the location id that Japan's advertisement carries. The default of -1 makes a
        // missing extra fail the check.
        assertEquals(101, toDetail.getIntExtra("location_id", -1));
    }

    @Test
    public void searchFindsALocationOrNone() throws Exception {
        passGate();
        MainActivity activity = home();
        COUISearchViewAnimate search = activity.findViewById(AppResources.id.search_view);
        search.performClick();
        // the search mask fades in; queries wait for it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Passing false types the query without submitting it, so the results come from the
        // in-place filtering as the user types.
        search.getSearchView().setQuery("Fra", false);
        RecyclerView results = activity.findViewById(AppResources.id.list_search);
        assertTrue(waitFor(() -> results.getAdapter() != null && results.getChildCount() > 0));
        List<String> texts = picture(activity, "home_search");
        assertTrue(texts.toString(), texts.contains("France"));

        // No location matches this query, so the empty-result view is expected to become visible.
        search.getSearchView().setQuery("Atlantis", false);
        View none = activity.findViewById(AppResources.id.ll_no_content_search);
        assertTrue(waitFor(() -> none.getVisibility() == View.VISIBLE));
        texts = picture(activity, "home_search_none");
        assertTrue(texts.toString(),
                texts.contains(activity.getString(AppResources.string.no_search_content)));
    }

    /**
     * For this test only, 640dp replaces the class's 1400dp height, so far fewer rows fit on
     * screen than in the other tests.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void allLocationsByContinentAndIndex() throws Exception {
        passGate();
        MainActivity main = home();
        // This link opens the select screen with the multi-country chip on, as the checks below
        // show.
        main.findViewById(AppResources.id.tv_all_multi_location).performClick();
        SelectLocationActivity select = open(nextStarted(main));
        RecyclerView list = select.findViewById(AppResources.id.rv_locations);
        // opened for the multi-country plans: that chip is on and lists them
        assertTrue(waitFor(() -> list.getChildCount() > 0, 5000));
        List<String> texts = picture(select, "select_location_multi");
        assertTrue(texts.toString(), texts.contains("Nordic 4 countries"));
        // Japan is a single-country location, so its absence shows that the multi-country chip
        // filters the list.
        assertTrue(texts.toString(), !texts.contains("Japan"));

        chip(select, "All").performClick();
        // More than 12 items means the list has grown past the multi-country set to all locations.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 12, 5000));
        // Advancing the main looper by a second lets delayed work on the list run before the
        // picture is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        picture(select, "select_location_all");
        // the A-Z bar: touching G brings the G section to the top of the list
        View index = select.findViewById(AppResources.id.quick_index_bar);
        String[] keys = select.getResources().getStringArray(AppResources.array.sections);
        // Aims at the middle of G's cell on the bar: y is (index of G + 0.5) × bar height / number
        // of keys. For example, with 26 keys, G at index 6 and a 520 px bar, y = 6.5 × 520 / 26 =
        // 130.
        float y = (Arrays.asList(keys).indexOf("G") + 0.5f) * index.getHeight() / keys.length;
        // The event is dispatched to the bar itself, so x 2 and y are in the bar's own
        // coordinates.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, y, 0));
        idle();
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // The first completely visible row is expected to be G's section row, whose name text is
        // the letter itself.
        TextView top = layout.findViewByPosition(layout.findFirstCompletelyVisibleItemPosition())
                .findViewById(AppResources.id.tv_name);
        assertEquals("G", top.getText().toString());
    }

    @Test
    public void chosenLocationComesBackToTheHomeTab() throws Exception {
        passGate();
        MainActivity main = home();
        main.findViewById(AppResources.id.tvLocation).performClick();
        // The request is kept so the select screen's answer can be delivered against the same
        // intent at the end.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        SelectLocationActivity select = open(asked.intent);
        RecyclerView list = select.findViewById(AppResources.id.rv_locations);
        assertTrue(waitFor(() -> list.getChildCount() > 0, 5000));
        chip(select, "Europe").performClick();
        // The Europe chip narrows the list to exactly four locations in the server's data.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 4, 5000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> texts = picture(select, "select_location_europe");
        assertTrue(texts.toString(), texts.contains("France") && !texts.contains("Japan"));

        ((View) MainActivityTest.findText(list, "France").getParent()).performClick();
        // A pick finishes the select screen at once, before any further looper run.
        assertTrue(select.isFinishing());
        // receiveResult hands the select screen's result code and intent to MainActivity's
        // onActivityResult, as the system would.
        shadowOf(main).receiveResult(asked.intent, shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
        RecyclerView plans = main.findViewById(AppResources.id.recommendRecycleView);
        // France has two plans in the server's data; both of their names are checked in the
        // picture below.
        assertTrue(waitFor(() -> plans.getChildCount() == 2, 5000));
        texts = picture(main, "home_france");
        assertTrue(texts.toString(),
                texts.containsAll(List.of("France", "France 1GB / day", "France 3GB / 7 days")));
    }

    @Test
    public void locationListLinkOpensAllLocations() throws Exception {
        passGate();
        MainActivity main = home();
        // The link goes through the app's own URI dispatch, which starts AllLocationActivity.
        RedteaSchemeUtil.dispatchUri(main, "redtearoaming://location/all");
        AllLocationActivity all = open(nextStarted(main));
        ListView list = all.findViewById(AppResources.id.lv_locations);
        // This list gets the longest limit in the class, 15000.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0, 15000));
        List<String> texts = picture(all, "all_locations");
        assertTrue(texts.toString(), texts.containsAll(List.of("Japan", "Germany", "United States")));
        // The multi-country entry is absent, so this screen lists single countries only.
        assertTrue(texts.toString(), !texts.contains("Nordic 4 countries"));

        View germany = (View) MainActivityTest.findText(list, "Germany").getParent();
        // performItemClick with the row's own position runs the list's item-click listener, as a
        // tap would.
        list.performItemClick(germany, list.getPositionForView(germany), 0);
        Intent toDetail = nextStarted(all);
        assertEquals(LocationDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // 202 is the location id for Germany.
        assertEquals(202, toDetail.getIntExtra("location_id", -1));
    }

    @Test
    public void backInAnotherCountryOffersToSwitchLocation() throws Exception {
        passGate();
        consentGiven();
        // The mcc_change property is what the app reads for the country the phone is in. The test
        // uses 440, the country the dialog below names as Japan. The finally block overrides it
        // again so the value does not carry into later tests.
        ShadowSystemProperties.override("android.telephony.mcc_change", "440");
        try {
            ActivityController<MainActivity> controller =
                    Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            RecyclerView hot = main.findViewById(AppResources.id.rv_hot);
            assertTrue(waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0));
            // in Japan, the user picks France (the list's answer), leaves the app and comes back
            pickLocation(main, "208", 201);
            TextView location = main.findViewById(AppResources.id.tvLocation);
            assertEquals("France", location.getText().toString());
            // Pausing, stopping, restarting and resuming the controller plays out leaving the app
            // and coming back. Coming back is what starts the location check.
            controller.pause().stop().restart().resume();
            // the check waits half a second after the return (the clock runs on in waitFor)
            String title = main.getString(AppResources.string.xyy_current_location, "Japan");
            // The dialog is recognised by its title text, which names the country the phone is in
            // now.
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing() && MainActivityTest.findText(
                    ShadowDialog.getLatestDialog().getWindow().getDecorView(), title) != null, 5000));
            List<String> texts = picture(main, "home_switch_location");
            assertTrue(texts.toString(), texts.containsAll(List.of(title,
                    main.getString(AppResources.string.xyy_current_location_switch),
                    main.getString(AppResources.string.xyy_current_location_no_switch))));
            ((AlertDialog) ShadowDialog.getLatestDialog())
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The positive button switches, so the location label is expected to change to Japan.
            assertTrue(waitFor(() -> "Japan".contentEquals(location.getText())));
        } finally {
            ShadowSystemProperties.override("android.telephony.mcc_change", "");
        }
    }

    @Test
    public void locationWithOneMultiPlanAndNoSinglePlanShowsIt() throws Exception {
        passGate();
        MainActivity main = home();
        // Thailand's plans now: one of type 2 and two of type 3, none of type 1
        changeCachedLocations(location -> location.getDataPlans().stream()
                .filter(plan -> location.getId() == 102 && plan.getId() != 1022)
                .forEach(plan -> plan.setType(3)));
        // 520 and 102 are the country code and location id the test uses for Thailand, as the
        // label check at the end shows.
        pickLocation(main, "520", 102);
        RecyclerView plans = main.findViewById(AppResources.id.recommendRecycleView);
        assertTrue(waitFor(() -> MainActivityTest.findText(plans, "Thailand 10GB / 15 days") != null, 5000));
        // Exactly one row: the only plan shown from Thailand's changed set is the one named above.
        assertEquals(1, plans.getChildCount());
        assertEquals("Thailand", ((TextView) main.findViewById(AppResources.id.tvLocation)).getText().toString());
    }

    @Test
    public void locationsWithoutTariffShowNoPrice() throws Exception {
        passGate();
        MainActivity main = home();
        // the tariff is an optional field of a location
        changeCachedLocations(location -> location.setLocationTariff(null));
        SoftSimUtil.finishRequestAfterPilot(main, true);  // the home lists are drawn again
        RecyclerView hot = main.findViewById(AppResources.id.rv_hot);
        RecyclerView multi = main.findViewById(AppResources.id.rv_multi);
        // An empty string means the row is shown with no price, while null means the row is not
        // there yet. Both lists must show an empty price.
        assertTrue(waitFor(() -> "".equals(price(hot, "France", AppResources.id.tv_hot_price))
                && "".equals(price(multi, "Europe 30 countries", AppResources.id.tv_hot_price)), 5000));

        main.findViewById(AppResources.id.tv_all_location).performClick();
        SelectLocationActivity select = open(nextStarted(main));
        RecyclerView list = select.findViewById(AppResources.id.rv_locations);
        // Waiting for non-null first and asserting the empty string after means a failure shows
        // the price text that was actually found.
        assertTrue(waitFor(() -> price(list, "France", AppResources.id.tv_price) != null, 5000));
        assertEquals("", price(list, "France", AppResources.id.tv_price));
    }

    /** Taps the home tab's location and gives back the pick of the select-location screen. */
    private static void pickLocation(MainActivity main, String mcc, int locationId) {
        // The home tab's location label starts the select screen for a result. The request is
        // answered at once with the country code and location id extras a pick would return, so
        // the select screen is never built.
        main.findViewById(AppResources.id.tvLocation).performClick();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(asked, android.app.Activity.RESULT_OK, new Intent()
                .putExtra(SelectLocationActivity.EXTRA_RESULT_MCC, mcc)
                .putExtra(SelectLocationActivity.EXTRA_RESULT_LOCATION_ID, locationId));
    }

    /** Changes the locations the app keeps from the server's last answer. */
    private static void changeCachedLocations(java.util.function.Consumer<LocationModel> change) {
        List<LocationModel> locations =
                Global.getMasterConsole().getLocationController().getAllLocationsFromCache();
        // Each location is changed in place in the list read from the cache. The list is then
        // written back as JSON under the key redtea_locations, so a later read from the cache sees
        // the change.
        locations.forEach(change);
        CacheUtil.getInstance(app()).put("redtea_locations", RemoteUtil.toJson(locations));
    }

    /** The price on the list's row of the named location; null while no row shows it. */
    private static String price(RecyclerView list, String name, int priceId) {
        View label = MainActivityTest.findText(list, name);
        // Null at either step, whether no label or no containing row, gives null, so waitFor
        // callers keep polling until the row is laid out.
        View row = label == null ? null : list.findContainingItemView(label);
        return row == null ? null : ((TextView) row.findViewById(priceId)).getText().toString();
    }

    private static View chip(SelectLocationActivity select, String name) {
        // A chip is found by its visible text, and only within the chip group.
        return MainActivityTest.findText(select.findViewById(AppResources.id.chip_group), name);
    }
}
