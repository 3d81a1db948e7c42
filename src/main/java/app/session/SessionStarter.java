/*
 * Contract for starting a session from a context and a SessionConfig.
 */
package app.session;

import config.SessionConfig;

import android.content.Context;

public interface SessionStarter {

    void start(Context context, SessionConfig builder);
}
