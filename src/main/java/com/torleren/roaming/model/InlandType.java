/*
 * Enumerates six inland states, from PAUSED and ENABLING through USEDUP and EXPIRED.
 */
package com.torleren.roaming.model;

public enum InlandType {
    PAUSED,
    ENABLING,
    ENABLED,
    STOPPING,
    USEDUP,
    EXPIRED
}
