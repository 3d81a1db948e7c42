package com.torleren.masterbase.lite.util.proxycallback;

/**
 * Must implement this interface if use {@link ProxyCallbackUtil} in a class
 */
public interface IUIHolder {
    /**
     * Current UI is finished or not
     */
    boolean isFinished();
}
