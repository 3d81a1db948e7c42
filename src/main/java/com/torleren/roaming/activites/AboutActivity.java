/*
 * Shows the about screen: inflates activity_about and, on every onCreate, replaces its fragment
 * container with a new AboutRoamingFragment.
 */
package com.torleren.roaming.activites;

import android.os.Bundle;

import com.torleren.roaming.R;
import com.torleren.roaming.fragments.AboutRoamingFragment;

public class AboutActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container ,new AboutRoamingFragment())
                .commit();

    }
}
