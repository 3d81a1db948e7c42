package io.vsim.card.uicc.cat;

/**
 * Type of proactive command, the second octet of COMMAND DETAILS.
 */
public enum TypeOfCommand {
    SET_UP_EVENT_LIST(0x05),
    PROVIDE_LOCAL_INFORMATION(0x26),
    TIMER_MANAGEMENT(0x27),
    OPEN_CHANNEL(0x40),
    CLOSE_CHANNEL(0x41),
    RECEIVE_DATA(0x42),
    SEND_DATA(0x43);

    private final byte value;

    TypeOfCommand(int value) {
        // All values are below 0x80, so the byte cast keeps them unchanged.
        this.value = (byte) value;
    }

    public byte val() {
        return value;
    }
}
