package binding;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * View lookups for the generated-style binding classes. Both forms search below the given root
 * and return null when no view carries the id; the caller casts the result.
 */
public final class ViewBinder {

    private ViewBinder() {
    }

    public static View findChildViewById(View rootView, int id) {
        // Only descendants are searched: the root itself never matches, and a root that is not a
        // ViewGroup gives null.
        return ViewBindings.findChildViewById(rootView, id);
    }

    public static View findView(View rootView, int id) {
        // The same lookup as findChildViewById.
        return ViewBindings.findChildViewById(rootView, id);
    }
}
