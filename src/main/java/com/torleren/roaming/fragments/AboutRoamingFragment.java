/*
 * Shows the about screen: a user-terms entry and an open-source entry that each open their page
 * through TurningUtil, plus a version entry whose summary shows the app version name.
 * onCreatePreferences inflates the XML, looks the entries up by key, then attaches listeners, and
 * the terms click uses the host activity cached in onCreate.
 */
package com.torleren.roaming.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;

import com.garberex.appcompat.preference.COUIJumpPreference;
import com.torleren.roaming.App;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.activites.BaseActivity;
import com.torleren.roaming.utils.TurningUtil;

// 关于 about
public class AboutRoamingFragment extends BasePreferenceFragment {

    private static final String TAG = "AboutRoamingFragment";

    private COUIJumpPreference mUserTermsPreference,
            mOpenSourcePreference;
    private Preference mAboutRoamingVersion;
    /**
     * Cached in onCreate and read through the static accessor by the terms listener.
     */
    private BaseActivity mActivity;

    @Override
    public String getTitle() {
        return getString(AppResources.string.text_about_xy);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a BaseActivity.
        this.mActivity = (BaseActivity) getActivity();
    }

    private void initEvent() {
        mUserTermsPreference
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Returns false, leaving the click unhandled, when no activity was cached.
                        if(getHostActivity(AboutRoamingFragment.this)==null){
                            return false;
                        }
                        TurningUtil.turning2Terms(getHostActivity(AboutRoamingFragment.this));
                        return true;
                    }
                });
        mOpenSourcePreference
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Uses the live getActivity rather than the cached activity.
                        TurningUtil.turning2OpenSource(getActivity());
                        return true;
                    }
                });

        // The version entry is optional: its summary is set only when the key exists, by putting
        // App.getVersionName() into the text_version format string.
        if (mAboutRoamingVersion != null) {
            mAboutRoamingVersion.setSummary(String.format(getString(AppResources.string.text_version),
                    App.getVersionName()));
        }
    }

    private void initPreference() {
        // The terms and open-source entries are used in initEvent without null checks, so their
        // keys must exist in the XML.
        mUserTermsPreference = findPreference(
                getString(AppResources.string.preference_key_user_terms));
        mOpenSourcePreference = findPreference(
                getString(AppResources.string.preference_key_open_source));
        mAboutRoamingVersion = findPreference(
                getString(AppResources.string.preference_key_about_roaming));
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(AppResources.xml.fragment_about_roaming_preference);
        initPreference();
        initEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * Returns the activity cached in onCreate for use inside the anonymous listeners.
     */
    public static BaseActivity getHostActivity(AboutRoamingFragment fragment) {
        return fragment.mActivity;
    }
}
