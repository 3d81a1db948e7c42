/*
 * Builds a panel of views that a separate service displays, and forwards changes and clicks
 * between the app and that service. The Builder packs the layout id, target, tag and application
 * info into a FlashViews, and the new manager's init block starts a worker thread and binds the
 * service. Each public setter checks its limits, turns the change into a Parcelable ViewAction or
 * a direct service call, and queues that call as a lambda. The worker runs the queue under
 * mTaskLock each time it is notified while the binding is up. The service calls back through an
 * IViewsSession stub, whose clicks are matched against registered listeners and posted to the main
 * thread. Once unbindService clears mInitState, every view-changing call returns without sending
 * anything, and the worker leaves its loop the next time it wakes.
 */
package com.oplus.flashbacksdk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.Icon
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.annotation.LayoutRes
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * Created only through Builder, since the constructor is private. The connection, session and
 * death recipient are all fields of this instance, so each built manager has its own binding,
 * worker thread and listener map.
 */
class FlashViewsManager private constructor(private val mContext: Context, private val mFlashViews: FlashViews,
                                            private val mUseAppIcon: Boolean,
                                            private var mResultCallback: ResultCallback) {

    /**
     * Holds the event constants, the slot-id helpers, the Settings checks and the one main-thread
     * handler shared by every instance.
     */
    companion object {
        const val EVENT_NONE: Int = 0
        const val EVENT_CLICK: Int = 1
        const val EVENT_LONG_CLICK: Int = 2
        /**
         * Numerically equals EVENT_CLICK and EVENT_LONG_CLICK combined bitwise (1 | 2 = 3). The
         * session's onClick matches only an exact EVENT_CLICK, so an entry stored with this value
         * would not fire.
         */
        const val EVENT_ALL: Int = 3

        private const val TAG = "FlashViews"
        /**
         * Bitmaps wider than BITMAP_MAX_WIDTH or taller than this are refused by checkBitmapSize
         * before any action is queued.
         */
        const val BITMAP_MAX_HEIGHT = 500
        const val BITMAP_MAX_WIDTH = 650
        /**
         * 3 * 1024 * 1024 bytes. An ARGB_8888 bitmap at the full 650 x 500 needs 1,300,000 bytes,
         * so the dimension limits are hit before this one for that config.
         */
        private const val BITMAP_MAX_BYTE_COUNT = 3145728
        /**
         * Caps the pending queue only while unbound; see invokeAfterBind.
         */
        private const val MAX_TASK_COUNT = 999
        /**
         * Bundle key under which the FlashViews is passed to addViews.
         */
        const val KEY_FLASHVIEWS = "FlashViews"
        /**
         * Bundle key under which each ViewAction is passed to applyViewAction.
         */
        const val KEY_VIEWACTION = "ViewAction"
        /**
         * Compared with String.length, which counts UTF-16 units, so "Hello" counts as 5.
         */
        const val MAX_CONTENT_LENGTH = 32
        /**
         * Title limit used by setTitle; a 17-character title is refused whole rather than cut
         * short.
         */
        const val MAX_TITLE_LENGTH = 16

        /**
         * Maps slot ids to readable names for log messages: 0 to 2 are buttons, 3 and 4 images, 5
         * and 6 texts. Any other id, including the window slot 7, gives "unknown".
         */
        @JvmStatic
        fun convertToName(i1: Int): String {
            return when (i1) {
                6 -> "TextViewContent"
                5 -> "TextViewTitle"
                0 -> "ButtonLeft"
                1 -> "ButtonCenter"
                2 -> "ButtonRight"
                3 -> "ImageViewSmall"
                4 -> "ImageViewLarge"
                else -> {
                    "unknown"
                }
            }
        }

        /**
         * Uses the same id ranges as convertToName and returns the widget class for each. Ids
         * outside 0 to 6 give View.
         */
        @JvmStatic
        fun convertToView(i1: Int): Class<*> {
            return when (i1) {
                0, 1, 2 -> Button::class.java
                3, 4 -> ImageView::class.java
                5, 6 -> TextView::class.java
                else -> android.view.View::class.java
            }
        }

        /**
         * Refuses a bitmap that is over the byte limit or larger than 650 x 500. For example, 600
         * x 400 passes, while 700 x 400 fails on width alone.
         */
        @JvmStatic
        fun checkBitmapSize(bitmap: Bitmap): Boolean {
            return if (bitmap.byteCount > BITMAP_MAX_BYTE_COUNT) {
                false
            }else bitmap.width <= BITMAP_MAX_WIDTH && bitmap.height <= BITMAP_MAX_HEIGHT
        }

        /**
         * Setting names are kept Base64-encoded and decoded once, on first use, through the lazy
         * delegate.
         */
        private val FEATURE: String by lazy {
            String(Base64.decode("Zmxhc2hfdmlld3NfZm9yX2FpcnZpZXdfZW5hYmxl", Base64.DEFAULT),
                    Charsets.UTF_8)
        }
        private val SETTINGS_FLASH_VIEWS_ENABLE : String by lazy{
            String(Base64.decode("YWlyX3ZpZXdfdG9nZ2xl", Base64.DEFAULT),
                Charsets.UTF_8)
        }

        private val AOD_FEATURE: String by lazy{
            String(Base64.decode("U2V0dGluZ19Bb2RFbmFibGU=", Base64.DEFAULT),
            Charsets.UTF_8)
        }

        private val AOD_SCENE_FEATURE: String by lazy{
            String(Base64.decode("U2V0dGluZ19Bb2RTY2VuZUluZm9Td2l0Y2hFbmFibGU", Base64.DEFAULT),
                Charsets.UTF_8)
        }

        /**
         * 1.盖板功能是否可用
         * 2.应用开关是否可用
         */
        @JvmStatic
        fun isAppToggleOn(context: Context): Boolean {
            // The feature key defaults to 0, so a missing setting counts as off.
            val flashViewsFunctionOn = (Settings.Secure.getInt(context.contentResolver, FEATURE, 0) == 1)
            // The global toggle defaults to 1, so a missing setting counts as on.
            val settingsFlashViewsEnabled = (Settings.Secure.getInt(context.contentResolver, SETTINGS_FLASH_VIEWS_ENABLE, 1) == 1)
            // The per-app toggle uses this package's name as the setting name and defaults to on.
            val appToggleOn = (Settings.Secure.getInt(context.contentResolver, context.packageName, 1) == 1)
            return flashViewsFunctionOn && settingsFlashViewsEnabled && appToggleOn
        }

        /**
         * 1.盖板功能是否可用
         * 2.总开关是否可用
         */
        @JvmStatic
        fun isSupportFlashViews(context: Context): Boolean {
            // The same two checks as isAppToggleOn, but without the per-app toggle.
            val flashViewsFunctionOn = (Settings.Secure.getInt(context.contentResolver, FEATURE, 0) == 1)
            val settingsFlashViewsEnabled = (Settings.Secure.getInt(context.contentResolver, SETTINGS_FLASH_VIEWS_ENABLE, 1) == 1)
            return flashViewsFunctionOn && settingsFlashViewsEnabled
        }

        /**
         * 1.息屏显示当前设备是否支持盖板功能
         */
        @JvmStatic
        fun isAodSupport(context: Context): Boolean {
            // Both AOD keys default to 0, so the result is true only when both settings exist and
            // equal 1.
            val aod = (Settings.Secure.getInt(context.contentResolver, AOD_FEATURE, 0) == 1)
            val aodScene = (Settings.Secure.getInt(context.contentResolver, AOD_SCENE_FEATURE, 0) == 1)
            return aod && aodScene
        }

        /**
         * Bound to the main looper, so click listeners and the posted onDestroyed callback run on
         * the UI thread.
         */
        @JvmStatic
        val mUiHandler = Handler(Looper.getMainLooper())
        /**
         * Lives in the companion, so the counter is shared across every manager and only feeds
         * worker thread names.
         */
        private var mId: Int = 0

        /**
         * The event types indicating what the user does on `FlashViews`.
         *
         * @see com.oplus.flashbacksdk.FlashViewsManager.EVENT_CLICK
         * @see com.oplus.flashbacksdk.FlashViewsManager.EVENT_LONG_CLICK
         * @see com.oplus.flashbacksdk.FlashViewsManager.EVENT_ALL
         * @see com.oplus.flashbacksdk.FlashViewsManager.EVENT_NONE
         */
        @IntDef(EVENT_CLICK, EVENT_LONG_CLICK, EVENT_ALL, EVENT_NONE)
        @Retention(AnnotationRetention.SOURCE)
        annotation class EventType

        /**
         * Pairs an event type with its listener. These are stored in mViewEvents, keyed by view
         * id.
         */
        class ViewEvent(val eventType: Int, val viewClickListener: IViewClickListener)

        /**
         * Base of every action sent to the service. Each subclass writes viewId first and then its
         * own fields, and its Parcel constructor reads them back in the same order. apply runs
         * against the displayed root view, using the id it is given.
         */
        abstract class ViewAction : Parcelable {
            /**
             * Every subclass constructor in this file overwrites this default.
             */
            var viewId: Int = 6

            abstract fun apply(root: View, id: Int)

            /**
             * Returns viewId unchanged, so the slot an action targets can be read without
             * reflection.
             */
            fun getId(): Int{
                return viewId
            }

            override fun describeContents(): Int = 0
            abstract override fun toString(): String
            /**
             * Hook for actions whose drawing depends on a corner radius; in this file only
             * WinBackgroundColorAction overrides it.
             */
            open fun setCornerRadius(cornerRadius: Float) {
                // nothing
            }

            /**
             * Lets the receiver ask whether setCornerRadius matters for this action before
             * applying it.
             */
            open fun needCornerRadius(): Boolean{
                return false
            }
        }
    }

    /**
     * Set in init and cleared only by unbindService. It gates every public call and keeps the
     * worker loop alive, and it is volatile because binder, main and worker threads read it.
     */
    @Volatile
    private var mInitState = false

    /**
     * Guards mTaskQueue and also serves as the wait/notify monitor that wakes the worker thread.
     */
    private val mTaskLock = Object()
    /**
     * FIFO queue of pending service calls, appended by invokeAfterBind and drained by the worker
     * in doTask.
     */
    private val mTaskQueue: LinkedList<() -> Any> = LinkedList()

    /**
     * Guards mViewEvents between the binder thread delivering clicks and callers registering
     * listeners.
     */
    private val mViewEventLock = Object()
    /**
     * Holds one listener per view id; registering an id again replaces the previous entry.
     */
    private val mViewEvents: MutableMap<Int, ViewEvent> = HashMap()

    private fun setTextViewText(i1: Int, sequence: CharSequence): FlashViewsManager {
        // Converts the CharSequence and delegates to the String overload, so the init check and
        // TextAction are shared.
        return setTextViewText(i1, sequence.toString())
    }

    /**
     * onCreated is called directly from onServiceConnected. onDestroyed is posted to mUiHandler
     * when the service destroys the session, and is called directly from onNullBinding.
     */
    interface ResultCallback {
        fun onCreated()
        fun onDestroyed()
    }

    /**
     * Becomes true as soon as unbindService runs, even if nothing was ever bound.
     */
    fun hasDestroyed() = mHasDestroyed

    /**
     * Tells the service which view should report clicks; apply does nothing on either side.
     */
    class OnClickAction : ViewAction {
        constructor(viewId: Int, @EventType eventTypes: Int) {
            this.viewId = viewId
            this.eventTypes = eventTypes
        }

        /**
         * Reads fields in the same order writeToParcel writes them.
         */
        constructor(parcel: Parcel) {
            viewId = parcel.readInt()
            eventTypes = parcel.readInt()
        }

        override fun apply(root: View, id: Int) {
        }

        @EventType
        var eventTypes: Int = EVENT_NONE
            /**
             * Only the constructors assign this, so an action's event type cannot change after
             * creation.
             */
            private set

        override fun toString(): String {
            var str = "OnClickAction: id=" + viewId + ", "
            str += "eventTypes=" + eventTypes
            return str
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(viewId)
            dest.writeInt(eventTypes)
        }

        /**
         * The companion is named CREATOR so the Parcelable machinery finds it as the static
         * CREATOR field.
         */
        companion object CREATOR : Parcelable.Creator<OnClickAction> {
            override fun createFromParcel(parcel: Parcel): OnClickAction {
                return OnClickAction(parcel)
            }

            override fun newArray(size: Int): Array<OnClickAction?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Sets text size in a TypedValue unit, such as sp or px, with the value passed straight to
     * setTextSize(int, float).
     */
    class TextSizeAction : ViewAction {
        constructor(viewId: Int, units: Int, size: Float) {
            this.viewId = viewId
            this.units = units
            this.size = size
        }

        constructor(parcel: Parcel) {
            viewId = parcel.readInt()
            units = parcel.readInt()
            size = parcel.readFloat()
        }

        override fun apply(root: View, id: Int) {
            // A missing view is skipped silently, so a wrong id does nothing instead of throwing.
            val child = root.findViewById<View>(id);
            if (child != null) {
                if (child is TextView) {
                    child.setTextSize(units, size)
                } else if (child is Button) {
                    child.setTextSize(units, size)
                }
            }
        }

        /**
         * Both values are assigned by every constructor; the zero defaults are never sent.
         */
        private var units = 0
        private var size = 0f

        override fun toString(): String {
            var str = "TextSizeAction: id=" + viewId + ", "
            str += "units=" + units + ", "
            str += "size=" + size
            return str
        }

        /**
         * Writes viewId, then units, then size, matching the Parcel constructor.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(viewId)
            dest.writeInt(units)
            dest.writeFloat(size)
        }

        companion object CREATOR : Parcelable.Creator<TextSizeAction> {
            override fun createFromParcel(parcel: Parcel): TextSizeAction {
                return TextSizeAction(parcel)
            }

            override fun newArray(size: Int): Array<TextSizeAction?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * Sets the text color, given as a packed ARGB int, on the target view.
     */
    class TextColorAction : ViewAction {
        constructor(viewId: Int, color: Int) {
            this.viewId = viewId
            textColor = color
        }

        constructor(parcel: Parcel) {
            viewId = parcel.readInt()
            textColor = parcel.readInt()
        }

        override fun apply(root: View, id: Int) {
            val child = root.findViewById<View>(id);
            if (child != null) {
                if (child is TextView) {
                    child.setTextColor(textColor)
                } else if (child is Button) {
                    child.setTextColor(textColor)
                }
            }
        }

        private var textColor = 0

        override fun toString(): String {
            var str = "TextColorAction: id=" + viewId + ", "
            str += "textColor=" + textColor
            return str
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(viewId)
            dest.writeInt(textColor)
        }

        companion object CREATOR : Parcelable.Creator<TextColorAction> {
            override fun createFromParcel(parcel: Parcel): TextColorAction {
                return TextColorAction(parcel)
            }

            override fun newArray(size: Int): Array<TextColorAction?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Paints a flat background color on a Button or an ImageView. Both safe casts are tried, and
     * at most one can succeed for a given view. setButtonColor and setLargeBackgroundColor (slot
     * 4) both use it.
     */
    class ButtonColorAction: ViewAction {
        constructor(viewId: Int, color: Int) {
            this.viewId = viewId
            this.color = color
        }

        constructor(parcel: Parcel) {
            viewId = parcel.readInt()
            color = parcel.readInt()
        }

        override fun apply(root: View, id: Int) {
            val child = root.findViewById<View>(id);
            if (child != null) {
                (child as? Button)?.setBackgroundColor(color)
                (child as? ImageView)?.setBackgroundColor(color)
            }
        }

        private var color = 0

        override fun toString(): String {
            var str = "ButtonColorAction: id=" + viewId + ", "
            str += "color=" + color
            return str
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(viewId)
            dest.writeInt(color)
        }

        companion object CREATOR : Parcelable.Creator<ButtonColorAction> {
            override fun createFromParcel(parcel: Parcel): ButtonColorAction {
                return ButtonColorAction(parcel)
            }

            override fun newArray(size: Int): Array<ButtonColorAction?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Text is nullable because Parcel.readString can return null on the receiving side.
     */
    class TextAction : ViewAction {
        constructor(viewId: Int, text: String) {
            this.viewId = viewId
            this.text = text
        }

        constructor(parcel: Parcel) {
            viewId = parcel.readInt()
            text = parcel.readString()
        }

        override fun apply(root: View, id: Int) {
            val child = root.findViewById<View>(id);
            if (child != null) {
                // Assigning a null text to a TextView shows it as empty.
                if (child is TextView) {
                    child.text = text
                } else if (child is Button) {
                    child.text = text
                }
            }
        }

        private var text: String? = null

        override fun toString(): String {
            var str = "TextAction: id=" + viewId + ", "
            str += "text=" + text
            return str
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(viewId)
            dest.writeString(text)
        }

        companion object CREATOR : Parcelable.Creator<TextAction> {
            override fun createFromParcel(parcel: Parcel): TextAction {
                return TextAction(parcel)
            }

            override fun newArray(size: Int): Array<TextAction?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Carries an image for a slot. It is written as the viewId followed by the bitmap's own Parcel
     * form, and rebuilt on the other side through Bitmap.CREATOR.
     */
    class BitmapResAction : ViewAction {
        /**
         * The bitmap is held weakly, and an action built locally also keeps a strong reference
         * until it is sent. On the receiving side get() may return null, and apply then sets a
         * drawable with no bitmap.
         */
        private var bitmap: WeakReference<Bitmap?>? = null
        /**
         * Strong reference kept by the local constructor, so the bitmap stays alive while the
         * action waits in the queue and the weak reference can still return it when the action is
         * parcelled.
         */
        private var heldBitmap: Bitmap? = null

        /**
         * Receiving side: only the weak reference is set here, with no strong hold.
         */
        constructor(parcel: Parcel) {
            viewId = parcel.readInt()
            bitmap = WeakReference(Bitmap.CREATOR.createFromParcel(parcel))
        }

        constructor(viewId: Int, bitmap: Bitmap?) {
            this.viewId = viewId
            this.bitmap = WeakReference(bitmap)
            this.heldBitmap = bitmap
        }

        /**
         * Before replacing an existing BitmapDrawable, its bitmap is recycled to free native
         * memory, and the view is cleared first so it never draws a recycled bitmap. An ImageView
         * gets the new image as its drawable; a TextView, including a Button, gets it as its
         * background.
         */
        override fun apply(root: View, id: Int) {
            // Checks only that the weak reference exists, not that it still holds a bitmap.
            bitmap ?: return

            val child = root.findViewById<View>(id)
            if (child != null) {
                if (child is ImageView) {
                    if (child.drawable is BitmapDrawable) {
                        val oldBitmap = (child.drawable as BitmapDrawable).bitmap
                        oldBitmap?.recycle()
                        child.setImageDrawable(null)
                    }
                    child.setImageDrawable(BitmapDrawable(bitmap?.get()))
                } else if (child is TextView) {
                    if (child.background is BitmapDrawable) {
                        val oldBitmap = (child.background as BitmapDrawable).bitmap
                        oldBitmap?.recycle()
                        child.background = null
                    }
                    child.background = bitmap?.let { BitmapDrawable(it.get()) }
                }
            }
        }

        override fun toString(): String {
            var str = "BitmapAction: id=" + viewId + ", "
            // Logs the byte count instead of the image, which keeps the string short.
            str += "bitmap=" + bitmap?.get()?.byteCount
            return str
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(viewId)
            // Writes the bitmap only if the weak reference still resolves at send time.
            bitmap?.get()?.writeToParcel(dest, flags)
        }

        companion object CREATOR : Parcelable.Creator<BitmapResAction> {
            override fun createFromParcel(parcel: Parcel): BitmapResAction {
                return BitmapResAction(parcel)
            }

            override fun newArray(size: Int): Array<BitmapResAction?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Paints a rounded-rectangle background on a LinearLayout or RelativeLayout.
     * setWinBackgroundColor targets it at slot 7.
     */
    class WinBackgroundColorAction : ViewAction {
        constructor(viewId: Int, color: Int) {
            this.viewId = viewId
            this.color = color
        }

        constructor(parcel: Parcel) {
            viewId = parcel.readInt()
            color = parcel.readInt()
        }

        override fun apply(root: View, id: Int) {
            val child = root.findViewById<View>(id)
            if (child != null) {
                // A new GradientDrawable is built on each apply, so the color and radius from this
                // action replace any earlier background entirely.
                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.RECTANGLE
                drawable.cornerRadius = cornerRadius
                drawable.setColor(color)
                if (child is LinearLayout) {
                    child.background = drawable
                } else if (child is RelativeLayout) {
                    child.background = drawable
                }
            }
        }

        /**
         * The radius is not written to the Parcel, so a received action uses 36 until
         * setCornerRadius is called on it; needCornerRadius returning true signals that.
         */
        private var cornerRadius = 36f
        private var color = 0

        override fun needCornerRadius(): Boolean {
            return true
        }

        override fun setCornerRadius(cornerRadius: Float) {
            this.cornerRadius = cornerRadius
        }

        override fun toString(): String {
            var str = "WinBackgroundColorAction: id=" + viewId + ", "
            str += "color=" + color
            return str
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(viewId)
            dest.writeInt(color)
        }

        companion object CREATOR : Parcelable.Creator<WinBackgroundColorAction> {
            override fun createFromParcel(parcel: Parcel): WinBackgroundColorAction {
                return WinBackgroundColorAction(parcel)
            }

            override fun newArray(size: Int): Array<WinBackgroundColorAction?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Sets a View visibility constant such as VISIBLE, INVISIBLE or GONE on the target view.
     */
    class ViewVisibilityAction : ViewAction {
        constructor(viewId: Int, visibility: Int) {
            this.viewId = viewId
            this.visibility = visibility
        }

        constructor(parcel: Parcel) {
            viewId = parcel.readInt()
            visibility = parcel.readInt()
        }

        override fun apply(root: View, id: Int) {
            // A safe call, so a missing view is skipped.
            root.findViewById<View>(id)?.visibility = visibility
        }

        private var visibility = 0

        override fun toString(): String {
            var str = "ViewVisibilityAction: id=" + viewId + ", "
            str += "visibility=" + visibility
            return str
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(viewId)
            dest.writeInt(visibility)
        }

        companion object CREATOR : Parcelable.Creator<ViewVisibilityAction> {
            override fun createFromParcel(parcel: Parcel): ViewVisibilityAction {
                return ViewVisibilityAction(parcel)
            }

            override fun newArray(size: Int): Array<ViewVisibilityAction?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Set by unbindService and exposed through hasDestroyed.
     */
    @Volatile
    private var mHasDestroyed = false
    /**
     * Runs on a binder thread when the linked binder dies. It marks the manager as unbound, tries
     * one reconnect only if mAutoReconnect is set (clearing it first, so a second death does not
     * reconnect again), and wakes the worker.
     */
    private val mServiceDeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            mIsBind = false
            Log.i(TAG, "onBinderDied.")
            if (mAutoReconnect) {
                mAutoReconnect = false
                recreate()
            }
            // Wakes the worker so it re-reads mIsBind and mInitState instead of waiting
            // indefinitely.
            synchronized(mTaskLock) {
                mTaskLock.notify()
            }
        }
    }

    /**
     * False unless set elsewhere. When it is false, every death or disconnect path leaves the
     * manager unbound.
     */
    private var mAutoReconnect = false

    /**
     * Session handed to the service; receives the click and destroy callbacks.
     *
     * @see IViewsSession.Stub
     */
    private val mViewsSession = object : IViewsSession.Stub() {
        // Runs on a binder thread. At most one entry can match, because the map has one entry per
        // id. The listener is posted to the main thread and so runs after this lock is released.
        override fun onClick(viewId: Int) {
            synchronized(mViewEventLock) {
                val targets = mViewEvents.filter { (key, viewEvent) ->
                    return@filter key == viewId && (viewEvent.eventType == EVENT_CLICK)
                }
                targets.forEach { entry -> mUiHandler.post { entry.value.viewClickListener.onClick() } }
            }
        }

        override fun onLongClick(viewId: Int) {
            // not implement now.
        }

        // Returns a fixed string to the service.
        override fun getAuthCode(): String {
            return "AuthCode"
        }

        // Reports getVersion to the service.
        override fun getSdkVersion(): Int {
            return getVersion()
        }

        override fun getPackageName(): String {
            return mContext.packageName
        }

        // Called by the service. It unbinds, which clears mInitState and wakes the worker, then
        // posts onDestroyed to the main thread.
        override fun destroy() {
            unbindService(mContext)
            mUiHandler.post { mResultCallback.onDestroyed() }
        }
    }

    /**
     * Set in onServiceConnected and nulled on disconnect or binding death. The queued lambdas read
     * it into a local before each call.
     */
    private var mViewServices: IViewsService? = null

    /**
     * Becomes true only after addViews succeeds in onServiceConnected, so queued actions never
     * reach the service before the session is registered.
     */
    @Volatile
    private var mIsBind = false

    /**
     * the connection of the Service `FlashViewsService`
     */
    private val mFlashViewsConnection = object : ServiceConnection {
        // The order matters. The service proxy is stored, the layout description is registered
        // through addViews, and only then is mIsBind set, so the worker sends no action for an
        // unregistered session.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            if (service != null) {
                Log.d(TAG, "onServiceConnected")
                mViewServices = IViewsService.Stub.asInterface(service)
                val params = Bundle()
                // The Bundle needs the SDK class loader to unparcel FlashViews.
                params.classLoader = FlashViews::class.java.classLoader
                params.putParcelable(KEY_FLASHVIEWS, mFlashViews)
                mViewServices!!.addViews(mViewsSession, params)
                mIsBind = true
                mViewsSession.linkToDeath(mServiceDeathRecipient, 0)
                // setAppIcon queues an action through invokeAfterBind, which notifies the worker
                // itself. The else branch notifies directly, so either way the tasks queued before
                // binding are flushed.
                if(mUseAppIcon){
                    setAppIcon()
                } else {
                    synchronized(mTaskLock) {
                        mTaskLock.notify()
                    }
                }
                mResultCallback.onCreated()
                return
            }
            // A null binder only logs: mIsBind stays false and queued tasks remain pending.
            Log.e(TAG, "FlashViewsService connect failed for null binder. Contact the FlashBack SDK developer for more detail.")
        }

        // On disconnect the worker is woken but finds mIsBind false, so pending tasks stay queued
        // until a later connection.
        override fun onServiceDisconnected(name: ComponentName?) {
            Log.d(TAG, "onServiceDisconnected")
            mIsBind = false
            mViewServices = null
            if (mAutoReconnect) {
                recreate()
            } else {
                mViewsSession.unlinkToDeath(mServiceDeathRecipient, 0)
            }
            synchronized(mTaskLock) {
                mTaskLock.notify()
            }
        }

        // The service returned no binder. force is needed because mIsBind never became true. This
        // path ends the manager's init state and reports onDestroyed directly on this thread.
        override fun onNullBinding(name: ComponentName?) {
            super.onNullBinding(name)
            Log.d(TAG, "onNullBinding")
            unbindService(mContext, true)
            mResultCallback.onDestroyed()
        }

        // Like onServiceDisconnected, but without waking the worker; the queue just stays pending.
        override fun onBindingDied(name: ComponentName?) {
            super.onBindingDied(name)
            mIsBind = false
            mViewServices = null
            Log.d(TAG, "onBindingDied")
            if (mAutoReconnect) {
                recreate()
            } else {
                mViewsSession.unlinkToDeath(mServiceDeathRecipient, 0)
            }
        }
    }

    /**
     * Nothing is sent while uninitialized. Otherwise the action is wrapped in a Bundle inside a
     * lambda that the worker runs once bound, and any service exception is logged and swallowed.
     */
    private fun addViewAction(action: ViewAction) {
        if(!mInitState){
            return
        }
        invokeAfterBind {
            try {
                val params = Bundle()
                params.putParcelable(KEY_VIEWACTION, action)
                val service = mViewServices
                if (service != null) {
                    service.applyViewAction(mViewsSession, params)
                } else {
                    Log.e(TAG, "wtf, service already bind but is a null bind?")
                }
            } catch (e: Exception) {
                Log.e(TAG, "addViewAction failed for: $e")
            }
        }
    }

    /**
     * Unlike the public setOnClickListener, this always replaces the entry and always sends an
     * OnClickAction, even if the id was already registered.
     */
    private fun setViewOnClick(
            viewId: Int,
            listener: IViewClickListener
    ): FlashViewsManager {
        if(!mInitState){
            Log.w(TAG, "service is not init, setViewOnClick(${convertToName(viewId)}) failed!")
            return this
        }
        synchronized(mViewEventLock) {
            mViewEvents[viewId] = ViewEvent(EVENT_CLICK, listener)
        }
        addViewAction(OnClickAction(viewId, EVENT_CLICK))
        return this
    }

    /**
     * Bind the `FlashViewsService` service to maintain the `FlashViews`.
     *
     * @param context the Manager of this Activity or Service, usually is `this`.
     * @see unbindService
     */
    private fun bindService(context: Context, intent: Intent) {
        // Skips the bind when already bound. BIND_AUTO_CREATE starts the service if needed, and a
        // failing bindService call is only logged.
        if (!mIsBind) {
            try {
                context.bindService(intent, mFlashViewsConnection, Context.BIND_AUTO_CREATE)
            } catch (t: Throwable) {
                Log.e(TAG, "Service bind failed: $t")
            }
        }
    }

    /**
     * Builds an explicit intent whose package, action and component come from ViewsConfiguration,
     * and adds the app's package name, version name and version code (as a string) as extras.
     * Nothing happens while already bound.
     */
    private fun connectService(){
        if (!mIsBind) {
            val intent = Intent()
            intent.`package` = ViewsConfiguration.getSERVICE_PKG()
            intent.action = ViewsConfiguration.getSERVICE_ACTION()
            intent.component = ComponentName(ViewsConfiguration.getSERVICE_PKG(), ViewsConfiguration.getSERVICE_COMPONENT_NAME())
            intent.putExtra("appName", mContext.packageName)
            intent.putExtra("appVersionName", mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionName)
            intent.putExtra("appVersionCode", mContext.packageManager.getPackageInfo(mContext.packageName, 0).longVersionCode.toString())
            bindService(mContext, intent)
        }
    }

    /**
     * Starts one worker thread for this manager. For example, the first manager makes mId 1 and
     * names its thread "FlashViewSdk@1", and the sixteenth wraps mId to 0.
     */
    private fun doTask(){
        mId = (mId + 1) % 16
        Thread(object : Runnable {
            override fun run() {
                // The worker holds mTaskLock except while waiting, so callers of invokeAfterBind
                // block while a batch is running.
                synchronized(mTaskLock){
                    // The loop ends after a wake-up that finds mInitState cleared by
                    // unbindService.
                    while(mInitState){
                        mTaskLock.wait()
                        // While unbound the queue is left intact, so tasks run on the first
                        // wake-up after a connection.
                        if (mIsBind) {
                            val iterator = mTaskQueue.iterator()
                            while (iterator.hasNext()) {
                                // Tasks run in FIFO order, and each is removed only after it
                                // returns.
                                iterator.next().invoke()
                                iterator.remove()
                            }
                        }
                    }
                }
            }
        }, "FlashViewSdk@" + mId).start()
    }

    /**
     * Does nothing once uninitialized. Otherwise it asks the service to destroy the session while
     * the binding is still live, then unbinds; reversing the order would leave no channel for the
     * destroy call.
     */
    private fun destroyInner() {
        if(!mInitState){
            return
        }
        if (mIsBind) {
            try {
                mViewServices?.destroy(mViewsSession)
            } catch (e: Exception) {
                Log.e(TAG, "destroy mViewsSession exception: ${e.message}")
            }
        }
        unbindService(mContext)
    }

    private fun setTextViewText(viewId: Int, text: String): FlashViewsManager {
        if(!mInitState){
            Log.w(TAG, "service is not init, setTextViewText(${convertToName(viewId)}, $text) failed!")
            return this
        }
        addViewAction(TextAction(viewId, text))
        return this
    }

    private fun setTextColor(viewId: Int, color: Int): FlashViewsManager {
        if(!mInitState){
            Log.w(TAG, "service is not init, setTextColor(${convertToName(viewId)}, $color) failed!")
            return this
        }
        addViewAction(TextColorAction(viewId, color))
        return this
    }

    private fun setTextSize(viewId: Int, units: Int, size: Float): FlashViewsManager {
        if(!mInitState){
            Log.w(TAG, "service is not init, setTextSize(${convertToName(viewId)}, $units, $size) failed!")
            return this
        }
        addViewAction(TextSizeAction(viewId, units, size))
        return this
    }

    private fun setImageViewRes(viewId: Int, bitmap: Bitmap?): FlashViewsManager {
        if(!mInitState){
            Log.w(TAG, "service is not init, setImageViewRes(${convertToName(viewId)}) failed!")
            return this
        }
        addViewAction(BitmapResAction(viewId, bitmap))
        return this
    }

    /**
     * Draws the drawable at its intrinsic size into a new bitmap. It uses RGB_565 (2 bytes per
     * pixel) when the drawable reports opaque and ARGB_8888 (4 bytes) otherwise, so a 48 x 48
     * translucent icon takes 9216 bytes.
     */
    private fun drawableToBitmap(drawable: Drawable) : Bitmap {
        val w: Int = drawable.intrinsicWidth
        val h: Int = drawable.intrinsicHeight
        val bitmap = Bitmap.createBitmap(w, h,
                if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * While bound, a task is always queued. While unbound, at most MAX_TASK_COUNT tasks wait: with
     * 999 pending, the next one is dropped with a warning. The notify lets a waiting worker run
     * the new task at once if bound.
     */
    private fun invokeAfterBind(task: () -> Any){
        synchronized(mTaskLock){
            if (mIsBind || mTaskQueue.size < MAX_TASK_COUNT) {
                mTaskQueue.add(task)
                mTaskLock.notify()
            } else {
                Log.w(TAG, "too much view actions waiting to be executed, ignore!")
            }
        }
    }

    /**
     * Reconnects only while initialized; connectService itself skips the bind when already bound.
     */
    private fun recreate() {
        if(!mInitState){
            return
        }
        connectService()
    }

    /**
     * Loads the app's own icon and sends it to small-image slot 3. An icon larger than 650 x 500
     * is refused by the size check in setSmallImage.
     */
    private fun setAppIcon(){
        val temp: Drawable = mContext.applicationInfo.loadIcon(mContext.packageManager)
        setSmallImage(drawableToBitmap(temp))
    }

    /**
     * stop `FlashViews` and unbind the service.
     *
     * @param force whether `FlashViews` is running or not.
     * true indicate that: stop the runnable when scheduling,
     * and unbind the service even if it is not bing yet.
     *
     * @see bindService
     */
    private fun unbindService(context: Context, force: Boolean = false) {
        // Set before the bound check, so even a call that unbinds nothing marks the manager
        // destroyed.
        mHasDestroyed = true
        // force lets onNullBinding unbind even though no connection was ever marked as bound.
        if (mIsBind || force) {
            mIsBind = false
            // Clearing this stops every further setter and lets the worker exit once notified
            // below.
            mInitState = false
            try {
                Log.d(TAG, "unbindService")
                context.unbindService(mFlashViewsConnection)
            } catch (t: Throwable) {
                Log.e(TAG, "unbindService failed: $t")
            }
            synchronized(mTaskLock){
                mTaskLock.notify()
            }
        }
    }

    /**
     * Show this `FlashViews`.
     */

    fun showViews() {
        // Sends nothing when uninitialized. Otherwise the show request waits in the queue until
        // bound, and a service exception is only logged.
        if(!mInitState){
            return
        }
        invokeAfterBind {
            val service = mViewServices
            if (service != null) {
                try {
                    service.showViews(mViewsSession)
                } catch (e: Exception) {
                    Log.e(TAG, "showViews failed for: $e")
                }
            } else {
                Log.e(TAG, "service already bind but is null.")
            }
        }
    }

    /**
     * Hide this `FlashViews`.
     */

    fun hideViews() {
        // Same flow as showViews, calling hideViews on the service.
        if(!mInitState){
            return
        }
        invokeAfterBind {
            val service = mViewServices
            if (service != null) {
                try {
                    service.hideViews(mViewsSession)
                } catch (e: Exception) {
                    Log.e(TAG, "hideViews failed for: $e")
                }
            } else {
                Log.e(TAG, "service already bind but is null.")
            }
        }
    }

    /**
     * destroy this `FlashViews`.
     *
     * @see unbindService
     */
    fun destroy() {
        // The same path as destroyInner; after it, this manager cannot be reused, and a new one
        // must be built.
        destroyInner()
    }

    /**
     * Parses the version literal as an Int and returns -1 if parsing throws.
     */
    fun getVersion() = try {
        "1.1.0-SNAPSHOT".toInt()
    }catch(e: Exception){
        -1
    }

    /**
     * update the data of this FlashViews.
     *
     * @param data the data which should be updated.
     */
    fun setData(data: Bundle): FlashViewsManager {
        // The Bundle is captured by reference and sent when the worker runs, so changes made to it
        // after this call but before sending are included.
        if(!mInitState) {
            Log.w(TAG, "service is not init, setData($data.toString()) failed!")
            return this
        }
        invokeAfterBind {
            try {
                val service = mViewServices
                if (service != null) {
                    service.setData(mViewsSession, data)
                } else {
                    Log.e(TAG, "wtf, service already bind but is a null bind?")
                }
            } catch (e: Exception) {
                Log.e(TAG, "setData failed for: $e")
            }
        }
        return this

    }

    /**
     * set the return activity of this FlashViews.
     *
     * @param intent the intent of the activity to return to.
     */
    fun setReturnActivity(intent: Intent): FlashViewsManager {
        // The Intent is sent to the service as is, after binding.
        if(!mInitState) {
            Log.w(TAG, "service is not init, setReturnActivity($intent) failed!")
            return this
        }
        invokeAfterBind {
            try {
                val service = mViewServices
                if (service != null) {
                    service.setReturnActivity(mViewsSession, intent)
                } else {
                    Log.e(TAG, "wtf, service already bind but is a null bind?")
                }
            } catch (e: Exception) {
                Log.e(TAG, "setReturnActivity failed for: $e")
            }
        }
        return this
    }

    /**
     * Slot 3. A null bitmap skips the size check and queues an action carrying no image. An
     * oversized bitmap is logged and dropped.
     */
    fun setSmallImage(bitmap: Bitmap?) : FlashViewsManager {
        if(!mInitState){
            Log.w(TAG, "service is not init, setSmallImage failed!")
            return this
        }
        bitmap?.let {
            if(checkBitmapSize(it)) {
                addViewAction(BitmapResAction(3, bitmap))
            }else {
                Log.w(TAG, "Bitmap is invalid for oversize, setSmallImage(${convertToName(3)}) failed!")
            }
        } ?: run {
            addViewAction(BitmapResAction(3, bitmap))
        }
        return this
    }

    /**
     * If the resource cannot be decoded, this falls through to setSmallImage(null), which still
     * queues an action for slot 3.
     */
    fun setSmallImage(resId: Int) : FlashViewsManager {
        if(!mInitState){
            Log.w(TAG, "service is not init, setSmallImage($resId) failed!")
            return this
        }
        BitmapFactory.decodeResource(mContext.resources, resId)?.let {
            return this.setSmallImage(it)
        } ?: run {
            Log.w(TAG, "setSmallImage but the bitmap by decode $resId is null.")
        }
        return this.setSmallImage(null)
    }

    /**
     * Accepts any drawable with a positive intrinsic size, because it is redrawn into a new bitmap
     * rather than cast to BitmapDrawable.
     */
    fun setSmallImage(drawable: Drawable) : FlashViewsManager {
        return this.setSmallImage(drawableToBitmap(drawable))
    }

    /**
     * Loads the Icon synchronously through the manager's context before the size check.
     */
    fun setSmallImage(icon: Icon) : FlashViewsManager {
        val drawable = icon.loadDrawable(mContext)
        return this.setSmallImage(drawable)
    }

    /**
     * Slot 4, with the same null and size rules as setSmallImage.
     */
    fun setLargeImage(bitmap: Bitmap?) : FlashViewsManager {
        if(!mInitState){
            Log.w(TAG, "service is not init, setLargeImage failed!")
            return this
        }
        bitmap?.let {
            if(checkBitmapSize(it)) {
                addViewAction(BitmapResAction(4, bitmap))
            }else {
                Log.w(TAG, "Bitmap is invalid for oversize, setLargeImage(${convertToName(4)}) failed!")
            }
        } ?: run {
            addViewAction(BitmapResAction(4, bitmap))
        }
        return this
    }

    /**
     * An undecodable resource ends in setLargeImage(null), which queues an action for slot 4
     * carrying no image.
     */
    fun setLargeImage(resId: Int) : FlashViewsManager {
        if(!mInitState){
            Log.w(TAG, "service is not init, setLargeImage($resId) failed!")
            return this
        }
        BitmapFactory.decodeResource(mContext.resources, resId)?.let {
            return this.setLargeImage(it)
        } ?: run {
            Log.w(TAG, "setLargeImage but the bitmap by decode $resId is null.")
        }
        return this.setLargeImage(null)
    }

    fun setLargeImage(drawable: Drawable) : FlashViewsManager {
        // Requires a BitmapDrawable, since the bitmap is taken by cast and not redrawn as in
        // setSmallImage(Drawable).
        return this.setLargeImage((drawable as BitmapDrawable).bitmap)
    }

    fun setLargeImage(icon: Icon) : FlashViewsManager {
        val drawable = icon.loadDrawable(mContext)
        return this.setLargeImage(drawable)
    }

    /**
     * No init check. The new callback is used by later connection and destroy events.
     */
    fun setResultCallback(callback: ResultCallback) {
        this.mResultCallback = callback
    }

    /**
     * Slot 6. A text of 33 or more characters is refused whole.
     */
    fun setContent(text: String) : FlashViewsManager {
        if(!mInitState){
            Log.w(TAG, "service is not init, setContentText($text) failed!")
            return this
        }
        if (text.length > MAX_CONTENT_LENGTH) {
            Log.w(TAG, "setContentText($text) failed, for text over length!")
            return this
        }
        addViewAction(TextAction(6, text))
        return this
    }

    /**
     * Sets the text color of content slot 6.
     */
    fun setContentColor(textColor: Int) : FlashViewsManager {
        if(!mInitState){
            Log.w(TAG, "service is not init, setContentColor($textColor) failed!")
            return this
        }
        addViewAction(TextColorAction(6, textColor))
        return this
    }

    /**
     * Slot 5, with a 16-character limit.
     */
    fun setTitle(text: String) : FlashViewsManager {
        if(!mInitState){
            Log.w(TAG, "service is not init, setTitle($text) failed!")
            return this
        }
        if (text.length > MAX_TITLE_LENGTH) {
            Log.w(TAG, "setTitle($text) failed, for text over length!")
            return this
        }
        addViewAction(TextAction(5, text))
        return this
    }

    /**
     * Sets the text color of title slot 5.
     */
    fun setTitleColor(textColor: Int) : FlashViewsManager {
        if(!mInitState){
            Log.w(TAG, "service is not init, setTitleColor($textColor) failed!")
            return this
        }
        addViewAction(TextColorAction(5, textColor))
        return this
    }

    /**
     * viewId is not range-checked, so any id accepted by the service's layout can be targeted.
     */
    fun setButtonContentColor(viewId: Int, textColor: Int) : FlashViewsManager {
        if(!mInitState){
            Log.w(TAG, "service is not init, setButtonContentColor(${convertToName(viewId)}, $textColor) failed!")
            return this
        }
        addViewAction(TextColorAction(viewId, textColor))
        return this
    }

    /**
     * Buttons share the 32-character content limit.
     */
    fun setButtonContent(viewId: Int, text: String) : FlashViewsManager {
        if(!mInitState){
            Log.w(TAG, "service is not init, setButtonContent(${convertToName(viewId)}, $text) failed!")
            return this
        }
        if (text.length > MAX_CONTENT_LENGTH) {
            Log.w(TAG, "setButtonContent(${convertToName(viewId)}, $text) failed, for text over length!")
            return this
        }
        addViewAction(TextAction(viewId, text))
        return this
    }

    /**
     * Sends a flat background color for the given id through ButtonColorAction.
     */
    fun setButtonColor(viewId: Int, buttonColor: Int): FlashViewsManager {
        if(!mInitState){
            Log.w(TAG, "serve is not init, setButtonColor(${convertToName(viewId)}, $buttonColor) failed!")
            return this
        }
        addViewAction(ButtonColorAction(viewId, buttonColor))
        return this
    }

    /**
     * Paints a flat background color behind large-image slot 4.
     */
    fun setLargeBackgroundColor(buttonColor: Int): FlashViewsManager {
        if(!mInitState){
            Log.w(TAG, "service is not init, setLargeBackgroundColor($buttonColor) failed!")
            return this
        }
        addViewAction(ButtonColorAction(4, buttonColor))
        return this
    }

    /**
     * Targets slot 7 with a rounded-rectangle background; the radius is set on the receiving side.
     */
    fun setWinBackgroundColor(buttonColor: Int): FlashViewsManager {
        if(!mInitState){
            Log.w(TAG, "service is not init, setWinBackgroundColor($buttonColor) failed!")
            return this
        }
        addViewAction(WinBackgroundColorAction(7, buttonColor))
        return this
    }

    fun setButtonImage(viewId: Int, resId: Int): FlashViewsManager {
        // decodeResource may return null, and the null overload then queues an action carrying no
        // image.
        return setButtonImage(viewId, BitmapFactory.decodeResource(mContext.resources, resId))
    }

    /**
     * Follows the same null and size rules as setSmallImage, for any slot id.
     */
    fun setButtonImage(viewId: Int, bitmap: Bitmap?): FlashViewsManager{
        if(!mInitState){
            Log.w(TAG, "service is not init, setButtonImage(${convertToName(viewId)}, bitmap) failed!")
            return this
        }

        bitmap?.let {
            if (checkBitmapSize(it)) {
                addViewAction(BitmapResAction(viewId, bitmap))
            }else {
                Log.w(TAG, "Bitmap is invalid for oversize, setButtonImage(${convertToName(viewId)}, bitmap) failed!")
            }
        } ?: run {
            addViewAction(BitmapResAction(viewId, bitmap))
        }
        return this
    }

    fun setButtonImage(viewId: Int, icon: Icon): FlashViewsManager {
        val drawable = icon.loadDrawable(mContext)
        return setButtonImage(viewId, drawable)
    }

    /**
     * Requires a BitmapDrawable, for the same cast reason as setLargeImage(Drawable).
     */
    fun setButtonImage(viewId: Int, drawable: Drawable): FlashViewsManager {
        return setButtonImage(viewId, (drawable as BitmapDrawable).bitmap)
    }

    /**
     * The setButtonBg overloads are aliases of setButtonImage. The receiving BitmapResAction
     * decides image versus background by the target view's type.
     */
    fun setButtonBg(viewId: Int, resId: Int): FlashViewsManager {
        return setButtonImage(viewId, resId)
    }

    fun setButtonBg(viewId: Int, bitmap: Bitmap?): FlashViewsManager {
        return setButtonImage(viewId, bitmap)
    }

    fun setButtonBg(viewId: Int, drawable: Drawable): FlashViewsManager {
        return setButtonImage(viewId, drawable)
    }

    fun setButtonBg(viewId: Int, icon: Icon): FlashViewsManager {
        return setButtonImage(viewId, icon)
    }

    /**
     * set the visibility of view
     */
    fun setViewVisibility(viewId: Int, visibility: Int): FlashViewsManager {
        // Sends a View visibility constant for the id; the receiver skips ids missing from the
        // layout.
        if(!mInitState){
            Log.w(TAG, "service is not init, setViewVisibility(${convertToName(viewId)}, $visibility) failed!")
            return this
        }
        addViewAction(ViewVisibilityAction(viewId, visibility))
        return this
    }

    /**
     * bind the on-click event listener to the view
     *
     * @see IViewClickListener
     *
     * @param viewId the unique id of the view.
     *
     * @param viewClickListener the implementation of the Interface[IViewClickListener].
     *
     * @return the instance of this class.
     */
    fun setOnClickListener(viewId: Int, viewClickListener: IViewClickListener) : FlashViewsManager {
        // The first registration for an id sends an OnClickAction so the service starts reporting
        // clicks. Later calls only swap the listener locally, since the service already reports
        // that id.
        if(!mInitState){
            Log.w(TAG, "service is not init, setOnClickListener(${convertToName(viewId)}, $viewClickListener) failed!")
            return this
        }

        synchronized(mViewEventLock) {
            if (mViewEvents[viewId] != null) {
                // already registered: only the listener is replaced
                mViewEvents[viewId] = ViewEvent(EVENT_CLICK, viewClickListener)
                return this
            }
            mViewEvents[viewId] = ViewEvent(EVENT_CLICK, viewClickListener)
        }
        // Sent after the lock is released, so a slow queue never blocks the binder thread
        // delivering clicks.
        addViewAction(OnClickAction(viewId, EVENT_CLICK))
        return this
    }

    /**
     * bind the on-click event listener, given as a function, to the view
     *
     * @param viewId the unique id of the view.
     *
     * @param listener the function invoked on click.
     *
     * @return the instance of this class.
     */
    fun setOnClickListener(viewId: Int, listener: () -> Unit) = setOnClickListener(viewId, object : IViewClickListener {
        // Adapts a Kotlin function to IViewClickListener, and the result goes through the same
        // registration rules.
        override fun onClick() {
            listener.invoke()
        }
    })

    /**
     * Query whether the FlashViews is being bind.
     */
    fun isBinding() = mInitState && mIsBind

    /**
     * Request the focus for this FlashViews.
     */
    fun requestFocus()  {
        // Asks the service to focus this panel once bound; exceptions are logged only.
        if(!mInitState){
            return
        }
        invokeAfterBind {
            val service = mViewServices
            if (service != null) {
                try {
                    service.requestFocus(mViewsSession)
                } catch (e: Exception) {
                    Log.e(TAG, "requestFocus failed for: $e")
                }
            } else {
                Log.e(TAG, "service already bind but is null.")
            }
        }
    }

    /**
     * Collects the layout id, tag, target and icon choice. The defaults are layout 0, tag
     * "common", target 1 and the app icon turned on.
     */
    class Builder (context: Context) {
        private var layoutId: Int = 0
        private var tag: String = "common"
        private var target = 1
        private val context: Context = context
        private var applicationInfo: ApplicationInfo = context.applicationInfo
        private lateinit var flashViews: FlashViews
        private var useAppIcon: Boolean = true

        fun setFlashViewsLayout(@LayoutRes layoutId: Int): Builder {
            this.layoutId = layoutId
            return this
        }

        fun setTag(tag: String?): Builder {
            // A null tag leaves the previous value.
            tag?.let { this.tag = tag }
            return this
        }

        fun showUpon(target: Int): Builder {
            // Stores whatever Target.validParameter returns for the value given.
            this.target = Target.validParameter(target)
            return this
        }

        fun setUseAppIcon(useAppIcon: Boolean): Builder {
            this.useAppIcon = useAppIcon
            return this
        }

        /**
         * Each call builds a new FlashViews and a new manager, which starts its own worker thread
         * and binding.
         */
        fun build(callback: ResultCallback): FlashViewsManager {
            this.flashViews = FlashViews(applicationInfo, layoutId, target, tag)
            return FlashViewsManager(context, flashViews, useAppIcon, callback)
        }

        /**
         * Same as build(callback), but with callbacks that do nothing; setResultCallback can
         * replace them later.
         */
        fun build(): FlashViewsManager {
            this.flashViews = FlashViews(applicationInfo, layoutId, target, tag)
            return FlashViewsManager(context, flashViews, useAppIcon, object : ResultCallback {
                override fun onCreated() {
                }

                override fun onDestroyed() {
                }
            })
        }
    }

    /**
     * Placed after every field, so the locks, queue, connection and session exist before the
     * worker starts and the bind begins.
     */
    init {
        mInitState = true
        doTask()
        recreate()
    }
}
