/*
 * Contract for a string-to-string store: read, write or delete a value by its key.
 */
package com.torleren.masterbase.lite;

public interface DataCache {
    String get(String key);

    void put(String key, String value);

    void remove(String key);
}
