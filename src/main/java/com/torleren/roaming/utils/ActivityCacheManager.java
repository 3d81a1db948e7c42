/*
 * Keeps a process-wide, ordered record of activities so any code can look them up or finish them.
 * Callers register with add and deregister with remove, and the most recently added entry counts
 * as the top. contains and finish match by class, including subclasses, through isAssignableFrom.
 * finishAll finishes every entry and takes a checked path for LocationDetailActivity when asked.
 * The copy-on-write list gives each loop a snapshot, so a remove made while a loop runs does not
 * throw.
 */
package com.torleren.roaming.utils;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.activites.locationdetail.LocationDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityCacheManager {

    private static final String TAG = "ActivityCacheManager";

    /**
     * Entries keep insertion order and add does not check for duplicates, so the same activity can
     * appear twice and the last element is always the newest.
     */
    private static CopyOnWriteArrayList<Activity> sList = new CopyOnWriteArrayList<>();

    /**
     * Add activity to list cache.
     */
    @SuppressLint("DefaultLocale")
    public static void add(Activity activity) {
        sList.add(activity);
        LogUtil.i(TAG, String.format("add: %s, activity size: %d", activity.toString(), size()));
    }

    /**
     * Check whether list contains the specific cls.
     */
    public static boolean contains(Class<? extends Activity> cls) {
        if (sList.isEmpty()) {
            return false;
        }

        for (Activity activity : sList) {
            // Matches subclasses as well, so contains(Activity.class) is true whenever the list
            // has any entry.
            if (cls.isAssignableFrom(activity.getClass())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Finish all activity in the specific cls.
     */
    @SuppressLint("DefaultLocale")
    public static void finish(Class<? extends Activity> cls) {
        if (sList.isEmpty()) {
            return;
        }

        // Created only on the first match, so a call that matches nothing allocates no list.
        List<Activity> matches = null;
        for (Activity activity : sList) {
            if (activity == null) {
                continue;
            }
            if (cls.isAssignableFrom(activity.getClass())) {
                if (matches == null) {
                    matches = new ArrayList<>();
                }
                matches.add(activity);
            }
        }

        if (matches == null) {
            return;
        }

        // Matches are collected before any finish call, so the loop over sList never runs while
        // these activities finish.
        for (Activity activity : matches) {
            activity.finish();
        }

        // finish does not remove entries, so this size still counts finished activities until
        // remove is called for them.
        LogUtil.i(TAG, String.format("finish: %s, activity size: %d", cls.toString(), size()));
    }

    /**
     * Finish all activity.
     */
    public static void finishAll(boolean isCheck) {
        if (sList.isEmpty()) {
            return;
        }

        for (Activity activity : sList) {
            // With isCheck false every activity, including LocationDetailActivity, takes the plain
            // finish call.
            if (isCheck && activity instanceof LocationDetailActivity) {
                ((LocationDetailActivity) activity).finishWithCheck(false);
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Check whether the activity is on the top of list.
     */
    public static boolean isTop(Activity activity) {
        // Compares references; the isEmpty guard makes an empty list return false even for a null
        // argument, since top() would also return null.
        return !sList.isEmpty() && activity == top();
    }

    /**
     * Remove activity from the cache.
     */
    @SuppressLint("DefaultLocale")
    public static void remove(Activity activity) {
        sList.remove(activity);
        LogUtil.i(TAG, String.format("remove: %s, activity size: %d", activity.toString(), size()));
    }

    /**
     * Get the activity count in list.
     */
    public static int size() {
        return sList.size();
    }

    /**
     * Get the top activity.
     */
    public static Activity top() {
        if (sList.isEmpty()) {
            return null;
        }

        return sList.get(sList.size() - 1);
    }

}
