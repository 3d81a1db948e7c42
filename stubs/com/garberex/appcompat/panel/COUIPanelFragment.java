package com.garberex.appcompat.panel;

// Stand-in for the vendor UI kit's panel fragment: a Fragment laid out as a drag handle, a
// COUIToolbar (hidden until a subclass shows it) and a content frame for the subclass's views.

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garberex.appcompat.toolbar.COUIToolbar;

public class COUIPanelFragment extends Fragment {
    private View mDragView;
    private COUIToolbar mToolbar;
    private FrameLayout mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        mDragView = new View(inflater.getContext());
        GradientDrawable handle = new GradientDrawable();
        handle.setColor(Color.LTGRAY);
        handle.setCornerRadius(2 * density);
        mDragView.setBackground(handle);
        LinearLayout.LayoutParams dragLp = new LinearLayout.LayoutParams(
                Math.round(32 * density), Math.round(4 * density));
        dragLp.gravity = Gravity.CENTER_HORIZONTAL;
        dragLp.topMargin = dragLp.bottomMargin = Math.round(8 * density);
        root.addView(mDragView, dragLp);
        mToolbar = new COUIToolbar(inflater.getContext());
        root.addView(mToolbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentView = new FrameLayout(inflater.getContext());
        root.addView(mContentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /** Sets up the panel; subclasses add their content after calling super. */
    public void initView(View view) {
        mToolbar.setVisibility(View.GONE);
    }

    public COUIToolbar getToolbar() {
        return mToolbar;
    }

    public View getDragView() {
        return mDragView;
    }

    public View getContentView() {
        return mContentView;
    }
}
