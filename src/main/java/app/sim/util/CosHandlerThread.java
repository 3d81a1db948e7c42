/*
 * Starts a HandlerThread, named with the creation time in milliseconds, as soon as it is
 * constructed, and exposes its Looper so handlers can post work to that background thread.
 */
package app.sim.util;

import android.os.HandlerThread;
import android.os.Looper;

public class CosHandlerThread {
    public HandlerThread handlerThread;

    public CosHandlerThread() {
        long time = System.currentTimeMillis();
        this.handlerThread = new HandlerThread("vsim.cos_" + time);
        this.handlerThread.start();
    }

    public Looper getLooper() {
        return this.handlerThread.getLooper();
    }
}
