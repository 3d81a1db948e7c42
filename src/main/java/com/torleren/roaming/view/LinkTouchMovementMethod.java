/*
 * Tracks a press on a TouchableSpan inside a TextView. On down, the span under the finger is
 * marked pressed and its text selected. A move off that span clears the press. Any other action
 * releases the pressed span and lets the parent link handling run.
 */
package com.torleren.roaming.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {
    private TouchableSpan mPressedSpan;

    /**
     * Converts the touch point to layout coordinates by removing total padding and adding the
     * scroll offsets, then finds the character offset at that line and x. Returns the first
     * TouchableSpan covering it, or null.
     */
    private TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        TouchableSpan[] touchableSpans = spannable.getSpans(off, off, TouchableSpan.class);

        TouchableSpan touchableSpan = null;

        if (touchableSpans.length > 0) {
            touchableSpan = touchableSpans[0];
        }

        return touchableSpan;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getPressedSpan(widget, buffer, event);
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(mPressedSpan),
                        buffer.getSpanEnd(mPressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            TouchableSpan touchableSpan = getPressedSpan(widget, buffer, event);
            // Leaving the span drops the press, so a later up event no longer reaches the parent
            // handler for it.
            if (mPressedSpan != null && touchableSpan != mPressedSpan) {
                mPressedSpan.setPressed(false);
                mPressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(false);
                super.onTouchEvent(widget, buffer, event);
            }
            mPressedSpan = null;
            Selection.removeSelection(buffer);
        }
        // Every event is consumed, whether or not a span was hit.
        return true;
    }
}
