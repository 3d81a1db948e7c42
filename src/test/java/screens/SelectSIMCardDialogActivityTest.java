package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import androidx.appcompat.app.AlertDialog;

import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.activites.dialog.SelectSIMCardDialogActivity;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.view.SelectSimCardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * With a SIM card active in each slot, enabling an order away from a screen asks which card the
 * plan replaces (SelectSIMCardDialogActivity); the plan's card then runs in the chosen slot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectSIMCardDialogActivityTest extends ScreenTestBase {
    private static SubscriptionInfo sim(int slot, String carrier) {
        return new SubscriptionInfo.Builder().setId(slot + 1).setSimSlotIndex(slot)
                .setDisplayName(carrier).setCarrierName(carrier).setUiccApplicationsEnabled(true)
                .build();
    }

    /** A bought order on the device stand-in, with a card active in each of the phone's slots. */
    private static OrderModel boughtOrderWithBothSimsActive() throws Exception {
        passGate();
        host.DeviceHost.start();
        // The soft SIM bound, as the app's start binds it on a phone.
        Global.getMasterConsole().getSoftSimController().bindService();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        int orderId = OrdersScreenTest.boughtOrder();
        Global.getMasterConsole().getOrderController().getOrders(false);
        shadowOf(app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(
                List.of(sim(0, "Carrier A"), sim(1, "Carrier B")));
        return Global.getMasterConsole().getOrderController().getOrderById(orderId, 0);
    }

    @Test
    public void bothSimsActiveAskWhichOneThePlanReplaces() throws Exception {
        OrderModel order = boughtOrderWithBothSimsActive();

        // the auto-enable countdown's call asks in a bottom dialog (DialogUtils); cancel ends it
        OrderUtils.enableOrder(app(), order, null, false);
        SelectSIMCardDialogActivity sheet = open(nextStarted(null));
        List<String> texts = picture(sheet, "select_sim_sheet");
        assertTrue(texts.toString(), texts.contains("Stop SIM: Carrier A"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)
                .performClick();
        idle();
        assertTrue(sheet.isFinishing());

        // the automatic enable of a useful order (no screen to ask on)
        OrderUtils.autoOpenOrder(app(), order);
        Intent ask = nextStarted(null);
        assertEquals(SelectSIMCardDialogActivity.class.getName(), ask.getComponent().getClassName());
        SelectSIMCardDialogActivity dialog = open(ask);
        texts = picture(dialog, "select_sim");
        assertTrue(texts.toString(), texts.contains("Stop SIM: Carrier B"));

        OrdersScreenTest.tap();
        OrdersScreenTest.recordCardActions();
        ShadowDialog.getLatestDialog().findViewById(AppResources.id.sim_2_title).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(dialog).getComponent().getClassName());
        // The plan's card runs in slot 2: card action 100 to the screens.
        assertTrue(waitFor(() -> OrdersScreenTest.sCardActions.contains(100), 20000));
        assertEquals(order.getOrderId(), Global.getMasterConsole().getOrderController().getEnabledOrderId());
    }

    @Test
    public void simCardDialogRowReportsTheSlotItShows() throws Exception {
        passGate();
        List<Integer> picked = new ArrayList<>();
        SelectSimCardDialog dialog = new SelectSimCardDialog(caller(), 0);
        dialog.setOnCardSlotSelectedListener(picked::add);
        ShadowDialog.getLatestDialog().findViewById(com.torleren.roaming.R.id.ll_card_1).performClick();
        assertEquals(List.of(0), picked);
    }

    @Test
    public void cancelInTheTwoSimChooserOfAnEnableWithoutListener() throws Exception {
        OrderModel order = boughtOrderWithBothSimsActive();

        // enabled from a screen with no listener (OrderUtils.enableOrder(context, order, slot)):
        // the screen asks in place which card the plan replaces; cancel just closes the dialog
        assertTrue(OrderUtils.enableOrder(caller(), order, -1));
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        chooser.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(chooser.isShowing());
        assertNotEquals(order.getOrderId(), Global.getMasterConsole().getOrderController().getEnabledOrderId());
    }
}
