/*
 * Holds dialog type ids as interface constants; loading is 0.
 */
package com.torleren.roaming.model;

public interface DialogType {
    int TYPE_LOADING = 0;
}
