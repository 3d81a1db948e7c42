/*
 * Draws a card as a FrameLayout whose background is a COUIShapeDrawable built from a
 * ShapeAppearanceModel with four corner radii, per-side shadow hiding, and shadow, fill and stroke
 * settings, and clips its own drawing to that same shape. The constructor reads styled attributes
 * into fields, then runs generateShadowModel, initDrawable and setupDrawable in that order. Each
 * setter changes a field and runs the same chain, either directly or through setStrokeStateColor.
 * The model and the clip path share the isChangedShapeModel flag: building a model or laying out
 * sets it, and onDraw recomputes the clip path from the background bounds and clears it.
 */
package com.garberex.appcompat.cardView;

import com.garberex.appcompat.res.CardViewStyleable;
import res.IconResIds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.garberex.appcompat.theme.COUIThemeUtils;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.ShapeAppearancePathProvider;

public class COUIShadowCardView extends FrameLayout {

    /**
     * Shadow offset in pixels used when the shadowOffset attribute is absent; COUIShapeDrawable
     * applies it as the shadow's vertical offset when it draws.
     */
    private static final int SHADOW_OFFSET = 7;
    private COUIShapeDrawable mMaterialShapeDrawable;
    private ShapeAppearanceModel mShapeAppearanceModel;
    /**
     * Shadow color used when the shadowColor attribute is absent.
     */
    public static final int DEF_SHADOW_COLOR = 0xDEDEDE;
    private boolean mHideLeftShadow;
    private boolean mHideRightShadow;
    private boolean mHideTopShadow;
    private boolean mHideBottomShadow;
    private int mShadowColor;
    private int mShadowSize;
    private int mShadowAngle;
    private int mShadowOffset;
    private ColorStateList mColorStateList;
    private float mStrokeWidth = 0.0f;
    /**
     * Kept only for getStrokeColor; the drawable's stroke comes from mStrokeStateColor, which
     * setStrokeColor fills with a one-color list.
     */
    private int mStrokeColor = 0;
    private ColorStateList mStrokeStateColor = ColorStateList.valueOf(0);
    /**
     * Shared radius; each per-corner radius falls back to it when read from attributes, and
     * setCardCornerRadius overwrites all four.
     */
    private int mCardCornerRadius;
    private int mCardTLCornerRadius;
    private int mCardTRCornerRadius;
    private int mCardBLCornerRadius;
    private int mCardBRCornerRadius;
    /**
     * Reused across draws so onDraw allocates nothing; rebuilt only while isChangedShapeModel is
     * set.
     */
    private final Path mClipPath = new Path();
    private final RectF mClipRectF = new RectF();
    /**
     * Starts true so the first onDraw builds the clip path.
     */
    private boolean isChangedShapeModel = true;

    public COUIShadowCardView(Context context) {
        this(context, null);
    }

    public COUIShadowCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIShadowCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every read below must come before the recycle at the end of the constructor.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                CardViewStyleable.cardViewAttrs);

        mCardCornerRadius = typedArray.getDimensionPixelSize(CardViewStyleable.cardCornerRadius,
                0);
        // Per-corner attributes override the shared radius: with cardCornerRadius 16px and only
        // cardTopLeftCornerRadius 4px, the corners become 4, 16, 16 and 16.
        mCardTLCornerRadius = typedArray.getDimensionPixelSize(
                CardViewStyleable.cardTopLeftCornerRadius, mCardCornerRadius);
        mCardTRCornerRadius = typedArray.getDimensionPixelSize(
                CardViewStyleable.cardTopRightCornerRadius, mCardCornerRadius);
        mCardBLCornerRadius = typedArray.getDimensionPixelSize(
                CardViewStyleable.cardBottomLeftCornerRadius, mCardCornerRadius);
        mCardBRCornerRadius = typedArray.getDimensionPixelSize(
                CardViewStyleable.cardBottomRightCornerRadius, mCardCornerRadius);

        mHideLeftShadow = typedArray.getBoolean(CardViewStyleable.hideLeftShadow, false);
        mHideRightShadow = typedArray.getBoolean(CardViewStyleable.hideRightShadow, false);
        mHideTopShadow = typedArray.getBoolean(CardViewStyleable.hideTopShadow, false);
        mHideBottomShadow = typedArray.getBoolean(CardViewStyleable.hideBottomShadow, false);

        mShadowColor = typedArray.getColor(CardViewStyleable.shadowColor, DEF_SHADOW_COLOR);
        mShadowSize = typedArray.getDimensionPixelSize(CardViewStyleable.shadowSize, 0);
        mShadowAngle = typedArray.getInteger(CardViewStyleable.shadowAngle, 0);
        mShadowOffset = typedArray.getDimensionPixelSize(CardViewStyleable.shadowOffset,
                SHADOW_OFFSET);

        // Null when the attribute is absent, in which case the fill becomes a single theme color.
        mColorStateList = typedArray.getColorStateList(CardViewStyleable.colorStateList);
        if (mColorStateList == null) {
            mColorStateList = ColorStateList
                    .valueOf(COUIThemeUtils.getThemeAttrColor(context, IconResIds.themeColorAttr));
        }

        // Without the attribute the stroke color is 0, so a stroke of any width paints nothing.
        mStrokeStateColor = typedArray.getColorStateList(CardViewStyleable.strokeStateColor);
        if (mStrokeStateColor == null) {
            mStrokeStateColor = ColorStateList.valueOf(0);
        }

        mStrokeWidth = typedArray.getDimensionPixelSize(CardViewStyleable.strokeWidth, 0);

        // Order matters: initDrawable reads the model built here, and setupDrawable installs the
        // drawable it configured.
        generateShadowModel();
        initDrawable();
        setupDrawable();
        typedArray.recycle();
    }

    /**
     * Builds rounded corners (family 0) with the stored radii, then swaps in empty treatments for
     * hidden sides. A hidden side's edge gets COUIEmptyEdgeTreatment, and both corners touching it
     * get COUIEmptyCornerTreatment, which replaces only the corner's treatment while its size is
     * left as set. For example, hideTopShadow alone empties the top edge and the top-left and
     * top-right corners, while the bottom corners keep their curves. The same model also shapes
     * the clip path in onDraw.
     */
    private void generateShadowModel() {
        ShapeAppearanceModel.Builder shapeAppearanceModelBuilder = new ShapeAppearanceModel.Builder()
                .setTopRightCorner(0, mCardTRCornerRadius)
                .setBottomRightCorner(0, mCardBRCornerRadius)
                .setTopLeftCorner(0, mCardTLCornerRadius)
                .setBottomLeftCorner(0, mCardBLCornerRadius);

        if (mHideTopShadow) {
            shapeAppearanceModelBuilder.setTopEdge(new COUIEmptyEdgeTreatment());
        }
        if (mHideBottomShadow) {
            shapeAppearanceModelBuilder.setBottomEdge(new COUIEmptyEdgeTreatment());
        }
        if (mHideLeftShadow) {
            shapeAppearanceModelBuilder.setLeftEdge(new COUIEmptyEdgeTreatment());
        }
        if (mHideRightShadow) {
            shapeAppearanceModelBuilder.setRightEdge(new COUIEmptyEdgeTreatment());
        }

        if (mHideLeftShadow || mHideTopShadow) {
            shapeAppearanceModelBuilder.setTopLeftCorner(new COUIEmptyCornerTreatment());
        }

        if (mHideBottomShadow || mHideLeftShadow) {
            shapeAppearanceModelBuilder.setBottomLeftCorner(new COUIEmptyCornerTreatment());
        }

        if (mHideTopShadow || mHideRightShadow) {
            shapeAppearanceModelBuilder.setTopRightCorner(new COUIEmptyCornerTreatment());
        }

        if (mHideBottomShadow || mHideRightShadow) {
            shapeAppearanceModelBuilder.setBottomRightCorner(new COUIEmptyCornerTreatment());
        }

        mShapeAppearanceModel = shapeAppearanceModelBuilder.build();
        // A new model invalidates the cached clip path.
        isChangedShapeModel = true;
    }

    /**
     * Reuses the existing drawable after the first call and only swaps its model. Compat mode
     * ALWAYS has the drawable paint its own shadow, sized by mShadowSize through setElevation and
     * rotated by mShadowAngle.
     */
    private void initDrawable() {
        if (mMaterialShapeDrawable == null) {
            mMaterialShapeDrawable = new COUIShapeDrawable(mShapeAppearanceModel);
        } else {
            mMaterialShapeDrawable.setShapeAppearanceModel(mShapeAppearanceModel);
        }
        mMaterialShapeDrawable.setShadowCompatibilityMode(MaterialShapeDrawable.SHADOW_COMPAT_MODE_ALWAYS);
        mMaterialShapeDrawable.initializeElevationOverlay(getContext());
        mMaterialShapeDrawable.setElevation(mShadowSize);
        mMaterialShapeDrawable.setShadowColor(mShadowColor);
        mMaterialShapeDrawable.setShadowCompatRotation(mShadowAngle);
        // Only stored here; COUIShapeDrawable turns it into the vertical shadow offset on each
        // draw.
        mMaterialShapeDrawable.setOffset(mShadowOffset);
        mMaterialShapeDrawable.setFillColor(mColorStateList);
        mMaterialShapeDrawable.setStroke(mStrokeWidth, mStrokeStateColor);
    }

    private void setupDrawable() {
        setBackground(mMaterialShapeDrawable);
    }

    public int getCardBLCornerRadius() {
        return mCardBLCornerRadius;
    }

    public int getCardBRCornerRadius() {
        return mCardBRCornerRadius;
    }

    public int getCardCornerRadius() {
        return mCardCornerRadius;
    }

    public int getCardTLCornerRadius() {
        return mCardTLCornerRadius;
    }

    public int getCardTRCornerRadius() {
        return mCardTRCornerRadius;
    }

    public ColorStateList getColorStateList() {
        return mColorStateList;
    }

    public COUIShapeDrawable getMaterialShapeDrawable() {
        return mMaterialShapeDrawable;
    }

    public int getShadowAngle() {
        return mShadowAngle;
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public int getShadowOffset() {
        return mShadowOffset;
    }

    public int getShadowSize() {
        return mShadowSize;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public ColorStateList getStrokeStateColor() {
        return mStrokeStateColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public boolean isHideBottomShadow() {
        return mHideBottomShadow;
    }

    public boolean isHideLeftShadow() {
        return mHideLeftShadow;
    }

    public boolean isHideRightShadow() {
        return mHideRightShadow;
    }

    public boolean isHideTopShadow() {
        return mHideTopShadow;
    }

    /**
     * Turns off child clipping on the direct parent so the shadow, which extends past this view's
     * bounds, is not cut off; parents higher up are not changed.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final ViewParent parent = getParent();
        if (parent != null) {
            ((ViewGroup) parent).setClipChildren(false);
        }
    }

    /**
     * Recomputes the clip path only when the model or layout changed, using the background's
     * current bounds at interpolation 1.0 so corners are at full size. The clip is applied after
     * super.onDraw, so it does not cut the background, but it stays on the canvas for the children
     * that View.draw paints after onDraw.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isChangedShapeModel) {
            mClipRectF.set(getBackground().getBounds());

            ShapeAppearancePathProvider.getInstance()
                    .calculatePath(mShapeAppearanceModel, 1.0f, mClipRectF, mClipPath);
            isChangedShapeModel = false;
        }
        canvas.clipPath(mClipPath);
    }

    /**
     * A new layout can change the background bounds, so the clip path is rebuilt on the next draw.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        isChangedShapeModel = true;
    }

    /**
     * Each setter rebuilds the whole model and reconfigures the drawable, even when only one value
     * changed, and the rebuild also marks the clip path stale.
     */
    public void setCardBLCornerRadius(int cardBLCornerRadius) {
        mCardBLCornerRadius = cardBLCornerRadius;
        generateShadowModel();
        initDrawable();
        setupDrawable();
    }

    public void setCardBRCornerRadius(int cardBRCornerRadius) {
        mCardBRCornerRadius = cardBRCornerRadius;
        generateShadowModel();
        initDrawable();
        setupDrawable();
    }

    /**
     * Overwrites the four per-corner radii, discarding any earlier per-corner values.
     */
    public void setCardCornerRadius(int cardCornerRadius) {
        mCardCornerRadius = cardCornerRadius;
        mCardTLCornerRadius = mCardTRCornerRadius = mCardBLCornerRadius = mCardBRCornerRadius = cardCornerRadius;
        generateShadowModel();
        initDrawable();
        setupDrawable();
    }

    public void setCardTLCornerRadius(int cardTLCornerRadius) {
        mCardTLCornerRadius = cardTLCornerRadius;
        generateShadowModel();
        initDrawable();
        setupDrawable();
    }

    public void setCardTRCornerRadius(int cardTRCornerRadius) {
        mCardTRCornerRadius = cardTRCornerRadius;
        generateShadowModel();
        initDrawable();
        setupDrawable();
    }

    public void setColorStateList(ColorStateList colorStateList) {
        mColorStateList = colorStateList;
        generateShadowModel();
        initDrawable();
        setupDrawable();
    }

    /**
     * Hiding a side also empties the two corners it touches, so setting one of these can change
     * corners shared with another side.
     */
    public void setHideBottomShadow(boolean hideBottomShadow) {
        mHideBottomShadow = hideBottomShadow;
        generateShadowModel();
        initDrawable();
        setupDrawable();
    }

    public void setHideLeftShadow(boolean hideLeftShadow) {
        mHideLeftShadow = hideLeftShadow;
        generateShadowModel();
        initDrawable();
        setupDrawable();
    }

    public void setHideRightShadow(boolean hideRightShadow) {
        mHideRightShadow = hideRightShadow;
        generateShadowModel();
        initDrawable();
        setupDrawable();
    }

    public void setHideTopShadow(boolean hideTopShadow) {
        mHideTopShadow = hideTopShadow;
        generateShadowModel();
        initDrawable();
        setupDrawable();
    }

    public void setShadowAngle(int shadowAngle) {
        mShadowAngle = shadowAngle;
        generateShadowModel();
        initDrawable();
        setupDrawable();
    }

    public void setShadowColor(int shadowColor) {
        mShadowColor = shadowColor;
        generateShadowModel();
        initDrawable();
        setupDrawable();
    }

    public void setShadowOffset(int shadowOffset) {
        mShadowOffset = shadowOffset;
        generateShadowModel();
        initDrawable();
        setupDrawable();
    }

    public void setShadowSize(int shadowSize) {
        mShadowSize = shadowSize;
        generateShadowModel();
        initDrawable();
        setupDrawable();
    }

    /**
     * Stores the int for getStrokeColor and applies it as a one-color list; a later
     * setStrokeStateColor call changes the stroke but not this stored int.
     */
    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        setStrokeStateColor(ColorStateList.valueOf(strokeColor));
    }

    public void setStrokeStateColor(ColorStateList strokeStateColor) {
        mStrokeStateColor = strokeStateColor;
        generateShadowModel();
        initDrawable();
        setupDrawable();
    }

    /**
     * Float width is used as given, while the constructor reads the attribute in whole pixels.
     */
    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        generateShadowModel();
        initDrawable();
        setupDrawable();
    }
}
