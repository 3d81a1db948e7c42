package screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A plain activity to call starters from, as the app's screens do. */
    protected static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs posted work until the condition holds or the time is up (background threads). */
    protected static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            SystemClock.sleep(20);
        }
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
        Intent intent = from != null ? shadowOf(from).getNextStartedActivity() : null;
        if (intent == null) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        if (intent == null && com.torleren.roaming.utils.Global.sContext instanceof Application) {
            try {
                Object base = ((Application) com.torleren.roaming.utils.Global.sContext)
                        .getBaseContext();
                java.lang.reflect.Field thread = base.getClass().getDeclaredField("mMainThread");
                thread.setAccessible(true);
                Object activityThread = thread.get(base);
                Object instrumentation = shadowOf((android.app.Instrumentation) activityThread
                        .getClass().getMethod("getInstrumentation").invoke(activityThread));
                java.lang.reflect.Method next = instrumentation.getClass()
                        .getDeclaredMethod("getNextStartedActivity");
                next.setAccessible(true);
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
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Draws the screen with its dialogs to target/screens/name.png; returns the texts on it. */
    protected static List<String> picture(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        List<View> roots = new ArrayList<>();
        roots.add(screen);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root != screen && ownerOf(root.getContext()) == activity) {
                roots.add(root);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1),
                Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        List<String> texts = new ArrayList<>();
        for (View root : roots) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
            collectTexts(root, texts);
        }
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen " + name + ": " + texts);
        return texts;
    }

    protected static Activity ownerOf(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
