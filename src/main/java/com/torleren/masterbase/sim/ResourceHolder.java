/*
 * Declares a final class whose private constructor blocks outside instantiation and subclassing.
 */
package com.torleren.masterbase.sim;

public final class ResourceHolder {
    private ResourceHolder() {
    }
}
