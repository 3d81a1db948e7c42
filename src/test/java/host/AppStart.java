package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torleren.roaming.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start, as a phone does it: Robolectric creates the Application that the manifest names and
 * launches the launcher activity, with the server stand-in up and the app pointed at it; the main
 * looper runs the start-up work; then the screen is drawn to target/start/screen.png and its texts
 * are printed. Run: mvn -B test -Dtest=host.AppStart (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Work that setup posted to the main looper runs here, before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        // The relative path resolves against the working directory, which is the module directory
        // under mvn.
        File out = new File("target/start/screen.png");
        java.util.List<String> texts = picture(activity, out);
        System.out.println("screen: " + out.getAbsolutePath());
        for (String text : texts) {
            System.out.println("text: " + text);
        }
    }
}
