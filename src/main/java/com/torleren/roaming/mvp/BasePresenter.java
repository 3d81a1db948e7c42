/*
 * Empty marker interface; implementers have no methods to provide.
 */
package com.torleren.roaming.mvp;

public interface BasePresenter {
}
