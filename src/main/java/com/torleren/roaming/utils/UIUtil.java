/*
 * Static view and display helpers that share no state beyond constants. The G1 to G5 entry points
 * send each TextView through getSuitableFontSize, which hands the view's pixel size, the
 * configuration's fontScale and a level to COUIChangeTextUtil, then writes the result back in
 * pixels. The touch-delegate pair posts its work to the parent view, so hit rectangles are read
 * after layout: one widens a child's touch area and the other replaces the delegate with an empty
 * one. The remaining helpers read display metrics, configuration, locale, system services or
 * resources on each call, and add color, permission and string-search utilities.
 */
package com.torleren.roaming.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.button.SimpleButtonGroupCtrl;
import com.garberex.appcompat.button.SingleButtonWrap;
import com.garberex.appcompat.textutil.COUIChangeTextUtil;
import com.torleren.masterbase.lite.util.LogUtil;

import java.util.Locale;

public class UIUtil {
    /**
     * Width/height threshold for isUnFoldModule. A 1080x2400 portrait screen gives 0.45 and falls
     * below it, while a 1800x2200 screen gives about 0.82 and passes.
     */
    public static final float W_H_BASE_RATIO = 0.65f;

    /**
     * Default expansion in pixels on every side, used by the one-argument expandViewTouchDelegate.
     */
    public static final int HUNDRED = 100;
    public static final int FIFTY = 50;

    private UIUtil() {
    }

    /**
     * Each G method only chooses the level that updateSuitableFontSize forwards to
     * COUIChangeTextUtil, and G4 and G5 both pass level 4.
     */
    public static void G1(TextView... textViews) {
        updateSuitableFontSize(1, textViews);
    }

    public static void G2(TextView... textViews) {
        updateSuitableFontSize(2, textViews);
    }

    public static void G3(TextView... textViews) {
        updateSuitableFontSize(3, textViews);
    }

    public static void G4(TextView... textViews) {
        updateSuitableFontSize(4, textViews);
    }

    public static void G5(TextView... textViews) {
        updateSuitableFontSize(4, textViews);
    }

    /**
     * A null or empty array returns at once. Null views and views without a context are skipped,
     * so the rest of the array is still handled. Each call starts from the view's current size, so
     * calling twice on one view adjusts a size that was already adjusted.
     */
    private static void updateSuitableFontSize(int fontSizeLevel, TextView... textViews) {
        if (textViews == null || textViews.length == 0) {
            return;
        }
        for (TextView textView : textViews) {
            if (textView == null) {
                continue;
            }
            Context context = textView.getContext();
            if (context == null) {
                continue;
            }
            float textSizePx = textView.getTextSize();
            float suitableFontSize = getSuitableFontSize(
                    context,
                    textSizePx,
                    fontSizeLevel
            );
            // getTextSize is in pixels, so the result is written back with COMPLEX_UNIT_PX. The
            // default sp unit would apply fontScale a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, suitableFontSize);
        }
    }

    /**
     * Installs a delegate with an empty rectangle on the parent, so touches outside the view stop
     * being routed to it, which undoes expandViewTouchDelegate. The view must already have a
     * parent, because the cast result is posted to directly.
     */
    public static void restoreViewTouchDelegate(final View view) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                bounds.setEmpty();
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                if (View.class.isInstance(parent)) {
                    parent.setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    public static void expandViewTouchDelegate(final View view) {
        expandViewTouchDelegate(view, HUNDRED, HUNDRED, HUNDRED, HUNDRED);
    }

    /**
     * The hit rect is valid only after layout, so it is read inside parent.post. For a view at
     * (10,20)-(60,70) with 100 on each side, the delegate covers (-90,-80)-(160,170). Only touches
     * the parent receives can reach it, and a parent holds one delegate, so expanding a second
     * child replaces the first.
     */
    public static void expandViewTouchDelegate(
            final View view,
            final int left,
            final int top,
            final int right,
            final int bottom) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                if (View.class.isInstance(parent)) {
                    parent.setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /**
     * Decides from the default Locale only, not from any view's or configuration's layout
     * direction.
     */
    public static boolean isRTLLanguage() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }


    /**
     * Plain width over height of the resource display metrics, so the value follows orientation:
     * 1080x2400 gives 0.45, and the same screen in landscape gives about 2.22. A zero height
     * yields infinity, because the division is done in float.
     */
    public static float getWidthHeightRatio(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels * 1.0f / displayMetrics.heightPixels * 1.0f;
    }

    /**
     * A null context returns false. Otherwise the result is true once the ratio reaches
     * W_H_BASE_RATIO, which every landscape screen does, since its ratio is above 1.
     */
    public static boolean isUnFoldModule(Context context) {
        if (context == null) {
            return false;
        }

        float widthHeightRatio = getWidthHeightRatio(context);
        return widthHeightRatio >= W_H_BASE_RATIO;
    }

    /**
     * Registers the buttons with one new controller in argument order and returns it. Null entries
     * are passed on as they are.
     */
    public static SimpleButtonGroupCtrl setSimpleButtonGroupCtrl(COUIButton... buttons) {
        final SimpleButtonGroupCtrl buttonGroupCtrl = new SimpleButtonGroupCtrl();
        for (COUIButton button : buttons) {
            buttonGroupCtrl.registerButton(button);
        }
        return buttonGroupCtrl;
    }

    public static SingleButtonWrap setSingleButtonWrap(COUIButton button) {
        // A null button gives null instead of a wrapper. The second argument is always 0.
        return button == null ? null : new SingleButtonWrap(button, 0);
    }

    /**
     * Reads height from resource display metrics, which can leave out system decorations.
     * getRealWidthHeight reads the full display instead.
     */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A view not attached to a window has no token, so nothing is done. Flags 0 hide the keyboard
     * however it was shown.
     */
    public static void hideSoftInput(Context context, View view) {
        IBinder token = view.getWindowToken();
        if (token == null) {
            return;
        }
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(token, 0);
    }

    /**
     * Unlike hideSoftInput, this does not check the window token. SHOW_IMPLICIT marks the request
     * as not made explicitly by the user, and the view normally needs focus for the request to
     * take effect.
     */
    public static void showSoftInput(Context context, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Returns {width, height} of the whole display from getRealMetrics, including areas such as
     * system bars.
     */
    public static int[] getRealWidthHeight(Activity activity) {
        int[] r = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        r[0] = dm.widthPixels;
        r[1] = dm.heightPixels;

        return r;
    }

    /**
     * A null context leaves the size unchanged. Otherwise the system font scale, for example 1.3
     * at a larger setting, is passed with the pixel size and level to the library, which returns
     * the adjusted pixel size.
     */
    public static float getSuitableFontSize(Context context, float fontSizePx, int fontLevel) {
        if (context == null) {
            return fontSizePx;
        }

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        float fontScale = configuration.fontScale;
        return COUIChangeTextUtil.getSuitableFontSize(fontSizePx, fontScale, fontLevel);
    }

    /**
     * Check whether the dark mode is turned on.
     *
     * @param context the context of the application.
     * @return true if the current application is running under dark mode, false otherwise.
     */
    public static boolean isDarkMode(Context context) {
        // The mask keeps only the night bits of uiMode, so type bits such as car or television
        // mode cannot affect the comparison.
        int currentMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return currentMode == Configuration.UI_MODE_NIGHT_YES;
    }

    @SuppressLint({"ObsoleteSdkInt"})
    public static int getSystemUIStatusBarFlag() {
        return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }
    
    public static int getColorWithAlpha(float alpha, int baseColor) {
        // Clamps alpha*255 to 0..255 and moves it into the top byte, which drops any alpha already
        // in baseColor. For example, alpha 0.5 gives 127 (0x7F), so 0xFF112233 becomes 0x7F112233.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        // Addition acts like OR here, because the alpha byte and the 24 color bits share no bits.
        return a + rgb;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimen by name. An identifier of 0 means it was
        // not found, and then the fixed pixel value below is returned.
        int height = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (height > 0) {
            return context.getResources().getDimensionPixelSize(height);
        }
        return 54;
    }

    public static boolean checkPhonePermission(Context context) {
        // Only reads the grant state of READ_PHONE_STATE and never requests it. A denial is logged
        // before false is returned.
        int checkCallPhonePermission = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            LogUtil.i("UIUtils", "PERMISSION_DENIED");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Finds part in text ignoring case, on the text itself, so the index fits the text even where
     * upper-casing would change its length.
     */
    public static int indexOfIgnoreCase(String text, String part) {
        // Tries each start index where part still fits. For text "Hello" and part "LL", i runs
        // from 0 to 3 and the result is 2. An empty part matches at 0, and a part longer than text
        // skips the loop and returns -1.
        for (int i = 0; i <= text.length() - part.length(); i++) {
            if (text.regionMatches(true, i, part, 0, part.length())) {
                return i;
            }
        }
        return -1;
    }
}
