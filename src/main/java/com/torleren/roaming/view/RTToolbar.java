/*
 * Stacks two custom title bars in one frame and cross-fades between them. The foreground bar has a
 * white background with a black title and black back arrow, and the background bar has a
 * transparent background with a white title and arrow. Callers pick a bar with setState, animated
 * or not, or drive a continuous fade with setAlpha, where the foreground bar gets the alpha and
 * the background bar its complement. Both paths update mState and report each change of state to a
 * single listener. Each title setter writes to both bars, so the texts match during a fade.
 */
package com.torleren.roaming.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.torleren.roaming.AppResources;
import com.torleren.roaming.utils.UIUtil;


public class RTToolbar extends FrameLayout {

  private static final int DURATION_ANIM_ALPHA = 400;
  private static final float ALPHA_MAX = 1f;
  private static final float ALPHA_HALF = 0.5f;
  private static final float ALPHA_MIN = 0f;
  public static final int STATE_FOREGROUND = 0;
  public static final int STATE_BACKGROUND = 1;

  private Toolbar mForegroundBar;
  private Toolbar mBackgroundBar;
  /**
   * Last reported state. It is compared before notifying, so the listener hears only real changes.
   */
  private int mState = STATE_FOREGROUND;
  private OnStateChangedListener mOnStateChangedListener;

  public RTToolbar(Context context) {
    super(context);
    initView();
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return true;
  }

  public RTToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initForegroundBar() {
    // The default builder values give the foreground look. Added first, this bar is drawn beneath
    // the background bar.
    mForegroundBar = new Toolbar.Builder(getContext())
        .create();
    addView(mForegroundBar);
  }

  private void initBackgroundBar() {
    mBackgroundBar = new Toolbar.Builder(getContext())
        .setTitleColor(android.R.color.white)
        .setDividerColor(AppResources.color.divider_white_20per)
        .setBackIcon(AppResources.drawable.back_arrow_white_selector)
        .setBackground(android.R.color.transparent)
        .showBottomDivider(false)
        .create();
    // Added second, so it is drawn on top of the foreground bar.
    addView(mBackgroundBar);
  }

  private void initView() {
    initForegroundBar();
    initBackgroundBar();
  }

  private static int sp2px(Context context, int spVal) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
        context.getResources().getDisplayMetrics());
  }

  private static int dp2px(Context context, int dpVal) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
        context.getResources().getDisplayMetrics());
  }

  public interface OnStateChangedListener {
    void onChanged(int state);
  }

  public void setBackgroundTitleAndIcon(boolean isBlack) {
    // Only the background bar is recolored, switching its title and arrow between black and white.
    mBackgroundBar.setBackgroundTitleAndIcon(isBlack);
  }

  /**
   * A single title bar inflated from a layout. Its look is fixed at construction from a Builder,
   * and later setters change only the title, the arrow image and the arrow's visibility.
   */
  public static class Toolbar extends RelativeLayout {

    LinearLayout mLlToolbar;
    ImageView mIvBackArrow;
    TextView mTvTitle;
    View mViewVerticalDivider;
    View mViewBottomDivider;

    private Builder mBuilder;

    public Toolbar(Context context, Builder builder) {
      super(context);
      // A null builder falls back to the default values, giving the same look as the XML
      // constructor.
      if (builder == null) {
        mBuilder = new Builder(context);
      } else {
        mBuilder = builder;
      }
      init();
    }

    public Toolbar(Context context, AttributeSet attrs) {
      super(context, attrs);
      mBuilder = new Builder(context);
      init();
    }

    private void init() {
      Context context = getContext();
      // Inflated with no parent and added as a child at the end of init, so the inflated root's
      // own layout params are not applied.
      View v = LayoutInflater.from(context).inflate(AppResources.layout.custom_toolbbar_layout, null);
      mIvBackArrow = v.findViewById(AppResources.id.iv_back_arrow);
      mTvTitle = v.findViewById(AppResources.id.tv_title);
      mViewBottomDivider = v.findViewById(AppResources.id.view_bottom_divider);
      mLlToolbar = v.findViewById(AppResources.id.ll_toolbar);

      // Top padding equal to the status bar height pushes the bar's content below the status bar.
      mLlToolbar.setPadding(0, UIUtil.getStatusBarHeight(context), 0, 0);
      mIvBackArrow.setContentDescription(context.getText(AppResources.string.back));
      mIvBackArrow.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          Context context = getContext();
          // The back arrow finishes the hosting Activity only when the view's context is an
          // Activity; with any other context a click does nothing.
          if (context instanceof Activity) {
            ((Activity) context).finish();
          }
        }
      });
      // The builder fields are resource ids, resolved here into a drawable and colors.
      mIvBackArrow.setImageResource(mBuilder.mBackIcon);
      mTvTitle.setTextColor(getResources().getColor(mBuilder.mTitleColor));
      mLlToolbar.setBackgroundColor(getResources().getColor(mBuilder.mBackground));
      mViewBottomDivider.setVisibility(mBuilder.mShowBottomDivider ? VISIBLE : GONE);
      addView(v);
    }

    public void setTitle(String title) {
      mTvTitle.setText(title);
    }

    public void setTitle(int resId) {
      mTvTitle.setText(resId);
    }

    public void setBackDrawable(int backResId) {
      setDrawable(mIvBackArrow, backResId);
    }

    public void setDrawable(ImageView view, int backResId) {
      mIvBackArrow.setImageResource(backResId);
    }

    public void hideBack() {
      mIvBackArrow.setVisibility(GONE);
    }

    public void showBack() {
      mIvBackArrow.setVisibility(VISIBLE);
    }

    /**
     * Overrides the builder colors after creation: true gives a black title and arrow, false gives
     * white ones.
     */
    public void setBackgroundTitleAndIcon(boolean isBlackExpressly) {
      mTvTitle.setTextColor(
          getResources().getColor(isBlackExpressly ? android.R.color.black : android.R.color.white));
      mIvBackArrow.setImageResource(
          isBlackExpressly ? AppResources.drawable.back_arrow_black_selector
              : AppResources.drawable.back_arrow_white_selector);
    }

    /**
     * Collects resource ids for one Toolbar. The defaults describe a white bar with a black title,
     * a black back arrow and a visible bottom divider.
     */
    public static class Builder {
      private Context mContext;
      private int mBackground = android.R.color.white;
      private int mTitleColor = android.R.color.black;
      private int mBackIcon = AppResources.drawable.back_arrow_black_selector;
      private int mVerticalDividerColor = AppResources.color.divider_black_10per;
      private boolean mShowBottomDivider = true;

      private Builder() {
      }

      public Builder(Context context) {
        // Throws here so that a missing context fails at construction rather than later inside
        // create.
        if (context == null) {
          throw new NullPointerException("Context can't be null");
        }
        mContext = context;
      }

      public Builder setBackground(@ColorRes int bgColor) {
        mBackground = bgColor;
        return this;
      }

      public Builder setTitleColor(@ColorRes int titleColor) {
        mTitleColor = titleColor;
        return this;
      }

      public Builder setBackIcon(@DrawableRes int resId) {
        mBackIcon = resId;
        return this;
      }

      public Builder setDividerColor(@ColorRes int dividerColor) {
        this.mVerticalDividerColor = dividerColor;
        return this;
      }

      public Builder showBottomDivider(boolean showDivider) {
        this.mShowBottomDivider = showDivider;
        return this;
      }

      /**
       * Each call builds a new Toolbar from the builder's current field values.
       */
      public Toolbar create() {
        return new Toolbar(mContext, this);
      }
    }
  }

  private void startAnim(View target, float anchor1, float anchor2) {
    // Animates the view's alpha from anchor1 to anchor2 over DURATION_ANIM_ALPHA milliseconds.
    // Auto-cancel stops an earlier alpha animator on the same target, so rapid toggles do not
    // fight each other.
    ObjectAnimator oa = ObjectAnimator.ofFloat(target, "alpha", anchor1, anchor2);
    oa.setDuration(DURATION_ANIM_ALPHA);
    oa.setAutoCancel(true);
    oa.start();
  }

  public void setState(boolean isForegroundMode) {
    // Defaults to the animated cross-fade.
    setState(isForegroundMode, true);
  }

  public void setState(boolean isForegroundMode, boolean withAnim) {
    int state = isForegroundMode ? STATE_FOREGROUND : STATE_BACKGROUND;
    // Does nothing when already in the requested state, so repeated calls neither notify the
    // listener nor restart the animations.
    if (mState == state) {
      return;
    }
    // The listener runs before mState is updated, so it must take the new state from its argument.
    if (mOnStateChangedListener != null) {
      mOnStateChangedListener.onChanged(state);
    }
    mState = state;
    // With animation, the two child bars fade directly, one from 0 to 1 and the other from 1 to 0,
    // bypassing setAlpha below. Without animation, setAlpha jumps to 1 or 0. Because mState
    // already matches at that point, setAlpha does not notify a second time.
    if (withAnim) {
      startAnim(isForegroundMode ? mForegroundBar : mBackgroundBar,
          ALPHA_MIN,
          ALPHA_MAX);
      startAnim(isForegroundMode ? mBackgroundBar : mForegroundBar,
          ALPHA_MAX,
          ALPHA_MIN);
    } else {
      this.setAlpha(isForegroundMode ? ALPHA_MAX : ALPHA_MIN);
    }
  }

  @Override
  public void setAlpha(float alpha) {
    // The alpha is split between the bars rather than applied to the frame. For 0.3 the foreground
    // gets 0.3 and the background 0.7, and since 0.3 is below 0.5 the state becomes background.
    // Exactly 0.5 counts as foreground.
    mForegroundBar.setAlpha(alpha);
    mBackgroundBar.setAlpha(1 - alpha);
    int state = alpha < ALPHA_HALF ? STATE_BACKGROUND : STATE_FOREGROUND;
    if (mState == state) {
      return;
    }
    if (mOnStateChangedListener != null) {
      mOnStateChangedListener.onChanged(state);
    }
    mState = state;
  }

  public void setOnStateChangedListener(
      OnStateChangedListener onStateChangedListener) {
    this.mOnStateChangedListener = onStateChangedListener;
  }

  public void setTitle(int titleRes) {
    mForegroundBar.setTitle(titleRes);
    mBackgroundBar.setTitle(titleRes);
  }

  public void setTitle(String title) {
    mForegroundBar.setTitle(title);
    mBackgroundBar.setTitle(title);
  }

  /**
   * Writes the given text as the title of both bars, the same as setTitle(String).
   */
  public void setBackContent(String title) {
    mForegroundBar.setTitle(title);
    mBackgroundBar.setTitle(title);
  }
}
