/*
 * Reuses the main activity layout but hides its bottom navigation, so the screen shows only a
 * MoreFragment placed in the fragment container.
 */
package com.torleren.roaming.activites;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.fragments.MoreFragment;

public class MoreActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_main);
        COUINavigationView navigationView = findViewById(AppResources.id.navigation_label);
        navigationView.setVisibility(View.GONE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = new MoreFragment();
        // The replace runs on every onCreate. After a recreation, the fragment restored by the
        // manager is swapped for a new MoreFragment.
        fragmentManager.beginTransaction().replace(AppResources.id.fragment_container, fragment).commit();
    }
}
