/*
 * Builds and configures a COUICustomSnackBar from options that chained setters collect into one
 * shared Params object. build() resolves a bottom margin for each type and calls make() to find a
 * host up the anchor's view tree and attach a hidden snack bar. For types 0 to 3 it then has
 * COUICustomSnackUtil inflate a content layout into params.customView, before passing that view,
 * sizes, flags, wrapped listeners and show and dismiss animator sets to the snack bar. The setters
 * only store values, and nothing takes effect until build(), which needs an anchor from with()
 * because both the margin lookup and make() read it.
 */
package com.garberex.appcompat.snackbar;

import snackbarres.R;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.oplus.anim.EffectiveAnimationView;

import java.util.ArrayList;
import java.util.List;

public class COUICustomSnackBarBuilder {
    static public final int DEFAULT_MIN = 1;
    static public final int DEFAULT_MAX = 2;

    /**
     * Shared by every setter and by build(), which writes marginBottom, width, height, customView
     * and, for type 3, isTitlePlaceHide back into it. A second build() on the same builder
     * therefore keeps the margin resolved by the first.
     */
    private final Params mParams = new Params();

    /**
     * Walks up from view through its View parents. It returns the first CoordinatorLayout, or the
     * FrameLayout with id android.R.id.content, whichever comes first. Otherwise it returns the
     * last other FrameLayout seen, which is the one nearest the root, or null when there is none
     * or view is null.
     */
    static public ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return (ViewGroup) view;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    fallback = (ViewGroup) view;
                }
            }
            // The null check covers a null starting view, and a parent that is not a View, such as
            // the view root, ends the loop.
            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);
        return fallback;
    }

    /**
     * Creates a snack bar with the anchor's context and attaches it to the host found by
     * findSuitableParent, using layout params of the host's own type so that gravity applies,
     * together with the given bottom margin. It returns the snack bar whether or not it was added
     * to the host.
     */
    static public COUICustomSnackBar make(Params params, int marginBottom) {
        View v = params.anchorView;
        ViewGroup parent = findSuitableParent(v);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }

        COUICustomSnackBar snackBar = new COUICustomSnackBar(v.getContext());
        snackBar.setParent(parent);

        ViewGroup.MarginLayoutParams localLayoutParams;

        // The layout params type must match the host, because CoordinatorLayout and FrameLayout
        // each read gravity from their own LayoutParams class.
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(-2, -2);
            localLayoutParams = lp;
            lp.gravity = 81;
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(-2, -2);
            localLayoutParams = flp;
            flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else {
            localLayoutParams = new ViewGroup.MarginLayoutParams(-2, -2);
        }
        localLayoutParams.bottomMargin = marginBottom;

        // Types 1, 2 and 3 get no background here because their inflated layouts put a card
        // background on their own root. Type 0 and any other value get the default snack bar
        // background.
        if (params.type == 2 || params.type == 1
                || params.type == 3) {
            snackBar.setBackground(null);
        } else {
            snackBar.setBackgroundResource(R.drawable.coui_inner_default_snackbar_background);
        }

        // Starts GONE. The scan below treats GONE snack bars as absent, so a snack bar made but
        // not yet shown does not block later ones.
        snackBar.setVisibility(View.GONE);

        boolean hasExist = false;
        // Example: if the host already holds a VISIBLE COUICustomSnackBar, hasExist becomes true
        // and this new one is returned without being added to the host.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childAt = parent.getChildAt(i);
            if (childAt instanceof COUICustomSnackBar && childAt.getVisibility() != View.GONE) {
                hasExist = true;
                break;
            }
        }

        if (!hasExist) {
            parent.addView(snackBar, localLayoutParams);
        }

        return snackBar;
    }

    /**
     * Required before build(), which reads this view's resources and searches upward from it for
     * the host.
     */
    public COUICustomSnackBarBuilder with(View anchorView) {
        this.mParams.anchorView = anchorView;
        return this;
    }

    public COUICustomSnackBarBuilder animSlideOut(boolean animationSlideOut) {
        this.mParams.animationSlideOut = animationSlideOut;
        return this;
    }

    public COUICustomSnackBarBuilder type(int type) {
        this.mParams.type = type;
        return this;
    }

    public COUICustomSnackBarBuilder autoDismissTime(long autoDismissTime) {
        this.mParams.autoDismissTime = autoDismissTime;
        return this;
    }

    public COUICustomSnackBarBuilder iconDrawable(Drawable iconDrawable) {
        this.mParams.iconDrawable = iconDrawable;
        return this;
    }

    public COUICustomSnackBarBuilder titleIcon(Drawable titleIcon) {
        this.mParams.titleIcon = titleIcon;
        return this;
    }

    /**
     * Used only by the type 0 layout, and only when positive, where it takes precedence over
     * iconDrawable.
     */
    public COUICustomSnackBarBuilder iconRawDrawable(int rawId) {
        this.mParams.rawId = rawId;
        return this;
    }

    /**
     * Read for types 2 and 3. The values 1 and 2 choose the icon size and background, and any
     * other value hides the icon. The default is 1.
     */
    public COUICustomSnackBarBuilder noticeIconType(int noticeIconType) {
        this.mParams.noticeIconType = noticeIconType;
        return this;
    }

    public COUICustomSnackBarBuilder title(CharSequence title) {
        this.mParams.title = title;
        return this;
    }

    public COUICustomSnackBarBuilder contentText(CharSequence contentText) {
        this.mParams.contentText = contentText;
        return this;
    }

    public COUICustomSnackBarBuilder subTitle(CharSequence subTitle) {
        this.mParams.subTitle = subTitle;
        return this;
    }

    public COUICustomSnackBarBuilder actionText(CharSequence actionText) {
        this.mParams.actionText = actionText;
        return this;
    }

    public COUICustomSnackBarBuilder actionClickListener(View.OnClickListener onActionClick) {
        this.mParams.onActionClick = onActionClick;
        return this;
    }

    /**
     * Runs on a click anywhere on the content view. build() reads the field at click time, so a
     * later call to this setter still takes effect.
     */
    public COUICustomSnackBarBuilder onAllActionClick(View.OnClickListener onAllActionClick) {
        this.mParams.onAllActionClick = onAllActionClick;
        return this;
    }

    /**
     * For types 0 to 3, build() replaces this with the inflated layout, so it is used only for
     * other types.
     */
    public COUICustomSnackBarBuilder customView(View customView) {
        this.mParams.customView = customView;
        return this;
    }

    public COUICustomSnackBarBuilder closeDrawable(Drawable closeDrawable) {
        this.mParams.closeDrawable = closeDrawable;
        return this;
    }

    /**
     * build() overwrites the width and height for types 0 to 3, so caller values are kept only for
     * other types.
     */
    public COUICustomSnackBarBuilder width(int width) {
        this.mParams.width = width;
        return this;
    }

    public COUICustomSnackBarBuilder height(int height) {
        this.mParams.height = height;
        return this;
    }

    /**
     * Integer.MIN_VALUE, the default, makes build() use the dimension for the type. Any other
     * value, including 0, is used as given.
     */
    public COUICustomSnackBarBuilder marginBottom(int marginBottom) {
        this.mParams.marginBottom = marginBottom;
        return this;
    }


    public COUICustomSnackBarBuilder showListener(COUISnackBarInterface.OnShowListener onShowListener) {
        this.mParams.mOnShowListener = onShowListener;
        return this;
    }

    public COUICustomSnackBarBuilder showAnimListener(COUISnackBarInterface.OnShowAnimListener onShowAnimListener) {
        this.mParams.mOnShowAnimListener = onShowAnimListener;
        return this;
    }

    public COUICustomSnackBarBuilder dismissListener(COUISnackBarInterface.OnDismissListener onDismissListener) {
        this.mParams.mOnDismissListener = onDismissListener;
        return this;
    }

    public COUICustomSnackBarBuilder dismissAnimListener(COUISnackBarInterface.OnDismissAnimListener onDismissAnimListener) {
        this.mParams.mOnDismissAnimListener = onDismissAnimListener;
        return this;
    }

    public COUICustomSnackBarBuilder isShowAnim(boolean isShowAnim) {
        this.mParams.isShowAnim = isShowAnim;
        return this;
    }

    public COUICustomSnackBarBuilder isDismissAnim(boolean isDismissAnim) {
        this.mParams.isDismissAnim = isDismissAnim;
        return this;
    }

    /**
     * Only true is forwarded; false leaves the snack bar's own setting unchanged.
     */
    public COUICustomSnackBarBuilder isAutoDismiss(boolean isAutoDismiss) {
        this.mParams.isAutoDismiss = isAutoDismiss;
        return this;
    }

    /**
     * build() forces this to true for type 3, and setupIntentNotice uses it to hide the title row.
     */
    public COUICustomSnackBarBuilder isTitlePlaceHide(boolean isTitlePlaceHide) {
        this.mParams.isTitlePlaceHide = isTitlePlaceHide;
        return this;
    }

    public COUICustomSnackBarBuilder isPressFeedback(boolean isPressFeedback) {
        this.mParams.isPressFeedback = isPressFeedback;
        return this;
    }

    public COUICustomSnackBarBuilder isTouchSlidable(boolean isTouchSlidable) {
        this.mParams.isTouchSlidable = isTouchSlidable;
        return this;
    }

    /**
     * Animators accumulate in call order, and a non-empty list replaces the default show animation
     * in build().
     */
    public COUICustomSnackBarBuilder addShowAnim(ValueAnimator showAnimator) {
        if (this.mParams.mShowAnimList == null) {
            this.mParams.mShowAnimList = new ArrayList<>();
        }
        this.mParams.mShowAnimList.add(showAnimator);
        return this;
    }

    /**
     * Works like addShowAnim: a non-empty list replaces the default dismiss animation.
     */
    public COUICustomSnackBarBuilder addDismissAnim(ValueAnimator dismissAnimator) {
        if (this.mParams.mDismissAnimList == null) {
            this.mParams.mDismissAnimList = new ArrayList<>();
        }
        this.mParams.mDismissAnimList.add(dismissAnimator);
        return this;
    }

    /**
     * The fields are package-private so that COUICustomSnackUtil can read them directly and write
     * customView back. The whole object is also passed to COUICustomSnackAnimUtil for the default
     * animations.
     */
    static public class Params {
        View anchorView;
        int type = 0;
        boolean isShowAnim = true;
        boolean isDismissAnim = true;
        /**
         * Sentinel for a margin the caller has not set; build() replaces it with a dimension
         * resource.
         */
        int marginBottom = Integer.MIN_VALUE;
        boolean animationSlideOut = true;
        boolean isAutoDismiss = false;
        long autoDismissTime = 2000L;
        boolean isTitlePlaceHide = false;
        boolean isPressFeedback = true;
        int noticeIconType = 1;
        CharSequence title;
        CharSequence contentText;
        CharSequence subTitle;
        CharSequence actionText;
        Drawable iconDrawable;
        Drawable titleIcon;
        Drawable closeDrawable;
        int rawId;
        View customView;
        int width = -2;
        int height = -2;
        boolean isTouchSlidable = false;
        COUISnackBarInterface.OnShowListener mOnShowListener;
        COUISnackBarInterface.OnShowAnimListener mOnShowAnimListener;
        COUISnackBarInterface.OnDismissListener mOnDismissListener;
        COUISnackBarInterface.OnDismissAnimListener mOnDismissAnimListener;
        View.OnClickListener onActionClick;
        View.OnClickListener onAllActionClick;

        List<ValueAnimator> mShowAnimList;
        List<ValueAnimator> mDismissAnimList;
    }

    /**
     * Each type branch resolves the margin, calls make(), inflates content for types 0 to 3 and
     * then sets the width from a dimension resource and the height to -2. Any type other than 0 to
     * 3 skips content setup and keeps the caller's width, height and customView.
     */
    public COUICustomSnackBar build() {
        COUICustomSnackBar mSnackBar;

        if (this.mParams.type == 0) {
            if (this.mParams.marginBottom == Integer.MIN_VALUE) {
                this.mParams.marginBottom = this.mParams.anchorView.getResources().getDimensionPixelSize(R.dimen.coui_snackbar_normal_margin_bottom);
            }
            mSnackBar = make(this.mParams, this.mParams.marginBottom);
            COUICustomSnackUtil.setupNormal(this.mParams, mSnackBar);
            // Reading from the snack bar's context is equivalent to reading from the anchor's,
            // since make() builds the snack bar with the anchor's context.
            this.mParams.width = mSnackBar.getContext().getResources().getDimensionPixelSize(R.dimen.coui_snackbar_normal_width);
            this.mParams.height = -2;
        } else if (this.mParams.type == 1) {
            if (this.mParams.marginBottom == Integer.MIN_VALUE) {
                this.mParams.marginBottom = this.mParams.anchorView.getResources().getDimensionPixelSize(R.dimen.coui_snackbar_float_margin_bottom);
            }
            mSnackBar = make(this.mParams, this.mParams.marginBottom);
            COUICustomSnackUtil.setupIntentFloat(this.mParams, mSnackBar);
            this.mParams.width = mSnackBar.getContext().getResources().getDimensionPixelSize(R.dimen.coui_snackbar_float_width);
            this.mParams.height = -2;
        } else if (this.mParams.type == 2) {
            if (this.mParams.marginBottom == Integer.MIN_VALUE) {
                this.mParams.marginBottom = this.mParams.anchorView.getResources().getDimensionPixelSize(R.dimen.coui_snackbar_notice_margin_bottom);
            }
            mSnackBar = make(this.mParams, this.mParams.marginBottom);
            COUICustomSnackUtil.setupIntentNotice(this.mParams, mSnackBar);
            this.mParams.width = mSnackBar.getContext().getResources().getDimensionPixelSize(R.dimen.coui_snackbar_float_width);
            this.mParams.height = -2;
        } else if (this.mParams.type == 3) {
            if (this.mParams.marginBottom == Integer.MIN_VALUE) {
                this.mParams.marginBottom = this.mParams.anchorView.getResources().getDimensionPixelSize(R.dimen.coui_snackbar_notice_margin_bottom);
            }
            mSnackBar = make(this.mParams, this.mParams.marginBottom);
            // Set before setupIntentNotice, which reads it to hide the title row; after that, type
            // 3 follows the same path as type 2.
            this.mParams.isTitlePlaceHide = true;
            COUICustomSnackUtil.setupIntentNotice(this.mParams, mSnackBar);
            this.mParams.width = mSnackBar.getContext().getResources().getDimensionPixelSize(R.dimen.coui_snackbar_float_width);
            this.mParams.height = -2;
        } else {
            if (this.mParams.marginBottom == Integer.MIN_VALUE) {
                this.mParams.marginBottom = this.mParams.anchorView.getResources().getDimensionPixelSize(R.dimen.coui_snackbar_normal_margin_bottom);
            }
            mSnackBar = make(this.mParams, this.mParams.marginBottom);
        }

        // The content view, which types 0 to 3 inflated above, is passed in before initView(), and
        // the click listener below is attached to getCustomView() after it.
        mSnackBar.setTouchSlidable(this.mParams.isTouchSlidable);
        mSnackBar.setWidth(this.mParams.width);
        mSnackBar.setHeight(this.mParams.height);
        mSnackBar.setView(this.mParams.customView);
        mSnackBar.initView();
        if (this.mParams.isAutoDismiss) {
            mSnackBar.setAutoDismiss(true);
        }
        mSnackBar.setPressFeedBack(this.mParams.isPressFeedback);
        mSnackBar.setAutoDismissTime(this.mParams.autoDismissTime);
        // A listener is always installed on the whole content view, even when onAllActionClick is
        // null; the null check happens on each click.
        mSnackBar.getCustomView().setOnClickListener(v -> {
            if (mParams.onAllActionClick != null) {
                mParams.onAllActionClick.onClick(v);
            }
        });

        // Only false is forwarded for both animation flags, leaving the snack bar's defaults when
        // they are true.
        if (!this.mParams.isDismissAnim) {
            mSnackBar.setDismissWithAnim(false);
        }
        if (!this.mParams.isShowAnim) {
            mSnackBar.setShowWithAnim(false);
        }

        if (this.mParams.mOnShowListener != null) {
            mSnackBar.setOnShowListener(this.mParams.mOnShowListener);
        }
        // Always installed, wrapping the caller's listener, so that type 0 can start its loading
        // animation once the show animation ends.
        mSnackBar.setOnShowAnimListener(new COUISnackBarInterface.OnShowAnimListener() {

            @Override
            public void onAnimStart(COUISnackBarInterface snackbar, Animator animator) {
                if (mParams.mOnShowAnimListener != null) {
                    mParams.mOnShowAnimListener.onAnimStart(snackbar, animator);
                }
            }

            @Override
            public void onAnimEnd(COUISnackBarInterface snackbar, Animator animator) {
                if (mParams.mOnShowAnimListener != null) {
                    mParams.mOnShowAnimListener.onAnimEnd(snackbar, animator);
                }
                if (mParams.type == 0) {
                    // R.id.loadingView comes from the type 0 layout inflated by setupNormal.
                    EffectiveAnimationView lottieView = ((View) snackbar).findViewById(R.id.loadingView);
                    lottieView.playAnimation();
                }
            }
        });
        // Always installed as well. The caller's listener runs first, and then for type 0 the
        // loading view's animation is cleared.
        mSnackBar.setOnDismissListener(snackBar -> {
            if (mParams.mOnDismissListener != null) {
                mParams.mOnDismissListener.onDismiss(snackBar);
            }
            if (mParams.type == 0) {
                EffectiveAnimationView lottieView = ((View) snackBar).findViewById(R.id.loadingView);
                lottieView.clearAnimation();
            }
        });
        if (this.mParams.mOnDismissAnimListener != null) {
            mSnackBar.setOnDismissAnimListener(this.mParams.mOnDismissAnimListener);
        }

        // A non-empty list of added animators is combined into the show set. A null or empty list
        // falls back to the default set built from params.
        if (this.mParams.mShowAnimList != null && this.mParams.mShowAnimList.size() > 0) {
            mSnackBar.setShowAnimSet(COUICustomSnackAnimUtil.createAnimatorSet(this.mParams.mShowAnimList, mSnackBar));
        } else {
            mSnackBar.setShowAnimSet(COUICustomSnackAnimUtil.getDefShowAnim(this.mParams, mSnackBar));
        }

        if (this.mParams.mDismissAnimList != null && this.mParams.mDismissAnimList.size() > 0) {
            mSnackBar.setDismissAnimSet(COUICustomSnackAnimUtil.createAnimatorSet(this.mParams.mDismissAnimList, mSnackBar));
        } else {
            mSnackBar.setDismissAnimSet(COUICustomSnackAnimUtil.getDefDismissAnim(this.mParams, mSnackBar));
        }

        return mSnackBar;
    }
}
