package com.oplus.epona;

import android.os.Bundle;

/** Stands in for the vendor IPC request: a component name and a Bundle of parameters. */
public class Request {
    private final String componentName;
    private final Bundle bundle;

    private Request(Builder builder) {
        componentName = builder.componentName;
        bundle = builder.bundle;
    }

    public String getComponentName() {
        return componentName;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public static class Builder {
        private String componentName;
        private final Bundle bundle = new Bundle();

        public Builder setComponentName(String componentName) {
            this.componentName = componentName;
            return this;
        }

        public Builder withByteArray(String key, byte[] value) {
            bundle.putByteArray(key, value);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
