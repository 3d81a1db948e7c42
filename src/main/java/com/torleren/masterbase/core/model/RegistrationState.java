/*
 * Holds registration-state codes 0 to 6 as int constants. The private constructor makes INSTANCE
 * the only object, although the static codes need no instance.
 */
package com.torleren.masterbase.core.model;

public final class RegistrationState {

    private RegistrationState() {
    }

    public static final RegistrationState INSTANCE = new RegistrationState();

    public static final int NOT_REGISTERED_OR_SEARCHING = 0;

    public static final int HOME = 1;

    public static final int NOT_REGISTERED_SEARCHING = 2;

    public static final int DENIED = 3;

    public static final int UNKNOWN = 4;

    public static final int ROAMING = 5;

    public static final int EMERGENCY = 6;
}
