package com.garberex.appcompat.preference;

// Stand-in for the vendor UI kit's preference: an AndroidX Preference that shows an assignment
// (a value text) at its end.

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.R;

public class COUIPreference extends Preference {
    private CharSequence mAssignment;

    public COUIPreference(Context context) {
        this(context, null);
    }

    public COUIPreference(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.preference.R.attr.preferenceStyle);
    }

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (getWidgetLayoutResource() == 0) {
            setWidgetLayoutResource(R.layout.coui_preference_widget_assignment);
        }
    }

    public void setAssignment(CharSequence assignment) {
        if (!TextUtils.equals(mAssignment, assignment)) {
            mAssignment = assignment;
            notifyChanged();
        }
    }

    public CharSequence getAssignment() {
        return mAssignment;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.findViewById(R.id.assignment);
        if (view instanceof TextView) {
            ((TextView) view).setText(mAssignment);
            view.setVisibility(TextUtils.isEmpty(mAssignment) ? View.GONE : View.VISIBLE);
        }
    }
}
