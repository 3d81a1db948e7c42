/*
 * Hosts the info collection list: inflates activity_about and, on every onCreate, replaces its
 * fragment container with a new InfoCollectionListFragment; the class is final.
 */
package com.torleren.roaming.activites;

import android.os.Bundle;

import com.torleren.roaming.R;
import com.torleren.roaming.fragments.InfoCollectionListFragment;

public final class CollectMessageListActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container ,new InfoCollectionListFragment())
                .commit();

    }
}
