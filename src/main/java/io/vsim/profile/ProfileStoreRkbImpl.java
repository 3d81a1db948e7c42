/*
 * Stores card profiles with their AKA and CDMA secrets placed in the RKB key store and the profile
 * rows in the shared SQLite table. insert replaces each secret with the bytes keyStore.insert
 * returns and writes the profile under its padded ICCID. delete passes those stored bytes back to
 * keyStore.delete before removing the row. Unlike the Oppo store, insert neither resets the key
 * store on an empty table nor inspects insert results, and delete does not fall back to the raw
 * ICCID.
 */
package io.vsim.profile;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.inject.assistedinject.Assisted;
import com.google.protobuf.ByteString;

import io.vsim.se.KeyStore;
import io.vsim.se.KeyStoreException;
import io.vsim.se.RkbEnv;

import javax.inject.Inject;

public class ProfileStoreRkbImpl implements ProfileStore {
    /**
     * This evaluates to "ProfileStore", the same tag the Oppo store logs under.
     */
    private static final String tag = ProfileStore.class.getSimpleName();
    private final KeyStore keyStore;
    private final ProfileStoreSQLite sqliteStore;

    public interface Factory {
        /**
         * Assisted-inject factory. ProfileStoreImpl supplies the RKB environment from
         * SeFactory.getSkbEnv and the shared SQLite store.
         */
        public ProfileStoreRkbImpl create(RkbEnv skbEnv, ProfileStoreSQLite sqliteStore);
    }

    @Inject
    public ProfileStoreRkbImpl(@Assisted RkbEnv skbEnv, @Assisted ProfileStoreSQLite sqliteStore) {
        super();
        // The SQLite store is shared with ProfileStoreImpl and the Oppo store, so rows written
        // here are visible to their lookups.
        this.sqliteStore = sqliteStore;
        keyStore = skbEnv.getKeyStore();
    }

    /**
     * @param iccid card ID
     * @return whether entry was actually deleted
     */
    @Override
    public boolean delete(String iccid) throws ProfileStoreException {
        // An unknown ICCID returns false before any key is touched.
        Optional<CardProfile> profileOptional = lookup(iccid);
        if (!profileOptional.isPresent()) {
            return false;
        }

        CardProfile profile = profileOptional.get();
        try {
            if (profile.hasNaaProfile()) {
                NaaProfile naa = profile.getNaaProfile();
                if (naa.hasAkaParam()) {
                    AkaParam akaParam = naa.getAkaParam();
                    // A missing AKA key throws IllegalStateException, which the catch below does
                    // not wrap.
                    Preconditions.checkState(akaParam.hasKey());
                    keyStore.delete(akaParam.getKey().getData().toByteArray());
                }
                if (naa.hasCdmaParam()) {
                    CdmaParam cdmaParam = naa.getCdmaParam();
                    Preconditions.checkState(cdmaParam.hasAKey());
                    keyStore.delete(cdmaParam.getAKey().getData().toByteArray());
                    Preconditions.checkState(cdmaParam.hasHrpdSs());
                    keyStore.delete(cdmaParam.getHrpdSs().getData().toByteArray());
                }
            }
        } catch (KeyStoreException e) {
            Log.e(tag, "Exception encountered during key deletion", e);
            throw new ProfileStoreException(e);
        }

        // Rows are keyed by the padded ICCID written in insert, so the match value is padded the
        // same way.
        iccid = IccidPadder.padIccid(iccid);
        SQLiteDatabase db = sqliteStore.getWritableDatabase();
        String where = "iccid = ?";
        // String.valueOf leaves a non-null padded ICCID unchanged. The returned count covers the
        // matching rows, so true means at least one row was removed.
        int deleted = db.delete("profile", where, new String[] {String.valueOf(iccid)});
        sqliteStore.close();
        return deleted > 0;
    }

    /**
     * @return whether profiles were actually deleted
     */
    @Override
    public boolean deleteAll() {
        try {
            // MEMORY_RESET requests a full wipe. Any exception is logged and reported as false, so
            // ProfileStoreImpl.deleteAll still clears the database.
            return keyStore.delete(ProfileStore.MEMORY_RESET);
        } catch (Exception e) {
            Log.e(tag, "Exception encountered during key deleteAll", e);
            return false;
        }
    }

    /**
     * @param profile profile
     * @return card ID
     */
    @Override
    public String insert(CardProfile profile) throws ProfileStoreException {
        String iccid = profile.getUiccProfile().getIccid();

        // Pad the ICCID.
        iccid = IccidPadder.padIccid(iccid);

        // A null padded ICCID is rejected before any secret reaches the key store.
        if (iccid == null) {
            Log.e(tag, "Unable to insert profile without a valid ICCID");
            throw new ProfileStoreException("Unable to insert profile without a valid ICCID");
        }

        CardProfile.Builder builder = profile.toBuilder();
        try {
            if (builder.hasNaaProfile()) {
                NaaProfile.Builder naaBuilder = builder.getNaaProfile().toBuilder();
                if (naaBuilder.hasAkaParam()) {
                    AkaParam.Builder akaParamBuilder = naaBuilder.getAkaParam().toBuilder();
                    // This and the other checks sit inside the catch, so a missing secret is
                    // reported as ProfileStoreException.
                    Preconditions.checkArgument(akaParamBuilder.hasKey());
                    SecretData key = akaParamBuilder.getKey();
                    byte[] keyBeforeInsert = key.getData().toByteArray();
                    // The returned bytes, whatever their length, replace the raw secret in the
                    // profile copy. They are also what delete later hands back to the key store.
                    byte[] keyAfterInsert = keyStore.insert(keyBeforeInsert);
                    ByteString keyBytes = ByteString.copyFrom(keyAfterInsert);
                    SecretData.Builder keyBuilder = key.toBuilder().setData(keyBytes);
                    akaParamBuilder.setKey(keyBuilder);
                    naaBuilder.setAkaParam(akaParamBuilder);
                }
                if (naaBuilder.hasCdmaParam()) {
                    CdmaParam.Builder cdmaParamBuilder = naaBuilder.getCdmaParam().toBuilder();
                    Preconditions.checkArgument(cdmaParamBuilder.hasAKey());
                    SecretData key = cdmaParamBuilder.getAKey();
                    byte[] keyBeforeInsert = key.getData().toByteArray();
                    // The A-key is inserted before the HRPD SS presence check runs.
                    byte[] keyAfterInsert = keyStore.insert(keyBeforeInsert);
                    ByteString keyBytes = ByteString.copyFrom(keyAfterInsert);
                    SecretData.Builder keyBuilder = key.toBuilder().setData(keyBytes);
                    cdmaParamBuilder.setAKey(keyBuilder);

                    Preconditions.checkArgument(cdmaParamBuilder.hasHrpdSs());
                    key = cdmaParamBuilder.getHrpdSs();
                    keyBeforeInsert = key.getData().toByteArray();
                    keyAfterInsert = keyStore.insert(keyBeforeInsert);
                    keyBytes = ByteString.copyFrom(keyAfterInsert);
                    keyBuilder = key.toBuilder().setData(keyBytes);
                    cdmaParamBuilder.setHrpdSs(keyBuilder);

                    naaBuilder.setCdmaParam(cdmaParamBuilder);
                }
                // Builders obtained from toBuilder are copies, so each level is set back onto its
                // parent for the new key bytes to reach updatedProfile.
                builder.setNaaProfile(naaBuilder);
            }
        } catch (Exception e) {
            Log.e(tag, "Exception encountered during profile insertion", e);
            throw new ProfileStoreException(e);
        }

        CardProfile updatedProfile = builder.build();

        // Replace updatedProfile in its database entry.
        ContentValues vals = new ContentValues();
        vals.put("iccid", iccid);
        vals.put("profile", updatedProfile.toByteArray());
        // replace yields -1 on error, which is turned into a ProfileStoreException; otherwise the
        // padded ICCID is returned.
        long rowId = sqliteStore.getWritableDatabase().replace("profile",
                                                               null,
                                                               vals);
        sqliteStore.close();
        if (rowId != -1) {
            return iccid;
        } else {
            Log.e(tag, "Unable to insert profile into database");
            throw new ProfileStoreException("Unable to insert profile into database");
        }
    }

    /**
     * @param iccid card ID
     * @return profile, if any
     */
    @Override
    public Optional<CardProfile> lookup(String iccid) {
        return sqliteStore.loadProfile(iccid);
    }
}
