package com.gigamole.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the arc progress view library: draws each model as a ring, its background color
 * under an arc of its color swept to its progress (0-100), outermost model first.
 */
public class ArcProgressStackView extends View {
    private static final long ANIMATION_DURATION = 350L;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private List<Model> models = new ArrayList<>();
    private float animatedFraction = 1f;

    public ArcProgressStackView(Context context) {
        this(context, null);
    }

    public ArcProgressStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setModels(List<Model> models) {
        this.models = models;
        invalidate();
    }

    public List<Model> getModels() {
        return models;
    }

    /** Draws the progress again, growing from 0 to each model's progress. */
    public void animateProgress() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> {
            animatedFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (models.isEmpty()) {
            return;
        }
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float stroke = size / (2f * models.size() + 2f);
        paint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            float inset = stroke / 2f + i * stroke;
            bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
            paint.setColor(model.bgColor);
            canvas.drawArc(bounds, 0f, 360f, false, paint);
            paint.setColor(model.color);
            canvas.drawArc(bounds, -90f, 360f * model.progress / 100f * animatedFraction, false, paint);
        }
    }

    /** One ring: title, progress (0-100), background and foreground colors. */
    public static class Model {
        private final String title;
        private float progress;
        private final int bgColor;
        private int color;

        public Model(String title, float progress, int bgColor, int color) {
            this.title = title;
            this.progress = progress;
            this.bgColor = bgColor;
            this.color = color;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
