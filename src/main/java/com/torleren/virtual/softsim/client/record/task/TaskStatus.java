/*
 * Task progress states, each mapped to a fixed integer code returned by getValue.
 */
package com.torleren.virtual.softsim.client.record.task;

public enum TaskStatus {

    FINISH(0), DOING(1), UNDO(2), RECEIVED(3);

    private int mValue;

    private TaskStatus(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
