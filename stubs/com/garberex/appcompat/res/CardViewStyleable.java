package com.garberex.appcompat.res;

// Stand-in for the vendor UI kit's card view attribute indexes (read by COUIShadowCardView):
// the declare-styleable COUIShadowCardView of the kit's stand-in resources.

import com.garberex.appcompat.R;

public final class CardViewStyleable {
    public static final int[] cardViewAttrs = R.styleable.COUIShadowCardView;
    public static final int cardCornerRadius = R.styleable.COUIShadowCardView_cardCornerRadius;
    public static final int cardTopLeftCornerRadius =
            R.styleable.COUIShadowCardView_cardTopLeftCornerRadius;
    public static final int cardTopRightCornerRadius =
            R.styleable.COUIShadowCardView_cardTopRightCornerRadius;
    public static final int cardBottomLeftCornerRadius =
            R.styleable.COUIShadowCardView_cardBottomLeftCornerRadius;
    public static final int cardBottomRightCornerRadius =
            R.styleable.COUIShadowCardView_cardBottomRightCornerRadius;
    public static final int hideLeftShadow = R.styleable.COUIShadowCardView_hideLeftShadow;
    public static final int hideRightShadow = R.styleable.COUIShadowCardView_hideRightShadow;
    public static final int hideTopShadow = R.styleable.COUIShadowCardView_hideTopShadow;
    public static final int hideBottomShadow = R.styleable.COUIShadowCardView_hideBottomShadow;
    public static final int shadowColor = R.styleable.COUIShadowCardView_shadowColor;
    public static final int shadowSize = R.styleable.COUIShadowCardView_shadowSize;
    public static final int shadowAngle = R.styleable.COUIShadowCardView_shadowAngle;
    public static final int shadowOffset = R.styleable.COUIShadowCardView_shadowOffset;
    public static final int colorStateList = R.styleable.COUIShadowCardView_colorStateList;
    public static final int strokeStateColor = R.styleable.COUIShadowCardView_strokeStateColor;
    public static final int strokeWidth = R.styleable.COUIShadowCardView_strokeWidth;

    private CardViewStyleable() {
    }
}
