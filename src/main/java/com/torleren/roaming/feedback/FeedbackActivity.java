/*
 * Hosts the feedback screen: inflates the activity layout, passes its fragment_container view to
 * setTaskBarStatus, and places a new FeedbackFragment into fragment_pre in one committed
 * transaction.
 */
package com.torleren.roaming.feedback;

import android.os.Bundle;
import android.view.View;

import com.torleren.roaming.AppResources;
import com.torleren.roaming.activites.BaseActivity;

public class FeedbackActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_feedback);
        View view = findViewById(AppResources.id.fragment_container);
        // findViewById returns null when the layout lacks this view, and then the status call is
        // skipped.
        if (view != null) {
            setTaskBarStatus(view);
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(AppResources.id.fragment_pre,
                        new FeedbackFragment())
                .commit();
    }
}
