/*
 * Opens LPADialogActivity on a card-status LPA link and follows it to the end. The app's LPA
 * service is made bindable first, so the activity's call can reach it. While the call runs, the
 * loading dialog with its progress view shows. The activity then finishes with RESULT_OK, a string
 * under EXTRA_RESULT, and the dialog no longer showing.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torleren.roaming.activites.dialog.LPADialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** LPADialogActivity on an LPA link: its loading dialog, the LPA call, the answer to the caller. */
@RunWith(RobolectricTestRunner.class)
public class LpaDialogTest extends ScreenTestBase {

    /** The system's part on a phone: binding the app's LPA service reaches the service itself. */
    private static void bindableLpaService() {
        // The intent names the service class in the app's own package, the same component the
        // activity binds.
        Intent bind = new Intent().setClassName(app(), com.torleren.lpa.LPAService.class.getName());
        com.torleren.lpa.LPAService service =
                Robolectric.buildService(com.torleren.lpa.LPAService.class, bind).create().get();
        // The binder that the created service's onBind returns is what a bindService for this
        // component receives, so the activity talks to a real service instance.
        shadowOf(app()).setComponentNameAndServiceForBindService(bind.getComponent(),
                service.onBind(bind));
    }

    @Test
    public void cardStatusLinkShowsLoadingAndAnswersTheCaller() throws Exception {
        passGate();
        bindableLpaService();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("redteaopencos://lpa/getCardStatus"), app(), LPADialogActivity.class);
        LPADialogActivity activity = Robolectric.buildActivity(LPADialogActivity.class, intent)
                .setup().get();
        assertTrue(LPADialogActivity.getLoadingDialog(activity).isShowing());
        assertNotNull(LPADialogActivity.getLoadingDialog(activity).getWindow().getDecorView()
                .findViewById(com.torleren.roaming.R.id.progress));

        // Each poll advances the system clock by 200 ms, so work posted with a delay comes due
        // while the test waits, up to its 10000 limit, for the activity to finish.
        assertTrue(waitFor(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            return activity.isFinishing();
        }, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getStringExtra("EXTRA_RESULT"));
        assertTrue(!LPADialogActivity.getLoadingDialog(activity).isShowing());
    }
}
