/*
 * Keeps a read-only PLMN database in the app's databases directory, refreshed from a bundled
 * asset, and looks up PLMN entries by MCC. The constructor copies the asset over the local file
 * when the file is missing, cannot be opened, or throws while its version is read, or when the
 * local version is lower than the asset's. After that, every lookup opens its own read-only
 * connection, maps the cursor rows to PlmnEntry objects and closes the connection again.
 */
package com.torleren.virtual.softsim.client.pilot;

import app.sim.util.DatabaseCopier;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.google.common.base.Optional;
import com.torleren.masterbase.lite.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PilotPlmnManager {

    public static final String TAG = "c";

    public final String dbPath;

    public PilotPlmnManager(Context context) {
        Log.i(TAG, String.format("PilotPlmnManager() LOAD_PILOT = %b", Boolean.TRUE));
        String dbDirectory = getDbDirectory(context);
        // getDbDirectory ends with a separator, so appending the file name gives a full path.
        dbPath = dbDirectory + "plmn.db";

        final DatabaseCopier copier = new DatabaseCopier(context);
        File file = new File(dbPath);
        if (file.exists()) {
            Optional<SQLiteDatabase> option = openReadableDatabase();
            if (option.isPresent()) {
                try {
                    SQLiteDatabase db = option.get();
                    int cacheVersion = db.getVersion();
                    int assetVersion = copier.getAssetVersion("plmn.db");
                    Log.i(TAG, String.format("PilotPlmnManager() cacheVersion: %d, assetVersion: %d", cacheVersion, assetVersion));
                    // For example, local version 3 and asset version 5 trigger a copy; an equal or
                    // higher local version is kept.
                    if (cacheVersion < assetVersion) {
                        copier.copyDatabase("plmn.db", "plmn.db", dbDirectory);
                    }
                } catch (SQLiteException exception) {
                    Log.e(TAG, "PilotImsiManager()", exception);
                    copier.copyDatabase("plmn.db", "plmn.db", dbDirectory);
                }
                // Runs after either the version check or the recovery copy, so the connection
                // opened for the check is always closed.
                closeDatabase(option.get());
            } else {
                copier.copyDatabase("plmn.db", "plmn.db", dbDirectory);
            }
        } else {
            copier.copyDatabase("plmn.db", "plmn.db", dbDirectory);
        }
    }

    public static String getDbDirectory(Context context) {
        // Builds the path from the package name under the fixed /data/data root rather than asking
        // Context for its database path.
        return "/data/data/" + context.getPackageName() + "/databases/";
    }

    /**
     * Static, so it can be used without building an instance or running the copy. The 12 is
     * returned only when the file does not exist, because openDatabase either returns a database
     * or throws.
     */
    public static int getPlmnDbVersion(Context context) {
        String pilotPlmnDbPath = getDbDirectory(context) + "plmn.db";

        File file = new File(pilotPlmnDbPath);
        SQLiteDatabase db = null;

        if (file.exists()) {
            db = SQLiteDatabase.openDatabase(pilotPlmnDbPath, null, SQLiteDatabase.OPEN_READONLY);
        }

        if (db == null) return 12;

        int pilotPlmnDbVersion = db.getVersion();
        db.close();
        LogUtil.e(TAG, "pilotPlmnDbVersion:" + pilotPlmnDbVersion);
        return pilotPlmnDbVersion;
    }

    public final void closeDatabase(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * A null cursor gives an empty list. A missing column or a row with a null mcc or profile
     * throws; the catch stops reading and keeps the rows already read. The finally block always
     * closes the cursor.
     */
    public final List parsePlmnCursor(Cursor cursor) {
        if (cursor == null) {
            Log.e(TAG, "cursor is null");
            return new ArrayList(0);
        }
        List<PlmnEntry> plmnProfiles = new ArrayList<>(cursor.getCount());

        try {
            if (cursor.moveToFirst()) {
                do {
                    int plmnId = cursor.getInt(cursor.getColumnIndex("id"));
                    String mcc = cursor.getString(cursor.getColumnIndex("mcc"));
                    String profile = cursor.getString(cursor.getColumnIndex("profile"));
                    plmnProfiles.add(PlmnEntry.create(plmnId, mcc, profile));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "Find plmn error");
        } finally {
            cursor.close();
        }
        return plmnProfiles;
    }

    public Optional findPlmnProfile(String mcc) {
        Optional<SQLiteDatabase> option = openReadableDatabase();
        if (!option.isPresent()) {
            Log.e(TAG, "No available DB found");
            return Optional.absent();
        }

        SQLiteDatabase db = option.get();
        // String.valueOf turns a null mcc into the text "null", which is then matched literally.
        Cursor cursor = db.query("plmn_profile", null, "mcc = ?", new String[]{String.valueOf(mcc)},
                null, null, null);
        List plmnProfiles = parsePlmnCursor(cursor);

        closeDatabase(option.get());

        if (plmnProfiles.isEmpty()) {
            Log.e(TAG, "No available Plmn found");
            return Optional.absent();
        }

        // No ORDER BY is given, so when several rows share the MCC, the row returned is whichever
        // SQLite yields first.
        return Optional.of(plmnProfiles.get(0));
    }

    /**
     * Absent when the file is missing or the open fails; the failure is only logged.
     */
    public final Optional<SQLiteDatabase> openReadableDatabase() {
        Optional<SQLiteDatabase> optional = Optional.absent();
        File file = new File(dbPath);
        if (file.exists()) {
            SQLiteDatabase pd = null;
            try {
                pd = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
            }catch(Exception e) {
                Log.e(TAG, "getReadableDatabase: "+e.getMessage());
            }
            optional = Optional.fromNullable(pd);
        }
        return optional;
    }
}
