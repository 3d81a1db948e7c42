/*
 * Keeps card profiles as serialized blobs in a single SQLite table keyed by a 20-character padded
 * ICCID. Any schema version change, up or down, drops and recreates the table, which discards
 * every stored profile. loadProfile pads the ICCID, reads the first matching row, closes the
 * database and only then parses the blob. deleteAll empties the table but keeps its schema.
 */
package io.vsim.profile;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.common.base.Optional;
import com.google.protobuf.InvalidProtocolBufferException;

import javax.inject.Inject;

public class ProfileStoreSQLite extends SQLiteOpenHelper {
  private static final String TAG = ProfileStoreSQLite.class.getSimpleName();

  public interface Factory {
    ProfileStoreSQLite create();
  }

  /**
   * The primary key on iccid allows at most one row per padded ICCID.
   */
  private static final String CREATE_TABLE_SQL =
      String.format("CREATE TABLE %s (%s VARCHAR(20) PRIMARY KEY, %s BLOB)",
          "profile",
          "iccid",
          "profile");

  private static final String DROP_TABLE_SQL =
      String.format("DROP TABLE IF EXISTS %s", "profile");

  @Inject
  public ProfileStoreSQLite(Context context) {
    super(context, "profile.db", null, 2 /* version */);
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    database.execSQL(CREATE_TABLE_SQL);
  }

  @Override
  public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    database.execSQL(DROP_TABLE_SQL);
    database.execSQL(CREATE_TABLE_SQL);
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    database.execSQL(DROP_TABLE_SQL);
    database.execSQL(CREATE_TABLE_SQL);
  }

  /**
   * Loads the stored profile for the given ICCID from the profile store.
   */
  public final Optional<CardProfile> loadProfile(String iccid) {
    // For example, "8901" becomes "8901" followed by sixteen 'F'. Lowercase or non-hex input
    // yields null, so the method returns absent without opening the database.
    String iccidPadded = IccidPadder.padIccid(iccid);
    if (iccidPadded == null) {
      return Optional.absent();
    }

    SQLiteDatabase database = getReadableDatabase();
    Cursor cursor = database.query(
        "profile",
        null /* get all */,
        "iccid" + " = " + "'" + iccidPadded + "'",
        null /* selection args */,
        null /* group by */,
        null /* having */,
        null /* order by */);

    cursor.getCount();
    byte[] blob = null;
    if (cursor.moveToFirst()) {
      blob = cursor.getBlob(cursor.getColumnIndex("profile"));
    }

    cursor.close();
    // Closes the helper's database after the read, so the next call opens it again.
    close();

    // A missing row and an unparsable blob both end as absent; only a parse failure is logged.
    try {
      if (blob != null) {
        return Optional.of(CardProfile.parseFrom(blob));
      }
    } catch (InvalidProtocolBufferException e) {
      Log.e(TAG, "Unable to parse from the stored profile", e);
    }

    return Optional.absent();
  }

  public final boolean deleteAll() {
    try {
      SQLiteDatabase database = getWritableDatabase();
      int num = database.delete("profile", null, null);
      // A null where clause removes every row, and delete returns how many rows went. Any count,
      // zero included, means success; an exception gives false.
      if (num >= 0) {
        return true;
      }
    } catch (Exception e) {
      Log.e(TAG, "deleteAll", e);
    }

    return false;
  }
}
