/*
 * Receives the outcome of RecordStation.send: the reply bytes, or a failure.
 */
package io.vsim.record;

public interface SendCallback {

    void onSuccess(byte[] result);

    void onFailure();
}
