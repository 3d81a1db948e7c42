/*
 * Abstract record holding a label, a size and start and end times in public fields; the final
 * setters assign those fields directly, with no checks.
 */
package app.model;

public abstract class ProfileRecord {
    public final void setSize(long size) {
        this.size = size;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long startTime;
    public long endTime;
    public long size;
    public String label;

}
