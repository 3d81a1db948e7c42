/*
 * KeyStore backed by the SQLite file "key.db" at schema version 1, with a table "key" holding one
 * BLOB column "key". insert stores key material and returns its rowid as a 4-byte handle, and
 * delete removes rows by that handle. Each operation opens the database and closes the helper
 * afterwards.
 */
package io.vsim.se;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.common.primitives.Ints;

import javax.inject.Inject;

public class KeyStoreRkbImpl extends SQLiteOpenHelper implements KeyStore {
  private static final String tag = KeyStore.class.getSimpleName();
  private static final String createTableSql = String.format("CREATE TABLE %s (%s BLOB)",
      "key", "key");
  private static final String dropTableSql = String.format("DROP TABLE IF EXISTS %s",
      "key");

  @Inject
  public KeyStoreRkbImpl(Context context) {
    super(context, "key.db", null, 1);
  }

  public static int parseRowId(byte[] handle) {
    return Ints.fromByteArray(handle);
  }

  @Override
  public byte[] insert(byte[] keyMaterial) throws KeyStoreException {
    ContentValues keyValues = new ContentValues();
    keyValues.put("key", keyMaterial);
    String keyTableNullColumnHack = null;
    SQLiteDatabase database = getWritableDatabase();
    long rowId = database.insert("key", keyTableNullColumnHack, keyValues);
    close();
    // SQLiteDatabase.insert reports failure by returning -1 rather than throwing.
    if (rowId == -1) {
      String msg = "Unable to insert key into database";
      Log.e(tag, msg);
      throw new KeyStoreException(msg);
    }
    // The rowid is narrowed to int and packed big-endian, so row 5 gives {0, 0, 0, 5}; parseRowId
    // reverses this.
    return Ints.toByteArray((int) rowId);
  }

  @Override
  public boolean delete(byte[] handle) throws KeyStoreException {
    String whereClause = null;
    int rowId = parseRowId(handle);
    // A negative id leaves whereClause null, and a null where clause makes delete remove every row
    // in the table.
    if (rowId >= 0) {
      whereClause = "rowid = " + rowId;
    }
    SQLiteDatabase database = getWritableDatabase();
    int rows = database.delete("key", whereClause, null);
    close();
    return rows > 0;
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    database.execSQL(createTableSql);
  }

  /**
   * Any version change drops and recreates the table, so stored keys do not survive an upgrade or
   * downgrade.
   */
  @Override
  public void onUpgrade(SQLiteDatabase database, int i, int i1) {
    database.execSQL(dropTableSql);
    database.execSQL(createTableSql);
  }

  @Override
  public void onDowngrade(SQLiteDatabase database, int i, int i1) {
    database.execSQL(dropTableSql);
    database.execSQL(createTableSql);
  }

  public interface Factory {
    KeyStoreRkbImpl create();
  }
}
