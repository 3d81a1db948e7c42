/*
 * Gives each qualifier octet a name. The octet means something only together with the type of
 * command, so several constants share a value.
 */
package io.vsim.card.uicc.cat;

/**
 * Command qualifier, the third octet of COMMAND DETAILS.
 */
public enum CommandQualifier {
    SETUP_EVENTLIST(0x00),
    TIMER_MANAGE_START(0x00),
    PROVIDE_LOCAL_INFORMATION_IMEI(0x01),
    PROVIDE_LOCAL_INFORMATION_NET_MEASUREMENT(0x02),
    PROVIDE_LOCAL_INFORMATION_ACC_TEC(0x06),
    OPEN_CHANNE(0x01),
    CLOSE_CHANNE(0x00),
    RECEIVE_DATA(0x00),
    SEND_DATA(0x01);

    private final byte value;

    CommandQualifier(int value) {
        this.value = (byte) value;
    }

    public byte val() {
        return value;
    }
}
