package io.vsim.trigger;

/**
 * Told when the trigger can operate on the card slots.
 */
public interface TriggerCallback {
    /**
     * Also called during registration when the bridge is already connected.
     */
    void onServiceReady();
}
