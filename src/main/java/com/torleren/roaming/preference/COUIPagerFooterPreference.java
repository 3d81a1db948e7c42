/*
 * Preference that adds no behaviour of its own. Its constructor sets a fixed footer layout
 * resource, so the preference is always inflated with that layout rather than the default one.
 */
package com.torleren.roaming.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.torleren.roaming.AppResources;

public class COUIPagerFooterPreference extends Preference {

    public COUIPagerFooterPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(AppResources.layout.coui_pager_footer_preference);
    }
}
