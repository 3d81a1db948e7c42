/*
 * Declares a way to look up an IBinder by a string key.
 */
package app.binder;

import android.os.IBinder;

public interface BinderProvider {

    public abstract IBinder getBinder(String str);
}
