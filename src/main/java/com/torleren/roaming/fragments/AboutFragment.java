/*
 * Shows a privacy preference screen and runs the revoke flow behind its agree entry. Clicking that
 * entry opens a statement dialog whose embedded link, like the policy entry, opens the privacy
 * policy. Confirming the dialog while the network is up builds one status event and starts an
 * UpLoadStatus task, with a loading dialog shown. On success the task dismisses the dialog,
 * disables any enabled order and clears the stored alert preferences. After a six-second delay it
 * also clears caches and stored messages and finishes all activities. On failure it dismisses the
 * dialog and shows a toast. The task reaches the fragment and dialog only through weak references.
 */
package com.torleren.roaming.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialog;
import androidx.preference.Preference;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.statement.COUIUserStatementDialog;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.remote.RequestServerTask;
import com.torleren.masterbase.remote.model.BaseResponse;
import com.torleren.masterbase.remote.model.EventModel;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.activites.BaseActivity;
import com.torleren.roaming.infocollection.UserInfoCollectionManager;
import com.torleren.roaming.interfaces.OnAntiShakeClickListener;
import com.torleren.roaming.utils.ActivityCacheManager;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.utils.UIUtil;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.view.TouchableSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import themeattr.ThemeAttrs;

public class AboutFragment extends BasePreferenceFragment {

    /**
     * Also used by the nested UpLoadStatus task for its log lines.
     */
    private static final String TAG = "AboutFragment";

    private COUIJumpPreference mPersonalPolicyPreference;
    private COUIPreference mPersonalAgreePreference;
    /**
     * Cached in onCreate so the dialog, the link span and the static accessors can use it without
     * calling getActivity again.
     */
    private BaseActivity mActivity;
    /**
     * Replaced by each showDialog call and handed to UpLoadStatus so the task can dismiss it;
     * stays null until the dialog is first shown.
     */
    private COUIUserStatementDialog mBottomSheetDialog;
    public AppCompatDialog mLoadingDialog;

    @Override
    public String getTitle() {
        return getString(AppResources.string.text_privacy);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a BaseActivity, otherwise it throws
        // ClassCastException.
        this.mActivity = (BaseActivity) getActivity();
    }

    // Formats the statement and makes the personal policy text inside it clickable
    private CharSequence getStatementSequence(String target) {

        String pp = mActivity.getString(AppResources.string.text_roaming_personal_xy);
        // The policy text is substituted into the first format slot of target, and the span bounds
        // below are found by searching the result for that same text.
        String content = String.format(target, pp);
        CharSequence statementSequence = null;

        // The span starts where pp first appears, ignoring case, and covers pp.length()
        // characters; for example, pp found at index 40 with length 12 gives a span over 40 to 52.
        int start = UIUtil.indexOfIgnoreCase(content, pp);

        int length = pp.length();

        int color = COUIContextUtil.getAttrColor(mActivity, ThemeAttrs.linkColor);
        // The pressed state uses the theme link color at 30% alpha.
        int pressedColor = UIUtil.getColorWithAlpha(0.30f, color);
        TouchableSpan clickableSpan = new TouchableSpan(mActivity, color, pressedColor) {
            @Override
            public void onClick(View widget) {
                // Any exception from opening the policy is caught and dropped, so the tap on the
                // link does not propagate it.
                try {
                    TurningUtil.turning2PrivacyPolicy(getHostActivity(AboutFragment.this));
                } catch (Exception exception) {
                }
            }
        };
        // EXCLUSIVE_INCLUSIVE means text inserted at the span's end joins the link while text
        // inserted at its start does not.
        statementSequence = new SpannableStringBuilder(content);
        ((SpannableStringBuilder) statementSequence).setSpan(clickableSpan, start, start + length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return statementSequence;
    }

    private void initEvent() {
        mPersonalPolicyPreference
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        TurningUtil.turning2PrivacyPolicy(getActivity());
                        return true;
                    }
                });
        // The agree entry goes through the anti-shake listener, whose preference callback opens
        // the revoke dialog.
        mPersonalAgreePreference.setOnPreferenceClickListener(onClickListener);
    }

    private void initPreference() {
        // initEvent calls methods on both results without null checks, so the preference XML must
        // define both keys.
        mPersonalPolicyPreference = findPreference(
                getString(AppResources.string.preference_key_personal_policy));
        mPersonalAgreePreference = findPreference(
                getString(AppResources.string.preference_key_personal_agree));

        // When Global.isGlobal() is true the agree entry is hidden, so the revoke dialog cannot be
        // opened from this screen.
        if (Global.isGlobal()) {
            if (mPersonalAgreePreference != null) {
                mPersonalAgreePreference.setVisible(false);
            }
        }
    }

    /**
     * Holds the event list, dialog and fragment weakly so a pending request does not keep them
     * alive; each callback does nothing further if the fragment or dialog has been collected.
     */
    public static class UpLoadStatus extends RequestServerTask<BaseResponse> {
        private final WeakReference<ArrayList<EventModel>> mWeakReference;
        private final WeakReference<AboutFragment> mContextReference;
        private final WeakReference<COUIBottomSheetDialog> mDialogReference;

        @Override
        public void onPostExecute(BaseResponse baseResponse) {
            super.onPostExecute(baseResponse);
        }

        public UpLoadStatus(ArrayList<EventModel> eventModels, COUIBottomSheetDialog dialog,
                            AboutFragment contextReference) {
            super(BaseResponse.class);
            this.mWeakReference = new WeakReference<>(eventModels);
            mDialogReference = new WeakReference<>(dialog);
            mContextReference = new WeakReference<>(contextReference);
        }

        @Override
        public BaseResponse requestServer() {
            LogUtil.d(TAG, "start request");
            AboutFragment context = mContextReference.get();
            ArrayList<EventModel> weakReference = mWeakReference.get();
            // Returns null without calling the server when the list was collected or is empty, or
            // when the fragment is gone.
            if (weakReference != null && weakReference.size() > 0 && context != null) {
                return Global.getMasterConsole().getAppController().uploadStatus(weakReference);
            }
            return null;
        }

        @Override
        public void onSuccess(BaseResponse orderList) {
            LogUtil.d(TAG, "upload success");
            AboutFragment context = mContextReference.get();
            COUIBottomSheetDialog dialog = mDialogReference.get();
            // Acts only while the fragment is still attached to an activity and the dialog still
            // exists.
            if (context != null && context.getActivity() != null && dialog != null) {
                dialog.dismiss();
                OrderModel order = OrderUtils.getEnabledOrder(context.getActivity());
                if (order != null) {
                    OrderUtils.disableServiceReal(order, true, false);
                }

                // Removes every entry of the privacy_policy_alert preference file; apply writes
                // the change asynchronously.
                context.getActivity().getSharedPreferences("privacy_policy_alert",
                        Context.MODE_PRIVATE).edit().clear().apply();
                // The delayed block runs 6000 ms later: it hides the loading dialog, clears
                // caches, deletes stored messages and finishes every activity in the cache
                // manager.
                ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
                    @Override
                    public void run() {
                        context.updateLoadingState(false);
                        Global.clearCaches();
                        UserInfoCollectionManager messageManager =
                                UserInfoCollectionManager.Companion.getInstance(context.getActivity());
                        if (messageManager != null) {
                            messageManager.deleteMessage();
                        }
                        ActivityCacheManager.finishAll(false);
                    }
                }, 6000);
            }
        }

        @Override
        public boolean onFailure(BaseResponse serverResponse) {
            LogUtil.d(TAG, "upload success");
            AboutFragment context = mContextReference.get();
            COUIBottomSheetDialog dialog = mDialogReference.get();
            // Dismisses and reports only while both references are alive; it returns the base
            // class result in that case and false otherwise.
            if (context != null && dialog != null) {
                dialog.dismiss();
                context.updateLoadingState(false);
                Utils.showToast(AppResources.string.text_revokeing_fail);
                return super.onFailure(serverResponse);
            }
            return false;
        }
    }

    private void startUpLoadStatus() {
        // Builds a single event stamped with the current time, type 1 and status 4.
        EventModel model = new EventModel();
        model.setEventTime(System.currentTimeMillis());
        model.setEventType(1);
        model.setEventStatus(4);
        ArrayList<EventModel> list = new ArrayList<>();
        list.add(model);
        RequestServerTask<BaseResponse> orderListRequestServerTask =
                new UpLoadStatus(list, mBottomSheetDialog, this);
        showLoadingDialog(AppResources.string.text_revokeing);
        orderListRequestServerTask.start();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The resource must be inflated before initPreference looks entries up, and the lookups
        // must finish before initEvent attaches listeners.
        addPreferencesFromResource(AppResources.xml.fragment_about_preference);
        initPreference();
        initEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        // Detaching the listener lets the preference drop its reference to this fragment's
        // anonymous listener.
        if (mPersonalAgreePreference != null) {
            mPersonalAgreePreference.setOnPreferenceClickListener(null);
        }
        super.onDestroy();
    }

    /**
     * Only the preference callback does anything; view clicks are ignored.
     */
    private final OnAntiShakeClickListener
            onClickListener = new OnAntiShakeClickListener() {
        @Override
        public void onAntiShakePreferenceClick(Preference preference) {
            showDialog();
        }

        @Override
        public void onAntiShakeClick(View v) {
            // do nothing
        }
    };

    @SuppressLint("PrivateResource")
    public void showDialog() {
        mBottomSheetDialog = new COUIUserStatementDialog(mActivity);
        mBottomSheetDialog.setIsShowInMaxHeight(false);
        // The statement is the tip text, a space, then the detail text; getStatementSequence then
        // formats it and turns the policy text into a link.
        CharSequence statementSequence =
                mActivity.getString(AppResources.string.revoke_personal_agree_tip) + " " + mActivity.getString(
                        AppResources.string.text_personal_detial);
        mBottomSheetDialog.setStatement(getStatementSequence(statementSequence.toString()));
        mBottomSheetDialog.setTitleText(AppResources.string.revoke_personal_agree);
        mBottomSheetDialog.setExitButtonText(AppResources.string.revoke_and_back);
        mBottomSheetDialog.setBottomButtonText(AppResources.string.do_not_revoke);
        mBottomSheetDialog.setOnButtonClickListener(
                new COUIUserStatementDialog.OnButtonClickListener() {
                    @Override
                    public void onExitButtonClick() {
                        // The exit button confirms: it closes the dialog, then starts the upload
                        // only when a network is available, otherwise it shows a network error
                        // toast.
                        getBottomSheetDialog(AboutFragment.this).dismiss();
                        if (NetworkUtil.isNetworkAvailable(getHostActivity(AboutFragment.this))) {
                            triggerUpLoadStatus(AboutFragment.this);
                        } else {
                            Utils.showToast(AppResources.string.tip_network_err);
                        }
                    }

                    @Override
                    public void onBottomButtonClick() {
                        // The bottom button only closes the dialog and uploads nothing.
                        getBottomSheetDialog(AboutFragment.this).dismiss(false);
                    }
                });
        mBottomSheetDialog.show();
        // Attached after show; it consumes the back key's down event so back does not close the
        // dialog, while every other key event passes through.
        mBottomSheetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Static entry used by the dialog's anonymous listener to start the upload.
     */
    public static void triggerUpLoadStatus(AboutFragment aboutFragment) {
        aboutFragment.startUpLoadStatus();
    }

    /**
     * Posts to the UI thread because the task callbacks call it; it does nothing once the fragment
     * has no activity.
     */
    public void updateLoadingState(boolean state) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state) {
                    showLoadingDialog();
                } else {
                    dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * Returns the activity cached in onCreate, which may differ from getActivity after a detach.
     */
    public static BaseActivity getHostActivity(AboutFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Returns null until showDialog has run at least once.
     */
    public static COUIUserStatementDialog getBottomSheetDialog(AboutFragment fragment) {
        return fragment.mBottomSheetDialog;
    }
}
