/*
 * These tests start MainActivity behind the gate, which each test passes first. The first test
 * waits for the privacy statement dialog and clicks its "Allow" button, which it finds by visible
 * text with the recursive findText search. It then checks that the locations fragment fills the
 * container, switches to the orders tab through the navigation view, and looks for a visible
 * orders fragment. The second test builds update prompts of two button types and checks the label
 * on each button.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.fragments.AllOrdersFragment;
import com.torleren.roaming.fragments.MainLocationFragment;
import com.valberen.sau.common.compatible.InternalSAUAlertDialog;
import com.valberen.sauaar.dialog.SAUAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import host.AppTestBase;

/**
 * The start behind the licence gate: the privacy statement, "Allow", then the locations tab and
 * the orders tab through the navigation bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends AppTestBase {
    @Test
    public void privacyStatementThenTabs() throws Exception {
        passGate();
        // setup() takes the activity through create, start, resume and visible. The idle that
        // follows runs its posted work, so the statement dialog is already showing when
        // getLatestDialog looks for it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog statement = ShadowDialog.getLatestDialog();
        assertTrue(statement.isShowing());

        // The button is found by its English label, not by id. If no view has that text, findText
        // returns null and performClick throws.
        findText(statement.getWindow().getDecorView(), "Allow").performClick();
        // Advancing the paused clock by one second lets work posted with a delay run before the
        // dialog's state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!statement.isShowing());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(AppResources.id.fragment_container);
        assertTrue(shown instanceof MainLocationFragment);

        COUINavigationView navigation = activity.findViewById(AppResources.id.navigation_label);
        // Selecting the item in code goes through the same selection path as a tap. The idle lets
        // the fragment change take effect.
        navigation.setSelectedItemId(AppResources.id.menu_orders);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment orders = null;
        // Both tab fragments can stay attached, so only a visible orders fragment counts. If
        // several match, the last one wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllOrdersFragment && f.isVisible()) {
                orders = f;
            }
        }
        assertNotNull(orders);
    }

    @Test
    public void updatePromptLabelsEachButtonForItsAction() throws Exception {
        passGate();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SAUAlertDialog prompt = new SAUAlertDialog(activity);
        prompt.setButtonType(InternalSAUAlertDialog.TYPE_BUTTON_INSTALL_EXIT);
        prompt.show();
        // getDialog exposes the underlying AlertDialog, so its buttons can be read by their
        // standard ids.
        AlertDialog dialog = (AlertDialog) prompt.getDialog();
        // The labels are the English strings, so these checks depend on the test locale.
        assertEquals("Install and exit", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        SAUAlertDialog later = new SAUAlertDialog(activity);
        later.setButtonType(InternalSAUAlertDialog.TYPE_BUTTON_DOWNLOAD_LATER);
        later.show();
        assertEquals("Later", ((AlertDialog) later.getDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    /**
     * A depth-first, pre-order search that returns the first TextView whose text equals the given
     * string. contentEquals compares any CharSequence, so styled text also matches. The search
     * returns null when no view in the tree matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // The search reaches this point only after every child subtree has been searched without a
        // match.
        return null;
    }
}
