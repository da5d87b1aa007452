/*
 * Static file helpers that delete files or whole directory trees, locate the app's data directory,
 * open assets and read a whole stream as UTF-8 text. The readTextFile overloads feed into each
 * other, from directory and name to File to InputStream. I/O failures are rethrown as
 * RuntimeException instead of returning null, except in deleteFile, which reports failure as
 * false.
 */
package com.sysazo.trafficmap.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@Deprecated
public class ResourceUtils {

    /**
     * コンストラクタ。
     */
    ResourceUtils() {
    }

    /**
     * ファイルを削除します。
     *
     * @param targetDirectoryPath 対象ディレクトリ。
     * @param removeFileName      削除ファイル名。
     * @return 削除できた場合はtrue。ファイル名が空の場合やファイルが存在しない場合はfalse。
     */
    public static boolean deleteFile(final String targetDirectoryPath, final String removeFileName) {
        boolean ret = false;
        // A null or empty name returns false without touching the disk; otherwise the directory
        // and name are joined and passed to the recursive delete.
        if (removeFileName != null && removeFileName.length() != 0) {
            ret = deleteFile(new File(targetDirectoryPath, removeFileName));
        }
        return ret;
    }

    /**
     * アプリケーションのパスを取得する。
     *
     * @return アプリケーションがインストールされたディレクトリ。
     */
    public static String getApplicationDirectory(Context context) {
        // Takes the parent of the files directory and adds a slash. For example, a files directory
        // of /a/b/files gives "/a/b/".
        return context.getFilesDir().getParent() + "/";
    }

    /**
     * assetsのファイルを開きます。
     *
     * @param fileName アセットファイルパス。
     * @return ストリーム。
     */
    public static InputStream openAssets(Context context, String fileName) {
        try {
            return context.getAssets().open(fileName);
        } catch (IOException e) {
            // A missing asset surfaces as an unchecked exception, so callers never get a null
            // stream.
            throw new RuntimeException(e);
        }
    }

    /**
     * テキストファイルを文字列としてファイルから読み込みます。
     *
     * @param directoryPath 読み込み対象のディレクトリパス。
     * @param fileName      読み込み対象のファイル名。
     * @return 読み込みした文字列情報。
     */
    public static String readTextFile(String directoryPath, String fileName) {
        return readTextFile(new File(directoryPath, fileName));
    }

    /**
     * テキストファイルを文字列としてファイルから読み込みます。
     *
     * @param file 読み込み対象のファイル。
     * @return 読み込みした文字列情報。
     */
    public static String readTextFile(File file) {
        try {
            // The stream opened here is closed by the InputStream overload once it has been read.
            return readTextFile(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * ファイルを削除します。
     * ディレクトリの場合は中身も再帰的に削除します。
     *
     * @param file 削除するファイル。
     * @return 削除できた場合はtrue。ファイルが存在しない場合はfalse。
     */
    public static boolean deleteFile(File file) {
        boolean result = false;
        if (file != null && file.exists()) {
            // Starts as true, so an existing entry that is neither a regular file nor a directory
            // reports true without being deleted.
            result = true;
            if (file.isFile()) {
                result = file.delete();
            } else if (file.isDirectory()) {
                // listFiles can return null on an I/O error; the directory delete is then tried
                // directly.
                File[] files = file.listFiles();
                if (files != null) {
                    for (File _file : files) {
                        // Child results are ignored. The directory's result comes only from its
                        // own delete below, which fails if any child is left behind.
                        deleteFile(_file);
                    }
                }
                result = file.delete();
            }
        }
        return result;
    }

    /**
     * テキストファイルを文字列としてストリームから読み込みます。
     *
     * @param in 読み込み対象のストリーム。
     * @return 読み込みした文字列情報。
     */
    public static String readTextFile(InputStream in) {
        String content = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        try {
            bis = new BufferedInputStream(in);
            baos = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until read returns -1, so the whole content is held in
            // memory.
            byte[] bytes = new byte[1024];
            int length;
            while ((length = bis.read(bytes)) > -1) {
                baos.write(bytes, 0, length);
            }
            // Decoding only after all bytes are collected keeps a multibyte UTF-8 character that
            // spans two chunks intact.
            content = new String(baos.toByteArray(), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                // Closing the buffered stream also closes the caller's stream, so the stream
                // passed in is consumed and closed.
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return content;
    }
}
