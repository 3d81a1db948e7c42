package com.garberex.appcompat.textutil;

// Stand-in for the vendor UI kit's text-size helper: caps how far the user's font scale may grow a
// text size, by size level.

public class COUIChangeTextUtil {
    /** Largest font scale allowed for levels 1 to 5; higher levels are not capped. */
    private static final float[] MAX_SCALE = {1.0f, 1.15f, 1.3f, 1.45f, 1.6f};

    /**
     * @param textSize  text size in pixels, already scaled by fontScale
     * @param fontScale the configuration's font scale
     * @param level     size level; the lower, the less the text may grow
     */
    public static float getSuitableFontSize(float textSize, float fontScale, int level) {
        if (fontScale <= 0 || level < 1 || level > MAX_SCALE.length) {
            return textSize;
        }
        float max = MAX_SCALE[level - 1];
        return fontScale <= max ? textSize : textSize / fontScale * max;
    }
}
