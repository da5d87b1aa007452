/*
 * Static map settings shared as class constants: font scaling, zoom indices, turn-restriction zoom
 * range, default centre, preload distance, sky-view slant limits, cache size, traffic data
 * options, guidance audio stream and a demo flag. The two traffic zoom limits are not literals;
 * they are read from ZOOM_TABLE by index when the class initialises.
 */
package com.sysazo.map;

import android.media.AudioManager;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;

public class MapConfig {

    // 地図フォントスケール取得用定数
    public static float BASE_SCREEN_WIDTH_PER_INCH = 158.33751f;
    public static float FONT_SCALING_FACTOR_FOR_TABLET = 1.3f;

    /**
     * An index into ZOOM_TABLE, not a zoom level: index 10 selects 15.0f.
     */
    public static final int DEFAULT_ZOOM_INDEX = 10;
    public static final int MAX_ZOOM_INDEX = 15;
    public static final int TRAFFIC_ZOOM_INDEX = 6;

    public static final float TURN_RESTRICTION_MAX_ZOOM_LEVEL = 21;
    public static final float TURN_RESTRICTION_MIN_ZOOM_LEVEL = 17;
    public static final float TURN_RESTRICTION_DEFAULT_ZOOM_INDEX = 13;

    public static final NTGeoLocation DEFAULT_CENTER_LOCATION = new NTGeoLocation(35.677795555556, 139.770115); // 東京
    public static final int PRELOAD_DISTANCE = 13000;

    public static final int SKY_VIEW_MIN_SLANT = 0;
    public static final int SKY_VIEW_MAX_SLANT = 45;

    public static MapDataType.MapFontSize DEFAULT_FONT_SIZE = MapDataType.MapFontSize.MEDIUM;

    /**
     * Maps each zoom index to a map zoom level; the 16 entries cover indices 0 to 15, so
     * MAX_ZOOM_INDEX is the last valid index.
     */
    public static final float[] ZOOM_TABLE = {
            4.6f,
            6.0f,
            7.0f,
            8.0f,
            9.0f,
            10.0f,
            11.0f,
            12.0f,
            13.0f,
            14.0f,
            15.0f,
            15.5f,
            16.0f,
            17.0f,
            18.0f,
            19.0f,
    };

    /** キャッシュ数 */
    public static final int CACHE_SIZE = 40;

    /** 交通情報のデータ種別 */
    public static final NTMapDataType.NTTrafficInfoDataType TRAFFIC_DATA_TYPE = NTMapDataType.NTTrafficInfoDataType.ALL;

    /** 交通情報更新間隔 */
    public static final NTMapDataType.NTTrafficIntervalType TRAFFIC_UPDATE_INTERVAL = NTMapDataType.NTTrafficIntervalType.INTERVAL_5_MIN;

    /**
     * ZOOM_TABLE is declared above these lines, so it is initialised before they read it: index 15
     * gives 19.0f and index 6 gives 11.0f.
     */
    public static final float TRAFFIC_MAX_ZOOM_LEVEL = ZOOM_TABLE[MAX_ZOOM_INDEX];
    public static final float TRAFFIC_MIN_ZOOM_LEVEL = ZOOM_TABLE[TRAFFIC_ZOOM_INDEX];

    public static final int GUIDANCE_AUDIO_STREAM = AudioManager.STREAM_MUSIC;

    /**
     * A mutable static flag, shared by the whole process.
     */
    public static boolean sDemoMode = false;

    /**
     * コンポーネントキャッシュ検証のためのフラグ
     */
    public static final boolean COMPONENT_CACHE_TEST_MODE = false;
}
