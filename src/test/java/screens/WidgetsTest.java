/*
 * Drives the app's widgets and cards the way their hosts would: a widget id is bound and the
 * update broadcast is sent, a content-provider call or a broadcast delivers card data, and a
 * pending intent from the shortcut factory opens a screen. Each test first calls passGate(), then
 * checks the filled views, PrefSettings, or the data handed to SeedlingCardWidgetProvider.
 * Settings a test changes are put back in finally blocks so that later tests start from the same
 * state: the overridden country code, saved card preferences, enabled orders and the first-login
 * flag. The nested Launcher provider records each call the app makes to the launcher's authority.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oplus.pantanal.seedling.SeedlingCardWidgetProvider;
import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum;
import com.oplus.pantanal.seedling.bean.SeedlingSubscribeTypeEnum;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.roaming.receiver.CardBroadcastsTest;
import com.torleren.roaming.receiver.ReceiversTest;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.R;
import com.torleren.roaming.activites.WelcomeActivity;
import com.torleren.roaming.activites.locationdetail.LocationDetailActivity;
import com.torleren.roaming.provider.RedTeaSeedlingCardWidgetProvider;
import com.torleren.roaming.shortcut.provider.ShortcutWidgetProvider;
import com.torleren.roaming.shortcut.util.ShortcutIntentFactory;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.SpSetting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app's widgets as their hosts fill them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends ScreenTestBase {

    @Test
    public void shortcutWidgetOffersThePlansOfTheCountryThePhoneIsIn() throws Exception {
        passGate();
        Global.getMasterConsole().getLocationController().getAllLocations();
        // The phone is in Japan and has no order there.
        ShadowSystemProperties.override("android.telephony.mcc_change", "440");
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(app());
            ComponentName widget = new ComponentName(app(), ShortcutWidgetProvider.class);
            // Binding id 7 to the provider makes the shadow manager keep the views the provider
            // pushes for that id, and getViewFor(7) reads them back after idle().
            shadowOf(manager).bindAppWidgetId(7, widget);
            // The launcher has the widget filled: the system's update broadcast to the provider.
            app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setComponent(widget).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));
            // The broadcast is queued on the main looper, and idle() delivers it so the provider
            // has filled id 7 before the view is read.
            idle();
            View view = shadowOf(manager).getViewFor(7);
            assertEquals("Japan", ((TextView) view.findViewById(R.id.tv_content_widget)).getText()
                    .toString());
            // The start button's click is the launch. Since no activity sent it, nextStarted(null)
            // looks first on the application and then on the process context.
            view.findViewById(R.id.btn_start_app_widget).performClick();
            Intent buy = nextStarted(null);
            assertEquals(LocationDetailActivity.class.getName(), buy.getComponent().getClassName());
            // With -1 as the default, a missing extra fails the check instead of passing for 101.
            assertEquals(101, buy.getIntExtra(LocationDetailActivity.EXTRA_INFO, -1));
        } finally {
            // The empty value is restored in finally, so the override cannot reach later tests
            // even when an assertion fails.
            ShadowSystemProperties.override("android.telephony.mcc_change", "");
        }
    }

    @Test
    public void seedlingCardShowsTheDestinationItsHostAsksFor() throws Exception {
        passGate();
        // The system's card host has the app's long card (its service) show Japan.
        Bundle card = new Bundle();
        // The bundle names the card by service id, card index, host and subscribe type; the code
        // and country are the destination the host asks for.
        card.putString("serviceId", "536878367");
        card.putInt("cardIndex", 1);
        card.putString("host", "Launcher");
        card.putString("subscribeType", "Recommend");
        card.putString(RedTeaSeedlingCardWidgetProvider.KEY_MCC, "440");
        card.putString("country", "Japan");
        // The call reaches the app's provider through the content resolver. The destination is
        // saved only after the data goes out, so the check below polls for up to 5000 ms instead
        // of reading at once.
        app().getContentResolver().call(Uri.parse("content://com.torleren.roaming.seedling"),
                "onUpdateData", null, card);
        // The card is kept for later refreshes; its destination is kept once its data went out.
        PrefSettings prefs = PrefSettings.getInstance(app());
        assertTrue(waitFor(() -> "440".equals(prefs.getLongSeedlingCardMcc()), 5000));
        assertEquals("Japan", prefs.getLongSeedlingCardCountry());
        // The saved card is stored as text that carries its service id, so contains() is enough to
        // show that this call's card was kept.
        assertTrue(prefs.getLongSeedlingCardObj(PrefSettings.KEY_LONG_SEEDLING_CARD_RECOMMEND)
                .contains("536878367"));
    }

    @Test
    public void seedlingCardTimerShowsTheOrderInUseForTheCardsDestination() throws Exception {
        passGate();
        // The launcher's long card shows Japan, where order 31 is in use.
        PrefSettings prefs = PrefSettings.getInstance(app());
        // The card is saved under the recommend key and given a destination, as if a host had
        // subscribed it earlier, so the broadcast below has a card to refresh.
        prefs.saveLongSeedlingCardObj(new SeedlingCard("536878367", 1, SeedlingHostEnum.Launcher,
                SeedlingSubscribeTypeEnum.Recommend), PrefSettings.KEY_LONG_SEEDLING_CARD_RECOMMEND);
        prefs.setLongSeedlingCardJson("440", "Japan");
        // Order 31 is the only enabled order, activated for the same code the card shows, so it is
        // the one the card data must name.
        CardBroadcastsTest.enabledOrders(
                CardBroadcastsTest.order(31, OrderState.ACTIVATED.getState(), "440"));
        try {
            // The soft SIM's recycler loop sends its card timer.
            app().sendBroadcast(new Intent("com.torleren.COMMON_BROADCAST")
                    .setPackage(app().getPackageName()));
            idle();
            // getCardData gives what the provider last posted for that service id; orderId and the
            // code show which order and destination went into the card.
            JSONObject data = SeedlingCardWidgetProvider.getCardData("536878367");
            assertEquals(31, data.getInt("orderId"));
            assertEquals("440", data.getString(RedTeaSeedlingCardWidgetProvider.KEY_MCC));
        } finally {
            // The card is removed, its destination blanked and the app state cleared, which keeps
            // order 31 and the card out of later tests.
            prefs.remove(PrefSettings.KEY_LONG_SEEDLING_CARD_RECOMMEND);
            prefs.setLongSeedlingCardJson("", "");
            ReceiversTest.clearAppState();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void widgetsHomeIntentOpensTheWelcomeScreenWhichTurnsTheLaunchersShortcutsOn()
            throws Exception {
        passGate();
        // Launcher is registered under the launcher's unread-mark authority, so the app's calls to
        // that authority land in Launcher.calls.
        Launcher launcher = Robolectric.setupContentProvider(Launcher.class,
                "cn.nubia.launcher.unreadMark");
        try {
            // createHomeIntent gives a pending intent; its saved intent is the one it would start,
            // and open() builds, creates and resumes that activity.
            WelcomeActivity welcome = open(shadowOf(ShortcutIntentFactory.createHomeIntent(app()))
                    .getSavedIntent());
            // The app opened: its launcher shortcuts on, the icon's remind ended, the widget hidden.
            assertTrue(waitFor(() -> launcher.calls.contains("showWidget false"), 5000));
            // Each entry is the method followed by the value Launcher formats; for example,
            // forceTouchShortcut with action enable and id 1 is logged as "forceTouchShortcut
            // enable 1".
            assertTrue(launcher.calls.contains("forceTouchShortcut enable 1"));
            assertTrue(launcher.calls.contains("fancyIcon true"));
            // First run: the protocol screen; start is taken once the protocol is checked.
            List<String> texts = picture(welcome, "welcome");
            assertTrue(texts.contains(app().getString(R.string.text_start_use)));
            // Start is checked as enabled only after the protocol box has been clicked.
            welcome.findViewById(R.id.cb_protocol).performClick();
            assertTrue(welcome.findViewById(R.id.tv_start).isEnabled());
            welcome.findViewById(R.id.tv_start).performClick();
            assertEquals(MainActivity.class.getName(),
                    nextStarted(welcome).getComponent().getClassName());
            // Pressing start marks the first run as over.
            assertFalse(SpSetting.isFirstLogin());
        } finally {
            // FIRST is reset to true in finally, so a later test again sees a first run.
            SpSetting.putBoolean(SpSetting.FIRST, true);
        }
    }

    /** The launcher's side of its shortcut and icon calls: one shortcut of the app, calls kept. */
    public static class Launcher extends ContentProvider {
        /**
         * The list is synchronized because waitFor reads it on the test thread while the app's
         * calls may add entries from elsewhere.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Only one value is logged per call: the action and id when forcetouch_action is
            // present, otherwise the end flag when present, otherwise showWidget. Because
            // getBoolean defaults to false, a call with none of these keys is also logged as
            // "showWidget false".
            calls.add(method + " " + (extras.containsKey("forcetouch_action")
                    ? extras.getString("forcetouch_action") + " " + extras.getString("forcetouch_id")
                    : extras.containsKey("end") ? extras.getBoolean("end")
                    : extras.getBoolean("showWidget")));
            Bundle answer = new Bundle();
            // Every call gets the same answer, a single shortcut id "1", whatever was asked.
            answer.putStringArrayList("shortcut_ids", new ArrayList<>(List.of("1")));
            return answer;
        }

        /**
         * Only call() gives real answers; queries return null and the write methods report 0 rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
