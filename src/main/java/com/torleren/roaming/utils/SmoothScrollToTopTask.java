package com.torleren.roaming.utils;

import android.widget.ListView;

/**
 * Scrolls a list back to its first row: a list far down first jumps to a few rows from the top,
 * so the smooth scroll that follows stays short.
 */
public class SmoothScrollToTopTask {
    private static final int SMOOTH_ROWS = 10;

    private final ListView mListView;

    public SmoothScrollToTopTask(ListView listView) {
        mListView = listView;
    }

    public void start() {
        if (mListView.getFirstVisiblePosition() > SMOOTH_ROWS) {
            mListView.setSelection(SMOOTH_ROWS);
        }
        mListView.smoothScrollToPosition(0);
    }
}
