package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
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
import com.torleren.roaming.R;
import com.torleren.roaming.activites.locationdetail.LocationDetailActivity;
import com.torleren.roaming.provider.RedTeaSeedlingCardWidgetProvider;
import com.torleren.roaming.shortcut.provider.ShortcutWidgetProvider;
import com.torleren.roaming.utils.Global;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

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
            shadowOf(manager).bindAppWidgetId(7, widget);
            // The launcher has the widget filled: the system's update broadcast to the provider.
            app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setComponent(widget).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));
            idle();
            View view = shadowOf(manager).getViewFor(7);
            assertEquals("Japan", ((TextView) view.findViewById(R.id.tv_content_widget)).getText()
                    .toString());
            view.findViewById(R.id.btn_start_app_widget).performClick();
            Intent buy = nextStarted(null);
            assertEquals(LocationDetailActivity.class.getName(), buy.getComponent().getClassName());
            assertEquals(101, buy.getIntExtra(LocationDetailActivity.EXTRA_INFO, -1));
        } finally {
            ShadowSystemProperties.override("android.telephony.mcc_change", "");
        }
    }

    @Test
    public void seedlingCardShowsTheDestinationItsHostAsksFor() throws Exception {
        passGate();
        // The system's card host has the app's long card (its service) show Japan.
        Bundle card = new Bundle();
        card.putString("serviceId", "536878367");
        card.putInt("cardIndex", 1);
        card.putString("host", "Launcher");
        card.putString("subscribeType", "Recommend");
        card.putString(RedTeaSeedlingCardWidgetProvider.KEY_MCC, "440");
        card.putString("country", "Japan");
        app().getContentResolver().call(Uri.parse("content://com.torleren.roaming.seedling"),
                "onUpdateData", null, card);
        // The card is kept for later refreshes; its destination is kept once its data went out.
        PrefSettings prefs = PrefSettings.getInstance(app());
        assertTrue(waitFor(() -> "440".equals(prefs.getLongSeedlingCardMcc()), 5000));
        assertEquals("Japan", prefs.getLongSeedlingCardCountry());
        assertTrue(prefs.getLongSeedlingCardObj(PrefSettings.KEY_LONG_SEEDLING_CARD_RECOMMEND)
                .contains("536878367"));
    }

    @Test
    public void seedlingCardTimerShowsTheOrderInUseForTheCardsDestination() throws Exception {
        passGate();
        // The launcher's long card shows Japan, where order 31 is in use.
        PrefSettings prefs = PrefSettings.getInstance(app());
        prefs.saveLongSeedlingCardObj(new SeedlingCard("536878367", 1, SeedlingHostEnum.Launcher,
                SeedlingSubscribeTypeEnum.Recommend), PrefSettings.KEY_LONG_SEEDLING_CARD_RECOMMEND);
        prefs.setLongSeedlingCardJson("440", "Japan");
        CardBroadcastsTest.enabledOrders(
                CardBroadcastsTest.order(31, OrderState.ACTIVATED.getState(), "440"));
        try {
            // The soft SIM's recycler loop sends its card timer.
            app().sendBroadcast(new Intent("com.torleren.COMMON_BROADCAST")
                    .setPackage(app().getPackageName()));
            idle();
            JSONObject data = SeedlingCardWidgetProvider.getCardData("536878367");
            assertEquals(31, data.getInt("orderId"));
            assertEquals("440", data.getString(RedTeaSeedlingCardWidgetProvider.KEY_MCC));
        } finally {
            prefs.remove(PrefSettings.KEY_LONG_SEEDLING_CARD_RECOMMEND);
            prefs.setLongSeedlingCardJson("", "");
            ReceiversTest.clearAppState();
        }
    }
}
