/*
 * A bindable service that only logs lifecycle events; every client binds to the same plain Binder.
 */
package com.torleren.roaming.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.torleren.masterbase.lite.util.LogUtil;

public class StartUpService extends Service{
    private static final String TAG = "StartUpService";

    /**
     * One instance is shared by all binds, and it offers no methods of its own.
     */
    private IBinder mBinder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(TAG, "onBind...");
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy...");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.d(TAG, "onUnBind...");
        return super.onUnbind(intent);
    }
}
