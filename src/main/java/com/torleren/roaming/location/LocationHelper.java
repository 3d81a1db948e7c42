/*
 * Process-wide helper for location checks based on the mobile country code. getInstance lazily
 * creates the single instance. getDistrictByMcc maps an MCC to the rectangles of the matching
 * district from OprRomUpdateUtils.getDistricts. Check work is posted to one background
 * HandlerThread, started on first use, and CheckResultCallBack reports results as
 * LocationChangeResult values.
 */
package com.torleren.roaming.location;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.torleren.roaming.utils.OprRomUpdateUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 位置检测单例
 */

public class LocationHelper {
    private static final String TAG = "LocationHelper";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile LocationHelper sInstance;

    private static final String TEST_BAIDU_LATLNG = "oroaming_test_baidu_latlng";

    private static final String DOT_SPLIT = ",";

    private HandlerThread mMccCheckHandlerThread;
    private Handler mMccCheckThreadHandler;
    private static final String MCC_CHECK_THREAD_NAME = "redtea.mcc_check_thread";

    private boolean mIsBaiduSDKInitialized = false;

    public static LocationHelper getInstance() {
        if (sInstance == null) {
            synchronized (LocationHelper.class) {
                if (sInstance == null) {
                    sInstance = new LocationHelper();
                }
            }
        }
        return sInstance;
    }


    /**
     * Bounds of one area as four doubles. Rect does not override equals or hashCode, so a District
     * set keeps rects by identity and two rects with equal coordinates both stay in it.
     */
    public static class Rect {

        public Rect(double left, double top, double right, double bottom) {
            this.mLeft = left;
            this.mTop = top;
            this.mRight = right;
            this.mBottom = bottom;
        }

        double mLeft;
        double mTop;
        double mRight;
        double mBottom;
    }

    public interface CheckResultCallBack {
        void onLocationCheckResult(LocationChangeResult result);
    }

    public static class District {
        private HashSet<Rect> mRects;

        public District() {
            mRects = new HashSet<>();
        }

        public District addRect(Rect rect) {
            mRects.add(rect);
            return this;
        }

        public HashSet<Rect> getRects() {
            return mRects;
        }
    }


    public enum LocationChangeResult {
        CHANGED,
        NOT_CHANGED,
        UNKNOWN;
        private String mMcc;
        private String mLastMcc;

        public String getMcc() {
            return mMcc;
        }

        public String getLastMcc() {
            return mLastMcc;
        }
    }

    public enum LocationMatchResult {
        ERROR,
        MATCH,
        NOT_MATCH
    }

    private void initMccCheckThreadHandler() {
        // Created only once; later calls reuse the same thread and handler, so posted runnables
        // run one at a time in the order they were posted.
        if (mMccCheckHandlerThread == null) {
            mMccCheckHandlerThread = new HandlerThread(MCC_CHECK_THREAD_NAME);
            mMccCheckHandlerThread.start();
            mMccCheckThreadHandler = new Handler(mMccCheckHandlerThread.getLooper());
        }
    }

    private void runOnLocationCheckThread(Runnable runnable) {
        initMccCheckThreadHandler();
        mMccCheckThreadHandler.post(runnable);
    }

    private HashSet<Rect> getDistrictByMcc(String mcc) {
        // A null or empty MCC returns null before the district map is read.
        if (TextUtils.isEmpty(mcc)) {
            return null;
        }

        String districtName = "";
        Map<String, District> districtMap = OprRomUpdateUtils.getDistricts();
        Set<String> keySet = districtMap.keySet();
        for (String key : keySet) {
            // Substring match on the key: the first key in the map's iteration order that contains
            // the MCC wins, so a key listing several codes can match any one of them.
            if (key.contains(mcc)) {
                districtName = key;
                break;
            }
        }

        District district = districtMap.get(districtName);
        if (district != null) {
            return district.getRects();
        }

        return null;
    }
}
