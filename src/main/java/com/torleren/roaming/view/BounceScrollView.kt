/*
 * Adds a spring bounce to NestedScrollView: each fling is handed to both the normal scroller and
 * SpringAnimationHelper, and touch events go to the helper first. When the helper takes an event,
 * the parent is barred from intercepting the rest of that gesture.
 */
package com.torleren.roaming.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class BounceScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {
    private val springAnimationHelper = SpringAnimationHelper(context, this)

    init {
        // The platform's own overscroll effect is turned off for this view.
        overScrollMode = OVER_SCROLL_NEVER
    }

    override fun fling(velocityY: Int) {
        super.fling(velocityY)
        springAnimationHelper.fling(0, velocityY)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (springAnimationHelper.onTouchEvent(ev)) {
            parent?.requestDisallowInterceptTouchEvent(true)
            true
        } else {
            // Events the helper declines get standard NestedScrollView handling.
            super.onTouchEvent(ev)
        }
    }
}
