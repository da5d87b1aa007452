/*
 * Keeps ZIP archives open by integer id so callers can read entries without reopening them.
 * addZipFile opens and registers an archive, find returns a stream for an entry of the archive
 * under an id, and close releases every archive and empties the registry.
 */
package com.sysazo.local.navitimetruck.ui.widget.tileimagemap.util;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileFinder {
    
    final SparseArray<ZipFile> mZipFileArray = new SparseArray<ZipFile>();

    /**
     * ZIPファイルを追加する。
     * @param id
     * @param path
     * @throws IOException
     */
    public void addZipFile(int id, String path) throws IOException {
        // A path already open under any id is skipped, even when the requested id differs, so one
        // archive is never opened twice.
        if (containZip(path)) {
            return;
        }
        ZipFile zip = new ZipFile(path);
        ZipFile old = mZipFileArray.get(id);
        // When the id is already present, append replaces its value; the old archive is closed
        // only after the new one has opened, so a failing open leaves the old entry in place.
        mZipFileArray.append(id, zip);
        if (old != null) {
            old.close();
        }
    }
    
    /**
     * ZIPファイルを全て閉じる。
     */
    public void close() {
        final int size = mZipFileArray.size();
        if (size == 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            try {
                // A close failure on one archive is ignored so the remaining archives still close
                // before the array is cleared.
                ZipFile zip = mZipFileArray.valueAt(i);
                zip.close();
            } catch (IOException e) {
            }
        }
        mZipFileArray.clear();
    }
    
    /**
     * ZIPファイルが含まれるか。
     * @param path
     * @return
     */
    public boolean containZip(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        final int size = mZipFileArray.size();
        if (size == 0) {
            return false;
        }
        
        for (int i = 0; i < size; i++) {
            ZipFile zip = mZipFileArray.valueAt(i);
            if (TextUtils.equals(path, zip.getName())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * ZIPファイル内のエントリに対するInputStreamを取得する。
     * @param id
     * @param entryName
     * @return
     */
    public InputStream find(final int id, final String entryName) {
        // Returns null when the id is unknown, the entry is absent or opening the stream fails; a
        // returned stream is not closed here.
        InputStream is = null;
        try {
            ZipFile zip = mZipFileArray.get(id);
            if (zip == null) {
                return is;
            }
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null) {
                return is;
            }
            is = zip.getInputStream(entry);
            return is;
        } catch (IOException e) {
            return is;
        }
    }
    
    /**
     * オープンされているかを取得する
     * @return
     */
    public boolean isOpen() {
        return mZipFileArray.size() > 0;
    }
}
