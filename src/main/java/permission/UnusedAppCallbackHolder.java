/*
 * Wraps one IUnusedAppRestrictionsBackportCallback in a public field that the constructor sets and
 * callers may reassign.
 */
package permission;

import androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportCallback;

public class UnusedAppCallbackHolder {
    public IUnusedAppRestrictionsBackportCallback callback;

    public UnusedAppCallbackHolder(IUnusedAppRestrictionsBackportCallback callback) {
        this.callback = callback;
    }
}
