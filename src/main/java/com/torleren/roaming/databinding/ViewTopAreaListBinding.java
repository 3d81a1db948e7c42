/*
 * Binds the view_top_area_list layout, a FrameLayout root holding a background image and a
 * BaseRecyclerView, to typed final fields. The inflate overloads hand the inflated root to bind,
 * which needs both children and throws a NullPointerException naming the first one missing.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torleren.roaming.AppResources;
import com.torleren.roaming.view.BaseRecyclerView;

import binding.ViewBinder;

/**
 * @noinspection ALL
 */
public final class ViewTopAreaListBinding {
    @NonNull
    public final ImageView ivLocationBg;

    @NonNull
    public final BaseRecyclerView listView;

    @NonNull
    private final FrameLayout rootView;

    private ViewTopAreaListBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivLocationBg,
            @NonNull BaseRecyclerView listView) {
        this.rootView = rootView;
        this.ivLocationBg = ivLocationBg;
        this.listView = listView;
    }

    @NonNull
    public static ViewTopAreaListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTopAreaListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching so bind receives the layout's own root; the explicit addView
        // that follows needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(AppResources.layout.view_top_area_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTopAreaListBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The image is looked up first, so if both children are absent the error names
            // iv_location_bg, not list_view.
            id = AppResources.id.iv_location_bg;
            ImageView ivLocationBg = (ImageView) ViewBinder.findChildViewById(rootView, id);
            if (ivLocationBg != null) {
                id = AppResources.id.list_view;
                BaseRecyclerView listView = (BaseRecyclerView) ViewBinder.findChildViewById(rootView, id);
                if (listView != null) {
                    // The root is cast to FrameLayout only here, after both lookups have
                    // succeeded.
                    return new ViewTopAreaListBinding((FrameLayout) rootView, ivLocationBg, listView);
                }
            }
            break missingId;
        }
        // Reached through the break, with id set to the lookup that returned null.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
