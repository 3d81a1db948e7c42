/*
 * Source-only int annotation for group type arguments, as in queryTypeData. The interface
 * constants copy the Companion values 1 and 2, so either spelling gives the same number.
 */
package com.torleren.roaming.infocollection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GroupType {

    int GROUP_USER_INFO = Companion.GROUP_USER_INFO;
    int GROUP_DEVICE_INFO = Companion.GROUP_DEVICE_INFO;

    Companion COMPANION = Companion.$$INSTANCE;

    final class Companion {
        static final Companion $$INSTANCE = new Companion();

        public static final int GROUP_USER_INFO = 1;
        public static final int GROUP_DEVICE_INFO = 2;

        private Companion() {
        }
    }
}
