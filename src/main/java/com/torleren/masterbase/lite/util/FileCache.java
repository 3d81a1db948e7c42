/*
 * String store backed by app-private files, one file per name, with a read-only fallback to a raw
 * resource of the same name; CacheUtil uses it as its disk level. Failures are logged and show up
 * as null on read or as no write. Two static helpers return the cache and files directories and
 * build a path by hand when the platform returns null.
 */
package com.torleren.masterbase.lite.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.torleren.masterbase.lite.DataCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileCache implements DataCache {

    private static final String LOG_TAG = "FileCache";

    private Context mContext;

    public FileCache(Context context) {
        mContext = context;
    }

    public static File getCacheDir(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            // Falls back to the package's folder under external storage, in the form
            // Android/data/<package>/cache.
            String cacheDirPath = "/Android/data/" + context.getPackageName() + "/cache";
            cacheDir = new File(sdcardDir, cacheDirPath);
        }
        return cacheDir;
    }

    @SuppressLint("SdCardPath")
    public static File getFilesDir(Context context) {
        File cacheDir = context.getFilesDir();
        if (cacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/files";
            cacheDir = new File(cacheDirPath);
        }
        return cacheDir;
    }

    @Override
    public String get(String name) {
        InputStream fileInputStream = null;
        try {
            try {
                fileInputStream = mContext.openFileInput(name);
            } catch (FileNotFoundException e) {
                // fall back to a bundled raw resource of the same name
                int resId = mContext.getResources()
                        .getIdentifier(name, "raw", mContext.getPackageName());
                // getIdentifier returns 0 when no raw resource has that name, and the stream then
                // stays null.
                if (resId != 0) {
                    fileInputStream = mContext.getResources().openRawResource(resId);
                }
            }
            String data = CommonUtil.readStream(new BufferedInputStream(fileInputStream));
            // Empty content is reported as null, the same as a miss.
            if (!TextUtils.isEmpty(data)) {
                return data;
            }
            return null;
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "Unexpected Exception: " + e.getMessage());
            return null;
        } finally {
            CommonUtil.closeQuietly(fileInputStream);
        }
    }

    @Override
    public void put(String name, String data) {
        FileOutputStream fileOutputStream = null;
        // Empty or null data is skipped, so a put never clears an existing file; only remove does
        // that.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file instead of
            // appending to it.
            fileOutputStream = mContext.openFileOutput(name, 0);
            byte[] bytes = data.getBytes(CommonUtil.CHARSET.name());
            BufferedOutputStream outputStream = new BufferedOutputStream(fileOutputStream);
            outputStream.write(bytes);
            outputStream.flush();
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "Unexpected Exception: " + e.getMessage());
        } finally {
            // The buffered stream was flushed above, so closing only the underlying file stream
            // loses no bytes.
            CommonUtil.closeQuietly(fileOutputStream);
        }
    }

    @Override
    public void remove(String name) {
        mContext.deleteFile(name);
    }
}
