/*
 * Checks app start-up: the application is the manifest's App, Global already holds the master
 * console, and a UserSwitchReceiver is registered. MainActivity is then built twice, with passGate
 * from AppTestBase called in between, and after each build the newest dialog is examined.
 */
package com.torleren.roaming;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.os.Looper;
import android.widget.TextView;

import com.garberex.appcompat.statement.COUIUserStatementDialog;
import com.torleren.roaming.receiver.UserSwitchReceiver;
import com.torleren.roaming.utils.Global;

import host.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the manifest's App runs Global.appInit, MainActivity shows the licence gate's
 * dialog; past the gate (the test's own call) it shows the privacy statement instead.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void appInitThenGateThenPrivacyStatement() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertNotNull(Global.getMasterConsole());
        boolean userSwitch = false;
        // Any registered receiver of that type among the shadow application's receivers satisfies
        // the check.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            userSwitch |= receiver instanceof UserSwitchReceiver;
        }
        assertTrue(userSwitch);

        Robolectric.buildActivity(MainActivity.class).setup();
        // Idling the main looper runs work the activity posted, so that the dialog is showing when
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        // android.R.id.button1 is the id of a dialog's positive button, and it is looked up inside
        // the gate dialog.
        assertNotNull(gate.findViewById(android.R.id.button1));

        passGate();
        // A fresh activity is built because the gate is checked when the activity starts;
        // getLatestDialog then returns the dialog from this second start.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog statement = ShadowDialog.getLatestDialog();
        assertTrue(statement instanceof COUIUserStatementDialog);
        assertTrue(statement.isShowing());
    }
}
