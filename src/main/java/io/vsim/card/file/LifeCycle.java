package io.vsim.card.file;

/**
 * Life cycle status of a {@link CardFile}.
 */
final class LifeCycle {
    /**
     * Numbered 1 to 5 in life-cycle order; no status uses 0.
     */
    static final int CREATION = 1;
    static final int INITIALISATION = 2;
    static final int ACTIVATED = 3;
    static final int DEACTIVATED = 4;
    static final int TERMINATED = 5;

    private LifeCycle() {
    }
}
