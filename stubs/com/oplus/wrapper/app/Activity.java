package com.oplus.wrapper.app;

/** Stands in for the vendor wrapper of Activity; the host window has no root-view back animation to switch. */
public class Activity {

    public static void enableRootViewBackAnim(android.app.Activity activity, boolean enable) {
        android.util.Log.d("Activity", "enableRootViewBackAnim(" + activity + ", " + enable + "): not on this host");
    }
}
