package io.vsim.card.file;

/**
 * Sharing of a {@link CardFile} (its {@code sharing} field); only NOT_SHAREABLE files take part in
 * transactions. ANY and DEFAULT are other names for SHAREABLE.
 */
public final class FileAccess {
    public static final int SHAREABLE = 0;
    /**
     * Aliases share value 0, so comparisons cannot tell them from SHAREABLE.
     */
    public static final int ANY = SHAREABLE;
    public static final int DEFAULT = SHAREABLE;
    public static final int NOT_SHAREABLE = 1;

    private FileAccess() {
    }
}
