package com.torleren.roaming.view.delegate;

/**
 * What a screen asks of its {@link ActivityDelegate}.
 */
public interface ActivityConfig {

    /**
     * Whether the title is set from the intent's title extra once the content is in place.
     */
    boolean isTitleNeedUpdate();

    /**
     * Whether the action bar's home (up) button closes the screen.
     */
    boolean isHomeAsUpEnabled();

    /**
     * Whether menu items show their titles as descriptions.
     */
    boolean isShowMenuDescription();

    /**
     * The status bar style the screen asks for.
     */
    int getStatusType();
}
