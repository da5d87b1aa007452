/*
 * Static file helpers for the tile map. They delete recursively, open file and asset streams with
 * checked exceptions rethrown as RuntimeException, join a directory and file path, and save a
 * bitmap as PNG.
 */
package com.sysazo.local.navitimetruck.ui.widget.tileimagemap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class TileImageMapUtils {

    /**
     * 指定したファイルを削除します。
     * @param file 削除するファイルまたはフォルダ
     * @return 削除に成功した場合はtrue.
     */
    static boolean deleteFile(File file) {
        // Null or missing input returns false. A directory's children are deleted first and their
        // results ignored, so the result is only whether the directory itself was deleted, which
        // fails if any child remained.
        boolean result = true;
        if (file!=null && file.exists()) {
            if (file.isFile()) {
                result = file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteFile(f);
                    }
                }
                result = file.delete();
            }
        } else {
            result = false;
        }
        return result;
    }

    static InputStream getFileInputStream(String directoryPath, String filePath) {
        try {
            // The returned stream is a FileInputStream that the caller must close.
            return new FileInputStream(new File(directoryPath, filePath));
        } catch (FileNotFoundException exception) {
            throw new RuntimeException(exception);
        }
    }

    static String getFullPath(String directoryPath, String filePath, String defaultValue) {
        // A null or empty filePath returns defaultValue. Otherwise a slash is added only when
        // missing, so tiles with a.png and tiles/ with a.png both give tiles/a.png, and a null
        // directory gives a.png.
        if (!TextUtils.isEmpty(filePath)) {
            StringBuilder builder = new StringBuilder();
            if (directoryPath != null) {
                builder.append(directoryPath);

                if (!directoryPath.endsWith("/")) {
                    builder.append("/");
                }
            }
            builder.append(filePath);

            return builder.toString();
        }
        return defaultValue;
    }

    static InputStream openAssets(Context context, String path) {
        try {
            AssetManager assetManager = context.getAssets();
            return assetManager.open(path);
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    static void saveBitmapFile(Bitmap bitmap, File file) throws IOException {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument has no effect. The stream is closed in
            // finally even if compress or flush throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }
}
