package io.vsim.card.uicc.cat;

/**
 * Device identity of a DEVICE IDENTITIES item: the UICC, the terminal, or a BIP channel (0x21 for
 * channel 1).
 */
public final class DeviceIdentify {
    public static final DeviceIdentify UICC = new DeviceIdentify((byte) 0x81);
    public static final DeviceIdentify TERMINAL = new DeviceIdentify((byte) 0x82);

    private final byte value;

    private DeviceIdentify(byte value) {
        this.value = value;
    }

    public static DeviceIdentify withChannel(byte channelNumber) {
        // Only the low three bits are kept: channel 9 gives 0x21, the same as channel 1.
        return new DeviceIdentify((byte) (0x20 | (channelNumber & 0x07)));
    }

    public byte val() {
        return value;
    }
}
