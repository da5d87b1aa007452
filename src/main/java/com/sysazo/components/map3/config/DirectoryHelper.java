package com.sysazo.components.map3.config;

import android.content.Context;

import java.io.File;

/**
 * Named working directories of the map under the app's files directory.
 */
public final class DirectoryHelper {

    private DirectoryHelper() {
    }

    public static File getDirectory(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    /** Creates the directory when it does not exist yet. */
    public static void prepareDirectory(Context context, String name) {
        File dir = getDirectory(context, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
