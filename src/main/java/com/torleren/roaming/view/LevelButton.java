/*
 * A button whose text size is derived from a stored base size and an integer level through
 * UIUtil.getSuitableFontSize, with the result applied in pixels.
 */
package com.torleren.roaming.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import com.torleren.roaming.utils.UIUtil;

public class LevelButton extends AppCompatButton {

    private int mLevel = 3;

    private float mBaseTextSize;

    public LevelButton(Context context) {
        super(context);
        updateFontSize();
    }

    public LevelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateFontSize();
    }


    /**
     * On the first call the base comes from the current pixel text size; later calls reuse it, so
     * changing the level never scales an already scaled size.
     */
    private void updateFontSize() {
        if (mBaseTextSize == 0) {
            mBaseTextSize = getTextSize();
        }
        setTextSize(mBaseTextSize);
    }

    public void setLevel(int level) {
        mLevel = level;
        updateFontSize();
    }

    @Override
    public void setTextSize(float size) {
        mBaseTextSize = size;
        // The argument becomes the new base, and the helper's result is applied as pixels rather
        // than in the usual scaled units.
        super.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                UIUtil.getSuitableFontSize(getContext(),size,mLevel));
    }
}
