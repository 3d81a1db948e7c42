/*
 * Holds the views of a notification list item: it inflates the item layout and resolves its
 * content and title TextViews by ID. The private constructor means instances come only from bind,
 * which both inflate overloads end in.
 */
package com.torleren.virtual.softsim.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.virtual.softsim.client.LayoutIds;
import com.torleren.virtual.softsim.client.ResourceIds;

import binding.ViewBinder;

public final class EnabledNotificationItemBinding {
    private final LinearLayout rootView;

    public final TextView textNotificationContent;

    public final TextView textNotificationTitle;

    public static EnabledNotificationItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view is always inflated with attachToRoot false and then added by hand when z is true,
     * so viewGroup must be non-null in that case.
     */
    public static EnabledNotificationItemBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean z) {
        View viewInfate = inflater.inflate(LayoutIds.notificationLayout, viewGroup, false);
        if (z) viewGroup.addView(viewInfate);
        return bind(viewInfate);
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    /**
     * Returns the same LinearLayout as getRootLayout, typed as View.
     */
    public View getRoot() {
        return getRootLayout();
    }

    private EnabledNotificationItemBinding(LinearLayout rootView,
                                           TextView textNotificationContent,
                                           TextView textNotificationTitle) {
        this.rootView = rootView;
        this.textNotificationContent = textNotificationContent;
        this.textNotificationTitle = textNotificationTitle;
    }

    public static EnabledNotificationItemBinding bind(View rootView) {
        // id keeps the last ID looked up, so the exception names whichever view was missing. The
        // content view is checked first, so if both are missing, its ID is the one reported.
        int id;
        TextView textNotificationContent = (TextView) ViewBinder.findChildViewById(rootView,
                id = ResourceIds.notificationText);
        if (textNotificationContent != null) {
            TextView textNotificationTitle = (TextView) ViewBinder.findChildViewById(rootView,
                    id = ResourceIds.notificationTitle);
            if (textNotificationTitle != null) {
                // The root must be a LinearLayout; any other view type throws ClassCastException
                // here.
                return new EnabledNotificationItemBinding((LinearLayout) rootView,
                    textNotificationContent,
                    textNotificationTitle);
            }
        }
        throw new NullPointerException("Missing required view with ID: "+rootView.getResources()
            .getResourceName(id));
    }
}
