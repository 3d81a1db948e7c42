package preferenceres;

import com.torleren.roaming.R;

/**
 * View ids in the preference screen's layout: its app bar and toolbar.
 */
public final class Ids {
    private Ids() {}

    /**
     * Values come from the app's generated R class.
     */
    public static int appBarLayout = R.id.appBarLayout;
    public static int toolbar = R.id.toolbar;
}
