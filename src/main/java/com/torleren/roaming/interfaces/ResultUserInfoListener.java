/*
 * Generic result callback used by the callback-style reads of IUserInfoCollectionManager.
 */
package com.torleren.roaming.interfaces;

public interface ResultUserInfoListener<T> {
    void onResult(T data);
}
