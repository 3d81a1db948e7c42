/*
 * Probes a server's hello page on a background thread and reports connectivity and download rate
 * for the order carried in the start intent. Each start reads the order, resets the counters,
 * creates a HandlerThread once and posts a delayed check message. Up to three probes run 5 seconds
 * apart until one answers HTTP 200. On success it reports "connected", then samples received
 * kilobytes every 5 seconds, pushing each per-second speed and, once, the maximum through
 * DcsUtils. Stage protection is switched on at each start and off in onDestroy, which also drops
 * pending messages and stops the thread.
 */
package com.torleren.roaming.services;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.RemoteConfiguration;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.utils.OprLiteController;
import com.torleren.roaming.utils.OprRomUpdateUtils;
import com.torleren.roaming.utils.dcs.DcsUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DcsService extends Service {

    private static final String TAG = "DcsService";
    private static final String THREAD_NAME = "DcsService_thread";

    private static final int WHAT_CHECK_INTERNET = 0;
    private static final int WHAT_CHECK_INTERNET_DELAY = 5 * 1000;

    private static final int WHAT_CALCULATE_SPEED = 1;
    private static final int WHAT_CALCULATE_SPEED_DELAY = 5 * 1000;

    public static final long TIME_SECOND = 1000L;
    public static final long TIME_DCSACTION_PROTECT = 30 * 60 * TIME_SECOND;//30min

    public static final long KB = 1024L;
    /**
     * Last computed rate in KB per second; a sample that shows no growth keeps this value, and it
     * is pushed again.
     */
    private long mSpeed = 0;
    private long mMaxSpeed = 0;
    /**
     * Baseline in KB for the next speed sample; set when the probe succeeds and moved forward only
     * when the count grows.
     */
    private long mLastTotalRxBytes = 0;

    private OrderModel mOrder;

    /**
     * Probes left in the current round; static, so every instance shares it, and initData resets
     * it to 3 on each start.
     */
    private static int sCheckInternetTimes = 3;
    /**
     * Speed samples left, loaded from OprRomUpdateUtils on each start; also static and shared.
     */
    private static int sCalculateSpeedTimes = 0;

    private HandlerThread mHandlerThread;
    private Handler mThreadHandler;

    /** The probe is the server's hello page; the server setting moves it with the server. */
    private static final String SERVER_URL_PRODUCT = "https://probe.example/";
    private static final String PING_PATH = "hello";
    /**
     * Used for both connect and read, so one probe can hold the handler thread for up to ten
     * minutes per phase, delaying every message queued behind it.
     */
    private static final int SOCKET_TIMEOUT_MS = 10 * 60 * 1000;
    private static final int CODE200 = 200; //ok
    /**
     * Returned when the request throws, so a failed connection counts as not connected.
     */
    private static final int CODE599 = 599; //connectfailed
    private static final int CODE204 = 204; //reponse 204 but no content

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(TAG, "onBind...");
        return null;
    }

    @Override
    public void onCreate() {
        LogUtil.d(TAG, "onCreate...");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy...");

        // The handler exists only after a start. quitSafely still delivers messages that are
        // already due, so both message kinds are removed first to keep a probe or sample from
        // running after destroy.
        if (null != mThreadHandler) {
            mThreadHandler.removeMessages(WHAT_CHECK_INTERNET);
            mThreadHandler.removeMessages(WHAT_CALCULATE_SPEED);
            mThreadHandler.getLooper().quitSafely();
        }

        ((OprLiteController) LiteEngine.getInstance().getLiteController()).enableStageProtect(this, false, TIME_DCSACTION_PROTECT);

        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        LogUtil.d(TAG, "onRebind...");
        super.onRebind(intent);
    }

    /**
     * The default onStartCommand calls this hook, so every startService call lands here.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.d(TAG, "onStart...");
        ((OprLiteController) LiteEngine.getInstance().getLiteController()).enableStageProtect(this, true, TIME_DCSACTION_PROTECT);
        if (null != intent) {
            mOrder = (OrderModel)intent.getSerializableExtra("dcs_order");
        }

        initData();

        initHandler();

        // Only the check message is removed, so a second start during a sampling round leaves that
        // round's pending sample queued alongside the new probe.
        if (mThreadHandler != null) {
            mThreadHandler.removeMessages(WHAT_CHECK_INTERNET);
            Message msgCheckInternet = mThreadHandler.obtainMessage(WHAT_CHECK_INTERNET);
            LogUtil.d(TAG, "onStart sendMessageDelayed...");
            mThreadHandler.sendMessageDelayed(msgCheckInternet, WHAT_CHECK_INTERNET_DELAY);
        }
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand...");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.d(TAG, "onUnbind...");
        return super.onUnbind(intent);
    }

    private void initData() {
        sCheckInternetTimes = 3;
        sCalculateSpeedTimes = OprRomUpdateUtils.getCalculateSpeedTimes();

        mSpeed = 0;
        mMaxSpeed = 0;
        mLastTotalRxBytes = 0;
    }

    /**
     * Creates the thread and handler only on the first start; later starts reuse them, and
     * onDestroy is the only place the looper is stopped.
     */
    private void initHandler() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(THREAD_NAME);
            mHandlerThread.start();
            mThreadHandler = new Handler(mHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    LogUtil.d(TAG, "msg.what = " + msg.what);
                    switch (msg.what) {
                        case WHAT_CHECK_INTERNET:
                            // Retry trace: the count starts at 3. A failure with 3 or 2 left
                            // decrements it and retries after 5 seconds, and a failure with 1 left
                            // pushes "not connected", so three probes run in all.
                            if (checkIsConnected()) {
                                sCheckInternetTimes = 3;
                                LogUtil.d(TAG, "IsConnected");
                                //push connect action
                                DcsUtils.pushInternetConnectedDcsAction(mOrder, true);

                                //Start calculate speed
                                mLastTotalRxBytes = getTotalRxBytes();
                                // The first sample runs 5 seconds after the baseline is taken,
                                // matching the divisor used in the speed step.
                                Message msgCheckInternet = mThreadHandler.obtainMessage(WHAT_CALCULATE_SPEED);
                                sendMessageDelayed(msgCheckInternet, WHAT_CALCULATE_SPEED_DELAY);
                            } else {
                                if (sCheckInternetTimes > 1 && mThreadHandler != null) {
                                    sCheckInternetTimes--;
                                    LogUtil.d(TAG, "NotConnected try again");
                                    Message msgCheckInternet = mThreadHandler.obtainMessage(WHAT_CHECK_INTERNET);
                                    sendMessageDelayed(msgCheckInternet, WHAT_CHECK_INTERNET_DELAY);
                                } else {
                                    //push connect action
                                    DcsUtils.pushInternetConnectedDcsAction(mOrder, false);
                                }
                            }
                            break;
                        case WHAT_CALCULATE_SPEED:
                            long nowTotalRxBytes = getTotalRxBytes();
                            LogUtil.d(TAG, "mLastTotalRxBytes = " + mLastTotalRxBytes + ",nowTotalRxBytes = " + nowTotalRxBytes);

                            if (nowTotalRxBytes > mLastTotalRxBytes) {
                                // Divides the growth by the 5-second interval to give KB per
                                // second; for example, a baseline of 1000 KB and a reading of 1500
                                // KB give 100.
                                mSpeed = (nowTotalRxBytes - mLastTotalRxBytes) / 5;
                                mLastTotalRxBytes = nowTotalRxBytes;

                                if (mSpeed > mMaxSpeed) {
                                    mMaxSpeed = mSpeed;
                                }
                            }

                            //Speed Action
                            DcsUtils.pushSpeedDcsAction(mOrder, mSpeed);

                            // With a count of 4, samples one to three each decrement it and queue
                            // another, and the fourth queues nothing. A count of 1 or less yields
                            // a single sample.
                            if (sCalculateSpeedTimes > 1) {
                                if (mThreadHandler != null) {
                                    sCalculateSpeedTimes--;
                                    Message msgCheckInternet = mThreadHandler.obtainMessage(WHAT_CALCULATE_SPEED);
                                    sendMessageDelayed(msgCheckInternet, WHAT_CALCULATE_SPEED_DELAY);
                                }

                                // The count reaches 1 on the next-to-last sample, so the maximum
                                // is pushed before the final sample runs and does not include it.
                                if (sCalculateSpeedTimes == 1) {
                                    LogUtil.d(TAG, "mMaxSpeed = " + mMaxSpeed);
                                    //Max Speed Action
                                    DcsUtils.pushMaxSpeedDcsAction(mOrder, mMaxSpeed);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
    }

    private boolean checkIsConnected() {
        // Redirects are not followed, so a portal that answers with a redirect, or any other
        // non-200 code, counts as not connected.
        return isCaptivePortal() == CODE200;
    }

    private static int isCaptivePortal() {
        HttpURLConnection urlConnection = null;
        int httpResponseCode = CODE599;
        try {
            // The probe address is the server URL that RemoteConfiguration returns for
            // SERVER_URL_PRODUCT, with "hello" appended.
            URL url = new URL(RemoteConfiguration.getServerUrl(SERVER_URL_PRODUCT) + PING_PATH);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setConnectTimeout(SOCKET_TIMEOUT_MS);
            urlConnection.setReadTimeout(SOCKET_TIMEOUT_MS);
            // Caching is off so that each probe reaches the network.
            urlConnection.setUseCaches(false);
            httpResponseCode = urlConnection.getResponseCode();
            LogUtil.d(TAG, "isCaptivePortal httpResponseCode = " + httpResponseCode);
        } catch (IOException e) {
            LogUtil.d(TAG, "Probably not a portal: exception " + e);
        } finally {
            if (urlConnection != null) {
                // Runs on both the success and the exception path, so each probe releases its
                // connection.
                urlConnection.disconnect();
            }
        }

        return httpResponseCode;
    }

    private long getTotalRxBytes() {
        // an unsupported (-1) uid count is reported as zero
        long total = (TrafficStats.getUidRxBytes(getApplicationInfo().uid) == -1 ? 0 : (TrafficStats.getTotalRxBytes() / KB));
        LogUtil.d(TAG, "getTotalRxBytes total = " + total);
        return total;
    }

}
