/*
 * RemoteViews that shows the fixed no-data widget layout; it sets no text and binds no click
 * action.
 */
package com.torleren.roaming.shortcut.view;

import android.content.Context;
import android.widget.RemoteViews;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.R;

public class ShortcutWidgetNoDataView extends RemoteViews {

    private static final String TAG = "ShortcutWidgetNoDataVie";

    public ShortcutWidgetNoDataView(Context context) {
        super(context.getPackageName(), R.layout.layout_shortcut_widget_no_data);
        LogUtil.d(TAG, "onCreateRemoteViews");
    }



}
