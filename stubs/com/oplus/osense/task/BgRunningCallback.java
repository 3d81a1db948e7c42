package com.oplus.osense.task;

/** Stands in for the vendor callback that hands out the id of a background-running task. */
public interface BgRunningCallback {
    void requestRunningTaskInfo(int requestId, int extra);
}
