/*
 * Routes profile storage between two key-store backends that share one SQLite profile table.
 * Insert and delete pick the RKB-backed store or the Oppo/TEE-backed store for each profile by
 * applying usesRkbKey to the incoming profile, or to the stored one for delete. Lookup always
 * reads the shared SQLite store directly. deleteAll wipes both key stores before clearing the
 * database.
 */
package io.vsim.profile;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import io.vsim.se.EnvConfig;
import io.vsim.se.Environment;
import io.vsim.se.SeFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProfileStoreImpl implements ProfileStore {
    private Optional<ProfileStoreSQLite> sqliteStore;
    private Optional<? extends ProfileStore> rkbStore;
    private Optional<? extends ProfileStore> oppoStore;

    private ProfileStore getRkbStore() {
        Preconditions.checkArgument(rkbStore.isPresent());
        return rkbStore.get();
    }

    /**
     * True only when the AKA key has type RKB_ENCRYPTION, or has type REFERENCE while
     * EnvConfig.SE_ENV_CHOICE is Environment.RKB. A profile with no NAA profile, AKA parameters or
     * key goes to the Oppo store.
     */
    private static boolean usesRkbKey(CardProfile profile) {
        if (!profile.hasNaaProfile()) {
            return false;
        }
        NaaProfile naa = profile.getNaaProfile();
        if (!naa.hasAkaParam()) {
            return false;
        }
        AkaParam akaParam = naa.getAkaParam();
        if (!akaParam.hasKey()) {
            return false;
        }
        SecretData sd = akaParam.getKey();
        if (sd == null) {
            return false;
        }
        return (sd.getType() == SecretData.DataType.REFERENCE &&
                EnvConfig.SE_ENV_CHOICE == Environment.RKB) ||
                sd.getType() == SecretData.DataType.RKB_ENCRYPTION;

    }

    @Inject
    public ProfileStoreImpl(ProfileStoreSQLite.Factory sqliteStoreFactory,
                            ProfileStoreRkbImpl.Factory rkbStoreFactory,
                            ProfileStoreOppoImpl.Factory oppoStoreFactory,
                            SeFactory seFactory) {
        super();
        sqliteStore = Optional.of(sqliteStoreFactory.create());
        // Both backends get the same sqliteStore instance, so their rows land in one table and
        // lookup here sees profiles written by either.
        rkbStore = Optional.of(rkbStoreFactory.create(seFactory.getSkbEnv(), sqliteStore.get()));
        oppoStore = Optional.of(oppoStoreFactory.create(seFactory.getTeeEnv(), sqliteStore.get()));
    }

    private ProfileStore getOppoStore() {
        Preconditions.checkArgument(oppoStore.isPresent());
        return oppoStore.get();
    }

    /**
     * @param iccid card ID
     * @return whether entry was actually deleted
     */
    @Override
    public boolean delete(String iccid) throws ProfileStoreException {
        Optional<CardProfile> profile = lookup(iccid);
        // The backends return false for an unknown ICCID, but here an absent profile throws
        // IllegalArgumentException before any store is chosen.
        Preconditions.checkArgument(profile.isPresent());
        ProfileStore store = usesRkbKey(profile.get()) ? getRkbStore() : getOppoStore();
        return store.delete(iccid);
    }

    /**
     * @return whether profiles were actually deleted
     */
    @Override
    public boolean deleteAll() {
        // Delete all keys first.
        if (rkbStore.isPresent()) rkbStore.get().deleteAll();
        if (oppoStore.isPresent()) oppoStore.get().deleteAll();
        // The key-store wipe results are ignored, so the return value reflects only the SQLite
        // deletion.
        Preconditions.checkArgument(sqliteStore.isPresent());
        return sqliteStore.get().deleteAll();
    }

    /**
     * @param profile profile
     * @return card ID
     */
    @Override
    public String insert(CardProfile profile) throws ProfileStoreException {
        ProfileStore store = usesRkbKey(profile) ? getRkbStore() : getOppoStore();
        return store.insert(profile);
    }

    /**
     * @param iccid card ID
     * @return profile, if any
     */
    @Override
    public Optional<CardProfile> lookup(String iccid) {
        Preconditions.checkArgument(sqliteStore.isPresent());
        return sqliteStore.get().loadProfile(iccid);
    }
}
