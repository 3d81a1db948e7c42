/*
 * Carries one overlay's description across process boundaries as a Parcelable: the owning app's
 * ApplicationInfo, a layout type, a display target and a distinguishing tag. writeToParcel writes
 * the layout id, ApplicationInfo, target and tag in that order, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order, so both must change together. The
 * companion object defines the integer codes for layouts, view slots and visibility, grouped by
 * source-retention IntDef annotations that lint checks but nothing enforces at runtime.
 */
package com.oplus.flashbacksdk

import android.content.pm.ApplicationInfo
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.IntDef

/**
 * 用于描述 Overlay 中所包含的视图和其中的相关信息
 */
class FlashViews : Parcelable {
    /**
     * 在屏上显示的应用的 ApplicationInfo
     */
    private var mApplicationInfo: ApplicationInfo

    /**
     * 需要显示的布局类型
     * @see LayoutType
     */
    private var mLayoutId: Int

    /**
     * 该 Overlay 的显示时机
     * @see Target
     */
    private var mTarget: Int = Int.MAX_VALUE

    /**
     * 该 Overlay 的标签，用于将其与其它 Overlay 区分
     */
    private var mTag: String = "common"

    /**
     * 需要显示的 Overlay 对应的布局，其支持的资源 ID 参考下列内容
     * @see TextViewId
     * @see ImageViewId
     * @see LayoutType
     * @see ButtonId
     */

    constructor(applicationInfo: ApplicationInfo,
                @LayoutType layoutId: Int,
                target: Int,
                tag: String) {
        // Nothing is validated here: layoutId and target are stored exactly as passed, so a caller
        // that bypasses lint can supply any integer.
        mApplicationInfo = applicationInfo
        mLayoutId = layoutId
        mTarget = target
        mTag = tag
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; reading out of order would
     * misalign every later value.
     */
    constructor(source: Parcel) {
        mLayoutId = source.readInt()
        mApplicationInfo = ApplicationInfo.CREATOR.createFromParcel(source)
        // Unlike the other constructor, this one passes the target read from the parcel through
        // Target.validParameter before storing it.
        mTarget = Target.validParameter(source.readInt())
        // A null string leaves mTag at its initializer value "common".
        source.readString()?.let { mTag = it }
    }

    /**
     * Returning 0 flags no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    fun getApplicationInfo() = mApplicationInfo

    fun getLayoutId() = mLayoutId

    /**
     * 返回具体显示内容的时机
     */
    fun getTarget() = mTarget

    fun getTag() = mTag

    /**
     * A null dest writes nothing.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.run {
            writeInt(mLayoutId)
            // ApplicationInfo writes itself inline, between the layout id and the target.
            mApplicationInfo.writeToParcel(dest, flags)
            writeInt(mTarget)
            writeString(mTag)
        }
    }

    companion object {
        /**
         * 表示 Overlay 需要显示的信息是简单的信息，简洁展示，不需要支持的交互功能
         */
        const val LAYOUT_SIMPLE = 0

        /**
         * 标识 Overlay 需要显示一些相关内容，可能需要文字、图像或其它
         */
        const val LAYOUT_DEFAULT = 1

        /**
         * 标识 Overlay 需要显示一些较为复杂的内容，同时需要支持简单的交互操作
         */
        const val LAYOUT_BUTTON = 2

        /**
         * 标识 Overlay 需要显示一些较为复杂的内容，同时需要支持两个按钮
         */
        const val LAYOUT_BUTTON_TWO = 3

        /**
         * 标识 Overlay 需要显示一些较为复杂的内容，包含多个按钮和图片显示
         */
        const val LAYOUT_IMAGE_BUTTON_THREE = 4

        /**
         * 标识 Overlay 需要显示一些较为复杂的内容，包含按钮和图片显示
         */
        const val LAYOUT_IMAGE_BUTTON_TWO = 5

        /**
         * 标识 Overlay 需要显示一些媒体类型的内容
         */
        const val LAYOUT_MEDIA = 6

        /**
         * 标识 Overlay 需要显示一些媒体类型的内容，并提供操作按钮
         */
        const val LAYOUT_MEDIA_WITH_BUTTON = 7

        /**
         * 标识 Overlay 需要显示一些媒体类型的内容，并提供展示图片功能
         */
        const val LAYOUT_MEDIA_WITH_IMAGE = 8

        /**
         * 不定义类型
         */
        const val LAYOUT_UNDEFINE = -1

        // 支持的点击条目 Id 范围
        const val VIEW_BUTTON_LEFT = 0
        const val VIEW_BUTTON_CENTER = 1
        const val VIEW_BUTTON_RIGHT = 2
        // 图片可点击条目 Id 范围
        const val VIEW_IMAGEVIEW_SMALL = 3
        const val VIEW_IMAGEVIEW_LARGE = 4
        // 文本内容条目 Id 范围
        const val VIEW_TEXTVIEW_TITLE = 5
        const val VIEW_TEXTVIEW_CONTENT = 6

        // 窗口背景颜色
        const val WIN_BACKGROUND_COLOR = 7

        /**
         * These carry the same values as View.VISIBLE, View.INVISIBLE and View.GONE.
         */
        const val VISIBLE = 0
        const val INVISIBLE = 4
        const val GONE = 8

        @IntDef(VIEW_BUTTON_LEFT,
                VIEW_BUTTON_CENTER,
                VIEW_BUTTON_RIGHT
        )
        /**
         * SOURCE retention drops these annotations after compilation, so they only guide lint.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class ButtonId

        @IntDef(VIEW_IMAGEVIEW_SMALL, VIEW_IMAGEVIEW_LARGE)
        @Retention(AnnotationRetention.SOURCE)
        annotation class ImageViewId

        @IntDef(VIEW_TEXTVIEW_TITLE, VIEW_TEXTVIEW_CONTENT)
        @Retention(AnnotationRetention.SOURCE)
        annotation class TextViewId

        /**
         * Covers every button, image, text and background id, 0 through 7, for APIs that accept
         * any view slot.
         */
        @IntDef(VIEW_BUTTON_LEFT,
                VIEW_BUTTON_CENTER,
                VIEW_BUTTON_RIGHT,
                VIEW_IMAGEVIEW_SMALL,
                VIEW_IMAGEVIEW_LARGE,
                VIEW_TEXTVIEW_TITLE,
                VIEW_TEXTVIEW_CONTENT,
                WIN_BACKGROUND_COLOR
        )
        @Retention(AnnotationRetention.SOURCE)
        annotation class ViewId

        @IntDef(VISIBLE, INVISIBLE, GONE)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Visibility

        /**
         * Includes LAYOUT_UNDEFINE (-1), so the undefined marker also passes the check.
         */
        @IntDef(LAYOUT_SIMPLE, LAYOUT_DEFAULT, LAYOUT_BUTTON,
                LAYOUT_BUTTON_TWO,
                LAYOUT_IMAGE_BUTTON_THREE,
                LAYOUT_IMAGE_BUTTON_TWO,
                LAYOUT_MEDIA, LAYOUT_MEDIA_WITH_BUTTON,
                LAYOUT_MEDIA_WITH_IMAGE, LAYOUT_UNDEFINE)
        @Retention(AnnotationRetention.SOURCE)
        annotation class LayoutType

        @JvmField val CREATOR: Parcelable.Creator<FlashViews> = object : Parcelable.Creator<FlashViews> {
            override fun createFromParcel(source: Parcel): FlashViews {
                return FlashViews(source)
            }

            // Every slot starts null, and the framework fills the slots as it unparcels each
            // element.
            override fun newArray(size: Int): Array<FlashViews?> {
                return arrayOfNulls(size)
            }
        }
    }
}
