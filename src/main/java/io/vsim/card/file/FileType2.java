package io.vsim.card.file;

/**
 * Kind of a {@link CardFile} (its {@code kind} field). ELEMENTARY is another name for EF and
 * APPLICATION another name for ADF.
 */
public final class FileType2 {
    public static final int EF = 0;
    /**
     * Same value as EF, so a switch cannot have case labels for both.
     */
    public static final int ELEMENTARY = EF;
    public static final int MF = 1;
    public static final int DF = 2;
    public static final int ADF = 3;
    public static final int APPLICATION = ADF;

    private FileType2() {
    }
}
