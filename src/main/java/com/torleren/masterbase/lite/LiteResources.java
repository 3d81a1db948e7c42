/*
 * Holds no members; the private constructor prevents any instance from being created.
 */
package com.torleren.masterbase.lite;

public final class LiteResources {
    private LiteResources() {

    }
}
