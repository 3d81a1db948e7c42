/*
 * Starts a session by handing it to a delegate that is chosen once per instance and then kept: the
 * Play Services starter if PlayServicesChecker reports availability for the context, otherwise the
 * fallback starter.
 */
package app.session;

import config.SessionConfig;

import services.PlayServicesChecker;

import android.content.Context;

public class DelegatingSessionStarter implements SessionStarter {

    public abstract static class DelegatingSessionStarterHolder {
        public static DelegatingSessionStarter instance = new DelegatingSessionStarter();

         public static DelegatingSessionStarter getInstance() {
            return instance;
        }
    }

    public static DelegatingSessionStarter getInstance() {
        return DelegatingSessionStarterHolder.getInstance();
    }

    public SessionStarter delegate;

    @Override
    public void start(Context context, SessionConfig builder) {
        selectDelegate(context);
        delegate.start(context, builder);
    }

    public final void selectDelegate(Context context){
        // An existing delegate is kept, so availability is checked only on the first start and a
        // later change does not switch starters.
        if (delegate != null) return;

        if (PlayServicesChecker.isAvailable(context))
        {
            delegate = new PlayServicesSessionStarter();
        }
        else {
            delegate = new FallbackSessionStarter();
        }
    }
}
