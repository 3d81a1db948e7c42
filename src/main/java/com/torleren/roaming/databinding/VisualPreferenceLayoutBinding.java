/*
 * Binds the visual_preference_layout layout, a LinearLayout root with three required text views,
 * into final fields. inflate builds the tree and passes its root to bind, which looks the children
 * up in order and throws a NullPointerException naming the first missing one.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torleren.roaming.AppResources;

import binding.ViewBinder;

/**
 * @noinspection ALL
 */
public final class VisualPreferenceLayoutBinding {
    @NonNull
    public final TextView assignment;

    @NonNull
    public final TextView summary;

    @NonNull
    public final TextView title;

    @NonNull
    private final LinearLayout rootView;

    private VisualPreferenceLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull TextView assignment, @NonNull TextView summary, @NonNull TextView title) {
        this.rootView = rootView;
        this.assignment = assignment;
        this.summary = summary;
        this.title = title;
    }

    @NonNull
    public static VisualPreferenceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VisualPreferenceLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind gets the layout root; the later addView requires a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(AppResources.layout.visual_preference_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VisualPreferenceLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = AppResources.id.assignment;
            TextView assignment = (TextView) ViewBinder.findChildViewById(rootView, id);
            if (assignment != null) {
                // summary and title use the platform's android.R.id values rather than
                // AppResources IDs, so the layout must declare them under the android: namespace
                // for these lookups to succeed.
                id = android.R.id.summary;
                TextView summary = (TextView) ViewBinder.findChildViewById(rootView, id);
                if (summary != null) {
                    id = android.R.id.title;
                    TextView title = (TextView) ViewBinder.findChildViewById(rootView, id);
                    if (title != null) {
                        // The LinearLayout cast runs only after all three lookups succeed.
                        return new VisualPreferenceLayoutBinding((LinearLayout) rootView, assignment, summary, title);
                    }
                }
            }
            break missingId;
        }
        // getResourceName resolves platform IDs as well, so a missing title is reported as
        // android:id/title, while a missing assignment shows the app's own package prefix.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
