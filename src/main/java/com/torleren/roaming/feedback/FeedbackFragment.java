/*
 * Shows a preference list of customer-service contacts and sends taps on them to the presenter.
 * onCreatePreferences inflates the list, binds the five preference fields, attaches click
 * listeners and asks the presenter to load service-center data, which comes back through
 * updateServiceCenterInfos. That method stores the first phone, WeChat, email and Facebook values
 * as each row's assignment. It keeps the Facebook link and customer-service URL in fields that the
 * click listeners read, and hides rows whose value is empty. Region decides the first row set:
 * global builds show email and Facebook, others show phone, WeChat and online service.
 */
package com.torleren.roaming.feedback;

import res.LayoutResIds;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.BidiFormatter;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIPreference;
import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.util.InitializeThread;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.remote.model.ServiceCenterResponse;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.fragments.BasePreferenceFragment;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OprLiteController;
import com.torleren.roaming.utils.TurningUtil;

import java.util.List;

public class FeedbackFragment extends BasePreferenceFragment implements FeedbackContract.View {

    private static final String TAG = "FeedbackFragment";
    private COUIJumpPreference mPhonePreference;
    private COUIJumpPreference mOnlineServicePreference;
    private COUIJumpPreference mEmailPreference;
    private COUIJumpPreference mWechatPreference;
    private COUIPreference mFaceBookPreference;
    private FeedbackPresenter mFeedbackPresenter;
    /**
     * Set by updateServiceCenterInfos from the first Facebook entry; it stays null until then, and
     * the Facebook click is refused while it is null.
     */
    public String mFacebookLink = null;
    /**
     * Taken from the service-center response; the online service click opens it only when it is
     * non-empty and the network is available.
     */
    public String mCustomerServiceUrl = null;

    @Override
    public void setPresenter(FeedbackContract.Presenter presenter) {
        // The cast requires the concrete FeedbackPresenter; any other Presenter implementation
        // throws ClassCastException here.
        mFeedbackPresenter = (FeedbackPresenter) presenter;
    }

    private void initEvent() {
        // Each listener reads the value that updateServiceCenterInfos stored in its row's
        // assignment, so a tap before the data arrives passes null, which the presenter logs and
        // ignores.
        mPhonePreference.setOnPreferenceClickListener(preference -> {
            CharSequence phoneNumber = mPhonePreference.getAssignment();
            mFeedbackPresenter.callPhone(phoneNumber);
            return true;
        });
        mOnlineServicePreference.setOnPreferenceClickListener(preference -> {
            // Returning false reports the click as not handled; with no network a toast explains
            // the failure, while an empty URL is refused without any message.
            if (!NetworkUtil.isNetworkAvailable(requireActivity())) {
                Toast.makeText(getActivity(), AppResources.string.all_locations_request_failed, Toast.LENGTH_SHORT).show();
                return false;
            } else if (TextUtils.isEmpty(mCustomerServiceUrl)) {
                return false;
            } else {
                TurningUtil.turning2CommonWebView(requireActivity(), mCustomerServiceUrl, getString(AppResources.string.xyy_customer_online_not));
                return true;
            }
        });
        mEmailPreference.setOnPreferenceClickListener(preference -> {
            CharSequence emailText = mEmailPreference.getAssignment();
            mFeedbackPresenter.callEmail(emailText);
            return true;
        });
        mWechatPreference.setOnPreferenceClickListener(preference -> {
            CharSequence wxChatNumber = mWechatPreference.getAssignment();
            // WeChat has no action to launch, so its ID is copied to the clipboard instead.
            mFeedbackPresenter.copy(wxChatNumber);
            return true;
        });
        mFaceBookPreference.setOnPreferenceClickListener(preference -> {
            // Only null is checked here; an empty link still reaches callUrl, which rejects it
            // with its own emptiness check.
            if (mFacebookLink == null) {
                LogUtil.i(TAG, "facebook link is null");
                return false;
            } else {
                mFeedbackPresenter.callUrl(mFacebookLink);
                return true;
            }
        });
    }

    private void initPreference() {
        // The keys resolve against the hierarchy inflated by addPreferencesFromResource, so this
        // must run after that call.
        mPhonePreference = findPreference(getString(AppResources.string.preference_key_feedback_phone));
        mOnlineServicePreference = findPreference(getString(AppResources.string.preference_key_feedback_online_service));
        mEmailPreference = findPreference(getString(AppResources.string.preference_key_feedback_email));
        mWechatPreference = findPreference(getString(AppResources.string.preference_key_feedback_wechat));
        mFaceBookPreference = findPreference(getString(AppResources.string.preference_key_feedback_facebook));
        // 图标颜色设置
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Every icon gets the same colour, resolved from the theme attribute iconTintAttr on
            // the current activity.
            mPhonePreference.getIcon().setTint(COUIContextUtil.getAttrColor(activity, LayoutResIds.iconTintAttr));
            mOnlineServicePreference.getIcon().setTint(COUIContextUtil.getAttrColor(activity, LayoutResIds.iconTintAttr));
            mEmailPreference.getIcon().setTint(COUIContextUtil.getAttrColor(activity, LayoutResIds.iconTintAttr));
            mWechatPreference.getIcon().setTint(COUIContextUtil.getAttrColor(activity, LayoutResIds.iconTintAttr));
            mFaceBookPreference.getIcon().setTint(COUIContextUtil.getAttrColor(activity, LayoutResIds.iconTintAttr));
        }

        // This sets only the starting visibility; updateServiceCenterInfos can later hide any of
        // these rows when its value is empty, and it sets the online service row from the URL
        // alone.
        if (Global.isGlobal()) {
            mWechatPreference.setVisible(false);
            mPhonePreference.setVisible(false);
            mOnlineServicePreference.setVisible(false);
            mFaceBookPreference.setVisible(true);
            mEmailPreference.setVisible(true);
        } else {
            mWechatPreference.setVisible(true);
            mPhonePreference.setVisible(true);
            mOnlineServicePreference.setVisible(true);
            mFaceBookPreference.setVisible(false);
            mEmailPreference.setVisible(false);
        }
    }

    @Override
    public Context getFragmentContext() {
        return getContext();
    }

    @Override
    public String getTitle() {
        return getString(AppResources.string.text_feedback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        LogUtil.d(TAG, "onCreatePreferences time" + System.currentTimeMillis());
        addPreferencesFromResource(AppResources.xml.fragment_feedback_preference);
        // The presenter reads getFragmentContext in its constructor, so it is built here, where
        // the fragment already has the context that addPreferencesFromResource just used.
        mFeedbackPresenter = new FeedbackPresenter(this);
        // Order matters: fields must be bound before initEvent sets listeners on them, and
        // initTips comes last because its result writes into those same preferences.
        initPreference();
        initEvent();
        mFeedbackPresenter.initTips();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void updateServiceCenterInfos(Context context, ServiceCenterResponse serviceCenterResponse) {
        // Used only to fetch the Facebook row's label below.
        Resources resources = context.getResources();
        List<String> phoneArray = serviceCenterResponse.getPhones();
        CharSequence phoneNumber = null;
        if (phoneArray != null && !phoneArray.isEmpty()) {
            // 解决数字在 Unicode RTL 范本 为了让某些语言里左右鍵入的阿拉伯数字能正确的顯示
            BidiFormatter bidiFormatter = BidiFormatter.getInstance();
            // Only the first phone is shown; unicodeWrap adds direction marks when needed, so a
            // number such as +1 234 keeps its digit order inside right-to-left text.
            phoneNumber = bidiFormatter.unicodeWrap(phoneArray.get(0));
        }
        List<String> wechatArray = serviceCenterResponse.getWxs();
        CharSequence wechatNumber = null;
        if (wechatArray != null && !wechatArray.isEmpty()) {
            // As with phones and emails, a null or empty list leaves the value null, which later
            // hides the row.
            wechatNumber = wechatArray.get(0);
        }
        List<String> mailboxArray = serviceCenterResponse.getEmails();
        CharSequence emailText = null;
        if (mailboxArray != null && !mailboxArray.isEmpty()) {
            emailText = mailboxArray.get(0);
        }
        List<String> fbArray = serviceCenterResponse.getFacebooks();
        CharSequence fbText = null;
        OprLiteController controller = (OprLiteController) LiteEngine.getInstance().getLiteController();
        if (fbArray != null && !fbArray.isEmpty()) {
            // The row shows a fixed label from resources rather than the link itself; the link is
            // kept separately in mFacebookLink for the click handler.
            fbText = resources.getString(AppResources.string.redtea);
            mFacebookLink = fbArray.get(0);
        }
        mCustomerServiceUrl = serviceCenterResponse.getCustomerServiceUrl();
        // This visibility depends only on whether the URL is empty, and it is set before the
        // posted block below runs.
        mOnlineServicePreference.setVisible(!TextUtils.isEmpty(mCustomerServiceUrl));

        // Effectively final copies, so the anonymous Runnable can capture the locals.
        CharSequence finalEmailText = emailText;
        CharSequence finalPhoneNumber = phoneNumber;
        CharSequence finalFbText = fbText;
        CharSequence finalWechatNumber = wechatNumber;
        // Row updates are posted through InitializeThread.runOnUiThread. Each row first gets its
        // value and is then hidden when that value is empty: an empty email list leaves
        // finalEmailText null and hides the email row.
        InitializeThread.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getEmailPreference(FeedbackFragment.this).setAssignment(finalEmailText);
                getPhonePreference(FeedbackFragment.this).setAssignment(finalPhoneNumber);
                getFaceBookPreference(FeedbackFragment.this).setAssignment(finalFbText);
                getWechatPreference(FeedbackFragment.this).setAssignment(finalWechatNumber);
                if (TextUtils.isEmpty(finalEmailText)) {
                    getEmailPreference(FeedbackFragment.this).setVisible(false);
                }
                if (TextUtils.isEmpty(finalPhoneNumber)) {
                    getPhonePreference(FeedbackFragment.this).setVisible(false);
                }
                // Facebook needs both the label and the link; a non-empty list sets the label, but
                // an empty first link still hides the row.
                if (TextUtils.isEmpty(finalFbText) || TextUtils.isEmpty(mFacebookLink)) {
                    getFaceBookPreference(FeedbackFragment.this).setVisible(false);
                }
                if (TextUtils.isEmpty(finalWechatNumber)) {
                    getWechatPreference(FeedbackFragment.this).setVisible(false);
                }
            }
        });
    }

    /**
     * Static accessors that the posted Runnable uses to reach the fragment's preference fields.
     */
    public static COUIJumpPreference getEmailPreference(FeedbackFragment fragment) {
        return fragment.mEmailPreference;
    }

    public static COUIJumpPreference getPhonePreference(FeedbackFragment fragment) {
        return fragment.mPhonePreference;
    }

    public static COUIPreference getFaceBookPreference(FeedbackFragment fragment) {
        return fragment.mFaceBookPreference;
    }

    public static COUIJumpPreference getWechatPreference(FeedbackFragment fragment) {
        return fragment.mWechatPreference;
    }
}
