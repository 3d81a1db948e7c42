/*
 * Inflates a loading layout into itself and keeps its tv_content text view. Exposes setters for
 * that text, plus show and hide, which switch visibility between VISIBLE and GONE.
 */
package com.torleren.roaming.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.roaming.AppResources;

public class LoadingView extends LinearLayout {

    private TextView mTVContent;

    /**
     * Chains to the two-argument constructor, so inflation and the view lookup happen on both
     * paths.
     */
    public LoadingView(Context context) {
        this(context, null);
    }

    public void setContent(int resId) {
        mTVContent.setText(resId);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View contentView = View.inflate(getContext(), AppResources.layout.dialog_loding, this);
        findView(contentView);
    }

    public void setContent(CharSequence content) {
        mTVContent.setText(content);
    }

    private void findView(View contentView) {
        mTVContent = contentView.findViewById(AppResources.id.tv_content);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }
}
