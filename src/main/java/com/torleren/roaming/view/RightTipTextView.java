/*
 * Paints a small extra string, the corner text, just after the end of a TextView's own text, using
 * a separate Paint. init sets a grey colour and a size of 60% of the view's text size, capped at
 * 50. Each onDraw measures the main text and positions the corner text from those bounds. The
 * corner text starts empty, so nothing extra shows until it is set.
 */
package com.torleren.roaming.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class RightTipTextView extends TextView {
	private String mCornerText;
	private Paint mPaint;
	private Context mContext;


	public RightTipTextView(Context context) {
		super(context);
		init(context);
	}

	public RightTipTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RightTipTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.parseColor("#555555"));
		// For 40px text this gives 24; for 100px text it gives 60, which the cap lowers to 50.
		float textSize =this.getTextSize()*0.6f;
		if (textSize>50){
			textSize=50;
		}
		mPaint.setTextSize(textSize);
		mCornerText="";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The cast requires the view's text to be a plain String.
		String textString=(String)this.getText();
		Rect bounds = new Rect();
		Paint mTextPaint = this.getPaint();
		mTextPaint.getTextBounds(textString, 0, textString.length(), bounds);
		// X is the left padding plus the right and left edges of the text bounds, which places the
		// corner text just after the main text.
		float startX=getPaddingLeft()+bounds.right+bounds.left;
		// bounds.top is negative, because it is measured above the baseline. The y uses integer
		// halving, then adds the corner text's width and subtracts 12. For a 60px canvas, a top of
		// -20 and a width of 10, that gives 20 + 10 - 12 = 18. A longer corner text therefore sits
		// lower.
		float startY=(canvas.getHeight()+bounds.top)/2+mPaint.measureText(mCornerText)-12;

		canvas.drawText(mCornerText, startX, startY,mPaint);
	}

	/**
	 * Does not call invalidate, so the new text appears on the next redraw.
	 */
	public void setCornertext(String cornerText) {
		mCornerText =cornerText;
	}

	/**
	 * The size is read as dp and converted to pixels with the display metrics before it is
	 * applied.
	 */
	public void setCornertextSize(float textSize) {
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				textSize, mContext.getResources().getDisplayMetrics()));
		invalidate();
	}

	public void setCornerTextColor(int textColor) {
		mPaint.setColor(textColor);
		invalidate();
	}
}
