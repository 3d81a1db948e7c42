package com.garberex.appcompat.snackbar;

// Stand-in for the vendor UI kit's snack bar animations: the caller's animators played together on
// the bar, or the default fade-and-slide in and out.

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.List;

public class COUICustomSnackAnimUtil {
    private static final long DURATION_MS = 300L;

    public static AnimatorSet createAnimatorSet(List<ValueAnimator> animators,
            COUICustomSnackBar snackBar) {
        AnimatorSet set = new AnimatorSet();
        for (ValueAnimator animator : animators) {
            animator.setTarget(snackBar);
        }
        set.playTogether(animators.toArray(new ValueAnimator[0]));
        return set;
    }

    public static AnimatorSet getDefShowAnim(COUICustomSnackBarBuilder.Params params,
            COUICustomSnackBar snackBar) {
        float offset = slideOffset(snackBar);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(snackBar, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(snackBar, View.TRANSLATION_Y, offset, 0f));
        set.setDuration(DURATION_MS);
        return set;
    }

    /** Slides down while fading when params.animationSlideOut is set, otherwise only fades. */
    public static AnimatorSet getDefDismissAnim(COUICustomSnackBarBuilder.Params params,
            COUICustomSnackBar snackBar) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator fade = ObjectAnimator.ofFloat(snackBar, View.ALPHA, 1f, 0f);
        if (params.animationSlideOut) {
            set.playTogether(fade,
                    ObjectAnimator.ofFloat(snackBar, View.TRANSLATION_Y, 0f, slideOffset(snackBar)));
        } else {
            set.play(fade);
        }
        set.setDuration(DURATION_MS);
        return set;
    }

    private static float slideOffset(View view) {
        return 48 * view.getResources().getDisplayMetrics().density;
    }
}
