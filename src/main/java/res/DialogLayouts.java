package res;

/**
 * Layout ids of the dialog list items.
 */
public final class DialogLayouts {
    /**
     * Holds only static ids; not to be instantiated.
     */
    private DialogLayouts() {}

    /** Item of a single-choice dialog list (a checkable text1). */
    public static int choiceItem = android.R.layout.select_dialog_singlechoice;
}
