package com.garberex.appcompat.preference;

// Stand-in for the vendor UI kit's preference screen with an app bar: a PreferenceFragmentCompat
// whose list sits under an AppBarLayout (id appBarLayout) holding a COUIToolbar (id toolbar)
// titled with getTitle(); the toolbar's back arrow goes back.

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.R;
import androidx.preference.PreferenceFragmentCompat;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;

public class COUIPreferenceWithAppbarFragment extends PreferenceFragmentCompat {
    /** Adds no preferences; subclasses add theirs. */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /** Title of the app bar; null leaves it empty. */
    public String getTitle() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View list = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        AppBarLayout appBar = new AppBarLayout(inflater.getContext());
        appBar.setId(com.garberex.appcompat.R.id.appBarLayout);
        COUIToolbar toolbar = new COUIToolbar(inflater.getContext());
        toolbar.setId(com.garberex.appcompat.R.id.toolbar);
        toolbar.setTitle(getTitle());
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());
        appBar.addView(toolbar, new AppBarLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(appBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }
}
