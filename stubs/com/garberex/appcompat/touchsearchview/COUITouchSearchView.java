package com.garberex.appcompat.touchsearchview;

// Stand-in for the vendor UI kit's A-Z index bar: draws its keys in a column and reports the key
// under the finger to its listener (onKey on touch and move, onLongKey after a long press).

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

public class COUITouchSearchView extends View {
    /** Smallest and largest height of one key cell, in dp. */
    private static final int MIN_CELL_DP = 14;
    private static final int MAX_CELL_DP = 24;

    public static class IndexIndicationKey {
        public String keyText;
        /** False for a key with no entries; it is drawn dimmed and not reported. */
        public boolean hasValue;
    }

    public interface TouchSearchActionListener {
        void onKey(CharSequence key);

        void onLongKey(CharSequence key);

        void onNameClick(CharSequence name);
    }

    private final ArrayList<IndexIndicationKey> mKeys = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private TouchSearchActionListener mListener;
    private String mSpecialKey;
    /** Key of the current list section, or of the key being touched. */
    private String mCurrentText;
    private int mTouchedIndex = -1;
    private final Runnable mLongPress = () -> {
        if (mTouchedIndex >= 0 && mListener != null) {
            mListener.onLongKey(mKeys.get(mTouchedIndex).keyText);
        }
    };

    public COUITouchSearchView(Context context) {
        this(context, null);
    }

    public COUITouchSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Sets the keys; specialKey (for example "#") is the trailing key, or null. */
    public void setKeys(ArrayList<IndexIndicationKey> keys, String specialKey) {
        mKeys.clear();
        if (keys != null) {
            mKeys.addAll(keys);
        }
        mSpecialKey = specialKey;
        requestLayout();
        invalidate();
    }

    public void setTouchSearchActionListener(TouchSearchActionListener listener) {
        mListener = listener;
    }

    /**
     * Height the bar needs for its keys within a list of the given height, or 0 when the keys do
     * not fit at the smallest cell height.
     */
    public int makeTouchSearchLimitHeight(int listHeight) {
        int count = mKeys.size();
        if (count == 0 || listHeight < count * MIN_CELL_DP * mDensity) {
            return 0;
        }
        return (int) Math.min(listHeight, count * MAX_CELL_DP * mDensity);
    }

    /** Marks the key of the list section now at the top. */
    public void updateMoveTouchBarText(String text) {
        if (mTouchedIndex < 0 && !TextUtils.equals(text, mCurrentText)) {
            mCurrentText = text;
            invalidate();
        }
    }

    /** Ends a touch in progress. */
    public void closing() {
        removeCallbacks(mLongPress);
        mTouchedIndex = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mKeys.size();
        if (count == 0) {
            return;
        }
        float cell = (float) getHeight() / count;
        for (int i = 0; i < count; i++) {
            IndexIndicationKey key = mKeys.get(i);
            boolean current = TextUtils.equals(key.keyText, mCurrentText);
            mPaint.setColor(current ? Color.BLUE : Color.GRAY);
            mPaint.setAlpha(key.hasValue || TextUtils.equals(key.keyText, mSpecialKey) ? 255 : 80);
            float y = cell * i + cell / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(key.keyText == null ? "" : key.keyText, getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mKeys.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) (event.getY() / getHeight() * mKeys.size());
                index = Math.max(0, Math.min(mKeys.size() - 1, index));
                if (index != mTouchedIndex) {
                    mTouchedIndex = index;
                    removeCallbacks(mLongPress);
                    IndexIndicationKey key = mKeys.get(index);
                    if (key.hasValue && mListener != null) {
                        mCurrentText = key.keyText;
                        mListener.onKey(key.keyText);
                        postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                closing();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
