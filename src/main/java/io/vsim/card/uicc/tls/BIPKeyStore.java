package io.vsim.card.uicc.tls;

import android.util.Log;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * Trust and key material of the TLS channel, chosen by mode. Mode 0 trusts the platform's default
 * certificate authorities and offers no client key; mode 1 is the platform's default TLS context,
 * which also offers the platform's default client key store.
 */
public final class BIPKeyStore {
    private static final String TAG = "BIPKeyStore";
    private static SSLContext context;

    private BIPKeyStore() {
    }

    /**
     * Sets the context every later connect uses. Any mode other than 1 takes the TLS path, where
     * null managers select the platform defaults.
     */
    public static void config(int mode) {
        try {
            if (mode == 1) {
                context = SSLContext.getDefault();
            } else {
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(null, null, null);
                context = tls;
            }
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "config failed: " + e);
            // Clears any earlier context, so connect reports EVENT_FAILURE instead of using
            // settings from before the failed call.
            context = null;
        }
    }

    /**
     * Null until config has run, or when it failed.
     */
    static SSLContext getContext() {
        return context;
    }
}
