package app.sim.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torleren.masterbase.lite.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies prebuilt SQLite databases out of the app's assets.
 */
public class DatabaseCopier {
    private static final String TAG = "DatabaseCopier";

    private final Context context;

    public DatabaseCopier(Context context) {
        this.context = context;
    }

    /**
     * Copies the asset to directory/dbName, replacing any file there; returns false when the
     * asset cannot be read or the file cannot be written.
     */
    public boolean copyDatabase(String assetName, String dbName, String directory) {
        File dir = new File(directory);
        // The exists test comes first because mkdirs returns false for a directory that is already
        // there.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e(TAG, "copyDatabase: unable to make " + directory);
            return false;
        }
        // FileOutputStream truncates an existing file. try-with-resources closes both streams on
        // success and on failure.
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(new File(dir, dbName))) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the asset. It returns 0 only for an empty buffer,
            // which this 8192-byte one never is.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "copyDatabase " + assetName + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * The user version of the database in the asset, or 0 when it cannot be read.
     */
    public int getAssetVersion(String assetName) {
        // SQLiteDatabase opens files, not asset streams, so the asset is copied to the cache
        // first.
        File tmpDir = new File(context.getCacheDir(), "asset_db");
        if (!copyDatabase(assetName, "version.db", tmpDir.getPath())) {
            return 0;
        }
        File tmp = new File(tmpDir, "version.db");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(tmp.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            return db.getVersion();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAssetVersion " + assetName + ": " + e.getMessage());
            return 0;
        } finally {
            // try-with-resources closes the database before finally runs. The temporary file is
            // then deleted whether or not the read worked; asset_db itself stays.
            tmp.delete();
        }
    }
}
