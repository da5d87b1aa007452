/*
 * Native-backed SQLite store for M-Format mesh data. The constructor gets a handle from the native
 * create() and keeps it in the inherited mNativeHandle. Each public method passes that handle to
 * one native call and, for size changes and errors, maps the native int result to a Java enum.
 * initCache prepares the cache directory, by deleting known leftover files or creating it, then
 * hands path and byte size to native init.
 */
package com.sysazo.components.positioning2.mformat;

import com.sysazo.components.common.internal.access.NTNvLoader;
import com.sysazo.components.positioning2.location.NTPositioning.PositioningErrorType;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import logging.LogUtil;

public class NTNvSQLite3MFormatCache extends NTNvLoader {

    // ////////////////////////////////////////////////////////////
    // Enum

    public enum CacheSizeChangeResult {

        /** 成功 */
        SUCCESS(0),

        /** ファイルエラー */
        FILE_ERROR(1),

        /** その他のエラー */
        OTHER_ERROR(2);


        private int VALUE;

        private CacheSizeChangeResult(int result) {
            VALUE = result;
        }

        /**
         * Maps a native status code to the constant with the same VALUE. Any code other than 0, 1
         * or 2 becomes OTHER_ERROR instead of failing. This int overload sits beside the enum's
         * built-in valueOf(String).
         */
        static CacheSizeChangeResult valueOf(int value) {
            for (final CacheSizeChangeResult res : values()) {
                if (res.VALUE == value) {
                    return res;
                }
            }
            return CacheSizeChangeResult.OTHER_ERROR;
        }
    }


    // ////////////////////////////////////////////////////////////
    // Field

    static {
        // Both libraries load when the class is first initialized, before any native method here
        // can run.
        System.loadLibrary("sqlite3");
        System.loadLibrary("Positioning2");
    }

    /** 初期化処理に失敗した */
    private boolean initFailed = false;


    // ////////////////////////////////////////////////////////////
    // Method

    /**
     * キャッシュの領域変更
     *
     * @param ByteNum 変更後のサイズ (バイト)
     * @return 領域変更処理の結果
     */
    public CacheSizeChangeResult changeCacheSize(int ByteNum) {
        // The byte count passes straight through, and the native int result is translated by
        // CacheSizeChangeResult.valueOf.
        return CacheSizeChangeResult.valueOf(changeStorageSize(mNativeHandle, ByteNum));
    }

    /**
     * キャッシュを全消去。
     */
    public boolean clearAllCache2() {
        return  clearAllCache(mNativeHandle);
    }

    /**
     * キャッシュに Mesh Table が保存されているかを確認
     */
    public boolean hasMeshTable() {
        return existsMeshTable(mNativeHandle);
    }

    /**
     * キャッシュ処理で発生したエラーを取得します。
     */
    public PositioningErrorType getErrorType() {
        // Reads the last SQLite result code kept on the native side.
        final int errCode = getErrorCode(mNativeHandle);

        // The byte cast keeps only the low 8 bits, which hold the primary code in SQLite's
        // extended result codes. For example, SQLITE_IOERR_READ (266) becomes 10 and maps to
        // IOERR. Codes without a case here map to UNKNOWN.
        switch ((byte) errCode) {
            case 7: // SQLITE_NOMEM
                return PositioningErrorType.FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_NO_MEM;

            case 10: // SQLITE_IOERR
                return PositioningErrorType.FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_IOERR;

            case 11: // SQLITE_CORRUPT
                return PositioningErrorType.FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_CORRUPT;

            case 12: // SQLITE_NOTFOUND
                return PositioningErrorType.FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_NOTFOUND;

            case 13: // SQLITE_FULL
                // SQLITE_FULL alone maps to a save failure; the other listed codes map to access
                // failures.
                return PositioningErrorType.FAILED_SAVE_MFORMAT_CACHE_REASON_SQLITE_FULL;

            case 14: // SQLITE_CANTOPEN
                return PositioningErrorType.FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_CANTOPEN;

            case 26: // SQLITE_NOTADB
                return PositioningErrorType.FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_NOTADB;

            case 0: // SQLITE_OK
                return PositioningErrorType.NONE;

            default:
                return PositioningErrorType.FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_UNKNOWN;
        }
    }

    public String getVersionString() {
        return getVersion(mNativeHandle);
    }

    public void setVersionString(String version) {
        setVersion(mNativeHandle, version);
    }

    public void setAroundMeshIds(long[] arroundIds) {
        setAroundMesh(mNativeHandle, arroundIds);
    }

    public boolean writeMeshTable2(byte[] data) {
        return writeMeshTable(mNativeHandle, data);
    }

    public boolean saveMesh(String name, byte[] data, int dataLength, byte[] info, int infoLength) {
        return save(mNativeHandle, name, data, dataLength, info, infoLength);
    }

    @Override
    public boolean isCached(String name) {
        return exists(mNativeHandle, name);
    }

    public boolean hasPosMeshInfo2() {
        return hasPosMeshInfo(mNativeHandle);
    }

    /**
     * キャッシュを初期化する。
     * @param path キャッシュのディレクトリ
     * @param size キャッシュサイズ
     */
    public boolean initCache(final String path, int size) {
        // Errors while preparing the directory are logged and recorded in initFailed, but native
        // init still runs afterwards.
        try {
            final File dir = new File(path);
            // An existing directory is kept, and only the listed leftover files are removed. mkdir
            // creates only the last path level, so a missing parent leaves the directory absent
            // when init runs.
            if(dir.exists()) {
                clearCacheFiles(dir);
            } else {
                dir.mkdir();
            }
        } catch (final Exception e) {
            LogUtil.error(getClass().getSimpleName(), e);
            initFailed = true;
        }
        // The size is in bytes, exactly as the caller passed it.
        return init(mNativeHandle, path, size);
    }

    /**
     * キャッシュのファイルを削除する
     * @param dir キャッシュのディレクトリ
     */
    private static void clearCacheFiles(File dir) {
        // Only regular files whose exact names appear in this list are deleted; other files and
        // subdirectories stay.
        final List<String> geoCacheFiles = Arrays.asList("history.dat", "index.dat", "block.dat",
                "history.tmp", "index.tmp", "block.tmp");
        final File[] files = dir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, and then
        // nothing is deleted.
        if(files == null) {
            return;
        }
        for(final File file : files) {
            if(file.isFile() && geoCacheFiles.indexOf(file.getName()) != -1) {
                // A delete that fails is ignored.
                file.delete();
            }
        }
    }

    // ////////////////////////////////////////////////////////////
    // Constructor

    /**
     * コンストラクタ
     */
    public NTNvSQLite3MFormatCache() {
        // Passes a cache size of zero to the superclass.
        this(0);
    }

    /**
     * コンストラクタ
     */
    public NTNvSQLite3MFormatCache(int cacheSize) {
        super(cacheSize);
        // Runs after the superclass constructor; every wrapper above passes this handle to its
        // native call.
        mNativeHandle = create();
    }

    // ////////////////////////////////////////////////////////////
    // Native

    private native long create();

    private native boolean init(long handle, String path, int cacheSize);

    private native boolean canWrite(long handle);

    /**
     * キャッシュの領域変更
     */
    private native int changeStorageSize(long handle, int ByteNum);

    /**
     * キャッシュを全消去。
     */
    private native boolean clearAllCache(long handle);

    /**
     * エラーコードのクリア
     */
    private native void clearErrorCode(long handle);

    /**
     * 名前を指定してキャッシュが存在するか確認。
     */
    private native boolean exists(long handle, String name);

    /**
     * 項目 : 0x00000010 の存在確認。
     */
    private native boolean existsMeshTable(long handle);

    /**
     * キャッシュ処理で発生したエラーコード (SQLite) の取得
     */
    private native int getErrorCode(long handle);

    /**
     * バージョン名の取得。
     */
    private native String getVersion(long handle);

    /**
     * 測位メッシュ情報の存在確認。
     */
    private native boolean hasPosMeshInfo(long handle);

    /**
     * 周辺メッシュの設定
     */
    private native void setAroundMesh(long handle, long[] arroundId);

    /**
     * 周辺メッシュの設定
     */
    private native void setAroundMesh(long handle, String[] arroundId);

    /**
     * バージョン情報の設定。
     */
    private native void setVersion(long handle, String version);

    /**
     * 項目 : 0x00000010 の書き込み。
     */
    private native boolean writeMeshTable(long handle, byte[] data);

    /**
     * キャッシュ保存。
     */
    private native boolean save(long handle, String name, byte[] data, int dataLength, byte[] info2, int infoLength);
}
