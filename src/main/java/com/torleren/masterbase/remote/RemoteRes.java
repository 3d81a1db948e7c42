/*
 * Empty, non-instantiable final class; its private constructor blocks construction.
 */
package com.torleren.masterbase.remote;

public final class RemoteRes {
    private RemoteRes(){

    }
}
