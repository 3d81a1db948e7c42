package io.vsim.profile;

import com.google.common.base.Optional;

/**
 * Stores card profiles by ICCID. Implementations keep key material in a key store and the
 * serialized profile in SQLite.
 */
public interface ProfileStore {
    /**
     * Special key value passed to the key store's delete to request a full memory wipe
     */
    public static final byte[] MEMORY_RESET = {(byte) 0xf0, (byte) 0xf0, (byte) 0xf0, (byte) 0xf0};

    /**
     * @param iccid card ID
     * @return whether entry was actually deleted
     */
    boolean delete(String iccid) throws ProfileStoreException;

    /**
     * @return whether profiles were actually deleted
     */
    boolean deleteAll();

    /**
     * @param profile profile
     * @return card ID
     */
    String insert(CardProfile profile) throws ProfileStoreException;

    /**
     * @param iccid card ID
     * @return profile, if any
     */
    Optional<CardProfile> lookup(String iccid);
}
