package com.torleren.masterbase.core;

import com.torleren.roaming.R;

/**
 * Resource ids used by this module.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    /**
     * String resource ids.
     */
    public static final class string {
        /**
         * Private constructor keeps this lowercase holder from being instantiated.
         */
        private string() {
        }

        /**
         * Indirection onto R.string so other code can refer to these ids through this class.
         */
        public static int url_oversea = R.string.url_oversea;
        public static int url_redtea = R.string.url_redtea;
    }
}
