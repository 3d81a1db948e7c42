package com.oplus.pantanal.seedling.file;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Stands in for the vendor card SDK's file sharing: the host shares a file by its file Uri. */
public class FileShareHelper {
    public static final FileShareHelper INSTANCE = new FileShareHelper();

    public Uri getShareFileUri(String path, Context context) {
        return Uri.fromFile(new File(path));
    }
}
