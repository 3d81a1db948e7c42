/*
 * Inflates the view_rat layout, whose root is a FrameLayout, and binds its round image view and
 * two text views into final fields. bind looks up the three children in order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garberex.appcompat.imageview.COUIRoundImageView;
import com.torleren.roaming.AppResources;

import binding.ViewBinder;

/**
 * @noinspection ALL
 */
public final class ViewRatBinding {
    @NonNull
    public final COUIRoundImageView ivItemLocationBg;

    @NonNull
    public final TextView tvAvatarDesc;

    @NonNull
    public final TextView tvAvatarNetType;

    @NonNull
    private final FrameLayout rootView;

    private ViewRatBinding(@NonNull FrameLayout rootView,
            @NonNull COUIRoundImageView ivItemLocationBg, @NonNull TextView tvAvatarDesc,
            @NonNull TextView tvAvatarNetType) {
        this.rootView = rootView;
        this.ivItemLocationBg = ivItemLocationBg;
        this.tvAvatarDesc = tvAvatarDesc;
        this.tvAvatarNetType = tvAvatarNetType;
    }

    @NonNull
    public static ViewRatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRatBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent without attaching keeps the layout's own root as the return
        // value, which bind needs, while still deriving LayoutParams from parent when one is
        // given.
        View root = inflater.inflate(AppResources.layout.view_rat, parent, false);
        // parent must be non-null whenever attachToParent is true, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewRatBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress so the error path can name the missing view.
        int id;
        missingId:
        {
            id = AppResources.id.iv_item_location_bg;
            COUIRoundImageView ivItemLocationBg = (COUIRoundImageView) ViewBinder.findChildViewById(rootView, id);
            if (ivItemLocationBg != null) {
                id = AppResources.id.tv_avatar_desc;
                TextView tvAvatarDesc = (TextView) ViewBinder.findChildViewById(rootView, id);
                if (tvAvatarDesc != null) {
                    id = AppResources.id.tv_avatar_net_type;
                    TextView tvAvatarNetType = (TextView) ViewBinder.findChildViewById(rootView, id);
                    if (tvAvatarNetType != null) {
                        // The FrameLayout cast happens only after all three lookups pass, so a
                        // missing child is reported before a wrong root type could raise
                        // ClassCastException.
                        return new ViewRatBinding((FrameLayout) rootView, ivItemLocationBg, tvAvatarDesc, tvAvatarNetType);
                    }
                }
            }
            break missingId;
        }
        // Reached through the break when any lookup returns null; if the image is found but
        // tv_avatar_desc is not, id still holds that ID and the message carries its resolved
        // resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
