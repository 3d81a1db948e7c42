/*
 * Binds the view_top_area_location_detail layout, a RelativeLayout root with one required
 * background ImageView. With a single child to find, bind checks it directly and throws a
 * NullPointerException naming iv_location_bg when it is absent, without the labelled-block
 * pattern.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torleren.roaming.AppResources;

import binding.ViewBinder;

/**
 * @noinspection ALL
 */
public final class ViewTopAreaLocationDetailBinding {
    @NonNull
    public final ImageView ivLocationBg;

    @NonNull
    private final RelativeLayout rootView;

    private ViewTopAreaLocationDetailBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView ivLocationBg) {
        this.rootView = rootView;
        this.ivLocationBg = ivLocationBg;
    }

    @NonNull
    public static ViewTopAreaLocationDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTopAreaLocationDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent without attaching returns the layout root that bind casts;
        // parent must be non-null if attachToParent is true.
        View root = inflater.inflate(AppResources.layout.view_top_area_location_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTopAreaLocationDetailBinding bind(@NonNull View rootView) {
        int id = AppResources.id.iv_location_bg;
        ImageView ivLocationBg = (ImageView) ViewBinder.findChildViewById(rootView, id);
        if (ivLocationBg == null) {
            // The same ID value used for the lookup is resolved for the message, which reads as
            // the full package:type/entry name.
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The cast happens after the lookup, so a missing image is reported before a
        // non-RelativeLayout root could raise ClassCastException.
        return new ViewTopAreaLocationDetailBinding((RelativeLayout) rootView, ivLocationBg);
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
