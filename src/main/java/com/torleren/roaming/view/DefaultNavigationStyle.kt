/*
 * Colors the system navigation bar for an activity: up to UPSIDE_DOWN_CAKE through the window's
 * navigation bar color, and on later releases through a plain View pinned to the bottom of a
 * container. addNavigationBarView inserts that view, hidden, over the container's first child.
 * setOnNavigationChangeListener records the bottom navigation-bar inset on each insets pass and
 * passes it to navigationBarHeightChanged, which sizes the bar and clears the content's bottom
 * margin. Color requests show and paint the bar view, and the online-custom flag repaints it with
 * a resource color on every nonzero inset pass.
 */
package com.torleren.roaming.view

import res.IconResIds
import res.LayoutResIds
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.channel.client.utils.LogUtil
import com.torleren.roaming.AppResources
import com.torleren.roaming.utils.Global

class DefaultNavigationStyle(val activity: Activity): INavigationStyle {
    
    private var mNavigationColor: Int = Color.WHITE
    /**
     * Bottom navigation-bar inset in pixels; it stays Int.MAX_VALUE until the insets listener
     * first runs, and addNavigationBarView uses whatever value is current.
     */
    private var mNavigationBarHeight = Int.MAX_VALUE
    private var mIsOnlineCustom: Boolean = false
    /**
     * Cleared by the first navigationBarHeightChanged call that finds both views; after that the
     * insets listener no longer resizes the bar.
     */
    private var firstUpdateFlag = true

    private var mNavigationBarView: View? = null

    companion object {
        const val TAG = "DefaultNavigationStyle"
    }

    private fun navigationBarHeightChanged(height: Int) {
        // Does nothing until addNavigationBarView has stored both views.
        if (mNavigationBarView == null || mBaseContentView == null) return
        firstUpdateFlag = false
        mNavigationBarView?.apply {
            if (this.height != height) {
                layoutParams = layoutParams.apply {
                    this.height = height
                }
            }
        }
        mBaseContentView?.apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                // addNavigationBarView set this margin to the bar height; it drops to zero once
                // the bar view itself has been sized.
                bottomMargin = 0
            }
        }
    }

    private var mBaseContentView: View? = null

    private fun setNavigationBarGone() {
        mNavigationBarView?.also {
            it.visibility.takeIf { v ->
                v == View.VISIBLE
            }?.also {
                mNavigationBarView?.visibility = View.GONE
                navigationBarHeightChanged(mNavigationBarHeight)
            }
        } ?: run {
            mNavigationColor = Color.TRANSPARENT
        }
    }

    private fun setNavigationBarViewColor(color: Int) {
        mNavigationBarView?.also {
            // A hidden bar is made visible and resized before it is painted; if no bar view exists
            // yet, a non-white color is only kept in mNavigationColor.
            it.visibility.takeIf { v ->
                v == View.GONE
            }?.also {
                mNavigationBarView?.visibility = View.VISIBLE
                navigationBarHeightChanged(mNavigationBarHeight)
            }
            it.setBackgroundColor(color)
        } ?: run {
            if (color != Color.WHITE) {
                mNavigationColor = color
            }
        }
    }

    private fun updateNavigationBarColor() {
        if (mIsOnlineCustom) {
            setNavigationBarColor(IconResIds.getColor(
                Global.sContext,
                AppResources.color.color_onlinecustom_navigation_bg
            ))
        }
    }

    fun addNavigationBarView(group: ViewGroup) {
        // Repeated calls on the same group add nothing, because the existing bar view is found by
        // its id.
        if (group.findViewById<View>(AppResources.id.redtea_navigation_bar_view) != null) {
            return
        }
        val baseContentView = group.getChildAt(0)
        val navigationBarView = View(group.context)
        navigationBarView.id = AppResources.id.redtea_navigation_bar_view
        val marginBottom = mNavigationBarHeight
        (baseContentView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = marginBottom
        navigationBarView.visibility = View.GONE
        navigationBarView.setBackgroundColor(COUIContextUtil.getAttrColor(activity, LayoutResIds.colorAttr, 0))
        val navigationBarParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            mNavigationBarHeight
        )
        navigationBarParams.gravity = Gravity.BOTTOM
        group.addView(navigationBarView, navigationBarParams)
        mNavigationBarView = navigationBarView
        mBaseContentView = baseContentView
    }

    override fun setIsOnlineCustom(isOnlineCustom: Boolean) {
        mIsOnlineCustom = isOnlineCustom
    }

    override fun setNavigationBarColor(color: Int) {
        // The check is strictly newer than UPSIDE_DOWN_CAKE, so API 34 itself still sets the
        // window attribute.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            setNavigationBarViewColor(color)
        } else {
            activity.window?.navigationBarColor = color
        }
    }

    fun setOnNavigationChangeListener(window: Window) {
        window.decorView.setOnApplyWindowInsetsListener { v: View?, insets: WindowInsets ->
            mNavigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            LogUtil.d(TAG, "onApplyWindowInsets navigationBarHeight = $mNavigationBarHeight")
            // A zero inset skips the online-custom recolor.
            if (mNavigationBarHeight > 0) {
                updateNavigationBarColor()
            }
            if (firstUpdateFlag) {
                navigationBarHeightChanged(mNavigationBarHeight)
            }
            // The insets are returned unconsumed.
            insets
        }
    }

}
