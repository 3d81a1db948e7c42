package screens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.torleren.roaming.AppResources;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.activites.dialog.PrivacyPolicyAlert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.AppTestBase;

/**
 * The home tab: the server stand-in's locations reach the hot list through the fragment's own
 * register and location requests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class MainLocationFragmentTest extends AppTestBase {
    static void consentGiven() {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(PrivacyPolicyAlert.SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(PrivacyPolicyAlert.SP_KEY_PRIVACY_POLICY_ALERT, false)
                .putBoolean(PrivacyPolicyAlert.KEY_IS_AGREE_NETWORK, true).commit();
    }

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

    @Test
    public void homeTabShowsServerLocations() throws Exception {
        passGate();
        consentGiven();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView hot = activity.findViewById(AppResources.id.rv_hot);
        assertTrue(waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0));
    }
}
