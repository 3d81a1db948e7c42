/*
 * Three callbacks: success, failure, and a separate post step.
 */
package com.torleren.masterbase.core.controller;

public interface CallBack {

    void onSuccessed();
    void onFailed();
    void onPost();
}
