package screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import host.AppTestBase;

/**
 * Screens opened from their starters: the intent a starter sent is taken from the application and
 * its activity is built with it; a picture of the screen goes to target/screens (not committed)
 * and the texts on it are collected so a test can check what the code filled in.
 */
public abstract class ScreenTestBase extends AppTestBase {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        // Runs the tasks already posted to the main looper, which the tests drive by hand.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A plain activity to call starters from, as the app's screens do. */
    protected static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs posted work until the condition holds or the time is up (background threads). */
    protected static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
        // The wall clock is used because background threads run in real time while the main looper
        // only advances through idle().
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // Gives background threads time to post their results.
            SystemClock.sleep(20);
        }
        // One last run and check after the deadline, so work that finishes right at the end still
        // counts.
        idle();
        return condition.getAsBoolean();
    }

    /**
     * The next activity intent started from the application or the given activity. The app's
     * starts from its process context (Global.sContext) go through the class's first
     * Application, whose instrumentation is an earlier test's: the app's statics outlive one
     * Robolectric Application.
     */
    protected static Intent nextStarted(Activity from) {
        // Checked in order: the activity's own starts, then the current application's, then those
        // made through Global.sContext.
        Intent intent = from != null ? shadowOf(from).getNextStartedActivity() : null;
        if (intent == null) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        if (intent == null && com.torleren.roaming.utils.Global.sContext instanceof Application) {
            try {
                Object base = ((Application) com.torleren.roaming.utils.Global.sContext)
                        .getBaseContext();
                // Reaches the instrumentation through the ActivityThread held by the application's
                // base context; any reflective failure fails the test.
                java.lang.reflect.Field thread = base.getClass().getDeclaredField("mMainThread");
                thread.setAccessible(true);
                Object activityThread = thread.get(base);
                Object instrumentation = shadowOf((android.app.Instrumentation) activityThread
                        .getClass().getMethod("getInstrumentation").invoke(activityThread));
                java.lang.reflect.Method next = instrumentation.getClass()
                        .getDeclaredMethod("getNextStartedActivity");
                next.setAccessible(true);
                // Taking the intent removes it, so each call returns the next start.
                intent = (Intent) next.invoke(instrumentation);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return intent;
    }

    /** Builds, creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() creates, starts and resumes the activity; idle() then runs what it posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Draws the screen with its dialogs to target/screens/name.png; returns the texts on it. */
    protected static List<String> picture(Activity activity, String name) throws Exception {
        List<String> texts = picture(activity, new File("target/screens/" + name + ".png"));
        System.out.println("screen " + name + ": " + texts);
        return texts;
    }
}
