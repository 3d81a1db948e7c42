/*
 * A ScrollView whose measured height is capped by an optional max_height attribute, read once at
 * construction.
 */
package com.torleren.roaming.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.torleren.roaming.AppResources;

public class PrivacyPolicyContentScrollView extends ScrollView {

    private int mHeight;
    /**
     * Reads no attributes, so only XML-inflated instances can have a cap.
     */
    public PrivacyPolicyContentScrollView(Context context) {
        super(context);
    }

    public PrivacyPolicyContentScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrivacyPolicyContentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                                                            AppResources.styleable.PrivacyPolicyContentScrollView);
        // Without max_height this is 0, and the height is then left uncapped.
        mHeight = a.getDimensionPixelOffset(AppResources.styleable.PrivacyPolicyContentScrollView_max_height,
                                            0);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);


        // With a cap, the size becomes the smaller of the offered size and the cap, keeping the
        // parent's mode. For example, an offered 1200 px AT_MOST with a 600 px cap measures
        // against 600 px AT_MOST. Under UNSPECIFIED the size does not limit measuring, so the cap
        // has no effect there.
        int maxSize = mHeight > 0 ? Math.min(MeasureSpec.getSize(heightMeasureSpec),mHeight)
                                  : MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxSize,mode));

    }
}
