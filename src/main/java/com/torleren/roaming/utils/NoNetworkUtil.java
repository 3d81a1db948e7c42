/*
 * Gathers network checks: airplane mode, Wi-Fi and mobile data state, SIM presence, Wi-Fi DHCP
 * addresses, a Bluetooth tethering probe and an HTTP reachability test. The Bluetooth probe is
 * asynchronous. getBluetoothTether asks the adapter for a PAN profile proxy, and the shared
 * ProfileServiceListener later sets the static sIsBluetoothTetherConnected flag when the proxy
 * arrives or disconnects. isNetworkOKByURI fetches a URL without following redirects, then uses
 * gatewayIp and getIpAddress to tell a real answer from a local page that echoes the device's own
 * addresses.
 */
package com.torleren.roaming.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.TelephonyUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class NoNetworkUtil {

    /**
     * Network status codes. The connected case uses -1, so it stands apart from the failure codes
     * 0 to 3.
     */
    public static final int AIRPLANE_MODE_ON_STR = 0;

    public static final int MOBILE_AND_WLAN_NETWORK_NOT_CONNECT_STR = 1;

    public static final int WLAN_NEED_LOGIN_STR = 2;

    public static final int NETWORK_CONNECT_OK_STR = -1;

    public static final int NO_NETWORK_CONNECT_STR = 3;

    /**
     * Extra that indicates whether the network is connected.
     */
    public static final String STATUS = "new_work_status";

    public static final String TAG = "NoNetworkUtil";

    /**
     * The HTTP statuses that isNetworkOKByURI accepts are 200 and 204.
     */
    private static final int CODE200 = 200;
    private static final int CODE399 = 399;
    private static final int CODEXFF = 0xFF;
    /**
     * Sentinel meaning the PAN profile id could not be read by reflection.
     */
    private static final int NTHOUSAND = -1000;
    /**
     * Applied to both the connect and the read timeout, so one probe may wait about four seconds
     * before failing.
     */
    private static final int SOCKET_TIMEOUT_MS = 2000;
    private static final int CODE204 = 204;
    private static final int DELAY = 100;

    private static final int EIGHT = 8;
    private static final int TWENTYFOUR = 24;
    private static final int SIXTEEN = 16;

    private static Object sService;
    /**
     * Starts false and is written only through setBluetoothTetherConnected from the listener
     * callbacks.
     */
    private static boolean sIsBluetoothTetherConnected = false;
    /**
     * One shared listener is handed to every getProfileProxy request.
     */
    private static BluetoothProfile.ServiceListener sProfileServiceListener = new ProfileServiceListener();

    public static class ProfileServiceListener implements BluetoothProfile.ServiceListener {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            try {
                // BluetoothPan is reached by reflection, and getConnectedDevices is invoked on the
                // proxy the adapter delivered.
                Class<?> bluetoothPanClz = Class.forName("android.bluetooth.BluetoothPan");

                AtomicReference<Object> mService = new AtomicReference<Object>();
                mService.set(proxy);
                Object obj = mService.get();
                if (obj != null) {
                    Method method = bluetoothPanClz.getDeclaredMethod("getConnectedDevices");
                    Object result = method.invoke(obj);
                    List<BluetoothDevice> lists = (List<BluetoothDevice>) result;
                    // Only a non-empty device list sets the flag. An empty list leaves it as it
                    // was, and only onServiceDisconnected clears it.
                    if (lists != null && lists.size() > 0) {
                        setBluetoothTetherConnected(true);
                    }
                }
            } catch (Exception e) {
                // Any reflection failure, such as a missing class or method, is logged and leaves
                // the flag unchanged.
                LogUtil.e(TAG, "ProfileServiceListener: " + e.getMessage());
            }

        }

        @Override
        public void onServiceDisconnected(int profile) {
            setBluetoothTetherConnected(false);
        }
    }

    /**
     * Records whether a device is connected over Bluetooth tethering.
     */
    public static void setBluetoothTetherConnected(boolean connect) {
        sIsBluetoothTetherConnected = connect;
    }

    /**
     * Closes the PAN profile proxy
     */
    private static void closeProxy() {
        if (sService != null) {
            try {
                // The PAN constant is read reflectively. sService is cleared only if closing
                // succeeds, so a failed close leaves it set for a later attempt.
                Field mPANField = BluetoothProfile.class.getField("PAN");
                int pan = mPANField.getInt(null);
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                adapter.closeProfileProxy(pan, (BluetoothProfile) sService);
                sService = null;
            } catch (Throwable t) {
                LogUtil.w(TAG, "Error cleaning up PAN proxy\n" + Log.getStackTraceString(t));
            }
        }
    }

    /**
     * Fetch the Wi-Fi gateway IP address
     */
    public static String gatewayIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        long gatewayLong = dhcpInfo != null ? dhcpInfo.gateway : 0L;
        String gatewayIpS = long2ip(gatewayLong);
        LogUtil.d(TAG, "gatewayIpS = " + gatewayIpS);
        return gatewayIpS;
    }

    /**
     * Requests the PAN profile proxy to check Bluetooth tethering
     */
    public static void getBluetoothTether(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The request is made only while the adapter is on; otherwise the flag keeps its last
        // value.
        if (adapter != null && adapter.getState() == BluetoothAdapter.STATE_ON) {
            int pan = NTHOUSAND;
            try {
                Field mPANField = BluetoothProfile.class.getField("PAN");
                pan = mPANField.getInt(null);
            } catch (Exception e) {
                LogUtil.e(TAG, "getBluetoothTether(): " + e.getMessage());
            }
            if (pan != NTHOUSAND) {
                // The answer arrives later in ProfileServiceListener.onServiceConnected. The
                // application context keeps the proxy request from being tied to a short-lived
                // component.
                adapter.getProfileProxy(context.getApplicationContext(), sProfileServiceListener, pan);
            }
        }
    }

    /**
     * fetch the IP address
     */
    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        long ipAddressLong = dhcpInfo != null ? dhcpInfo.ipAddress : 0L;
        String ipAddressS = long2ip(ipAddressLong);
        LogUtil.d(TAG, "ipAddressS = " + ipAddressS);
        return ipAddressS;
    }

    /**
     * Reads the whole stream as text and closes it
     */
    public static String getStringFromInputStream(InputStream is) throws IOException {
        BufferedReader bi = new BufferedReader(new InputStreamReader(
                                                       new BufferedInputStream(new BufferedInputStream(is)), CommonUtil.CHARSET));
        StringBuffer sb = new StringBuffer();
        try {
            String line;
            // readLine strips line endings and each line gets "\n" appended. A non-empty body
            // therefore always ends with a newline, and an empty stream gives "".
            while ((line = bi.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            // A read error is logged, and the text read so far is still returned.
            LogUtil.e(TAG, "Exception: " + e.toString());
        } finally {
            try {
                // Closing in finally ensures the original stream is closed after a read error too.
                is.close();
            } catch (IOException e) {
                LogUtil.e(TAG, "Exception: " + e.toString());
            }
        }
        return sb.toString();
    }

    private static boolean hasSimCard(Context context) {
        boolean result = false;
        try {
            // Only slots 0 and 1 are checked, and any exception gives false.
            if (isSimInserted(context, 0) || isSimInserted(context, 1)) {
                result = true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "hasSimCard: " + e.getMessage());
        }

        return result;
    }

    /**
     * Whether airplane mode is on, read from {@link Settings.Global}
     */
    public static Boolean isAirplaneMode(Context context) {
        // A missing setting defaults to 0, which counts as off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isMobileDataConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                                          .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Only CONNECTED counts, so CONNECTING gives false. A null NetworkInfo, when the device
        // has no mobile network type, also gives false.
        return ni != null && ni.getState() == NetworkInfo.State.CONNECTED;
    }

    public static boolean isNetworkOKByURI(Context context, String uri) {
        HttpURLConnection urlConnection = null;
        boolean result = false;
        try {
            // call detect Uri for connection.
            URL httpUrl = null;
            int httpResponseCode = 0;
            httpUrl = new URL(uri);
            urlConnection = (HttpURLConnection) httpUrl.openConnection();
            // Redirects are not followed, so a 3xx from a login page stays as its own status and
            // fails the check.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setConnectTimeout(SOCKET_TIMEOUT_MS);
            urlConnection.setReadTimeout(SOCKET_TIMEOUT_MS);
            urlConnection.setUseCaches(false);
            // A 4xx or 5xx status makes getInputStream throw IOException, which is caught below
            // and leaves the result false.
            httpResponseCode = urlConnection.getResponseCode();
            String responseBodyS = getStringFromInputStream(urlConnection.getInputStream());

            String gatewayIPS = NoNetworkUtil.gatewayIp(context);
            String ipAddressS = NoNetworkUtil.getIpAddress(context);
            LogUtil.d(TAG, "isNetworkOKByURI httpResponseCode =" + httpResponseCode);

            // an empty body with 200 or 204 counts as reachable; otherwise a 200 that does not echo the local addresses
            if ((TextUtils.isEmpty(responseBodyS) && (httpResponseCode == CODE200 || httpResponseCode == CODE204))
                    || (httpResponseCode == CODE200 && !responseBodyS.contains(gatewayIPS) && !responseBodyS.contains(ipAddressS))) {
                urlConnection.disconnect();
                result = true;
            } else {
                urlConnection.disconnect();
            }

        } catch (IOException e) {
            // Timeouts, lookup failures and refused connections all land here and leave the result
            // false.
            LogUtil.d(TAG, "Probably not a portal: exception " + e);
        } finally {
            if (urlConnection != null) {
                // Disconnecting again in finally closes the connection on the exception path too.
                urlConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * Ac cording to the slot,return the state whether SIM is inserted
     */
    public static boolean isSimInserted(Context context, int SlotID) {
        return TelephonyUtil.hasIccCard(context, SlotID);
    }

    /**
     * Only the wifi is connected
     *
     * @param context the {@link Context}
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                                          .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // check the state of wifi
        NetworkInfo ni = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only CONNECTED counts; any other state or a missing NetworkInfo gives false.
        return ni != null && ni.getState() == NetworkInfo.State.CONNECTED;
    }

    public static String long2ip(long ip) {
        return new StringBuffer().append(String.valueOf((int) (ip & 0xffL))).append('.')
               .append(String.valueOf((int) ((ip >> 8) & 0xffL))).append('.')
               .append(String.valueOf((int) ((ip >> 16) & 0xffL))).append('.')
               .append(String.valueOf((int) ((ip >> 24) & 0xffL))).toString();
    }

    public static void onClickLoginBtn(Context context) {
    }
}
