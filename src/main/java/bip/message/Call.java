/*
 * Asynchronous request handle; enqueue reports the outcome to a Callback.
 */
package bip.message;

public interface Call {
    void enqueue(Callback callback);
}
