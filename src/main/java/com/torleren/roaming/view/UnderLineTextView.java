/*
 * Text view that, when underlining is on (the default), draws its own line near the bottom edge of
 * its bounds. The line uses the view's text paint, with a stroke width of one sixteenth of the
 * text size.
 */
package com.torleren.roaming.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class UnderLineTextView extends AppCompatTextView {

  private static final int SIXTEEN = 16;
  private boolean mUnderlineText;
  private TextPaint mPaint;
  private float mTextSize;
  private int mLeft;
  private int mTop;
  private int mRight;
  private int mBottom;

  public UnderLineTextView(Context context) {
    super(context);
    init();
  }

  public UnderLineTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    mPaint = getPaint();
    // Captured once, so the stroke width follows the text size at construction: 48 px gives a 3 px
    // line.
    mTextSize = mPaint.getTextSize();
    mUnderlineText = true;
  }

  public boolean isUnderlineText() {
    return mUnderlineText;
  }

  public void setUnderlineText(boolean underlineText) {
    // Invalidates only on an actual change.
    if (mUnderlineText == underlineText) {
      return;
    }
    mUnderlineText = underlineText;
    invalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (mUnderlineText) {
      // This sets the stroke width on the view's own text paint.
      mPaint.setStrokeWidth(mTextSize / SIXTEEN);
      // Positions come from the last onLayout. For bounds 200 wide and 60 tall, the line runs at y
      // 58 from x 1 to 199. Negative values are clamped to 0.
      int textViewTopY = mBottom - mTop - 2;
      int textViewBottomY = mRight - mLeft - 1;
      canvas.drawLine(1, textViewTopY <= 0 ? 0 : textViewTopY,
          textViewBottomY <= 0 ? 0 : textViewBottomY,
          textViewTopY <= 0 ? 0 : textViewTopY,
          mPaint);
    }
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Stored for onDraw, which uses only their differences, the view's width and height.
    mLeft = left;
    mTop = top;
    mRight = right;
    mBottom = bottom;
  }
}
