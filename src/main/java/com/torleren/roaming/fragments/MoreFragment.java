/*
 * Settings screen that shows the device id and the working SIM slot, links to help and message
 * lists, and has a switch whose state is kept in shared preferences. onCreatePreferences looks up
 * and wires the preferences. Once the view exists, the device id is filled in, either at once or
 * after a registration broadcast. The SIM slot label is refreshed on every resume. The switch
 * state lives only in the "function_type" integer of the "privacy_policy_alert" preferences.
 */
package com.torleren.roaming.fragments;

import LocalBroadcastHolder.BroadcastSender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;

import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.preference.COUISwitchPreference;
import com.torleren.masterbase.core.Configurations;
import com.torleren.masterbase.remote.model.enums.ServerType;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.activites.BaseActivity;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.view.RTJumpPreference;

public class MoreFragment extends BasePreferenceFragment {
    private static final String TAG = "MoreFragment";
    private COUIJumpPreference mDeviceIdPreference;
    private COUIPreference mSimIndexPreference;
    private COUIJumpPreference mFAQPreference;
    private COUIJumpPreference mPersonalMsgListPreference;
    private COUIJumpPreference mThirdMsgListPreference;
    private COUISwitchPreference mSwitch_preference;
    private BaseActivity mActivity;
    private boolean mIsStaging;

    /**
     * One-shot listener: on the registration broadcast it fills in the device id and then
     * unregisters itself; it ignores the broadcast while the fragment has no activity.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null) return;
            updateDeviceId();
            unRegisterReceiver();
        }
    };
    public MoreFragment() {
    }

    private void copyDeviceId() {
        // Copies the same value shown on screen, staging suffix included, and shows the toast only
        // from the success callback.
        Utils.copy2Clipboard(mActivity, getDeviceId(), () -> Utils.showToast(AppResources.string.copy_succeed_device_id));
    }

    private String getDeviceId() {
        String deviceId = Global.getDeviceId();
        // Staging builds append "S", so an id "12345" is shown and copied as "12345S".
        if (mIsStaging) {
            deviceId += "S";
        }
        return deviceId;
    }

    private void initData() {
        // An unregistered device has no id yet, so the fragment waits for the register-success
        // broadcast instead.
        if (Global.isRegisterDevice()) {
            updateDeviceId();
        } else {
            registerReceiver();
        }
    }

    private void initEvent() {
        mFAQPreference.setOnPreferenceClickListener(preference -> {
            TurningUtil.turning2QA(mActivity);
            return true;
        });
        mPersonalMsgListPreference.setOnPreferenceClickListener(preference -> {
            TurningUtil.turning2CollectionMessageList(mActivity);
            return true;
        });
        mThirdMsgListPreference.setOnPreferenceClickListener(preference -> {
            TurningUtil.turning2InformationShareList(getActivity());
            return true;
        });
    }

    private void initPreference() {
        mSimIndexPreference = findPreference(getString(AppResources.string.preference_key_sim_index));
        mDeviceIdPreference = findPreference(getString(AppResources.string.preference_key_device_id));
        mFAQPreference = findPreference(getString(AppResources.string.preference_key_faq));
        mPersonalMsgListPreference = findPreference(getString(AppResources.string.preference_key_personal_msg_list));
        mThirdMsgListPreference = findPreference(getString(AppResources.string.preference_key_third_msg_list));
        mSwitch_preference = findPreference(getString(AppResources.string.preference_key_switch_preference));
        // Global builds hide the switch and both message list entries; this hiding sits inside the
        // switch check, so it happens only when the switch preference exists.
        if (mSwitch_preference != null) {
            mSwitch_preference.setChecked(isCheckAllFunction());
            if (Global.isGlobal()) {
                mSwitch_preference.setVisible(false);
                mPersonalMsgListPreference.setVisible(false);
                mThirdMsgListPreference.setVisible(false);
            }
        }
    }


    @Override
    public String getTitle() {
        return getString(AppResources.string.text_setting);
    }

    private void refreshVSimIndex() {
        if (mSimIndexPreference == null) {
            return;
        }

        // Slot 0 maps to the SIM 1 label and slot 1 to the SIM 2 label; any other value falls back
        // to the zero text.
        int slotId = Global.getMasterConsole().getSoftSimController().getWorkingSlotId();

        if (slotId == 0) {
            mSimIndexPreference.setAssignment(getString(AppResources.string.text_sim_1_new));
        } else if (slotId == 1) {
            mSimIndexPreference.setAssignment(getString(AppResources.string.text_sim_2_new));
        } else {
            mSimIndexPreference.setAssignment(getString(AppResources.string.text_zero));
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter("redtea.register_succ");
        BroadcastSender.getInstance(getActivity()).registerReceiver(mReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        BroadcastSender.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    private void updateDeviceId() {
        mDeviceIdPreference.setAssignment(getDeviceId());
    }

    /**
     * The device id row is cast to RTJumpPreference, so the preference XML must declare that type;
     * a click on its status-1 area copies the id.
     */
    private void updateDeviceIdPreference() {
        ((RTJumpPreference) mDeviceIdPreference)
                .setOnStatus1ClickListener(v -> {
                    copyDeviceId();
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the host as a BaseActivity; the cast requires every host of this fragment to be a
        // BaseActivity.
        mActivity = (BaseActivity) getActivity();
        // The server type is read once at creation, so the staging suffix follows the
        // configuration at that moment.
        mIsStaging = ServerType.STAGING.equals(Configurations.serverType);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(AppResources.xml.fragment_more_preference);
        initPreference();
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on destroy for the case where the registration broadcast never arrived.
        unRegisterReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the working slot again on every resume, not once, so the label shows the value at
        // the time the screen returns.
        refreshVSimIndex();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists so that updateDeviceId writes to the preference that
        // onCreatePreferences already looked up.
        initData();

        updateDeviceIdPreference();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        if (preference.getKey().equals(getString(AppResources.string.preference_key_switch_preference))) {
            // A click flips the stored value, which is read before it is written: a stored 1
            // (checked) turns the switch off and stores 2, and any other value turns it on and
            // stores 1.
            mSwitch_preference.setChecked(!isCheckAllFunction());
            SharedPreferences msp = mActivity.getSharedPreferences("privacy_policy_alert", Context.MODE_PRIVATE);
            if (isCheckAllFunction()) {
                msp.edit().putInt("function_type", 2).apply();
            } else {
                msp.edit().putInt("function_type", 1).apply();
            }
        }
        return super.onPreferenceTreeClick(preference);
    }

    public boolean isCheckAllFunction() {
        SharedPreferences msp = getActivity().getSharedPreferences("privacy_policy_alert", Context.MODE_PRIVATE);
        // A missing key reads as -1, so the switch starts unchecked until a click stores 1.
        return msp.getInt("function_type", -1) == 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
