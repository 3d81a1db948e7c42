package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.torleren.roaming.utils.Global;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowApplication.Wrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.StandInRecordStation;
import server.StandInServer;

/**
 * The host's part before the app starts in a test: the phone's security provider and its two
 * modems, the server and record station stand-ins on loopback, and the settings that point the app
 * at this machine. Tests begin behind the licence gate; {@link #passGate()} is a test's own call
 * that puts the app past it.
 */
public abstract class AppTestBase {
    /**
     * Static, so every test class in the process shares one server and one record station.
     * startHost starts them only while they are null.
     */
    protected static StandInServer sServer;
    protected static StandInRecordStation sRecords;

    /** What the process registered for system broadcasts when the app started. */
    private static List<Wrapper> sStartReceivers;

    /**
     * One server a process: the app keeps the server setting it read, so a rerun of a failed
     * test must find the same server (its daemon threads end with the process).
     */
    @BeforeClass
    public static void startHost() throws Exception {
        AndroidOpenSslProvider.install();
        // before the app starts: it counts the phone's SIM slots once
        DeviceHost.twoModems();
        // Started once per process. Later classes reuse them and only set the properties again,
        // always to the same settings.
        if (sServer == null) {
            sServer = StandInServer.start();
            sRecords = StandInRecordStation.start();
        }
        System.setProperty("roaming.server", sServer.getSetting());
        System.setProperty("roaming.record", sRecords.getSetting());
        // The platform's default trust (the record client's) takes the station's certificate.
        System.setProperty("javax.net.ssl.trustStore", sRecords.getTrustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", StandInRecordStation.TRUST_STORE_PASSWORD);
        // The station's store is PKCS12, so the type is set along with its path and password.
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /**
     * The app starts once a process (Global.appInit) while the host gives each test a new
     * Application, whose broadcasts reach only what that test registered: the receivers the start
     * registered stay registered for the class's later tests, as a phone's process keeps them.
     * The manifest's the host registers itself for each test.
     */
    @Before
    public void keepStartReceivers() {
        DeviceHost.twoModems();  // Robolectric's reset after each test says one
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        // The first test's Application is the one the app started on, so its receivers are the
        // start's and none is missing yet.
        if (sStartReceivers == null) {
            sStartReceivers = host.getRegisteredReceivers();
            return;
        }
        // Matched by receiver class. A class already registered in this Application, such as the
        // manifest's, is not added a second time.
        Set<Class<?>> registered = new HashSet<>();
        for (Wrapper wrapper : host.getRegisteredReceivers()) {
            registered.add(wrapper.broadcastReceiver.getClass());
        }
        for (Wrapper wrapper : sStartReceivers) {
            BroadcastReceiver receiver = wrapper.broadcastReceiver;
            if (!registered.contains(receiver.getClass())) {
                // Registered again with the filter, permission, scheduler and flags it first had.
                wrapper.context.registerReceiver(receiver, wrapper.intentFilter,
                        wrapper.broadcastPermission, wrapper.scheduler, wrapper.flags);
            }
        }
    }

    /**
     * Tests that skip this call stay behind the licence gate.
     */
    protected static void passGate() {
        Global.sIllegal = Global.ILLEGAL_NONE;
    }

    /** Draws the activity's screen with its dialogs to the file; returns the texts on it. */
    protected static List<String> picture(Activity activity, File out) throws Exception {
        // The decor view goes first, so dialogs drawn after it land on top.
        View screen = activity.getWindow().getDecorView();
        List<View> roots = new ArrayList<>();
        roots.add(screen);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Another window counts only if its context unwraps to this activity, so other
            // activities' dialogs stay out.
            if (root != screen && ownerOf(root.getContext()) == activity) {
                roots.add(root);
            }
        }
        // Bitmap.createBitmap rejects a zero size, which a screen not yet laid out has, so each
        // side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1),
                Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White under everything, so areas no view paints are not transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        List<String> texts = new ArrayList<>();
        for (View root : roots) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            // Each window is shifted to its place on screen, so a dialog lands where it shows.
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
            collectTexts(root, texts);
        }
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return texts;
    }

    protected static Activity ownerOf(android.content.Context context) {
        // Walks down the wrapper chain. It gives null when the chain ends without an Activity, as
        // it does for the Application.
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Invisible and gone views add no text, and neither does anything below them. Empty texts
        // are left out too.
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
