/*
 * Listener that receives strings, lists or bytes, each with a CompletionCallback, and can stop
 * observing a key.
 */
package app.sync;

import callback.CompletionCallback;
import listener.BaseListener;

import java.util.List;

public interface SyncListener extends BaseListener {
    void deliverString(String string, CompletionCallback completion);
    void deliverList(List list, CompletionCallback completion);
    void deliverBytes(byte[] bytes, CompletionCallback completion);
    void unObserve(String key);
}
