package io.vsim.trigger.business;

/**
 * Asked before each bridge operation; false stops the operation.
 */
public interface OnOperateBridgeListener {
    /**
     * Return true to let the bridge operation go ahead.
     */
    boolean beforeOperate();
}
