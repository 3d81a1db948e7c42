/*
 * Wraps a text in a SpannableString with one clickable span over its whole length, drawn in a
 * given color with no underline. A tap passes the span's value to the listener. The shorter
 * constructors set that value to the text itself. The span holds the listener weakly and skips the
 * call when it is gone or was null.
 */
package com.torleren.roaming.utils.span;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class CommonSpannableString extends SpannableString {

    private int mColor;
    /**
     * The string keeps this strong reference, so the span's weak reference cannot be cleared while
     * the string is reachable.
     */
    private OnClickListener mListener;

    public CommonSpannableString(CharSequence text, int color) {
        this(text, color, null);
    }

    public CommonSpannableString(CharSequence source, int color, OnClickListener listener) {
        this(source, source, color, listener);
    }

    public CommonSpannableString(CharSequence text, CharSequence value, int color, OnClickListener listener) {
        super(text);
        mColor = color;
        mListener = listener;
        // The text is what is shown, and the value is what onClick reports. They are the same
        // object unless the four-argument form is used.
        setDefaultSpan(text, new CommonClickableSpan(color, mListener, value));
    }

    private void setDefaultSpan(CharSequence source, CommonClickableSpan span) {
        setSpan(span, 0, source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static class CommonClickableSpan extends ClickableSpan {
        private final WeakReference<OnClickListener> onClickListenerWeakReference;
        private int color;
        private CharSequence value;

        public CommonClickableSpan(int color, OnClickListener onClickListener, CharSequence value) {
            super();
            onClickListenerWeakReference = new WeakReference<>(onClickListener);
            this.color = color;
            this.value = value;
        }

        @Override
        public void onClick(@NonNull View widget) {
            OnClickListener onClickListener = onClickListenerWeakReference.get();
            if (onClickListener != null) {
                onClickListener.onClick(widget, value);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(color);
            // ClickableSpan's default drawing uses the link color and underlines the text. Both
            // are overridden here so the span looks like colored plain text.
            ds.setUnderlineText(false);
        }
    }

    public interface OnClickListener {
        void onClick(View view, CharSequence value);
    }
}
