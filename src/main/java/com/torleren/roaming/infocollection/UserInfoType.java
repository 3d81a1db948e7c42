/*
 * Source-only int annotation for info types passed to record and queryTypeData. ResTextTint
 * switches on these two values, so a new type also needs a case there to get texts.
 */
package com.torleren.roaming.infocollection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UserInfoType {

    int TYPE_USAGE = Companion.TYPE_USAGE;
    int TYPE_OPENID = Companion.TYPE_OPENID;

    Companion COMPANION = Companion.$$INSTANCE;

    final class Companion {
        static final Companion $$INSTANCE = new Companion();

        public static final int TYPE_USAGE = 0x0065;
        public static final int TYPE_OPENID = 0x00C9;

        private Companion() {
        }
    }
}
