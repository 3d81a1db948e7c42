/*
 * Callback a caller passes in to receive the outcome of a request producing T.
 */
package com.torleren.roaming.biz;

public interface BizCallBack<T> {
    void onOverRequest();
    
    void onSucc(T response);

    void onFail(T response);
}
