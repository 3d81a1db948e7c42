package com.garberex.appcompat.panel;

// Stand-in for the vendor UI kit's bottom sheet fragment: a DialogFragment shown as a
// COUIBottomSheetDialog that hosts its main panel fragment as a child fragment.

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garberex.appcompat.R;

public class COUIBottomSheetDialogFragment extends DialogFragment {
    private Fragment mMainPanelFragment;

    public COUIBottomSheetDialogFragment() {
    }

    public void setMainPanelFragment(Fragment fragment) {
        mMainPanelFragment = fragment;
    }

    public Dialog getBottomSheetDialog() {
        return getDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new COUIBottomSheetDialog(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        FrameLayout panelContainer = new FrameLayout(inflater.getContext());
        panelContainer.setId(R.id.coui_panel_container);
        return panelContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mMainPanelFragment != null && savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.coui_panel_container, mMainPanelFragment)
                    .commitNow();
        }
    }
}
