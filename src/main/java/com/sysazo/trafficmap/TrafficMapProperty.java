package com.sysazo.trafficmap;

import com.sysazo.trafficmap.util.StoragePathBuilder;
import com.sysazo.trafficmap.util.TrafficMapDataPathSelector;

/**
 * 渋滞マップの設定保持クラス。
 * 設定値など定数でもつ
 */
@Deprecated
public class TrafficMapProperty {

    /**
     * ログ表示のためのタグ。
     */
    public static final String LOG_TAG = "TrafficMap";

    /**
     * デフォルトのマップエリアコード。
     */
    public static final String DEFAULT_MAP_AREA_CODE = "shutokosoku";

    /**
     * シリアルのデフォルト値。
     */
    public static final String DEFAULT_SERIAL = "20120101";

    /**
     * 前の版numberと今回のnumberを比較し、差分更新を行うかどうかのフラグ。
     */
    public static final boolean SERIAL_UPDATE_ENABLE = true;

    /**
     * 差分更新で使われる削除アーカイブが初期化時に削除されるかどうかの設定。
     */
    public static final boolean DELETE_ARCHIVE_INITIALIZED = true;

    /**
     * マップに設定されるMAPSCALEIndexのデフォルト。
     */
    public static final int MAP_SCALE_DEFAULT = 0;

    /**
     * マップに設定されるMAPZOOMのデフォルト。
     */
    public static final int MAP_ZOOM_DEFAULT = 80;

    /**
     * マップに設定されるMAPZOOMの最小値。
     */
    public static final int MAP_ZOOM_MIN = 50;

    /**
     * マップのダブルタップによるズームを可能にするかどうかのフラグ。
     */
    public static final boolean MAP_DOUBLE_TAP_ZOOM_ENABLE = true;

    /**
     * マップサイズの基準となるデフォルトDensity。
     */
    public static final float MAP_STANDARD_DENSITY = 1.5f;

    /**
     * 差分更新アーカイブファイル名。
     */
    public static final String FILE_ARCHIVE = "deformation_arc";

    /**
     * 設定ファイル名。
     */
    public static final String FILE_CONFIG = "config.json";

    /**
     * 色設定ファイル名。
     */
    public static final String FILE_CONFIG_COLOR = "color.json";

    /**
     * バージョンファイル名。
     */
    public static final String FILE_VERSION = "VERSION";

    /**
     * VICS予測検索時刻のフォーマット。
     */
    public static final String FORMAT_VICS_SEARCH_PREDICT_TIME = "%1$tY-%1$tm-%1$tdT%1$tH:%1$tM";

    /**
     * テスト環境でEXTERNALを利用する場合はtrueにする。
     */
    public static final boolean PATH_TEST_EXTERNAL_STORAGE_MODE = false;

    /**
     * テスト環境でのEXTERNAL指定パス。
     */
    public static final String PATH_TEST_EXTERNAL_STORAGE = System.getenv("EXTERNAL_STORAGE") + "/NTHybrid";

    // =========================================
    // 保存先ルート拠点ディレクトリ指定
    // =========================================

    /**
     * 保存先ルート拠点ディレクトリ。
     */
    public static final String DIRECTORY_TOP = "trafficmap";

    /**
     * 基本地図データ保存先。
     */
    public static final TrafficMapDataPathSelector MAP_DATA_PATH_BASE = new TrafficMapDataPathSelector(
            new StoragePathBuilder(DIRECTORY_TOP, StoragePathBuilder.StorageType.APPLICATION),
            new StoragePathBuilder(DIRECTORY_TOP, StoragePathBuilder.StorageType.APPLICATION),
            new StoragePathBuilder(DIRECTORY_TOP, StoragePathBuilder.StorageType.APPLICATION));

    /**
     * サンプル地図データ保存先。
     */
    public static final TrafficMapDataPathSelector MAP_DATA_PATH_SAMPLE = new TrafficMapDataPathSelector(
            new StoragePathBuilder(DIRECTORY_TOP, StoragePathBuilder.StorageType.ASSETS));

    /**
     * ダウンロード用保存先ディレクトリ。
     * この保存ディレクトリを元にダウンロードするデータ上のパスに連結する。
     */
    public static final StoragePathBuilder DATA_PATH_DL = new StoragePathBuilder("", StoragePathBuilder.StorageType.APPLICATION);
}
