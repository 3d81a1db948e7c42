/*
 * Manages the pilot profile database. At construction, a local pilot.db below version 2,
 * unreadable or missing is replaced with a copy of a source file chosen by getDbName from the
 * PilotRegistry directory plus a random two-digit suffix. After that, it clears all rows,
 * bulk-inserts profiles parsed from JSON in statements of up to 100 rows, and picks a random row
 * for PilotManager. Every operation opens its own connection and closes it before returning, so no
 * connection is shared between calls.
 */
package com.torleren.virtual.softsim.client.pilot;

import app.sim.util.ApnInfoUtil2;
import app.sim.util.DatabaseCopier;
import app.sim.util.GsonUtil;
import app.sim.util.PilotRegistry;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.base.Optional;
import com.google.common.reflect.TypeToken;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.virtual.softsim.client.profile.ApnInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PilotProfileManager {

    public static final String TAG = PilotProfileManager.class.getSimpleName();

    /**
     * Resolves to INSERT INTO pilot_profile ( profile, apn ) VALUES, to which the tuples from
     * PilotProfile.toSql are appended.
     */
    public static final String INSERT_PREFIX = String.format("INSERT INTO %s ( %s, %s ) VALUES ",
            "pilot_profile", "profile", "apn");

    public final String dbPath;

    public PilotProfileManager(Context context) {
        Log.i(TAG, String.format("PilotImsiManager() LOAD_PILOT = %b", Boolean.TRUE));
        String dbDirectory = "/data/data/" + context.getPackageName() + "/databases/";
        dbPath = dbDirectory + "pilot.db";

        File file = new File(dbPath);
        if (file.exists()) {
            Optional<SQLiteDatabase> option = openReadableDatabase();
            if (option.isPresent()) {
                try {
                    SQLiteDatabase db = option.get();
                    int cacheVersion = db.getVersion();
                    Log.i(TAG, String.format("PilotImsiManager() cacheVersion: %d, dbVersion: %d", cacheVersion, 2));
                    // The local version is compared with a fixed target of 2; no version is read
                    // from the copy source, unlike in the PLMN manager.
                    if (cacheVersion < 2) {
                        DatabaseCopier copier = new DatabaseCopier(context);
                        // getDbName draws a new random suffix on each call, so the file copied can
                        // differ between runs.
                        copier.copyDatabase(getDbName(context), "pilot.db", dbDirectory);
                    }
                } catch (SQLiteException exception) {
                    Log.e(TAG, "PilotImsiManager()", exception);
                    DatabaseCopier copier = new DatabaseCopier(context);
                    copier.copyDatabase(getDbName(context), "pilot.db", dbDirectory);
                }
                closeDatabase(option.get());
            } else {
                DatabaseCopier copier = new DatabaseCopier(context);
                copier.copyDatabase(getDbName(context), "pilot.db", dbDirectory);
            }
        } else {
            DatabaseCopier copier = new DatabaseCopier(context);
            copier.copyDatabase(getDbName(context), "pilot.db", dbDirectory);
        }
    }

    /**
     * Deletes every row. Returns false when the file cannot be opened or the statement fails.
     */
    public boolean clearPilotProfile() {
        boolean flag = this.execSql("delete from pilot_profile");
        Log.i(TAG, "clearPilotProfile() returns " + flag);
        return flag;
    }

    /**
     * Each full batch is run as its own execSQL, so a failure part-way leaves earlier batches
     * inserted and returns false. For example, 250 profiles run as 100, 100, then 50. An empty
     * array issues no SQL and returns true. Unparsable JSON returns false.
     */
    public boolean addPilotProfiles(String json) {
        Log.d(TAG, "addPilotProfiles()");
        Optional<PilotProfile[]> pilotProfiles = new GsonUtil().fromJson(json,
                new TypeToken<PilotProfile[]>() {
                }.getType());
        if (!pilotProfiles.isPresent()) return false;
        String script = INSERT_PREFIX;
        int count = 0;
        for (PilotProfile pilotProfile: pilotProfiles.get()) {
            script += pilotProfile.toSql();
            // The 100th tuple ends the statement with ';' instead of ', ', and the script and
            // counter reset for the next batch.
            if ((++count) < 100) {
                script += ", ";
            } else {
                script += ";";
                if (!execSql(script)) return false;
                script = INSERT_PREFIX;
                count = 0;
            }
        }
        if (count != 0) {
            // Drops the trailing ', ' left after the last tuple of a partial batch.
            script = script.substring(0, script.length() - 2) + ";";
            return execSql(script);
        }
        return true;
    }

    public final void closeDatabase(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * Only SQLException is caught and turned into false. The finally block closes the connection
     * on every path after a successful open.
     */
    public final boolean execSql(String script) {
        Log.i(TAG, "execSQL()");
        Optional<SQLiteDatabase> option = openWritableDatabase();
        if (!option.isPresent()) {
            Log.e(TAG, "No available DB found");
            return false;
        }
        try {
            SQLiteDatabase db = option.get();
            db.execSQL(script);
        } catch (SQLException e) {
            Log.e(TAG, "Unable to execSQL", e);
            return false;
        }finally {
            closeDatabase(option.get());
        }
        return true;
    }

    /**
     * A null or empty apn column gives an empty APN list. A read error keeps the rows parsed so
     * far, and the cursor is always closed.
     */
    public final List parseProfiles(Cursor cursor) {
        if (cursor == null) {
            Log.e(TAG, "cursor is null");
            return new ArrayList(0);
        }
        List<PilotProfile> candidates = new ArrayList<>(cursor.getCount());

        try {
            if (cursor.moveToFirst()) {
                do {
                    String profile = cursor.getString(cursor.getColumnIndex("profile"));
                    String apnInfo = cursor.getString(cursor.getColumnIndex("apn"));
                    ArrayList<ApnInfo> apns = new ArrayList<>();

                    if (!TextUtils.isEmpty(apnInfo)) {
                        apns = ApnInfoUtil2.parseApnInfoList(apnInfo);
                    }
                    candidates.add(new PilotProfile(profile, apns));

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "Find pilot error", e);
        } finally {
            cursor.close();
        }

        return candidates;
    }

    public Optional selectRandomProfile() {
        Log.i(TAG, "selectPilotProfile() ");
        Optional<SQLiteDatabase> option = openReadableDatabase();
        if (!option.isPresent()) {
            Log.e(TAG, "No available DB found");
            return Optional.absent();
        }

        Cursor cursor;
        try {
            SQLiteDatabase db = option.get();
            // A missing table makes the query throw SQLiteException, which returns absent.
            cursor = db.query("pilot_profile", null, null, null, null, null, null);
        } catch (SQLiteException exception) {
            Log.e(TAG, "No available pilot table found");
            return Optional.absent();
        }
        List pilotProfiles = parseProfiles(cursor);

        closeDatabase(option.get());

        if (pilotProfiles.isEmpty()) {
            Log.e(TAG, "No available Pilot profile found");
            return Optional.absent();
        }

        // nextInt(size) gives an index from 0 to size minus 1, so each row is equally likely.
        return Optional.of(pilotProfiles.get(new Random(
                System.currentTimeMillis()).nextInt(pilotProfiles.size())));
    }

    public final String getDbDirectory(Context context) {
        return PilotRegistry.getPilotName(context) + File.separator;
    }

    public final String getDbName(Context context) {
        String str = this.getDbDirectory(context) + "pilot"
                + this.randomDbSuffix() + ".db";
        // Print the generated database name with the same format to both Log and LogUtil.
        Object[] formatArgs = new Object[]{str};
        Log.d(TAG, String.format("getDBName() returned: %s", formatArgs));
        LogUtil.d(TAG, String.format("getDBName() returned: %s", formatArgs));
        return str;
    }

    /**
     * Gives a suffix from _00 to _99. For example, 7 becomes _07 and 42 becomes _42. Seeding with
     * the current millisecond means two calls in the same millisecond get the same suffix.
     */
    public final String randomDbSuffix() {
        int n = new Random(System.currentTimeMillis()).nextInt(100);
        return "_" + (n < 10 ? "0" + n : String.valueOf(n));
    }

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

    /**
     * Same rules as the read-only opener, except that the database is opened read-write for
     * execSql.
     */
    public final Optional openWritableDatabase() {
        Optional<SQLiteDatabase> optional = Optional.absent();
        File file = new File(dbPath);
        if (file.exists()) {
            SQLiteDatabase pd = null;
            try {
                pd = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            }catch(Exception e) {
                Log.e(TAG, "getReadableDatabase: "+e.getMessage());
            }
            optional = Optional.fromNullable(pd);
        }
        return optional;
    }

}
