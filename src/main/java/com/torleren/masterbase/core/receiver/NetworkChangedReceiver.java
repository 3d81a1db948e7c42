/*
 * Tracks connectivity as a state of 0, 1 or 2 and announces recovery with a local broadcast.
 * initNetworkState seeds the state from the current connection, and each connectivity broadcast
 * then updates it. "redtea.network_online" is sent only when the device is online while the stored
 * state is 0. Without seeding, the first broadcast received while already online would send that
 * announcement.
 */
package com.torleren.masterbase.core.receiver;

import LocalBroadcastHolder.BroadcastSender;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;

public class NetworkChangedReceiver extends BroadcastReceiver {

    private final static String LOG_TAG = "NetworkChangedReceiver";

    private int mCurNetworkState = 0; // 0: none;  1: mobile; 2: wifi

    public void initNetworkState(Context ctx) {
        if (NetworkUtil.isOnline(ctx)) {
            // When the device is online but on neither wifi nor mobile, the state keeps its
            // earlier value.
            if (NetworkUtil.isWifiConn(ctx)) {
                mCurNetworkState = 2;
            } else if (
                NetworkUtil.isMobileConn(ctx)) {
                mCurNetworkState = 1;
            }
        } else {
            mCurNetworkState = 0;
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (NetworkUtil.isOnline(context)) {
                // Checked before the state is updated below, so that only a transition from
                // offline is announced.
                if (mCurNetworkState == 0) {
                    // 网络已恢复
                    BroadcastSender.getInstance(context).sendBroadcast(new Intent("redtea.network_online"));
                }

                if (NetworkUtil.isWifiConn(context)) {
                    mCurNetworkState = 2;
                } else if (NetworkUtil.isMobileConn(context)) {
                    mCurNetworkState = 1;
                }
            } else if (mCurNetworkState > 0) {
                mCurNetworkState = 0;
            }

            LogUtil.d(LOG_TAG, String.format("mCurNetworkState: %d", mCurNetworkState));
        }
    }
}
