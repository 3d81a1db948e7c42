/*
 * Stores card profiles with their secrets moved into a TEE key store and the profile rows in the
 * shared SQLite table. insert pads the ICCID and resets the key store when the table is empty. It
 * then passes each AKA and CDMA secret through insertKey, writes the profile with the key store's
 * returned bytes in place of the secrets, and returns the padded ICCID. delete hands those stored
 * bytes back to the key store before removing the row. The SQLite helper is closed after each
 * database step.
 */
package io.vsim.profile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.inject.assistedinject.Assisted;
import com.google.protobuf.ByteString;

import io.vsim.se.KeyStore;
import io.vsim.se.KeyStoreException;
import io.vsim.se.TeeEnv;

import java.util.Arrays;

import javax.inject.Inject;

public class ProfileStoreOppoImpl implements ProfileStore {
    /**
     * This evaluates to "ProfileStore", so log lines from this class and from the RKB store share
     * one tag.
     */
    private static final String tag = ProfileStore.class.getSimpleName();
    private final KeyStore keyStore;
    /**
     * Compared against the first four bytes of an 8-byte key-store result in insertKey.
     */
    private final byte[] magicPrefix = {(byte) 0xff, (byte) 0xff, 0x00, 0x0c};
    private final ProfileStoreSQLite sqliteStore;

    public interface Factory {
        ProfileStoreOppoImpl create(TeeEnv teeEnv, ProfileStoreSQLite sqliteStore);
    }

    @Inject
    public ProfileStoreOppoImpl(@Assisted TeeEnv teeEnv, @Assisted ProfileStoreSQLite sqliteStore) {
        super();
        keyStore = teeEnv.getKeyStore();
        this.sqliteStore = sqliteStore;
    }

    /**
     * Returns keyStore's result for data, except that an 8-byte result starting with magicPrefix
     * triggers recovery. deleteAll runs first, and profile rows are removed only if it returns
     * true. The insert is retried only if at least one row was removed. With an empty table or a
     * failed wipe, the prefixed result itself is returned and ends up stored in the profile. A
     * null result, or one of another length, skips the check.
     */
    private byte[] insertKey(byte[] data) throws KeyStoreException {
        byte[] ret = keyStore.insert(data);
        if (ret != null && ret.length == 8) {
            if (Arrays.equals(Arrays.copyOfRange(ret, 0, 4), magicPrefix) && deleteAll()) {
                // On the marker prefix, wipe all keys and stored profiles, then retry once
                SQLiteDatabase db = sqliteStore.getWritableDatabase();
                // The row count, not the wipe result, decides whether the insert below is retried.
                int deleted = db.delete("profile", null, null);
                sqliteStore.close();
                if (deleted > 0) {
                    ret = keyStore.insert(data);
                }
            }
        }
        return ret;
    }

    /**
     * @param iccid card ID
     * @return whether entry was actually deleted
     */
    @Override
    public boolean delete(String iccid) throws ProfileStoreException {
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
                    // checkState sits outside the KeyStoreException catch, so a profile with AKA
                    // parameters but no key throws IllegalStateException and its row is kept.
                    Preconditions.checkState(akaParam.hasKey());
                    // The key data holds what keyStore.insert returned during insert, so this
                    // passes that same result back to the key store.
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

        SQLiteDatabase db = sqliteStore.getWritableDatabase();
        String where = "iccid = ?";
        // Here the ICCID is matched padded, as insert stores it.
        String paddedIccid = IccidPadder.padIccid(iccid);
        int deleted = db.delete("profile", where,
                new String[] {String.valueOf(paddedIccid != null ? paddedIccid : iccid)});
        sqliteStore.close();
        return deleted > 0;
    }

    /**
     * @return whether profiles were actually deleted
     */
    @Override
    public boolean deleteAll() {
        try {
            // MEMORY_RESET asks the key store for a full wipe. Any exception, not only
            // KeyStoreException, is turned into false.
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

        // A null from padIccid rejects the profile before the key store or the database is
        // touched.
        if (iccid == null) {
            Log.e(tag, "Unable to insert profile without a valid ICCID");
            throw new ProfileStoreException("Unable to insert profile without a valid ICCID");
        }

        // Invalidate all if table is empty.
        SQLiteDatabase db = sqliteStore.getReadableDatabase();
        Cursor cur = db.query("profile", null,
                              null, null, null, null, null);
        cur.getCount();
        // moveToFirst returns false only when the profile table has no rows. A failed reset is
        // only logged, and insertion still proceeds.
        boolean moved = cur.moveToFirst();
        if (!moved) {
            try {
                keyStore.delete(ProfileStore.MEMORY_RESET);
            } catch (KeyStoreException e) {
                Log.e(tag, "Exception encountered during key deletion", e);
            }
        }
        cur.close();
        sqliteStore.close();

        CardProfile.Builder builder = profile.toBuilder();
        try {
            if (builder.hasNaaProfile()) {
                NaaProfile.Builder naaBuilder = builder.getNaaProfile().toBuilder();
                if (naaBuilder.hasAkaParam()) {
                    AkaParam.Builder akaParamBuilder = naaBuilder.getAkaParam().toBuilder();
                    // This check is inside the catch below, so a missing key surfaces as
                    // ProfileStoreException rather than IllegalArgumentException.
                    Preconditions.checkArgument(akaParamBuilder.hasKey());
                    SecretData key = akaParamBuilder.getKey();
                    byte[] keyBeforeInsert = key.getData().toByteArray();
                    // The raw secret goes to the key store, and the returned bytes replace it in
                    // the profile copy. The caller's profile is left unchanged.
                    byte[] keyAfterInsert = insertKey(keyBeforeInsert);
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
                    byte[] keyAfterInsert = insertKey(keyBeforeInsert);
                    ByteString keyBytes = ByteString.copyFrom(keyAfterInsert);
                    SecretData.Builder keyBuilder = key.toBuilder().setData(keyBytes);
                    cdmaParamBuilder.setAKey(keyBuilder);

                    // This is checked only after the A-key has been written to the key store.
                    Preconditions.checkArgument(cdmaParamBuilder.hasHrpdSs());
                    key = cdmaParamBuilder.getHrpdSs();
                    keyBeforeInsert = key.getData().toByteArray();
                    keyAfterInsert = insertKey(keyBeforeInsert);
                    keyBytes = ByteString.copyFrom(keyAfterInsert);
                    keyBuilder = key.toBuilder().setData(keyBytes);
                    cdmaParamBuilder.setHrpdSs(keyBuilder);

                    naaBuilder.setCdmaParam(cdmaParamBuilder);
                }
                // Nested builders are copies, so each one must be set back onto its parent for the
                // new key bytes to reach updatedProfile.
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
        // replace returns the new row ID, or -1 on error, and -1 is turned into a
        // ProfileStoreException.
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
