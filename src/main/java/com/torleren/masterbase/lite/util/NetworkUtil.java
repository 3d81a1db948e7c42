/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. Each
 * check fetches that network again and gives false when the service or the active network is
 * missing. Airplane mode is passed on to NoNetworkUtil.
 */
package com.torleren.masterbase.lite.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torleren.roaming.utils.NoNetworkUtil;

/**
 * Network state as the connectivity service reports it.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Available only means a connection is possible; isOnline also requires it to be
        // connected.
        return info != null && info.isAvailable();
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConn(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // The Wi-Fi and mobile checks also require a connected network, so an available but
        // unconnected Wi-Fi network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConn(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isAirplaneMode(Context context) {
        return NoNetworkUtil.isAirplaneMode(context);
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service gives null, which each caller in this class treats as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
