/*
 * Preference category whose layout holds a text view showing a caller-set text, an end drawable
 * and a click listener. Each setter stores its value in a field and, once a view has been bound,
 * also pushes it straight to that view. onBindViewHolder re-applies the stored values whenever the
 * preference list binds or rebinds the row, so values set before the first bind still show up.
 */
package com.torleren.roaming.infocollection;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.torleren.roaming.AppResources;

/**
 * PreferenceCategory with left text and right icon(as endIcon)
 */
public final class TextIconLeftCategory extends PreferenceCategory {

    private String textStr;
    private Drawable icon;
    /**
     * Last bound view, kept so the setters can update the row without waiting for a rebind; null
     * before the first bind or when the layout has no TextView with that id.
     */
    private TextView tvTextIcon;
    private View.OnClickListener listener;

    public TextIconLeftCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(AppResources.layout.preference_category_text_icon_left);
    }

    public TextIconLeftCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(AppResources.layout.preference_category_text_icon_left);
    }

    public TextIconLeftCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(AppResources.layout.preference_category_text_icon_left);
    }

    public TextIconLeftCategory(Context context) {
        super(context);
        setLayoutResource(AppResources.layout.preference_category_text_icon_left);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder != null ? holder.findViewById(AppResources.id.tv_text_icon) : null;
        tvTextIcon = (view instanceof TextView) ? ((TextView) view) : null;
        if (tvTextIcon != null) {
            if (textStr != null) {
                tvTextIcon.setText(textStr);
            }
            // The listener is applied even when null, which removes any earlier one from the view.
            tvTextIcon.setOnClickListener(listener);
            if (icon != null) {
                tvTextIcon.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, icon, null);
            }
        }
    }

    public final void setLeftText(String textStr) {
        // A null text is ignored, so this setter cannot clear the text.
        if (textStr == null) {
            return;
        }
        this.textStr = textStr;
        if (tvTextIcon != null) {
            tvTextIcon.setText(textStr);
        }
    }

    public final void setEndIcon(Drawable icon) {
        this.icon = icon;
        if (tvTextIcon != null) {
            tvTextIcon.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null, icon, null);
        }
    }

    public final void setLeftTextClickListener(View.OnClickListener listener) {
        this.listener = listener;
        if (tvTextIcon != null) {
            tvTextIcon.setOnClickListener(listener);
        }
    }
}
