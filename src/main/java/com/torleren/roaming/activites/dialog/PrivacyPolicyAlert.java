/*
 * Runs the first-run consent flow for the host activity. checkPermitPrivacyPolicy opens a
 * statement dialog on first entry. Agreeing in any dialog stores a function level through
 * saveMessage and then hands control back through PrivacyPolicyCallback.doAfterPermitted. Outside
 * global builds, declining opens a reduced "also use base" dialog, and a link in the statement
 * opens a base-function dialog. The cancel listeners of both dialogs reopen the statement dialog,
 * so the user circles back until agreeing or leaving. The two statement builders turn formatted
 * resource strings into text with tappable link spans, and every dialog shares the activity and
 * callback given to the constructor.
 */
package com.torleren.roaming.activites.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.statement.COUIUserStatementDialog;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.OprLiteUtil;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.activites.BaseActivity;
import com.torleren.roaming.adapters.SplashAdapter;
import com.torleren.roaming.model.WelcomeDataModel;
import com.torleren.roaming.utils.DialogUtils;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.utils.UIUtil;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.view.TouchableSpan;
import com.torleren.roaming.view.banner.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPolicyAlert {
    /**
     * Preference file and keys written together by saveMessage.
     */
    public static final String SP_NAME = "privacy_policy_alert";
    public static final String SP_KEY_PRIVACY_POLICY_ALERT = "privacy_policy_alert_should_show";
    public static final String SP_KEY_FUNCTION_TYPE = "function_type";
    public static final String KEY_IS_AGREE_NETWORK = "is_agree_network";
    public static final int EVENT_TYPE = 1;
    /**
     * Values stored under SP_KEY_FUNCTION_TYPE: 1 when agreeing in the statement dialog, 2 from
     * the base-function dialog, 3 from the also-use-base dialog.
     */
    public static final int EVENT_STATUS_ALL = 1;
    public static final int EVENT_STATUS_ALSO_USE_BASE = 3;
    public static final int EVENT_STATUS_BASE = 2;
    public static final int EVENT_STATUS_REVERT = 4;

    private static final String TAG = PrivacyPolicyAlert.class.getSimpleName();
    /**
     * Passed to UIUtil.getColorWithAlpha with the theme link color to get the pressed color of
     * each link span.
     */
    public static final float ALPHA_NUMBER = 0.3f;
    /**
     * Holds the also-use-base dialog so its start button can dismiss it; assigned when the
     * statement dialog's exit button is pressed.
     */
    AlertDialog mAloseUseAlertDialog;
    /**
     * Copied from BaseActivity each time showDialog runs.
     */
    private boolean mIsStatusBarBlack;
    private AlertDialog mBaseAlertDialog;
    private Activity mActivity;
    private PrivacyPolicyCallback mCallback;
    /**
     * Rebuilt on every showDialog call; the base-function link and updateConfigChange act on
     * whichever instance was created last.
     */
    private COUIUserStatementDialog mCouiUserStatementDialog;
    /**
     * Registered on the statement dialog's back dispatcher, so a back gesture closes the whole
     * host activity, not just the dialog.
     */
    private final OnBackInvokedCallback mDialogCallback = new OnBackInvokedCallback() {
        @Override
        public void onBackInvoked() {
            mActivity.finish();
        }
    };

    public PrivacyPolicyAlert(Activity mActivity, PrivacyPolicyCallback callback) {
        this.mActivity = mActivity;
        this.mCallback = callback;
    }

    /**
     * Formats content with the base-function label as its first argument, finds that label
     * case-insensitively and turns it into a link. The link closes the statement dialog and opens
     * the base-function dialog in its place.
     */
    private CharSequence getStatementContentSequence(String content) {
        String mText = mActivity.getString(AppResources.string.text_base_func);
        String text = String.format(content, mText);
        int indexOf = UIUtil.indexOfIgnoreCase(text, mText);
        int length = mText.length();

        int colorNormal = COUIContextUtil.getAttrColor(mActivity, themeattr.ThemeAttrs.linkColor);
        int colorHighlight = UIUtil.getColorWithAlpha(ALPHA_NUMBER, colorNormal);

        TouchableSpan xySpannable = new TouchableSpan(mActivity, colorNormal, colorHighlight) {
            @Override
            public void onClick(View widget) {
                // Any failure while dismissing or showing is swallowed, so a tap never throws out
                // of the span's click handler.
                try {
                    mCouiUserStatementDialog.dismiss();
                    showBaseFunctionDialog();
                } catch (Exception e) {
                }
            }
        };
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The span covers exactly the inserted label, from indexOf up to indexOf + length.
        builder.setSpan(xySpannable, indexOf, indexOf + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * The message is the "not agree" text, a newline and the detail text, with both policy names
     * made into links. Start stores level 3 and proceeds, exit finishes the activity, and
     * cancelling reopens the statement dialog.
     */
    public AlertDialog showAlsoUseBaseDialog(Activity activity) {
        String statement = activity.getString(AppResources.string.statement_permission_not_agree_gps) + "\n" + mActivity.getString(AppResources.string.text_detail);
        CharSequence statementSequence = getStatementSequence(statement);
        return DialogUtils.showCOUIAlertDialog(
                activity,
                AppResources.string.title_also_usebase_func,
                statementSequence, AppResources.string.text_start_use, (dialog, which) -> {
                    // The stored flag false is the value of SP_KEY_PRIVACY_POLICY_ALERT.
                    saveMessage(false, EVENT_STATUS_ALSO_USE_BASE);
                    if (mCallback != null) {
                        mCallback.doAfterPermitted();
                    }
                    // The field is assigned from this method's return value, so by the time the
                    // button is tapped it points at this dialog.
                    if (mAloseUseAlertDialog != null) {
                        mAloseUseAlertDialog.dismiss();
                    }

                }, AppResources.string.text_exit, (dialog, which) -> {
                    mActivity.finish();

                }, dialog -> {
                    showDialog();
                });
    }

    @SuppressLint("PrivateResource")
    public void showBaseFunctionDialog() {
        // Skips everything when the activity is missing or finishing, because this is reached from
        // a link tap that can arrive while the activity is closing.
        if (mActivity != null && !mActivity.isFinishing()) {
            String statement = mActivity.getString(AppResources.string.statement_permission_base_gps) + "\n" + mActivity.getString(AppResources.string.text_detail);
            CharSequence statementSequence = getStatementSequence(statement);

            mBaseAlertDialog = DialogUtils.showCOUIAlertDialog(
                    mActivity,
                    AppResources.string.title_use_base_func,
                    statementSequence, AppResources.string.text_start_use, (dialog, which) -> {
                        LogUtil.i(TAG, "app_statement agree" );
                        // Level 2 records that only base functions were accepted.
                        saveMessage(false, EVENT_STATUS_BASE);
                        if (mCallback != null) {
                            mCallback.doAfterPermitted();
                        }
                        if (mBaseAlertDialog != null) {
                            mBaseAlertDialog.dismiss();
                        }
                    }, AppResources.string.back, (dialog, which) -> {
                        // Back goes to the statement dialog rather than leaving the flow.
                        if (mBaseAlertDialog != null) {
                            mBaseAlertDialog.dismiss();
                        }
                        showDialog();
                    }, dialog -> {
                        showDialog();

                    });
            // Without LinkMovementMethod on the message view, the link spans would draw but ignore
            // taps.
            TextView tvMsg = mBaseAlertDialog.findViewById(android.R.id.message);
            if (tvMsg != null) {
                tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @SuppressLint("PrivateResource")
    public void showDialog() {
        if (mActivity instanceof BaseActivity) {
            mIsStatusBarBlack = ((BaseActivity) mActivity).isStatusBarBlack();
        }
        mCouiUserStatementDialog = new COUIUserStatementDialog(mActivity);
        mCouiUserStatementDialog.setTitleText(AppResources.string.text_user_know);
        mCouiUserStatementDialog.setExitButtonText(AppResources.string.text_exit);
        mCouiUserStatementDialog.setBottomButtonText(AppResources.string.coui_allow_text);
        String statement = mActivity.getString(AppResources.string.statement_permission_export);
        CharSequence statementSequence = getStatementSequence(statement);
        mCouiUserStatementDialog.setStatement(statementSequence);
        mCouiUserStatementDialog.setIsShowInMaxHeight(false);

        // Non-global builds replace the texts set just above.
        if (!Global.isGlobal()) {
            mCouiUserStatementDialog.setIsShowInMaxHeight(true);
            View customView = LayoutInflater.from(mActivity).inflate(AppResources.layout.coui_user_statement, null);
            mCouiUserStatementDialog.setAppName(mActivity.getString(AppResources.string.app_name));
            mCouiUserStatementDialog.setTitleText(AppResources.string.text_welcome);
            mCouiUserStatementDialog.setExitButtonText(AppResources.string.text_not_agree);
            String statementContent = mActivity.getString(AppResources.string.xxy_statement_permission_gps2);
            CharSequence statementContentSequence = getStatementContentSequence(statementContent);

            mCouiUserStatementDialog.setStatement(statementContentSequence);
            String statement2 = mActivity.getString(AppResources.string.text_detail);
            CharSequence statementSequence2 = getStatementSequence(statement2);
            mCouiUserStatementDialog.setProtocolText(statementSequence2);
            ViewPager2 viewPager2 = customView.findViewById(AppResources.id.viewpager2);
            CircleIndicator indicator2 = customView.findViewById(AppResources.id.indicator2);
            initAdapter(viewPager2, indicator2);
            mCouiUserStatementDialog.setCustomView(customView);
        }
        COUIUserStatementDialog.OnButtonClickListener mOnButtonClickListener = new COUIUserStatementDialog.OnButtonClickListener() {
            @Override
            public void onBottomButtonClick() {
                LogUtil.i(TAG, "app_statement agree");
                // Full agreement stores level 1.
                saveMessage(false, EVENT_STATUS_ALL);
                mCouiUserStatementDialog.dismiss();
                mCouiUserStatementDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mCallback != null) {
                            mCallback.doAfterPermitted();
                        }
                    }
                });
            }

            @Override
            public void onExitButtonClick() {
                mCouiUserStatementDialog.dismiss();
                // Global builds offer no reduced mode, so declining ends the activity. Elsewhere
                // the user is offered the also-use-base dialog.
                if (Global.isGlobal()) {
                    mActivity.finish();
                } else {
                    mAloseUseAlertDialog = showAlsoUseBaseDialog(mActivity);
                    // Lets the policy links in the new dialog's message respond to taps.
                    TextView tvMsg = mAloseUseAlertDialog.findViewById(android.R.id.message);
                    if (tvMsg != null) {
                        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }
        };
        mCouiUserStatementDialog.setOnButtonClickListener(mOnButtonClickListener);
        mCouiUserStatementDialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, mDialogCallback);
        mCouiUserStatementDialog.show();
    }


    /**
     * Formats statement with the user-protocol and privacy-policy names as its two arguments, then
     * gives each name a span opening its page. When the protocol name is absent from the result,
     * it is inserted before every newline, with a leading space except in the zh_TW locale.
     * Example: "Intro\nSee Policy" with protocol "Terms" becomes "Intro Terms\nSee Policy", or
     * "IntroTerms\nSee Policy" in zh_TW.
     */
    private CharSequence getStatementSequence(String statement) {
        String userProtocol = mActivity.getString(AppResources.string.text_roaming_user_protocol_xy);
        String privacyPolicy = mActivity.getString(AppResources.string.text_roaming_personal_xy);

        String string = String.format(statement, userProtocol, privacyPolicy);
        int userProtocolIndexOf = UIUtil.indexOfIgnoreCase(string, userProtocol);
        int privacyPolicyIndexOf = UIUtil.indexOfIgnoreCase(string, privacyPolicy);

        if (userProtocolIndexOf == -1) {
            StringBuilder stringNoTitle = new StringBuilder();
            String defaultLanguage = OprLiteUtil.getDefault();
            if (!"zh_TW".equalsIgnoreCase(defaultLanguage)) {
                stringNoTitle.append(" ");
            }
            stringNoTitle.append(userProtocol).append("\n");
            // String.replace changes every newline, so a text with two newlines gains the name
            // twice; the index below finds the first.
            string = string.replace("\n", stringNoTitle.toString());
            userProtocolIndexOf = UIUtil.indexOfIgnoreCase(string, userProtocol);
        }

        int userProtocolLenghth = userProtocol.length();
        int privacyPolicyLength = privacyPolicy.length();

        int colorNormal = COUIContextUtil.getAttrColor(mActivity, themeattr.ThemeAttrs.linkColor);
        int colorHighlight = UIUtil.getColorWithAlpha(ALPHA_NUMBER, colorNormal);

        TouchableSpan userProtocolSpan = new TouchableSpan(mActivity, colorNormal, colorHighlight) {
            @Override
            public void onClick(View widget) {
                try {
                    // Failures while opening the terms page are swallowed so the tap does nothing
                    // instead of crashing.
                    TurningUtil.turning2Terms(mActivity);
                } catch (Exception e) {
                }

            }
        };
        TouchableSpan privacyPolicySpan = new TouchableSpan(mActivity, colorNormal, colorHighlight) {
            @Override
            public void onClick(View widget) {
                try {
                    TurningUtil.turning2PrivacyPolicy(mActivity);
                } catch (Exception e) {
                }

            }

        };

        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        builder.setSpan(userProtocolSpan, userProtocolIndexOf, userProtocolIndexOf + userProtocolLenghth, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(privacyPolicySpan, privacyPolicyIndexOf, privacyPolicyIndexOf + privacyPolicyLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return builder;
    }


    /**
     * Fills the welcome pager with two pages, each pairing a tip string with an image, and keeps
     * the dot indicator in step with scrolling.
     */
    private void initAdapter(ViewPager2 mViewPager2, CircleIndicator indicator2) {
        List<WelcomeDataModel> data = new ArrayList<>();

        WelcomeDataModel welcomeDataModel1 = new WelcomeDataModel();
        welcomeDataModel1.setContent(mActivity.getString(AppResources.string.xyy_first_tips_1));
        welcomeDataModel1.setImageResID(AppResources.drawable.guide_first);

        WelcomeDataModel welcomeDataModel2 = new WelcomeDataModel();
        welcomeDataModel2.setContent(mActivity.getString(AppResources.string.xyy_first_tips_2));
        welcomeDataModel2.setImageResID(AppResources.drawable.guide_two);

        data.add(welcomeDataModel1);
        data.add(welcomeDataModel2);
        mViewPager2.setAdapter(new SplashAdapter(data));
        // Starts the indicator at the last dot in right-to-left layouts. With two pages that is
        // dot 1, otherwise dot 0.
        indicator2.onPageChanged(data.size(), UIUtil.isRTLLanguage() ? (data.size() - 1) : 0);
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                indicator2.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Mirrors the position in right-to-left layouts: with two pages, position 0 lights
                // dot 1 and position 1 lights dot 0.
                indicator2.onPageSelected(UIUtil.isRTLLanguage() ? (data.size() - 1 - position) : position);
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                indicator2.onPageSelected(position);
            }
        });
    }

    /**
     * Writes the show flag, the function level and a network-agreement flag that is always true in
     * one apply() call. apply() updates memory at once and writes to disk in the background.
     */
    private void saveMessage(boolean b, int functionType) {
        SharedPreferences sp = mActivity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(SP_KEY_PRIVACY_POLICY_ALERT, b);
        edit.putInt(SP_KEY_FUNCTION_TYPE, functionType);
        edit.putBoolean(KEY_IS_AGREE_NETWORK, true);
        edit.apply();
    }

    /**
     * Returns false when it has just opened the statement dialog; in that case the caller
     * continues through doAfterPermitted once the user agrees.
     */
    public boolean checkPermitPrivacyPolicy() {
        if (Utils.isFirstEntry(mActivity)) {
            showDialog();
            return false;
        }
        return true;
    }

    public void updateConfigChange(Configuration newConfig) {
        // Forwards configuration changes only while a statement dialog is on screen.
        if (mCouiUserStatementDialog != null && mCouiUserStatementDialog.isShowing()) {
            mCouiUserStatementDialog.updateLayoutWhileConfigChange(newConfig);
        }
    }

    /**
     * Called once the user has accepted a function level in any of the dialogs.
     */
    public interface PrivacyPolicyCallback {
        void doAfterPermitted();
    }
}
