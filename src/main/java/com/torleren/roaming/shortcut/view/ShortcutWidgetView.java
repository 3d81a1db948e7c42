/*
 * RemoteViews for the widget's main layout. It fills in the location name, the tip and the button
 * label, and binds the button to the given PendingIntent.
 */
package com.torleren.roaming.shortcut.view;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.R;

public class ShortcutWidgetView extends RemoteViews {

    private static final String TAG = "ShortcutWidgetView";

    public ShortcutWidgetView(Context context, String countryName,
                              String tip, String actionName,
                              PendingIntent pendingIntent) {

        super(context.getPackageName(), R.layout.layout_shortcut_widget);

        LogUtil.d(TAG, "onCreateRemoteViews");

        setTextViewText(R.id.tv_content_widget, countryName);
        setTextViewText(R.id.tv_tip_widget, tip);
        setTextViewText(R.id.btn_start_app_widget, actionName);
        // A null intent leaves the button without a click action instead of failing.
        if (pendingIntent != null) {
            setOnClickPendingIntent(R.id.btn_start_app_widget, pendingIntent);
        }

    }
}
