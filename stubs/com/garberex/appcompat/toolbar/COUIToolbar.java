package com.garberex.appcompat.toolbar;

// Stand-in for the vendor UI kit's toolbar: an AndroidX Toolbar that can centre its title.

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class COUIToolbar extends Toolbar {
    private boolean mIsTitleCenterStyle;

    public COUIToolbar(Context context) {
        super(context);
    }

    public COUIToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Centres the title text across the whole toolbar width when true. */
    public void setIsTitleCenterStyle(boolean isTitleCenterStyle) {
        mIsTitleCenterStyle = isTitleCenterStyle;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mIsTitleCenterStyle) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && TextUtils.equals(((TextView) child).getText(), getTitle())) {
                int left = (getWidth() - child.getWidth()) / 2;
                child.layout(left, child.getTop(), left + child.getWidth(), child.getBottom());
                ((TextView) child).setGravity(Gravity.CENTER);
                break;
            }
        }
    }
}
