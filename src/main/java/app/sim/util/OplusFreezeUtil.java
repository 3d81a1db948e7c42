/*
 * Asks the system to delay freezing this app while it does background work. On Android V and above
 * it opens a background-running session through OsenseResEventClient, and the callback stores the
 * session id in the static requestId for stopLongDelay to close later. Below V it calls
 * OplusHansFreezeManager.requestFrozenDelay with a callback connection that is created once and
 * only logs the outcome. A lazily built singleton holds the application context used by both
 * paths.
 */
package app.sim.util;

import android.content.Context;

import com.oplus.app.IOplusProtectConnection;
import com.oplus.app.OplusHansFreezeManager;
import com.oplus.osense.OsenseResEventClient;
import com.oplus.osense.task.BgRunningCallback;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;

public class OplusFreezeUtil {

    /**
     * Double-checked lazy singleton; volatile makes a fully constructed instance visible to other
     * threads.
     */
    public static volatile OplusFreezeUtil instance;
    /**
     * Static, so every instance shares it; it stays 0 until a session callback delivers a positive
     * id, and stopLongDelay always uses the latest value.
     */
    public static int requestId;

    public Context context;
    public IOplusProtectConnection connection;

    /**
     * Keeps only the application context, so the long-lived singleton holds no Activity.
     */
    public OplusFreezeUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void setRequestId(int requestId) {
        OplusFreezeUtil.requestId = requestId;
    }

    public static OplusFreezeUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (OplusFreezeUtil.class) {
                if (instance == null) {
                    instance = new OplusFreezeUtil(context);
                }
            }
        }

        return instance;
    }

    /**
     * Builds the callback the first time and reuses it for later requests; its three callbacks
     * only write log lines.
     */
    public final void ensureConnection() {
        LogUtil.i("OplusFreezeUtil", "ensureConnection");
        if (connection == null) {
            connection = new IOplusProtectConnection.Stub() {
                @Override
                public void onError(int errorCode) {
                    LogUtil.e("OplusFreezeUtil", "requestFrozenDelay onError : " + errorCode);
                }

                @Override
                public void onSuccess() {
                    LogUtil.i("OplusFreezeUtil", "requestFrozenDelay onSuccess");
                }

                @Override
                public void onTimeout() {
                    LogUtil.i("OplusFreezeUtil", "requestFrozenDelay onTimeout");
                }
            };
        }
    }

    /**
     * The delay argument is used only below Android V, where a value of zero or less makes the
     * call do nothing. Any exception from either path is logged and swallowed, so callers get no
     * failure signal.
     */
    public void requestFrozenDelay2(final long delay, final String reason) {
        LogUtil.i("OplusFreezeUtil", "setRequestFrozenDelay");
        try {
            if (CommonUtil.isAtLeastAndroidV()) {
                /** @noinspection DataFlowIssue*/
                OsenseResEventClient.getInstance().startBackgroundRunning(context, 256, new BgRunningCallback() {
                    /** @noinspection ControlFlowStatementWithoutBraces */
                    @Override
                    public void requestRunningTaskInfo(int requestId, int extra) {
                        // A non-positive id means no session was granted, so the previously stored
                        // id is left unchanged.
                        if (requestId <= 0)
                            return;
                        setRequestId(requestId);
                        LogUtil.i("OplusFreezeUtil", "long Delay request " + requestId + " reason " + reason);
                    }
                });
            } else {
                if (delay <= 0) {
                    return;
                }
                ensureConnection();
                OplusHansFreezeManager.getInstance().requestFrozenDelay(context, delay, reason, connection);
            }
        } catch (Exception e) {
            LogUtil.e("OplusFreezeUtil", "requestFrozenDelay error:" + e.getMessage());
        }
    }

    /**
     * Has no effect below Android V. Closes the session whose id was last stored, so it only
     * matches a request whose callback has already run.
     */
    public void stopLongDelay() {
        if (!CommonUtil.isAtLeastAndroidV()) {
            return;
        }
        try {
            /** @noinspection DataFlowIssue*/
            boolean result = OsenseResEventClient.getInstance().stopBackgroundRunning(context, requestId);
            LogUtil.d("OplusFreezeUtil", "stopLongDaly is successful  " + result + "  mRequestId " + requestId);
        } catch (Exception e) {
            LogUtil.d("OplusFreezeUtil", e.getMessage());
        }
    }
}
