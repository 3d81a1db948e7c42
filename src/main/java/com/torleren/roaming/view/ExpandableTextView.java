/*
 * Shows text in one of two forms and switches between them on click. Collapsed, it is cut to
 * mMaxLinesOnShrink lines and ends in an ellipsis and a tappable expand hint. Expanded, it is
 * shown in full and followed by a shrink hint. setText stores the caller's text and buffer type,
 * then getNewTextByConfig rebuilds the displayed text from them for mCurrState, measuring lines
 * with a DynamicLayout at the current or expected width. toggle flips the state, notifies
 * OnExpandListener and rebuilds the text. A one-time global layout pass rebuilds it again once the
 * real width is known.
 */
package com.torleren.roaming.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.R;
import com.torleren.roaming.utils.UIUtil;

import java.lang.reflect.Field;
import themeattr.ThemeAttrs;

public class ExpandableTextView extends AppCompatTextView {

    private static final String LOG_TAG = "ExpandableTextView";

    private static final String CLASS_NAME_VIEW = "android.view.View";
    private static final String CLASS_NAME_LISTENER_INFO = CLASS_NAME_VIEW + "$ListenerInfo";

    private static final String ELLIPSIS_HINT = "...";
    private static final String GAP_TO_EXPAND_HINT = " ";
    private static final String GAP_TO_SHRINK_HINT = " ";

    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;

    /**
     * Added before truncating measured float widths to int, so a width such as 42.6 becomes 43
     * rather than 42.
     */
    private static final double DISCREPANCY = 0.5;

    private static final boolean TOGGLE_ENABLE = true;
    private static final boolean SHOW_TO_EXPAND_HINT = true;
    private static final boolean SHOW_TO_SHRINK_HINT = true;
    private static final float SPACINGMULT = 1.0f;
    private static final float SPACINGADD = 0.0f;
    private static final int MAX_LINES_ON_SHRINK = 2;
    private static final int TO_SHRINK_HINT_COLOR = 0xFFE74C3C;
    private static final int TO_SHRINK_HINT_COLOR_BG_PRESSED = 0x55999999;
    private static final int TO_EXPAND_HINT_COLOR = 0xFF3498DB;
    private static final int TO_EXPAND_HINT_COLOR_BG_PRESSED = 0x55999999;


    private int mMaxLinesOnShrink = MAX_LINES_ON_SHRINK;
    private String mEllipsisHint;
    private String mToExpandHint;
    private String mToShrinkHint;
    private String mGapToExpandHint = GAP_TO_EXPAND_HINT;
    private String mGapToShrinkHint = GAP_TO_SHRINK_HINT;
    private boolean mToggleEnable = TOGGLE_ENABLE;
    private boolean mShowToExpandHint = SHOW_TO_EXPAND_HINT;
    private boolean mShowToShrinkHint = SHOW_TO_SHRINK_HINT;
    /**
     * STATE_SHRINK or STATE_EXPAND. Any other value falls to the default branch and shows the
     * original text.
     */
    private int mCurrState = STATE_SHRINK;

    /**
     * 存储原始文字(定制后的新文本需要根据原始文本去生成,因此需要存储)
     */
    private CharSequence mOrigText;
    /**
     * While this is non-null and a layout exists, the text is never collapsed; the full text is
     * shown with this suffix styled by mLastHintStyle. While it is non-empty, clicks do not
     * toggle.
     */
    private CharSequence mLastHint;
    private CharacterStyle mLastHintStyle;

    private BufferType mBufferType = BufferType.NORMAL;
    private int mTextLineCount = -1;

    /**
     * {@link #getValidLayout()}
     */
    private Layout mLayout;
    private int mLayoutWidth = 0;
    /**
     * The full view width expected before layout, including padding. It is used only while
     * getWidth() is still 0.
     */
    private int mFutureTextViewWidth = 0;

    private TextPaint mTextPaint;

    private OnExpandListener mOnExpandListener;
    private ExpandableClickListener mExpandableClickListener;

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Setting the width and state before setText lets a recycled row that is not laid out yet
     * compute its collapsed text at once, instead of showing the full text until layout.
     */
    public void updateForRecyclerView(CharSequence text, int futureTextViewWidth, int state) {
        mFutureTextViewWidth = futureTextViewWidth;
        mCurrState = state;
        setText(text);
    }

    /**
     * This overload leaves mCurrState unchanged, so the row renders in whatever state it last had.
     */
    public void updateForRecyclerView(CharSequence text, BufferType type, int futureTextViewWidth) {
        mFutureTextViewWidth = futureTextViewWidth;
        setText(text, type);
    }

    public void updateForRecyclerView(CharSequence text, int futureTextViewWidth) {
        mFutureTextViewWidth = futureTextViewWidth;
        setText(text);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        init();
    }

    /**
     * Runs after initAttr, so hints set in XML win and only empty ones fall back to the defaults
     * and string resources.
     */
    private void init() {

        if (TextUtils.isEmpty(mEllipsisHint)) {
            mEllipsisHint = ELLIPSIS_HINT;
        }

        if (TextUtils.isEmpty(mToExpandHint)) {
            mToExpandHint = getResources().getString(R.string.expand);
        }

        if (TextUtils.isEmpty(mToShrinkHint)) {
            mToShrinkHint = getResources().getString(R.string.shrink);
        }

        // Installed as the view's ordinary click listener, so a later setOnClickListener call
        // replaces the toggle behavior.
        if (mToggleEnable) {
            mExpandableClickListener = new ExpandableClickListener();
            setOnClickListener(mExpandableClickListener);
        }

        setMovementMethod(new LinkTouchMovementMethod());

        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("ObsoleteSdkInt")
            public void onGlobalLayout() {
                // The listener removes itself first so the text is rebuilt exactly once. The text
                // set during construction usually had no width to measure and was shown
                // unmodified.
                ExpandableTextView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ExpandableTextView.applyTextInternal(ExpandableTextView.this,
                        ExpandableTextView.getConfiguredText(ExpandableTextView.this),
                        ExpandableTextView.getBufferType(ExpandableTextView.this));
            }
        });
    }

    private void initAttr(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // getIndexCount covers only attributes actually present, so every unset option keeps its
        // field default.
        TypedArray taTmp = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        if (taTmp == null) {
            return;
        }

        int indexCount = taTmp.getIndexCount();

        for (int i = 0; i < indexCount; i++) {
            int attr = taTmp.getIndex(i);
            if (attr == R.styleable.ExpandableTextView_etv_MaxLinesOnShrink) {
                mMaxLinesOnShrink = taTmp.getInteger(attr, MAX_LINES_ON_SHRINK);
            } else if (attr == R.styleable.ExpandableTextView_etv_EllipsisHint) {
                mEllipsisHint = taTmp.getString(attr);
            } else if (attr == R.styleable.ExpandableTextView_etv_ToExpandHint) {
                mToExpandHint = taTmp.getString(attr);
            } else if (attr == R.styleable.ExpandableTextView_etv_ToShrinkHint) {
                mToShrinkHint = taTmp.getString(attr);
            } else if (attr == R.styleable.ExpandableTextView_etv_EnableToggle) {
                mToggleEnable = taTmp.getBoolean(attr, TOGGLE_ENABLE);
            } else if (attr == R.styleable.ExpandableTextView_etv_ToExpandHintShow) {
                mShowToExpandHint = taTmp.getBoolean(attr, SHOW_TO_EXPAND_HINT);
            } else if (attr == R.styleable.ExpandableTextView_etv_ToShrinkHintShow) {
                mShowToShrinkHint = taTmp.getBoolean(attr, SHOW_TO_SHRINK_HINT);
            } else if (attr == R.styleable.ExpandableTextView_etv_InitState) {
                mCurrState = taTmp.getInteger(attr, STATE_SHRINK);
            } else if (attr == R.styleable.ExpandableTextView_etv_GapToExpandHint) {
                mGapToExpandHint = taTmp.getString(attr);
            } else if (attr == R.styleable.ExpandableTextView_etv_GapToShrinkHint) {
                mGapToShrinkHint = taTmp.getString(attr);
            }
        }

        taTmp.recycle();
    }

    /**
     * {@link #getNewTextByConfig()} then {@link #setTextInternal(CharSequence, BufferType)}.
     */
    @Override
    public void setText(final CharSequence text, final BufferType type) {
        // The caller's text is kept untouched, so every rebuild (toggle, layout, width change)
        // starts from the original rather than from an already-truncated string.
        mOrigText = text;
        mBufferType = type;

        this.setTextInternal(getNewTextByConfig(), type);
    }

    /**
     * Bypasses the override, so the generated text is displayed without replacing mOrigText.
     */
    private void setTextInternal(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * Hints read from XML can be null. This helper and the length helper below treat null as
     * empty, so appends and index arithmetic still work.
     */
    private String getContentOfString(String string) {
        if (string == null) {
            return "";
        } else {
            return string;
        }
    }

    private int getLengthOfString(String string) {
        if (string == null) {
            return 0;
        } else {
            return string.length();
        }
    }

    /**
     * 根据原始文本和配置框{@link #mCurrState}内容来生成新的文本
     */
    private CharSequence getNewTextByConfig() {
        if (TextUtils.isEmpty(mOrigText)) {
            return mOrigText;
        }

        // The width comes from the current layout if there is one. Otherwise it is the view width
        // minus padding, or the expected width minus padding. For example, an expected width of
        // 400 with padding 16 and 16 gives 368.
        mLayout = getLayout();
        if (mLayout != null) {
            mLayoutWidth = mLayout.getWidth();
        }

        // mLayoutWidth persists between calls, so these fallbacks apply only while it is still 0
        // or less. With no width at all, the original text is shown whatever the state.
        if (mLayoutWidth <= 0) {
            if (getWidth() == 0) {
                if (mFutureTextViewWidth != 0) {
                    mLayoutWidth = mFutureTextViewWidth - getPaddingLeft() - getPaddingRight();
                } else {
                    return mOrigText;
                }
            } else {
                mLayoutWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            }
        }

        mTextPaint = getPaint();

        // last hint
        if (mLastHint != null && mLayout != null) {
            mTextPaint.measureText(" ");
            mTextPaint.measureText(mLastHint.toString());
            int index = mLayout.getLineStart(mLayout.getLineCount() - 1);
            int length = mOrigText.length();
            String substring = mOrigText.subSequence(Math.min(index, length - 1), length).toString();
            mTextPaint.measureText(substring);
            SpannableStringBuilder lastHintText = new SpannableStringBuilder(mOrigText);
            lastHintText.append(mLastHint);
            int lastHintEnd = lastHintText.length();
            lastHintText.setSpan(mLastHintStyle, lastHintEnd - mLastHint.length(), lastHintEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return lastHintText;
        }

        mTextLineCount = -1;

        Context context = getContext();
        int colorAccent = COUIContextUtil.getAttrColor(context, ThemeAttrs.Attr.hintColor);
        int touchableSpanReleaseColor = UIUtil.getColorWithAlpha(0.3f, colorAccent);

        SpannableStringBuilder spannableString;
        switch (mCurrState) {
            case STATE_SHRINK: //需要缩进，考虑缩进后的样式
                // Lays out the original text off-screen (spacing 1.0/0, no extra padding) to count
                // its lines. Text that already fits within mMaxLinesOnShrink gets no ellipsis or
                // hint.
                mLayout = new DynamicLayout(mOrigText, mTextPaint, mLayoutWidth, Layout.Alignment.ALIGN_NORMAL, SPACINGMULT, SPACINGADD, false);
                mTextLineCount = mLayout.getLineCount();

                if (mTextLineCount <= mMaxLinesOnShrink) {
                    return mOrigText;
                }

                String mEllipsisHintFix = getContentOfString(mEllipsisHint);
                String mToExpandHintFix = getContentOfString(mToExpandHint);
                String mGapToExpandHintFix = getContentOfString(mGapToExpandHint);

                int indexEnd;
                int indexStart;
                int lineWidth;
                String newVisibleText;

                // Start and end of the last line kept when collapsed. This relies on
                // mMaxLinesOnShrink being at least 1.
                indexEnd = getValidLayout().getLineEnd(mMaxLinesOnShrink - 1);
                indexStart = getValidLayout().getLineStart(mMaxLinesOnShrink - 1);
                // The ellipsis, hint and gap are measured as one string; this is the space the
                // last kept line must free up.
                float ellipsisHintWidth = mTextPaint.measureText(mEllipsisHintFix + (mShowToExpandHint ? (mToExpandHintFix + mGapToExpandHintFix) : ""));

                // Free space left at the end of the last kept line. For example, a layout width of
                // 300 with 280 px of text leaves 20 px. If the hint needs 60 px, characters must
                // be removed.
                lineWidth = getValidLayout().getWidth() - (int) (mTextPaint.measureText(mOrigText.subSequence(indexStart, indexEnd).toString()) + DISCREPANCY);
                boolean enoughWidthToShowEllipsisHint = lineWidth > ellipsisHintWidth;
                // If the free space is too small, a first cut drops as many characters as the hint
                // strings contain (for example 3 + 4 + 1 = 8). The cut is skipped if it would
                // empty the line.
                if (enoughWidthToShowEllipsisHint) {
                    //如果宽度够，则index不变
                } else {
                    //如果宽度不够，先按提示语的字符数截掉末尾的字符
                    int indexEndTrimmed = indexEnd - getLengthOfString(mEllipsisHint)
                            - (mShowToExpandHint ? getLengthOfString(mToExpandHint) + getLengthOfString(mGapToExpandHint) : 0);
                    if (indexEndTrimmed > indexStart) {
                        indexEnd = indexEndTrimmed;
                    }

                    lineWidth = getValidLayout().getWidth() - (int) (mTextPaint.measureText(mOrigText.subSequence(indexStart, indexEnd).toString()) + DISCREPANCY);
                    // Then the end steps back one character at a time until the removed width plus
                    // the free width covers the hint. With 20 px free and a 60 px hint, this goes
                    // on until at least 40 px are removed.
                    if (lineWidth <= ellipsisHintWidth) {
                        int widthOfRemoved = 0;
                        int count = 0;

                        //逐个字符回退，直到腾出的宽度足以放下省略号和提示，且不越过当前行的起点
                        while (widthOfRemoved + lineWidth < ellipsisHintWidth) {
                            count--;
                            int indexEndAfter = indexEnd + count;
                            if (indexEndAfter <= indexStart) {
                                break;
                            }
                            widthOfRemoved = (int) (mTextPaint.measureText(mOrigText.subSequence(indexEndAfter, indexEnd).toString()) + DISCREPANCY);
                        }

                        // If the loop hits the line start, indexEnd lands exactly on it, and the
                        // last kept line shows only the ellipsis and hint.
                        indexEnd = indexEnd + count;
                    }
                }

                //indexEnd是目标字符在原文中的index，可以直接截取
                newVisibleText = removeEndLineBreak(mOrigText.subSequence(0, indexEnd));

                // Line end indexes include a trailing newline. Stripping it keeps the ellipsis on
                // the visible line instead of starting a new one.
                spannableString = new SpannableStringBuilder(newVisibleText);
                spannableString.append(mEllipsisHint);

                if (mShowToExpandHint) {
                    spannableString.append(getContentOfString(mGapToExpandHint)).append(getContentOfString(mToExpandHint));
                    // The touchable span covers only the hint text, not the gap or the ellipsis.
                    spannableString.setSpan(new TouchableSpan(getContext(), colorAccent, touchableSpanReleaseColor), spannableString.length() - getLengthOfString(mToExpandHint), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                return spannableString;
            case STATE_EXPAND: //需要展开，考虑到展开的时候的提示框长度也要算进去
                // With the shrink hint hidden, the expanded state is simply the original text.
                if (!mShowToShrinkHint) {
                    return mOrigText;
                }

                mLayout = new DynamicLayout(mOrigText, mTextPaint, mLayoutWidth, Layout.Alignment.ALIGN_NORMAL, SPACINGMULT, SPACINGADD, false);
                mTextLineCount = mLayout.getLineCount();

                // Text short enough never to collapse gets no shrink hint, matching the collapsed
                // state, which also shows none.
                if (mTextLineCount <= mMaxLinesOnShrink) {
                    return mOrigText;
                }

                spannableString = new SpannableStringBuilder(mOrigText)
                        .append(mGapToShrinkHint)
                        .append(mToShrinkHint);

                spannableString.setSpan(
                        new TouchableSpan(getContext(), colorAccent,
                                touchableSpanReleaseColor),
                        spannableString.length() - getLengthOfString(mToShrinkHint), spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                return spannableString;
            default:
                return mOrigText;
        }
    }

    /**
     * Returns a plain String, so spans in the kept part of the original text are not carried into
     * the collapsed text. For example, "ab\n\n" becomes "ab".
     */
    private String removeEndLineBreak(CharSequence text) {
        String currText = text.toString();
        while (currText.endsWith("\n")) {
            int subTo = currText.length() - 1;
            currText = currText.substring(0, subTo);
        }

        return currText;
    }

    public static TextView.BufferType getBufferType(ExpandableTextView etv) {
        return etv.mBufferType;
    }

    public static CharSequence getLastHint(ExpandableTextView etv) {
        return etv.mLastHint;
    }

    public static CharSequence getConfiguredText(ExpandableTextView etv) {
        return etv.getNewTextByConfig();
    }

    public static void applyTextInternal(ExpandableTextView etv, CharSequence text, BufferType type) {
        etv.setTextInternal(text, type);
    }

    public static void performToggle(ExpandableTextView etv) {
        etv.toggle();
    }

    /**
     * The listener is notified before the text is rebuilt. setTextInternal keeps mOrigText, so the
     * next toggle starts from the full text again.
     */
    private void toggle() {
        switch (mCurrState) {
            case STATE_SHRINK:
                mCurrState = STATE_EXPAND;

                if (mOnExpandListener != null) {
                    mOnExpandListener.onExpand(ExpandableTextView.this);
                }

                break;
            case STATE_EXPAND:
                mCurrState = STATE_SHRINK;

                if (mOnExpandListener != null) {
                    mOnExpandListener.onShrink(ExpandableTextView.this);
                }

                break;
            default:
                break;
        }

        setTextInternal(getNewTextByConfig(), mBufferType);
    }

    /**
     * Prefers the layout just built from mOrigText over the view's own layout, which holds the
     * displayed, possibly modified text.
     */
    private Layout getValidLayout() {
        return mLayout != null ? mLayout : getLayout();
    }

    /**
     * invalidate only redraws, so the new line count takes effect on the next setText or toggle.
     */
    public void setMaxLinesOnShrink(int maxLinesOnShrink) {
        mMaxLinesOnShrink = maxLinesOnShrink;
        invalidate();
    }

    /**
     * The text is not rebuilt here; call it before setText or use the updateForRecyclerView
     * overload that takes a state.
     */
    public void setExpandState(int state) {
        this.mCurrState = state;
    }

    public int getExpandState() {
        return mCurrState;
    }

    public int getMaxLinesOnShrink() {
        return mMaxLinesOnShrink;
    }

    /**
     * This does not rebuild the text. It affects the next setText, toggle or layout pass.
     */
    public void setLastHint(CharSequence lastHint, CharacterStyle lastHintStyle) {
        mLastHint = lastHint;
        mLastHintStyle = lastHintStyle;
    }

    private View.OnClickListener getOnClickListenerV(View v) {
        View.OnClickListener retrievedListener = null;
        try {
            Field field = View.class.getDeclaredField("mOnClickListener");
            field.setAccessible(true);
            retrievedListener = (View.OnClickListener) field.get(v);
        } catch (Exception ex) {
            LogUtil.e(LOG_TAG, "Exception: " + ex.toString());
        }

        return retrievedListener;
    }

    /**
     * Reads View's mListenerInfo by reflection, then that object's mOnClickListener.
     * getDeclaredField throws rather than returning null, so any missing field is logged and the
     * method returns null.
     */
    private View.OnClickListener getOnClickListenerV14(View v) {
        View.OnClickListener retrievedListener = null;
        String strListenerName = "mListenerInfo";
        String strListenerClsName = CLASS_NAME_LISTENER_INFO;
        String strClickFieldName = "mOnClickListener";

        try {
            Field listenerField = View.class.getDeclaredField(strListenerName);

            Object listenerInfo = null;

            if (listenerField != null) {
                listenerField.setAccessible(true);
                listenerInfo = listenerField.get(v);
            }

            // The ListenerInfo class is looked up by its binary name, View$ListenerInfo.
            Class clazz = Class.forName(strListenerClsName);
            Field clickField = clazz.getDeclaredField(strClickFieldName);

            if (clickField != null && listenerInfo != null) {
                clickField.setAccessible(true);
                retrievedListener = (View.OnClickListener) clickField.get(listenerInfo);
            }

        } catch (Exception ex) {
            LogUtil.e(LOG_TAG, "Exception: " + ex.toString());

        }

        return retrievedListener;
    }

    @SuppressLint("ObsoleteSdkInt")
    public View.OnClickListener getOnClickListener(View v) {
        return getOnClickListenerV14(v);
    }

    public void setExpandListener(OnExpandListener listener) {
        mOnExpandListener = listener;
    }

    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onShrink(ExpandableTextView view);
    }

    public class ExpandableClickListener implements View.OnClickListener {
        private ExpandableClickListener() {
        }

        @Override
        public void onClick(View v) {
            // A non-empty last hint turns clicks into no-ops, so the text stays in its current
            // form.
            if (getLastHint(ExpandableTextView.this) == null || getLastHint(ExpandableTextView.this).length() == 0) {
                performToggle(ExpandableTextView.this);
            }
        }
    }
}
