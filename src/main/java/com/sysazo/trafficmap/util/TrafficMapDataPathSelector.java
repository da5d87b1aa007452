/*
 * Holds the three StoragePathBuilders used for configuration files, image files and draw data. The
 * one-argument constructor uses a single builder for all three. The fields are final and exposed
 * only through getters, so the selection is fixed once the object is built.
 */
package com.sysazo.trafficmap.util;

import java.io.Serializable;

/**
 * 地図タイルのパス。
 */
@Deprecated
public class TrafficMapDataPathSelector implements Serializable {
    /**
     * シリアルバージョンUID。
     */
    private static final long serialVersionUID = 1L;

    /**
     * 全地図に同じ場所を使用する場合のコンストラクタ。
     *
     * @param builder 全地図共通のBuilder。
     */
    public TrafficMapDataPathSelector(StoragePathBuilder builder) {
        // Passing the same instance three times works because StoragePathBuilder has only final
        // fields and derives new builders instead of changing itself.
        this(builder, builder, builder);
    }

    /**
     * 設定ファイル用。
     */
    final StoragePathBuilder mConfigPathBuilder;
    /**
     * 画像ファイル用。
     */
    final StoragePathBuilder mImagePathBuilder;
    /**
     * 描画データ用。
     */
    final StoragePathBuilder mDrawPathBuilder;

    /**
     * 各地図ごとに設定したい場合のコンストラクタ。
     *
     * @param configPathBuilder     設定ファイルBuilder。
     * @param imagePathBuilder      画像ファイルBuilder。
     * @param drawPathBuilder       描画データBuilder。
     */
    public TrafficMapDataPathSelector(StoragePathBuilder configPathBuilder, StoragePathBuilder imagePathBuilder,
                                      StoragePathBuilder drawPathBuilder) {

        // There are no null checks; a null builder is stored and later returned as is by its
        // getter.
        mConfigPathBuilder = configPathBuilder;
        mImagePathBuilder = imagePathBuilder;
        mDrawPathBuilder = drawPathBuilder;
    }

    /**
     * 設定ファイルBuilderを取得します。
     *
     * @return 設定ファイルBuilder。
     */
    public StoragePathBuilder getConfigPathBuilder() {
        return mConfigPathBuilder;
    }

    /**
     * 描画データBuilderを取得します。
     *
     * @return 描画データBuilder。
     */
    public StoragePathBuilder getDrawPathBuilder() {
        return mDrawPathBuilder;
    }

    /**
     * 画像ファイルBuilderを取得します。
     *
     * @return 画像ファイルBuilder。
     */
    public StoragePathBuilder getImagePathBuilder() {
        return mImagePathBuilder;
    }
}
