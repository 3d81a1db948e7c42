/*
 * Binds the view_search_mask layout, a FrameLayout root holding a SearchForegroundView and a plain
 * view, and exposes the root both as flSearchMask and through getRoot. The inflate overloads feed
 * the inflated root to bind, which requires both children and throws a NullPointerException naming
 * the first missing one.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torleren.roaming.AppResources;
import com.torleren.roaming.view.SearchForegroundView;

import binding.ViewBinder;

/**
 * @noinspection ALL
 */
public final class ViewSearchMaskBinding {
    /**
     * Not looked up by ID: it is the root itself, the same object rootView holds.
     */
    @NonNull
    public final FrameLayout flSearchMask;

    @NonNull
    public final SearchForegroundView foregroundSearchResult;

    @NonNull
    public final View viewSearchForegroundNone;

    @NonNull
    private final FrameLayout rootView;

    private ViewSearchMaskBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flSearchMask,
            @NonNull SearchForegroundView foregroundSearchResult,
            @NonNull View viewSearchForegroundNone) {
        this.rootView = rootView;
        this.flSearchMask = flSearchMask;
        this.foregroundSearchResult = foregroundSearchResult;
        this.viewSearchForegroundNone = viewSearchForegroundNone;
    }

    @NonNull
    public static ViewSearchMaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSearchMaskBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attach off so the returned view is the layout root that bind casts; the
        // explicit addView below needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(AppResources.layout.view_search_mask, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewSearchMaskBinding bind(@NonNull View rootView) {
        // Casting before any lookup means a root that is not a FrameLayout fails with
        // ClassCastException even when both children exist.
        FrameLayout flSearchMask = (FrameLayout) rootView;
        int id;
        missingId:
        {
            id = AppResources.id.foreground_search_result;
            SearchForegroundView foregroundSearchResult = (SearchForegroundView) ViewBinder.findChildViewById(rootView, id);
            if (foregroundSearchResult != null) {
                id = AppResources.id.view_search_foreground_none;
                View viewSearchForegroundNone = ViewBinder.findChildViewById(rootView, id);
                if (viewSearchForegroundNone != null) {
                    // Both lookups returned non-null; the root is passed twice, filling rootView
                    // and flSearchMask.
                    return new ViewSearchMaskBinding((FrameLayout) rootView, flSearchMask, foregroundSearchResult, viewSearchForegroundNone);
                }
            }
            break missingId;
        }
        // Only reached through the break; id then holds foreground_search_result or
        // view_search_foreground_none, whichever lookup failed first.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
