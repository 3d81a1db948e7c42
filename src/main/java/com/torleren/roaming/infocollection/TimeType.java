/*
 * Source-only int annotation for a time-range choice, with four constants copied from Companion.
 */
package com.torleren.roaming.infocollection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TimeType {

    int RECENT_7_DAY = Companion.RECENT_7_DAY;
    int RECENT_1_MONTH = Companion.RECENT_1_MONTH;
    int RECENT_3_MONTH = Companion.RECENT_3_MONTH;
    int RECENT_1_YEAR = Companion.RECENT_1_YEAR;

    Companion COMPANION = Companion.$$INSTANCE;

    final class Companion {
        static final Companion $$INSTANCE = new Companion();

        /**
         * The values run 1 through 4 in order and are all distinct, so they work as switch labels
         * or for ordering.
         */
        public static final int RECENT_7_DAY = 0x0001;
        public static final int RECENT_1_MONTH = 0x0002;
        public static final int RECENT_3_MONTH = 0x0003;
        public static final int RECENT_1_YEAR = 0x0004;

        private Companion() {
        }
    }
}
