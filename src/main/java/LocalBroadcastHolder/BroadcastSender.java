package LocalBroadcastHolder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The app's one in-process broadcast bus (engine, receivers and screens share it): a thin front
 * over LocalBroadcastManager, which keeps a single instance per application, so whatever one part
 * sends, every receiver registered here by another part gets.
 */
public class BroadcastSender {

    /**
     * volatile is needed for the double-checked locking: without it another thread could see a
     * reference to a half-built instance.
     */
    private static volatile BroadcastSender sInstance;

    private final LocalBroadcastManager mManager;

    private BroadcastSender(Context context) {
        // Only the application context is kept, so the singleton never holds an Activity.
        mManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static BroadcastSender getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BroadcastSender.class) {
                if (sInstance == null) {
                    // Only the first caller's context is used; the contexts of later calls are
                    // ignored.
                    sInstance = new BroadcastSender(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Delivered asynchronously on the main thread; true if any receiver matched.
     */
    public boolean sendBroadcast(Intent intent) {
        return mManager.sendBroadcast(intent);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mManager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        mManager.unregisterReceiver(receiver);
    }
}
