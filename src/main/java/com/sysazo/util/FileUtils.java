/*
 * Helpers for files in the app's storage: ensuring and recursively deleting directories, resolving
 * paths in the app's data directory, and copying streams into byte arrays or files. The stream
 * helpers rethrow IOException as RuntimeException. Downloads and stream extraction are handed to
 * AssetUnzipper and StreamExtractor.
 */
package com.sysazo.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.zip.AssetUnzipper;
import app.zip.StreamExtractor;

public class FileUtils {
    public static File ensureDirectory(String root, String dir) {
        File file;
        if (TextUtils.isEmpty(dir)) {
            file = new File(root);
        } else {
            file = new File(root, dir);
        }
        // Returns null when mkdirs fails, which includes a path that exists as a regular file; an
        // empty dir ensures root itself.
        if (!file.exists() || !file.isDirectory()) {
            if (!file.mkdirs()) {
                return null;
            }
        }
        return file;
    }

    public static boolean deleteRecursively(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return file.delete();
        }
        if (file.isDirectory()) {
            // Children are deleted first because only an empty directory can be deleted. Their
            // results are ignored, so any child left behind makes the final delete, and the
            // result, false.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
            return file.delete();
        }
        // An existing entry that is neither a file nor a directory is left in place and still
        // reported as true.
        return true;
    }

    public static boolean deleteChild(String rootDir, String fileName) {
        // An empty name must be refused: new File(rootDir, "") resolves to rootDir, so the whole
        // directory would be deleted.
        if (fileName == null || fileName.length() == 0) {
            return false;
        }
        return deleteRecursively(new File(rootDir, fileName));
    }

    public static String getAppRootPath(Context context) {
        // This is the parent of the files directory, which is the app's data directory, ending in
        // a slash.
        return context.getFilesDir().getParent() + "/";
    }

    public static File getAppFile(Context context, String filePath) {
        return new File(getAppRootPath(context), filePath);
    }

    public static void downloadFile(Context context, String url, String outputPath, String fileName, String tmpDirNamePath) {
        new AssetUnzipper(context, url, new File(outputPath), fileName)
                .setSubDirectory(tmpDirNamePath)
                .extract();
    }

    public static void writeStreamToFile(InputStream stream, String outputPath, String tmpDirNamePath) {
        new StreamExtractor(stream, new File(outputPath)).setSubDirectory(tmpDirNamePath).extract();
    }

    public static InputStream openAsset(Context context, String assetName) {
        try {
            // The caller must close the returned stream; a missing asset surfaces as an unchecked
            // RuntimeException.
            return context.getAssets().open(assetName);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] readAllBytes(final InputStream src) {
        try {
            final ByteArrayOutputStream dst = new ByteArrayOutputStream();
            final byte[] buf = new byte[1024];
            for (;;) {
                final int length = src.read(buf);
                // read returns -1 only at end of stream, so a zero-length read just loops again.
                if (length <= -1) {
                    break;
                }
                dst.write(buf, 0, length);
            }
            return dst.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void copyStreamToFile(InputStream src, File dstFile) {
        try {
            final BufferedOutputStream dst = new BufferedOutputStream(new FileOutputStream(dstFile),
                    10 * 1024);
            try {
                final byte[] buf = new byte[10 * 1024];
                for (;;) {
                    final int length = src.read(buf);
                    if (length <= -1) {
                        break;
                    }
                    dst.write(buf, 0, length);
                }
            } finally {
                // Closing in finally flushes the 10 KB buffer and frees the file even after a
                // failed read; src is not closed here and stays the caller's to close.
                dst.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void copyStreamToDir(InputStream src, String dstDir, String dstFilename) {
        copyStreamToFile(src, new File(dstDir, dstFilename));
    }
}
