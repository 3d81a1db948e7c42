package com.torleren.roaming.view.delegate;

/**
 * Per-screen settings of the app's screens (BaseActivity answers them; subclasses may override).
 */
public interface ActivityConfig {

    /**
     * Whether the screen's title follows updates.
     */
    boolean isTitleNeedUpdate();

    /**
     * Whether the action bar shows the home (up) arrow.
     */
    boolean isHomeAsUpEnabled();

    /**
     * Whether menu items show their descriptions.
     */
    boolean isShowMenuDescription();

    /**
     * The status bar style the screen asks for.
     */
    int getStatusType();
}
