package com.oplus.epona;

import android.app.ActivityThread;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stands in for the vendor IPC router: a call goes to the content provider whose authority is the
 * request's component name, through ContentResolver.call.
 */
public class Epona {
    private static Context sContext;

    /** Keeps the application context that calls are made from. */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The context given to init, else the process's application (the app's calls need no init). */
    public static Context getContext() {
        return sContext != null ? sContext : ActivityThread.currentApplication();
    }

    public static Call newCall(Request request) {
        return new Call(request);
    }

    /** One call of a request. */
    public static class Call {
        private final Request request;

        Call(Request request) {
            this.request = request;
        }

        /** Runs the call; it fails when there is no context yet or the component does not answer. */
        public Response execute() {
            Context context = getContext();
            if (context == null) {
                return new Response(null);
            }
            try {
                Uri uri = Uri.parse("content://" + request.getComponentName());
                Bundle result = context.getContentResolver().call(uri, request.getComponentName(), null, request.getBundle());
                return new Response(result);
            } catch (RuntimeException e) {
                return new Response(null);
            }
        }
    }
}
