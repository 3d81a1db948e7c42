package com.oplus.epona;

import android.os.Bundle;

/** Stands in for the vendor IPC response: successful when the component answered with a Bundle. */
public class Response {
    private final Bundle bundle;

    Response(Bundle bundle) {
        this.bundle = bundle;
    }

    public boolean isSuccessful() {
        return bundle != null;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
