/*
 * Builds the tile map parameters for one traffic map area from its config entry and image path.
 * Area id, name, scale range, base point, image folder and grid size come from the config; tile
 * size, zoom and scale defaults are fixed constants. The display tile size grows with screen
 * density above 1.5.
 */
package com.sysazo.trafficmap.param;

import android.content.Context;

import com.sysazo.contents.data.gson.other.ConfigJson;
import com.sysazo.contents.data.internal.tileimageparam.TileImageMapParameter;
import com.sysazo.trafficmap.util.StoragePathBuilder;

/**
 * トラヒックマップ情報を保持するクラス.
 */
@Deprecated
public class TrafficMapParameter extends TileImageMapParameter {

    /**
     * Pixel size of one tile image file.
     */
    private static final int REAL_TILE_SIZE = 256;

    private static final int STANDARD_SCALE = 0;

    /**
     * Standard and initial zoom values passed to the base class.
     */
    private static final int STANDARD_ZOOM = 100;

    private static final int DEFAULT_ZOOM = 80;

    private static final int DEFAULT_SCALE = 0;

    private static final long serialVersionUID = 1L;

    private final StoragePathBuilder mImagePathBuilder;
    private final ConfigJson.AreaConfig mAreaConfig;

    public TrafficMapParameter(Context appContext, StoragePathBuilder imagePathBuilder, ConfigJson.AreaConfig areaConfig) {
        // Uses the device's own display density.
        this(appContext, imagePathBuilder, areaConfig, appContext.getResources().getDisplayMetrics().density);
    }

    public TrafficMapParameter(Context appContext, StoragePathBuilder imagePathBuilder, ConfigJson.AreaConfig areaConfig, float density) {
        super(
                appContext.getResources().getDisplayMetrics().density, // 画面の密度
                areaConfig.getAreaId(), // エリアID
                areaConfig.getAreaName(), // エリア名
                REAL_TILE_SIZE, // 実イメージの1枚の大きさ
                getMatchedTileSize(density), // タイル画像の表示サイズ
                areaConfig.getScaleMin(), // スケール最小値
                areaConfig.getScaleMax(), // スケール最大値
                STANDARD_SCALE, // 標準スケール
                DEFAULT_ZOOM, // 初期ズーム
                DEFAULT_SCALE, // 初期スケール
                STANDARD_ZOOM, // 標準ズーム
                areaConfig.getBaseX(), // 基準X
                areaConfig.getBaseY(), // 基準Y
                areaConfig.getImagePath(), // 各ズーム画像のフォルダ名
                imagePathBuilder.buildPath(appContext), // タイル画像のベースパス
                areaConfig.getRowX(), // 横列数
                areaConfig.getColY() // 縦列数
        );
        mImagePathBuilder = imagePathBuilder;
        mAreaConfig = areaConfig;
    }

    /**
     * Scales the tile by density / 1.5 and never goes below 256. For example 3.0 gives (3.0 / 1.5)
     * * 256 = 512, 2.0 gives 341 (truncated from 341.33), and 1.0 stays at 256.
     */
    private static int getMatchedTileSize(float density) {
        float assetTileSize = (float) REAL_TILE_SIZE;
        int matchTileSize = REAL_TILE_SIZE;

        // 基準密度より小さければ実タイルサイズのまま
        float standardDensity = 1.5f;
        if (density >= standardDensity) {
            matchTileSize = (int) ((density / standardDensity) * assetTileSize);
            // Guard: the result is already at least 256 whenever density is 1.5 or more.
            if (matchTileSize <= REAL_TILE_SIZE) {
                matchTileSize = REAL_TILE_SIZE;
            }
        }

        return matchTileSize;
    }
}
