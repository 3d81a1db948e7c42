/*
 * Copies view ids from the app's generated R.id class into static fields, so layout code reads
 * them through this class.
 */
package res;

import com.torleren.roaming.R;

/**
 * View ids of the card component layouts.
 */
public final class IdResIds {
    /**
     * Private, so the class holds only static ids and has no instances.
     */
    private IdResIds() {}

    public static int anim_container = R.id.anim_container;
    public static int anim_title = R.id.anim_title;
    public static int anim_view = R.id.anim_view;
    public static int container = R.id.container;
    public static int content_container = R.id.content_container;
    public static int indicator = R.id.indicator;
    public static int pager = R.id.pager;
    public static int radio = R.id.radio;
    public static int summary = R.id.summary;
    public static int summary_container = R.id.summary_container;
    public static int title = R.id.title;
}
