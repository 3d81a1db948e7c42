package io.vsim.se;

/**
 * Stores key material of a secure environment and hands back a handle to it.
 */
public interface KeyStore {
    /**
     * The returned handle is what the Auth methods and delete take.
     */
    byte[] insert(byte[] keyMaterial) throws KeyStoreException;

    boolean delete(byte[] handle) throws KeyStoreException;
}
