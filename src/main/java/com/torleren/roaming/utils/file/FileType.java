package com.torleren.roaming.utils.file;

import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * Public media folders a file can be saved to: the MediaStore collection and its folder.
 */
public enum FileType {
    DOCUMENTS(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), Environment.DIRECTORY_DOCUMENTS);

    private final Uri mCollection;
    private final String mDirectory;

    FileType(Uri collection, String directory) {
        mCollection = collection;
        mDirectory = directory;
    }

    public Uri getCollection() {
        return mCollection;
    }

    public String getDirectory() {
        return mDirectory;
    }
}
