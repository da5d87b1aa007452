/*
 * Pairs a relative path with a storage kind and resolves it to a full path on demand. For
 * APPLICATION it uses the app data directory, for EXTERNAL the external cache directory, and for
 * ASSETS the path is returned as is. Both fields are final, so createBuilderAddPath returns a new
 * builder with the appended path and the same kind rather than changing this one. buildPath with
 * extra segments appends them in order after the resolved root.
 */
package com.sysazo.trafficmap.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 地図ファイルの保存先を選択するためのクラスです。
 */
@Deprecated
public class StoragePathBuilder implements Serializable {

    /**
     * シリアルバージョンUID。
     */
    private static final long serialVersionUID = 1L;

    /**
     * ストレージの種類。
     */
    public enum StorageType {
        /**
         * アプリケーション。
         */
        APPLICATION,

        /**
         * アセット。
         */
        ASSETS,

        /**
         * エクスターナル。
         */
        EXTERNAL,
    }

    /**
     * 保存先基準。
     */
    final StorageType mStorageType;

    /**
     * 保存先パス。
     */
    final String mPath;

    /**
     * Builder。
     *
     */
    public StoragePathBuilder(String path, StorageType storageType) {
        mPath = path;
        mStorageType = storageType;
    }

    /**
     * 外部の非永続キャッシュディレクトリパスを取得します。
     *
     * @return 非永続キャッシュディレクトリ。
     */
    private static String getExternalStorageCacheDirPath(Context context) {
        // Looked up on every build call rather than stored, so the builder holds only the path and
        // kind.
        return context.getExternalCacheDir().getPath();
    }

    /**
     * 保存先パスを生成します。
     *
     * @param rootPath   ルートパス。
     * @param appendPath 追加するパス。
     * @return 保存先フルパス。
     */
    private static String getFullPath(String rootPath, String appendPath) {
        // An empty or null append returns the root unchanged: ("a", "") gives "a". A null root
        // with a non-empty append gives the append alone.
        if (TextUtils.isEmpty(appendPath)) {
            return rootPath;
        }

        StringBuilder builder = new StringBuilder();

        if (rootPath != null) {
            builder.append(rootPath);
            // Adds a separator only when it is missing: ("a/", "b") and ("a", "b") both give
            // "a/b". A leading slash in the append is kept: ("a", "/b") gives "a//b".
            if (!rootPath.endsWith("/")) {
                builder.append("/");
            }
        }

        builder.append(appendPath);
        return builder.toString();
    }

    /**
     * 保存先の種類に応じたルートパスを取得します。
     *
     * @return ルートパス。
     */
    private static String getRootPath(Context context, StoragePathBuilder builder) {
        return getRootPath(context, builder.mStorageType, builder.mPath);
    }

    /**
     * 保存先パスを取得します。
     *
     * @return 保存先パス。
     */
    public String buildPath(Context context) {
        return getRootPath(context, this);
    }

    /**
     * 新規にビルダーを生成します。
     *
     * @param path 追加するパス。
     * @return 生成したビルダー。
     */
    public StoragePathBuilder createBuilderAddPath(String path) {
        // For example, a builder ("maps", EXTERNAL) called with "tiles" yields ("maps/tiles",
        // EXTERNAL), and the original is left untouched.
        String appendPath = getFullPath(mPath, path);
        return new StoragePathBuilder(appendPath, mStorageType);
    }

    /**
     * ストレージタイプを取得します。
     *
     * @return ストレージタイプ。
     */
    public StorageType getStorageType() {
        return mStorageType;
    }

    /**
     * 地図をアセットより取得する場合はtrueを返します。
     *
     * @return アセットから地図を読み込む場合はtrue。
     */
    public boolean isAssets() {
        return StorageType.ASSETS == mStorageType;
    }

    /**
     * 保存先の種類に応じたルートパスを取得します。
     *
     * @param context     Context。
     * @param storageType ストレージタイプ。
     * @param rootPath    ルートパス。
     * @return ルートパス。
     */
    private static String getRootPath(Context context, final StorageType storageType, final String rootPath) {
        // A null storageType makes the switch throw NullPointerException before any case is tried.
        switch (storageType) {
            case APPLICATION:
                // For example, an app directory of "/x/" and the path "maps" give "/x/maps",
                // because getFullPath adds no second slash.
                return getFullPath(ResourceUtils.getApplicationDirectory(context), rootPath);
            case ASSETS:
                // No filesystem root is added for assets; the stored path is returned as is.
                return rootPath;
            case EXTERNAL:
                return getFullPath(getExternalStorageCacheDirPath(context), rootPath);
            default:
                // Reached only by a StorageType constant that has no case above.
                throw new IllegalArgumentException("Root is illegal.");
        }

    }

    /**
     * 保存先パスを取得します。
     *
     * @param context  コンテキスト
     * @param pathList パスの配列。
     * @return 保存先パス。
     */
    public String buildPath(Context context, String... pathList) {
        // Segments are appended in order and empty ones are skipped. For example, an EXTERNAL
        // builder with "maps" called with ("a", "", "b") gives cacheDir + "/maps/a/b".
        String rootPath = getRootPath(context, this);
        if (pathList != null) {
            for (String appendPath : pathList) {
                rootPath = getFullPath(rootPath, appendPath);
            }
        }
        return rootPath;
    }
}
