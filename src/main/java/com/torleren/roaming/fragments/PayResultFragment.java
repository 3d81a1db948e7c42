/*
 * Shows the outcome of a payment and, on non-global builds, a link to call forwarding. The link is
 * visible only while both SIM slots hold an active card and the phone app supports the dual-SIM
 * forwarding action. newInstance passes the result string in the arguments, and
 * onCreatePreferences inflates the preferences, looks them up and then applies the result and the
 * SIM logic. A SIM-state receiver keeps the link's visibility current until onDestroy unregisters
 * it.
 */
package com.torleren.roaming.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.garberex.appcompat.preference.COUIJumpPreference;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.activites.BaseActivity;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.TelephonyUtils;
import com.torleren.roaming.utils.TurningUtil;

public class PayResultFragment extends BasePreferenceFragment {
    public static final String KEY_PAY_RESULT = "pay_result";
    private static final String TAG = "PayResultFragment";
    private BaseActivity mActivity;
    private COUIJumpPreference mTrance2SimPreference;
    private Preference mPayResult;
    private BroadcastReceiver mSimReceiver;
    private void initEvent() {
        setSimCardTuring();
        Bundle args = getArguments();
        if (args != null) {
            String result = args.getString(KEY_PAY_RESULT);
            // Success is the default; only the exact string "pay_fail" switches the icon and text,
            // so a null, empty or unknown result still shows success. With no arguments at all,
            // the preference keeps its XML icon and summary.
            int iconId = AppResources.drawable.ic_bg_pay_success;
            String title = getString(AppResources.string.pay_success);
            if (!TextUtils.isEmpty(result) && result.equals("pay_fail")) {
                iconId = AppResources.drawable.ic_bg_pay_fail;
                title = getString(AppResources.string.pay_failed);
            }
            mPayResult.setIcon(iconId);
            mPayResult.setSummary(title);
        }
    }
    private void initPreference() {
        // The result row is looked up under the about_roaming key, so the preference XML must use
        // that key for it.
        mTrance2SimPreference =  findPreference(getString(AppResources.string.preference_key_trance2Sim));
        mPayResult = findPreference(getString(AppResources.string.preference_key_about_roaming));
    }

    public static PayResultFragment newInstance(String payResult) {
        PayResultFragment fragment = new PayResultFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PAY_RESULT, payResult);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isCallForwardIsShow() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // Checks that the named action and package are supported; when they are not, the link
        // stays hidden whatever the SIM state.
        final boolean isCall = CommonUtil.isActionSupport(activity,
                "com.valberen.intent.OplusDualSimCFActivity", "com.android.phone");
        LogUtil.i(TAG, "is SimCard support " + isCall);
        if (!isCall) {
            return false;
        }
        final boolean hasCardSlot1 = TelephonyUtils.hasActiveIccCard(1);
        final boolean hasCardSlot2 = TelephonyUtils.hasActiveIccCard(0);
        // Both slots need an active card; a single card hides the link.
        return hasCardSlot1 && hasCardSlot2;
    }

    private void setSimCardTuring() {
        // Global builds register no receiver and leave the forwarding preference as the XML
        // declares it.
        if (Global.isGlobal()) return;
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        // The receiver is registered on the activity and unregistered when the fragment is
        // destroyed.
        mSimReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String sstate = intent.getStringExtra("ss");
                LogUtil.d(TAG, "card simState: " + sstate);
                // Visibility is recomputed on every SIM state change; the logged extra does not
                // affect the result.
                mTrance2SimPreference.setVisible(isCallForwardIsShow());
            }
        };
        IntentFilter intentFilter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
        // RECEIVER_EXPORTED lets broadcasts from outside the app, such as the system SIM state
        // broadcast, reach this receiver.
        activity.registerReceiver(mSimReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        mTrance2SimPreference.setVisible(isCallForwardIsShow());
        mTrance2SimPreference.setOnPreferenceClickListener(preference -> {
            // Uses the activity captured when the listener was set, not getActivity at click time.
            TurningUtil.turning2CallForwarding(activity);
            return true;
        });
    }

    @Override
    public String getTitle() {
        return getString(AppResources.string.pay_result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        // Unregisters only if a receiver was registered and the activity is still reachable; the
        // field is cleared in both cases, so a second call does nothing.
        if (mSimReceiver != null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.unregisterReceiver(mSimReceiver);
            }
            mSimReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(AppResources.xml.fragment_pay_result_preference);
        initPreference();
        initEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
