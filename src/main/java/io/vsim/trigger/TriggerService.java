/*
 * Runs a background service that binds to the vendor soft-SIM bridge service and serves a
 * TriggerStub to its own clients. When the bridge connects, the binder is wrapped, a PlatformInfo
 * is built from it, and both are handed to the shared SoftSimServiceCallback and to the stub; the
 * callback is then registered with the bridge. The stub's before-operate listener registers the
 * callback again before each bridge operation and aborts the operation if that fails. When the
 * bridge disconnects, the stub loses its service and the bind is retried. On destroy, the stub is
 * cleared first, then the callback is unregistered and detached, and finally the service unbinds.
 */
package io.vsim.trigger;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vendors.bridge.softsim.ISoftSimService;

import io.vsim.trigger.business.OnOperateBridgeListener;
import io.vsim.trigger.business.SystemProp;

public class TriggerService extends Service {

    private static final String TAG = TriggerService.class.getSimpleName();

    /**
     * One CardManager is shared by the callback and the stub, so cards inserted through the stub
     * are the ones the callback sees when the bridge calls back.
     */
    private final CardManager cardManager = new CardManager();
    private final SoftSimServiceCallback callback = new SoftSimServiceCallback(cardManager);
    private final TriggerStub stub = new TriggerStub(cardManager, callback);

    private ISoftSimService service;
    private Intent intent;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.i(TAG, "onServiceConnected()");
            service = ISoftSimService.Stub.asInterface(binder);
            PlatformInfo platformInfo = new PlatformInfo(service);
            callback.setPlatformInfo(platformInfo);
            callback.setService(service);
            // The result is ignored here; a failed registration shows up later, when the
            // listener's registerCallback() returns false and the stub operation returns 3.
            registerCallback();
            stub.setOnOperateBridgeListener(new OnOperateBridgeListener() {
                @Override
                public boolean beforeOperate() {
                    return registerCallback();
                }
            });
            // PlatformInfo is set before the service because setService with a non-null value
            // notifies clients at once, and stub operations use platformInfo only after they have
            // checked that the service is non-null.
            stub.setPlatformInfo(platformInfo);
            stub.setService(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected()");
            // With no service, every stub card operation returns 2 until the bridge connects
            // again.
            stub.setService(null);
            bindBridgeService();
        }
    };

    private void bindBridgeService() {
        // The bind attempt runs through RetryUtil, and any Throwable from bindService is only
        // logged, so a failed bind never reaches the caller.
        new RetryUtil(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Bind service");
                try {
                    bindService(intent, connection, 67108929);
                } catch (Throwable e) {
                    Log.e(TAG, "bindService: " + e);
                }
            }
        }, 0, 300L).retry(false);
    }

    public void deregisterCallback() {
        if (!SystemProp.canOperateBridge()) {
            Log.e(TAG, "Unable to deregister callback for VirtualSimBridge");
            return;
        }

        // Starts as a failure code, so a RemoteException falls through to the default branch and
        // is logged as a failure.
        int errorCode = 1;

        try {
            errorCode = service.unregisterCallback(callback);
        } catch (RemoteException e) {
            Log.e(TAG, "Exception encountered during remote call", e);
        }

        switch (errorCode) {
            case 0:
                break;
            case -1:
                Log.e(TAG, "Unauthorized to deregister callback for VirtualSimBridge");
                break;
            default:
                Log.e(TAG, "Unable to deregister callback for VirtualSimBridge");
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind()");
        return stub;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate()");
        super.onCreate();
        // Built once here and reused by every later rebind from onServiceDisconnected.
        intent = new Intent().setComponent(new ComponentName(
                "com.android.vendors.bridge.softsim",
                "com.android.vendors.bridge.softsim.SoftSimService"));
        bindBridgeService();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");

        // The stub is cleared first so no new operation starts; the callback is unregistered while
        // the service is still set and only then detached.
        if (service != null) {
            stub.setService(null);
            deregisterCallback();
            callback.setService(null);
            service = null;
        }

        try {
            // unbindService throws when the connection is not bound; it is caught so that
            // super.onDestroy() still runs.
            unbindService(connection);
        } catch (Exception e) {
            Log.e(TAG, "Unbind service error: ", e);
        }

        super.onDestroy();
    }

    /**
     * Returns true only when the bridge answers 0. It returns false when the system property
     * forbids bridge access, when the remote call throws, or when the bridge answers with -1 or
     * any other code.
     */
    public boolean registerCallback() {
        if (!SystemProp.canOperateBridge()) {
            Log.e(TAG, "Unable to register callback for VirtualSimBridge");
            return false;
        }

        int errorCode = 1;

        try {
            errorCode = service.registerCallback(callback);
        } catch (RemoteException e) {
            Log.e(TAG, "Exception encountered during remote call", e);
        }

        switch (errorCode) {
            case 0:
                break;
            case -1:
                Log.e(TAG, "Unauthorized to register callback for VirtualSimBridge");
                break;
            default:
                Log.e(TAG, "Unable to register callback for VirtualSimBridge");
                break;
        }

        return errorCode == 0;
    }

}
