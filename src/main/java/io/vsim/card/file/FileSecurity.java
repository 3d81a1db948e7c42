package io.vsim.card.file;

/**
 * Structure of an EF (the {@code structure} field of a {@link CardFile}).
 */
public final class FileSecurity {
    /**
     * Values start at 1; no structure here has the value 0.
     */
    public static final int TRANSPARENT = 1;
    public static final int LINEAR_FIXED = 2;
    public static final int CYCLIC = 3;

    private FileSecurity() {
    }
}
