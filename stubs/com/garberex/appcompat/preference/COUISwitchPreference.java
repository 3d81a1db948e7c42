package com.garberex.appcompat.preference;

// Stand-in for the vendor UI kit's switch preference: an AndroidX SwitchPreference.

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreference;

public class COUISwitchPreference extends SwitchPreference {
    public COUISwitchPreference(Context context) {
        super(context);
    }

    public COUISwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
