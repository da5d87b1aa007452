/*
 * Stores and reads the map screen's user settings as key/value pairs in the single preference file
 * named by MAP_PREFERENCE_NAME, through SharedPrefsUtils. One shared instance, made on the first
 * getInstance call, holds the application context used by every read and write. Each setting has a
 * save method that writes one key and a getter that reads it back with a built-in or DefaultValue
 * fallback. Enum-valued settings are stored as text and matched back against the enum constants
 * when read. A few getters fall back in stages: palette mode asks the car host first, icon
 * visibility checks whether a key exists, and tilt mode derives a value from the sky-view flag.
 */
package com.sysazo.map.setting;

import android.content.Context;

import androidx.car.app.CarContext;

import com.sysazo.map.MapDataType;
import com.sysazo.map.icon.MapIconType;
import com.sysazo.navi.NaviDataType;
import com.sysazo.util.SharedPrefsUtils;

import java.util.Arrays;

/**
 * 地図設定値の保存及び取得を行う。
 */
public class MapSetting {
    /**
     * Every key below lives in this one preference file, so any two keys with the same text,
     * including the icon keys built from category names, spot IDs or icon types, share one stored
     * value.
     */
    private static final String MAP_PREFERENCE_NAME = "config";
    /**
     * Written by saveMapMode only; no getter in this class reads this key.
     */
    private static final String MAP_MODE_KEY = "map_mode";
    /**
     * Holds a MapMode setting name; getMapLayerType and getMapLayerTypeString both read it.
     */
    private static final String MAP_LAYER_TYPE_KEY = "map_layer_type";
    private static final String MAP_PALETTE_MODE_KEY = "map_palette_mode";
    private static final String MAP_LANDMARK_KEY = "map_landmark";
    private static final String MAP_GPS_SUCCESS_ARROW_VALUE = "map_gps_success_arrow_value";
    private static final String MAP_GPS_FAILURE_ARROW_VALUE = "map_gps_fail_arrow_value";
    /**
     * Float key; the other keys hold booleans, strings, ints or longs, and each key must always be
     * read with the same typed getter it was written with.
     */
    private static final String MAP_SKYVIEW_TILT_KEY = "map_skyview_tilt";
    private static final String MAP_NORTH_UP_KEY = "map_north_up";
    private static final String MAP_NORTH_UP_FRONT_WIDE_KEY = "map_north_up_front_wide";

    private static final String MAP_SWEPT_PATH_KEY = "map_swept_path";
    private static final String MAP_STOP_ICON_KEY = "map_stop_icon";
    private static final String MAP_LIMIT_SPEED_KEY = "map_limit_speed_key";

    /**
     * 案内画面
     */
    private static final String MAP_FOLLOW_ROAD_GUIDANCE_LIST_KEY = "map_follow_road_guidance_list";
    private static final String MAP_DESTINATION_DIRECTION_LINE_KEY = "map_destination_direction_line";

    /**
     * Free-form text; the class neither checks nor parses it.
     */
    private static final String NAVI_STATUS_KEY = "navi_status";

    /**
     * Keys for values that force or stand in for regulation display data in a developer option;
     * they are only stored and returned here.
     */
    private static final String MAP_VICS_REGULATION_DEV_OPTION_DISPLAY_FORCE = "map_vics_regulation_dev_option_display_force";
    private static final String MAP_VICS_REGULATION_DEV_OPTION_FROM = "map_vics_regulation_dev_option_from";
    private static final String MAP_VICS_REGULATION_DEV_OPTION_TO = "map_vics_regulation_dev_option_to";
    private static final String MAP_VICS_REGULATION_DEV_OPTION_STREET = "map_vics_regulation_dev_option_street";
    private static final String MAP_VICS_REGULATION_DEV_OPTION_LENGTH = "map_vics_regulation_dev_option_length";
    private static final String MAP_VICS_REGULATION_DEV_OPTION_CAUSE = "map_vics_regulation_dev_option_cause";
    private static final String MAP_VICS_REGULATION_DEV_OPTION_DIRECTION = "map_vics_regulation_dev_option_direction";
    private static final String MAP_VICS_REGULATION_DEV_OPTION_START = "map_vics_regulation_dev_option_start";
    private static final String MAP_VICS_REGULATION_DEV_OPTION_END = "map_vics_regulation_dev_option_end";
    private static final String MAP_VICS_REGULATION_DEV_OPTION_TITLE = "map_vics_regulation_dev_option_title";

    /**
     * Congestion counterparts of the regulation keys above, but their string getters fall back to
     * null instead of an empty string.
     */
    private static final String MAP_VICS_CONGESTION_DEV_OPTION_DISPLAY_FORCE = "map_vics_congestion_dev_option_display_force";
    private static final String MAP_VICS_CONGESTION_DEV_OPTION_FROM = "map_vics_congestion_dev_option_from";
    private static final String MAP_VICS_CONGESTION_DEV_OPTION_TO = "map_vics_congestion_dev_option_to";
    private static final String MAP_VICS_CONGESTION_DEV_OPTION_STREET = "map_vics_congestion_dev_option_street";
    private static final String MAP_VICS_CONGESTION_DEV_OPTION_LENGTH = "map_vics_congestion_dev_option_length";
    private static final String MAP_VICS_CONGESTION_DEV_OPTION_JAM_TYPE = "map_vics_congestion_dev_option_jam_type";
    private static final String MAP_VICS_CONGESTION_DEV_OPTION_ROAD_TYPE = "map_vics_congestion_dev_option_road_type";
    private static final String MAP_VICS_CONGESTION_DEV_OPTION_TIME = "map_vics_congestion_dev_option_time";

    private static final String MAP_NAVIGATION_TILT_MODE_KEY = "map_navigation_tilt_mode_key";
    /**
     * Read by getNavigationTiltModeId as a fallback source; no method in this class writes it.
     */
    private static final String MAP_SKYVIEW_KEY = "map_skyview";
    private static final String MAP_FONT_SIZE_KEY = "map_font_size";
    private static final String MAP_TRAFFIC_INFO_KEY = "map_traffic_info";
    private static final String MAP_TURN_RESTRICTION_KEY = "map_turn_restriction";
    private static final String MAP_REGULATION_INFO_KEY = "map_regulation_info";
    private static final String MAP_ZOOM_DISPLAY = "map_zoom_display";
    private static final String MAP_ICON_GAS_PRICE_KEY = "map_icon_gas_price";
    /**
     * Holds the ID of a downloaded 3D location icon; clearDownloadMyLocationIconId removes it
     * entirely rather than writing an empty value.
     */
    private static final String MAP_GPS_DOWNLOADED_3D_ICON_ID = "map_gps_downloaded_3d_icon_id";

    private static final String MAP_AUTO_INTERSECTION_ZOOM_KEY = "map_auto_intersection_zoom";
    private static final String MAP_AUTO_EXPRESS_MODE_KEY = "map_auto_express_mode";
    private static final String MAP_GUIDANCE_IMAGE_KEY = "map_guidance_image";
    private static final String MAP_CURRENT_TIME = "map_current_time";

    /**
     * インスタンス.
     */
    private static MapSetting sInstance = null;

    /**
     * Context.
     */
    private final Context mContext;

    /**
     * Non-null only when the context that created the instance was a CarContext; getMapPaletteMode
     * then follows the car host's dark mode instead of the stored palette.
     */
    private CarContext mCarContext = null;

    /**
     * コンストラクタ.
     *
     * @param context Context
     */
    private MapSetting(final Context context) {
        // The CarContext check must run on the original argument, because the application context
        // taken on the next line is never a CarContext.
        if (context instanceof CarContext) {
            mCarContext = (CarContext) context;
        }
        // Keeps the application context, not the given one, so the stored reference stays valid
        // after the caller's screen or session ends.
        mContext = context.getApplicationContext();
    }

    /**
     * {@link MapSetting}を取得します。
     *
     * @param context Context
     * @return {@link MapSetting}
     */
    public static MapSetting getInstance(final Context context) {
        // The first caller's context fixes both mContext and mCarContext for the lifetime of the
        // process; later calls ignore their argument, so whether the palette follows the car's
        // dark mode depends on which caller came first.
        if (sInstance == null) {
            sInstance = new MapSetting(context);
        }
        return sInstance;
    }

    /**
     * マップモード設定の保存しているキーを指定して保存します。
     *
     * @param mode マップモード
     */
    public void saveMapMode(MapDataType.MapMode mode) {
        // Stores the mode's setting name rather than its enum name, so changing a getSettingName
        // value orphans what is already stored.
        SharedPrefsUtils.putString(mContext, MAP_PREFERENCE_NAME, MAP_MODE_KEY, mode.getSettingName());
    }

    /**
     * マップスキン設定の保存しているキーを指定して保存します。
     *
     * @param mode マップモード
     */
    public void saveMapLayerType(MapDataType.MapMode mode) {
        // Takes the same MapMode type as saveMapMode but writes a different key; this is the key
        // getMapLayerType reads back.
        SharedPrefsUtils.putString(mContext, MAP_PREFERENCE_NAME, MAP_LAYER_TYPE_KEY, mode.getSettingName());
    }

    /**
     * Stores the palette mode by its setting name, the form getMapPaletteMode reads back.
     */
    public void saveMapPaletteMode(MapDataType.MapPaletteMode mode) {
        SharedPrefsUtils.putString(mContext, MAP_PREFERENCE_NAME, MAP_PALETTE_MODE_KEY, mode.getSettingName());
    }

    /**
     * マップスキン設定状態を取得します。<br>
     * 車載時はダークモードかどうかで決まります。
     *
     * @return 地図のカラーモード。
     */
    public MapDataType.MapPaletteMode getMapPaletteMode() {
        // In the car, the host's dark mode decides the palette and the stored value is not
        // consulted: dark mode true gives NIGHT and false gives DAY.
        if (mCarContext != null) {
            return mCarContext.isDarkMode() ?
                    MapDataType.MapPaletteMode.NIGHT : MapDataType.MapPaletteMode.DAY;
        }
        // An empty fallback text matches no setting name, so a missing key ends in the orElse
        // default below.
        String settingName = SharedPrefsUtils.getString(mContext, MAP_PREFERENCE_NAME,
                MAP_PALETTE_MODE_KEY, "");
        // Linear search over the constants by setting name; an unknown or stale stored name, e.g.
        // one that was removed from the enum, quietly yields DefaultValue.MAP_PALETTE_MODE instead
        // of throwing.
        return Arrays.stream(MapDataType.MapPaletteMode.values()).filter(item ->
                settingName.equals(item.getSettingName())).findFirst().orElse(DefaultValue.MAP_PALETTE_MODE);
    }

    /**
     * ランドマーク表示の保存しているキーを指定して保存します。<br>
     * デフォルトはtrueが入ります。
     *
     * @param landmark ランドマーク表示するか設定値
     */
    public void saveMapLandmarkEnabled(boolean landmark) {
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, MAP_LANDMARK_KEY, landmark);
    }

    /**
     * ランドマーク表示設定値を取得します。<br>
     * デフォルトはtrueを返却します。
     *
     * @return ランドマーク表示するか設定値
     */
    public boolean isMapLandmarkEnabled() {
        return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME,
                MAP_LANDMARK_KEY, true);
    }

    /**
     * 現在位置アイコンの種類設定の保存しているキーを指定して保存します。
     *
     * @param successMyLocationIcon 現在位置アイコンの種類
     */
    public void saveSuccessMyLocationIcon(MapDataType.GpsSuccessMyLocationIcon successMyLocationIcon) {
        // Stored by enum name(), unlike the palette and map mode settings, which use setting
        // names; getSuccessMyLocationIcon relies on this through valueOf.
        SharedPrefsUtils.putString(mContext, MAP_PREFERENCE_NAME, MAP_GPS_SUCCESS_ARROW_VALUE, successMyLocationIcon.name());
    }

    /**
     * 現在位置アイコンの種類設定の保存しているキーを指定して保存します。
     *
     * @param failureMyLocationIcon 現在位置アイコンの種類
     */
    public void saveFailureMyLocationIcon(MapDataType.GpsFailureMyLocationIcon failureMyLocationIcon) {
        SharedPrefsUtils.putString(mContext, MAP_PREFERENCE_NAME, MAP_GPS_FAILURE_ARROW_VALUE, failureMyLocationIcon.name());
    }

    /**
     * 現在位置アイコンの種類設定を取得します。
     *
     * @return successMyLocationIcon 現在位置アイコンの種類
     */
    public MapDataType.GpsSuccessMyLocationIcon getSuccessMyLocationIcon() {
        // valueOf needs an exact constant name: a missing key uses the default's name, but a
        // stored name that is no longer a constant makes valueOf throw IllegalArgumentException
        // instead of falling back.
        return MapDataType.GpsSuccessMyLocationIcon.valueOf(SharedPrefsUtils.getString(mContext,
                MAP_PREFERENCE_NAME, MAP_GPS_SUCCESS_ARROW_VALUE,
                DefaultValue.MAP_MY_LOCATION_ICON_SUCCESS.name()));
    }

    /**
     * 現在位置アイコンの種類設定を取得します。
     *
     * @return failureMyLocationIcon 現在位置アイコンの種類
     */
    public MapDataType.GpsFailureMyLocationIcon getFailureMyLocationIcon() {
        // Same lookup as getSuccessMyLocationIcon, with the failure-icon enum and its own default;
        // the same exact-name rule applies.
        return MapDataType.GpsFailureMyLocationIcon.valueOf(SharedPrefsUtils.getString(mContext,
                MAP_PREFERENCE_NAME, MAP_GPS_FAILURE_ARROW_VALUE, DefaultValue.MAP_MY_LOCATION_ICON_FAILURE.name()));
    }

    /**
     * スカイビュー時のチルトを設定の保存しているキーを指定して保存します。<br>
     * デフォルトは0が入ります。
     *
     * @param tilt チルト値
     */
    public void saveMapSkyViewTilt(float tilt) {
        SharedPrefsUtils.putFloat(mContext, MAP_PREFERENCE_NAME, MAP_SKYVIEW_TILT_KEY, tilt);
    }

    /**
     * スカイビュー時のチルト設定値を返します。<br>
     * デフォルトは0を返却します。
     *
     * @return チルト値
     */
    public float getMapSkyViewTilt() {
        // A missing key yields 0.0F.
        return SharedPrefsUtils.getFloat(mContext, MAP_PREFERENCE_NAME, MAP_SKYVIEW_TILT_KEY,
                0.0F);
    }

    /**
     * 北を上で固定するか設定値を保存します。<br>
     * デフォルトはfalseが入ります。
     *
     * @param northUp 北を上で固定するか設定値
     */
    public void saveMapNorthUp(boolean northUp) {
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, MAP_NORTH_UP_KEY, northUp);
    }

    /**
     * 北を上で固定するかの設定値を取得します。<br>
     * デフォルトはfalseを返却します。
     *
     * @return 北を上で固定するか設定値
     */
    public boolean getMapNorthUp() {
        // Unlike most display flags here, which default to true, north-up falls back to false.
        return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME,
                MAP_NORTH_UP_KEY, false);
    }

    /**
     * 広域時の北上固定を設定の保存しているキーを指定して保存します。<br>
     * デフォルトはtrueが入ります。
     *
     * @param fixing 進行方向か北上かを示す値
     */
    public void saveMapNorthUpFrontWide(boolean fixing) {
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, MAP_NORTH_UP_FRONT_WIDE_KEY, fixing);
    }

    /**
     * 広域時の北上固定を設定値を返します。<br>
     * デフォルトはtrueを返します。
     *
     * @return 進行方向か北上かを示す値
     */
    public boolean isMapNorthUpFrontWide() {
        return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME,
                MAP_NORTH_UP_FRONT_WIDE_KEY, true);
    }

    /**
     * 前方軌跡表示を設定の保存しているキーを指定して保存します。<br>
     *
     * @param enabled 前方軌跡表示をするかしないか
     */
    public void saveMapSweptPathEnabled(final boolean enabled) {
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, MAP_SWEPT_PATH_KEY, enabled);
    }

    /**
     * 前方軌跡表示設定値【有効/無効】を取得します。<br>
     *
     * @return 前方軌跡を表示するかするかしないかの値
     */
    public boolean isMapSweptPathEnabled() {
        // The swept path falls back to true when nothing has been saved.
        return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME,
                MAP_SWEPT_PATH_KEY, true);
    }

    /**
     * アイコンマーカーの表示を設定の保存しているキーを指定して保存します。<br>
     */
    public void saveMapIconEnabled(final MapDataType.SpotIconCategory category, final boolean enabled) {
        // The category's setting name is the preference key itself, with no prefix, so it must not
        // equal any other key in the file.
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, category.getSettingName(), enabled);
    }

    /**
     * アイコンマーカーの表示設定値【有効/無効】を取得します。<br>
     * アイコンマーカーを表示するかしないかの値
     *
     * @return アイコンマーカーを表示するかしないかの値
     */
    public boolean isMapIconEnabled(final MapDataType.SpotIconCategory category) {
        // Existence is checked first so that a saved false can be told apart from no setting at
        // all; the false fallback in getBoolean is never used because the key is known to exist.
        if (SharedPrefsUtils.hasKey(mContext, MAP_PREFERENCE_NAME, category.getSettingName())) {
            return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME, category.getSettingName(), false);
        } else {
            // With nothing saved, a category shows only if it is in DefaultValue.SPOT_ICON; e.g. a
            // category outside that set reads false until it is saved as true.
            return DefaultValue.SPOT_ICON.contains(category);
        }
    }

    /**
     * アイコンマーカーの表示を設定の保存しているキーを指定して保存します。<br>
     */
    public void saveDetailCategoryMapIconEnabled(final String category, final boolean enabled) {
        // The caller's string is used as the key unchanged; isGasStationMapIconEnabled and
        // isConvenienceStoreIconEnabled read these keys back by spot ID.
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, category, enabled);
    }

    /**
     * アイコンマーカーの表示設定値【有効/無効】を取得します。<br>
     * 未保存の場合はデフォルトのガソリンスタンドアイコンに含まれるかどうかを返します。
     *
     * @return アイコンマーカーを表示するかしないかの値
     */
    public boolean isGasStationMapIconEnabled(final String spotId) {
        // A saved per-spot value always wins over the default set below.
        if (SharedPrefsUtils.hasKey(mContext, MAP_PREFERENCE_NAME, spotId)) {
            return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME, spotId, false);
        } else {
            // With nothing saved, the result depends on whether the spot ID is in
            // DefaultValue.GAS_STATION_SPOT_ICON.
            return DefaultValue.GAS_STATION_SPOT_ICON.contains(spotId);
        }
    }

    /**
     * コンビニアイコンの表示設定値【有効/無効】を取得します。<br>
     * 個別の設定が未保存の場合はコンビニカテゴリの設定値を、それも未保存ならfalseを返します。
     *
     * @return アイコンマーカーを表示するかしないかの値
     */
    public boolean isConvenienceStoreIconEnabled(final String spotId) {
        // A saved per-spot value is checked first and wins over everything else.
        if (SharedPrefsUtils.hasKey(mContext, MAP_PREFERENCE_NAME, spotId)) {
            return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME, spotId, false);
        }
        // The convenience-store category key, written by saveMapIconEnabled(SpotIconCategory,
        // boolean), is the second fallback for spots without their own key.
        MapDataType.SpotIconCategory category = MapDataType.SpotIconCategory.CONVENIENCE_STORE;
        // Unlike isMapIconEnabled(SpotIconCategory), this path never looks at
        // DefaultValue.SPOT_ICON: e.g. with no spot key and the category saved as true, the result
        // is true; with neither key saved, the next line gives false.
        if (SharedPrefsUtils.hasKey(mContext, MAP_PREFERENCE_NAME, category.getSettingName())) {
            return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME, category.getSettingName(), false);
        }
        return false;
    }

    /**
     * 制限速度表示の保存しているキーを指定して保存します。<br>
     * デフォルトはtrueが入ります。
     *
     * @param limitSpeed 制限速度表示するか設定値
     */
    public void saveLimitSpeedEnabled(boolean limitSpeed) {
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, MAP_LIMIT_SPEED_KEY, limitSpeed);
    }

    /**
     * 制限速度表示設定値を取得します。<br>
     * デフォルトはtrueを返却します。
     *
     * @return 制限速度表示するか設定値
     */
    public boolean isLimitSpeedEnabled() {
        // Falls back to true when the key is missing.
        return SharedPrefsUtils.getBoolean(mContext,
                MAP_PREFERENCE_NAME, MAP_LIMIT_SPEED_KEY, true);
    }

    /**
     * 停止アイコンの保存しているキーを指定して保存します。<br>
     * デフォルトはtrueが入ります。
     *
     * @param stopIcon 停止アイコンを表示するかしないか設定値
     */
    public void saveMapStopIconEnabled(boolean stopIcon) {
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, MAP_STOP_ICON_KEY, stopIcon);
    }

    /**
     * 停止アイコン設定値を取得します。<br>
     * デフォルトはtrueを返却します。
     *
     * @return 停止アイコンを表示するかしないか設定値
     */
    public boolean isMapStopIconEnabled() {
        return SharedPrefsUtils.getBoolean(mContext,
                MAP_PREFERENCE_NAME, MAP_STOP_ICON_KEY, true);
    }

    /**
     * 経路走行中の「次に通る道案内リスト」の表示設定を行います。
     *
     * @param show 自動で表示するか。
     */
    public void saveMapFollowGuidanceListEnabled(boolean show) {
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, MAP_FOLLOW_ROAD_GUIDANCE_LIST_KEY, show);
    }

    /**
     * 経路走行中の「次に通る道案内リスト」の表示設定値を取得します。
     *
     * @return 自動で表示するか。
     */
    public boolean isMapFollowGuidanceListEnabled() {
        // The guidance list falls back to true when nothing has been saved.
        return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME,
                MAP_FOLLOW_ROAD_GUIDANCE_LIST_KEY, true);
    }

    /**
     * 案内中の方面線の保存しているキーを指定して保存します。<br>
     * デフォルトはtrueが入ります。
     *
     * @param destLine 方面線表示するか設定値
     */
    public void saveMapDestinationDirectionLineEnabled(boolean destLine) {
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, MAP_DESTINATION_DIRECTION_LINE_KEY, destLine);
    }

    /**
     * 案内中の方面線設定値を取得します。<br>
     * デフォルトはtrueを返却します。
     *
     * @return 方面線表示するか設定値
     */
    public boolean isMapDestinationDirectionLineEnabled() {
        return SharedPrefsUtils.getBoolean(mContext,
                MAP_PREFERENCE_NAME, MAP_DESTINATION_DIRECTION_LINE_KEY, true);
    }

    /**
     * ナビのステータスを保存します。
     *
     * @param isNaviStatus 設定値
     */
    public void saveNaviStatusString(String isNaviStatus) {
        // The value passed in is stored as is, and an empty string reads back the same as no saved
        // value.
        SharedPrefsUtils.putString(mContext, MAP_PREFERENCE_NAME, NAVI_STATUS_KEY, isNaviStatus);
    }

    /**
     * ナビのステータスを取得します。
     *
     * @return ナビのステータス。未保存の場合は空文字
     */
    public String getNaviStatusString() {
        // An empty string means nothing was saved; callers cannot tell that apart from a saved
        // empty status.
        return SharedPrefsUtils.getString(mContext, MAP_PREFERENCE_NAME,
                NAVI_STATUS_KEY, "");
    }

    /**
     * 経路未選択画面の表示状態の地図設定を取得する
     *
     * @return 経路未選択画面の表示状態の地図設定の値
     */
    public MapDataType.MapMode getMapLayerType() {
        // Reads the key written by saveMapLayerType, not the one written by saveMapMode.
        String settingName = SharedPrefsUtils.getString(mContext, MAP_PREFERENCE_NAME, MAP_LAYER_TYPE_KEY, "");
        // Unknown or missing names resolve to DefaultValue.MAP_MODE, so this always returns a
        // constant, never null.
        return Arrays.stream(MapDataType.MapMode.values()).filter(item ->
                settingName.equals(item.getSettingName())).findFirst().orElse(DefaultValue.MAP_MODE);
    }

    /**
     * 経路未選択画面の表示状態の地図設定(String)を取得する
     *
     * @return 経路未選択画面の表示状態の地図設定の値
     */
    public String getMapLayerTypeString() {
        // Returns the raw stored text without matching it to a MapMode, and falls back to
        // DefaultValue.MAP_LAYER_TYPE rather than the DefaultValue.MAP_MODE used by
        // getMapLayerType, so the two getters can disagree when nothing is saved.
        return SharedPrefsUtils.getString(mContext, MAP_PREFERENCE_NAME, MAP_LAYER_TYPE_KEY,
                DefaultValue.MAP_LAYER_TYPE.getSettingName());
    }

    /**
     * 規制情報のVICSテスト用として表示強制する設定値を取得します。
     *
     * @return VICSテスト用として表示強制するかどうか。
     */
    public boolean isVicsRegulationDevOptionDisplayForce() {
        // Defaults to false, so the forced display stays off until it is saved as true.
        return SharedPrefsUtils.getBoolean(
                mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_DISPLAY_FORCE, false);
    }

    /**
     * 規制情報のVICSテスト用として表示強制する設定値を保存します。
     *
     * @param force    VICSテスト用として表示強制するかどうか。
     */
    public void saveVicsRegulationDevOptionDisplayForce(final boolean force) {
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_DISPLAY_FORCE, force);
    }

    /**
     * Regulation string values fall back to an empty string when missing.
     */
    public String getVicsRegulationDevOptionFrom() {
        return SharedPrefsUtils.getString(mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_FROM, "");
    }

    public void saveVicsRegulationDevOptionFrom(final String from) {
        SharedPrefsUtils.putString(mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_FROM, from);
    }

    public String getVicsRegulationDevOptionTo() {
        return SharedPrefsUtils.getString(mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_TO, "");
    }

    public void saveVicsRegulationDevOptionTo(final String to) {
        SharedPrefsUtils.putString(mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_TO, to);
    }

    public String getVicsRegulationDevOptionStreet() {
        return SharedPrefsUtils.getString(mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_STREET, "");
    }

    public void saveVicsRegulationDevOptionStreet(final String street) {
        SharedPrefsUtils.putString(mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_STREET, street);
    }

    /**
     * A missing length reads as 0.
     */
    public int getVicsRegulationDevOptionLength() {
        return SharedPrefsUtils.getInt(mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_LENGTH, 0);
    }

    public void saveVicsRegulationDevOptionLength(final int length) {
        SharedPrefsUtils.putInt(mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_LENGTH, length);
    }

    public String getVicsRegulationDevOptionCause() {
        return SharedPrefsUtils.getString(mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_CAUSE, "");
    }

    public void saveVicsRegulationDevOptionCause(final String cause) {
        SharedPrefsUtils.putString(mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_CAUSE, cause);
    }

    /**
     * -1 is the value returned when no direction has been saved; a saved -1 looks the same.
     */
    public int getVicsRegulationDevOptionDirection() {
        return SharedPrefsUtils.getInt(mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_DIRECTION, -1);
    }

    public void saveVicsRegulationDevOptionDirection(final int direction) {
        SharedPrefsUtils.putInt(mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_DIRECTION, direction);
    }

    /**
     * Start and end are longs with -1L as the not-saved value; they must be written with
     * saveVicsRegulationDevOptionStart and End, which use putLong, to read back correctly.
     */
    public long getVicsRegulationDevOptionStart() {
        return SharedPrefsUtils.getLong(mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_START, -1L);
    }

    public void saveVicsRegulationDevOptionStart(final long start) {
        SharedPrefsUtils.putLong(mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_START, start);
    }

    public long getVicsRegulationDevOptionEnd() {
        return SharedPrefsUtils.getLong(mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_END, -1L);
    }

    public void saveVicsRegulationDevOptionEnd(final long end) {
        SharedPrefsUtils.putLong(mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_END, end);
    }

    public String getVicsRegulationDevOptionTitle() {
        return SharedPrefsUtils.getString(mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_TITLE, "");
    }

    public void saveVicsRegulationDevOptionTitle(final String title) {
        SharedPrefsUtils.putString(mContext, MAP_PREFERENCE_NAME, MAP_VICS_REGULATION_DEV_OPTION_TITLE, title);
    }

    /**
     * Defaults to false, matching the regulation counterpart.
     */
    public boolean isVicsCongestionDevOptionDisplayForce() {
        return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME, MAP_VICS_CONGESTION_DEV_OPTION_DISPLAY_FORCE, false);
    }

    public void saveVicsCongestionDevOptionDisplayForce(final boolean force) {
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, MAP_VICS_CONGESTION_DEV_OPTION_DISPLAY_FORCE, force);
    }

    /**
     * Congestion string values fall back to null rather than "", so callers must check for null
     * here but not in the regulation getters.
     */
    public String getVicsCongestionDevOptionFrom() {
        return SharedPrefsUtils.getString(mContext, MAP_PREFERENCE_NAME, MAP_VICS_CONGESTION_DEV_OPTION_FROM, null);
    }

    public void saveVicsCongestionDevOptionFrom(final String from) {
        SharedPrefsUtils.putString(mContext, MAP_PREFERENCE_NAME, MAP_VICS_CONGESTION_DEV_OPTION_FROM, from);
    }

    public String getVicsCongestionDevOptionTo() {
        return SharedPrefsUtils.getString(mContext, MAP_PREFERENCE_NAME, MAP_VICS_CONGESTION_DEV_OPTION_TO, null);
    }

    public void saveVicsCongestionDevOptionTo(final String to) {
        SharedPrefsUtils.putString(mContext, MAP_PREFERENCE_NAME, MAP_VICS_CONGESTION_DEV_OPTION_TO, to);
    }

    public String getVicsCongestionDevOptionStreet() {
        return SharedPrefsUtils.getString(mContext, MAP_PREFERENCE_NAME, MAP_VICS_CONGESTION_DEV_OPTION_STREET, null);
    }

    public void saveVicsCongestionDevOptionStreet(final String street) {
        SharedPrefsUtils.putString(mContext, MAP_PREFERENCE_NAME, MAP_VICS_CONGESTION_DEV_OPTION_STREET, street);
    }

    /**
     * A missing length reads as 0.
     */
    public int getVicsCongestionDevOptionLength() {
        return SharedPrefsUtils.getInt(mContext, MAP_PREFERENCE_NAME, MAP_VICS_CONGESTION_DEV_OPTION_LENGTH, 0);
    }

    public void saveVicsCongestionDevOptionLength(final int length) {
        SharedPrefsUtils.putInt(mContext, MAP_PREFERENCE_NAME, MAP_VICS_CONGESTION_DEV_OPTION_LENGTH, length);
    }

    /**
     * Jam type and road type both use -1 as the not-saved value.
     */
    public int getVicsCongestionDevOptionJamType() {
        return SharedPrefsUtils.getInt(mContext, MAP_PREFERENCE_NAME, MAP_VICS_CONGESTION_DEV_OPTION_JAM_TYPE, -1);
    }

    public void saveVicsCongestionDevOptionJamType(final int jamType) {
        SharedPrefsUtils.putInt(mContext, MAP_PREFERENCE_NAME, MAP_VICS_CONGESTION_DEV_OPTION_JAM_TYPE, jamType);
    }

    public int getVicsCongestionDevOptionRoadType() {
        return SharedPrefsUtils.getInt(mContext, MAP_PREFERENCE_NAME, MAP_VICS_CONGESTION_DEV_OPTION_ROAD_TYPE, -1);
    }

    public void saveVicsCongestionDevOptionRoadType(final int roadType) {
        SharedPrefsUtils.putInt(mContext, MAP_PREFERENCE_NAME, MAP_VICS_CONGESTION_DEV_OPTION_ROAD_TYPE, roadType);
    }

    /**
     * A missing time reads as 0.
     */
    public int getVicsCongestionDevOptionTime() {
        return SharedPrefsUtils.getInt(mContext, MAP_PREFERENCE_NAME, MAP_VICS_CONGESTION_DEV_OPTION_TIME, 0);
    }

    public void saveVicsCongestionDevOptionTime(final int time) {
        SharedPrefsUtils.putInt(mContext, MAP_PREFERENCE_NAME, MAP_VICS_CONGESTION_DEV_OPTION_TIME, time);
    }

    /**
     * ナビゲーション画面のチルトモードIDを保存します。
     */
    public void saveNavigationTiltModeId(String tiltModeId) {
        // The ID is stored as given and not checked; getNavigationTiltModeId treats an empty ID as
        // not saved.
        SharedPrefsUtils.putString(mContext, MAP_PREFERENCE_NAME, MAP_NAVIGATION_TILT_MODE_KEY, tiltModeId);
    }

    /**
     * ナビゲーション画面のチルトモードIDを取得します。<br />
     * 初回利用時など未保存の場合、いま現在のスカイビュー設定値を取得。ナビチルトモードモードへ変換して返します。<br />
     * 未保存かつスカイビュー未設定の場合、ナビゲーションデフォルト値を返します。
     *
     * @return ナビゲーションチルトモードID
     */
    public String getNavigationTiltModeId() {
        // Empty fallback text marks no saved ID, which triggers the derivation below.
        String id = SharedPrefsUtils.getString(mContext, MAP_PREFERENCE_NAME, MAP_NAVIGATION_TILT_MODE_KEY, "");
        // A saved empty string takes this path too, so it can never be stored as a real tilt mode.
        if (id.isEmpty()) {
            // With no tilt mode saved, a true sky-view flag gives the SKY_VIEW mode's ID and
            // anything else gives DefaultValue.MAP_NAVIGATION_MODE's ID; e.g. a fresh install with
            // map_skyview unset gets the default. Nothing is written back, so this is worked out
            // again on each call until saveNavigationTiltModeId is called.
            if (SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME, MAP_SKYVIEW_KEY, false)) {
                id = NaviDataType.NavigationTiltMode.SKY_VIEW.getId();
            } else {
                id = DefaultValue.MAP_NAVIGATION_MODE.getId();
            }
        }
        return id;
    }

    /**
     * フォントサイズを保存します。
     */
    public void saveMapFontSize(MapDataType.MapFontSize size) {
        // Stored by setting name; getMapFontSize matches on the same name.
        SharedPrefsUtils.putString(mContext, MAP_PREFERENCE_NAME, MAP_FONT_SIZE_KEY, size.getSettingName());
    }

    /**
     * フォントサイズを取得します。
     */
    public MapDataType.MapFontSize getMapFontSize() {
        // Empty fallback text matches no constant, so a missing key ends in the default.
        String fontSize = SharedPrefsUtils.getString(mContext, MAP_PREFERENCE_NAME, MAP_FONT_SIZE_KEY, "");
        // An unknown or missing name yields DefaultValue.MAP_FONT_SIZE, never null.
        return Arrays.stream(MapDataType.MapFontSize.values()).filter(item -> fontSize.equals(item.getSettingName())).findFirst()
                .orElse(DefaultValue.MAP_FONT_SIZE);
    }

    /**
     * リアルタイム版リンク設定を保存します。
     *
     * @param enable チェック有無
     */
    public void saveMapTrafficInfoEnabled(boolean enable) {
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, MAP_TRAFFIC_INFO_KEY, enable);
    }

    /**
     * リアルタイム版のリンク設定の有無
     *
     * @return 有無
     */
    public boolean isMapTrafficInfoEnabled() {
        // Falls back to false, unlike the turn and regulation flags below, which fall back to
        // true.
        return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME, MAP_TRAFFIC_INFO_KEY, false);
    }

    /**
     * ターン規制表示を保存します。
     */
    public void saveMapTurnRestrictionEnabled(boolean enable) {
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, MAP_TURN_RESTRICTION_KEY, enable);
    }

    /**
     * ターン規制表示を取得します。
     */
    public boolean isMapTurnRestrictionEnabled() {
        return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME, MAP_TURN_RESTRICTION_KEY, true);
    }

    /**
     * 車線規制表示を保存します。
     */
    public void saveMapRegulationInfoEnabled(boolean enable) {
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, MAP_REGULATION_INFO_KEY, enable);
    }

    /**
     * 車線規制表示を取得します。
     */
    public boolean isMapRegulationInfoEnabled() {
        return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME, MAP_REGULATION_INFO_KEY, true);
    }

    /**
     * ズーム表示を保存します。
     */
    public void saveZoomDisplayEnabled(boolean enable) {
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, MAP_ZOOM_DISPLAY, enable);
    }

    /**
     * ズーム表示を取得します。
     */
    public boolean isZoomDisplayEnabled() {
        // Zoom display falls back to false.
        return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME, MAP_ZOOM_DISPLAY, false);
    }

    /**
     * 現在地アイコンとしてダウンロードが完了した3D車アイコンのID(リソースID)を取得します。
     */
    public String getDownloadMyLocationIconId() {
        // An empty string means no downloaded icon is recorded, both before any save and after
        // clearDownloadMyLocationIconId.
        return SharedPrefsUtils.getString(mContext, MAP_PREFERENCE_NAME, MAP_GPS_DOWNLOADED_3D_ICON_ID, "");
    }

    /**
     * 現在地アイコンとしてダウンロードが完了した3D車アイコンのID(リソースID)を保存します。
     */
    public void saveDownloadMyLocationIconId(final String iconId) {
        SharedPrefsUtils.putString(mContext, MAP_PREFERENCE_NAME, MAP_GPS_DOWNLOADED_3D_ICON_ID, iconId);
    }

    /**
     * 現在地アイコンとしてダウンロードが完了した3D車アイコンのIDを削除します。
     */
    public void clearDownloadMyLocationIconId() {
        // Deletes the key rather than writing "", so hasKey-style checks elsewhere would also see
        // it as gone.
        SharedPrefsUtils.removeKey(mContext, MAP_PREFERENCE_NAME, MAP_GPS_DOWNLOADED_3D_ICON_ID);
    }

    /**
     * ガソリン価格表示したかどうかを取得します。<br/>
     * デフォルトはtrueになります。
     *
     * @return ガソリン価格表示したかどうか
     */
    public boolean isMapIconGasPriceEnabled() {
        // Falls back to true; its setter is named set rather than save but writes the same way.
        return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME, MAP_ICON_GAS_PRICE_KEY, true);
    }

    /**
     * ガソリン価格表示したかどうかを指定して保存します。
     *
     * @param enabled ガソリン価格表示したかどうか
     */
    public void setMapIconGasPriceEnabled(final boolean enabled) {
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, MAP_ICON_GAS_PRICE_KEY, enabled);
    }

    /**
     * 交差点近づいた際のズームを保存します。
     *
     * @param enabled 設定値【有効/無効】
     */
    public void saveMapAutoIntersectionZoomEnabled(boolean enabled) {
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, MAP_AUTO_INTERSECTION_ZOOM_KEY, enabled);
    }

    /**
     * 交差点近づいた際のズーム設定値を返します。
     */
    public boolean isMapAutoIntersectionZoomEnabled() {
        // Intersection zoom falls back to false when nothing has been saved.
        return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME, MAP_AUTO_INTERSECTION_ZOOM_KEY, false);
    }

    /**
     * 自動エクスプレスモードの設定値【有効/無効】を保存します。
     *
     * @param enabled 設定値【有効/無効】
     */
    public void saveMapAutoExpressModeEnab(boolean enabled) {
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, MAP_AUTO_EXPRESS_MODE_KEY, enabled);
    }

    /**
     * 自動エクスプレスモードの設定値を返します。
     */
    public boolean isMapAutoExpressModeEnabled() {
        // Auto express mode falls back to true, opposite to the intersection zoom fallback.
        return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME, MAP_AUTO_EXPRESS_MODE_KEY, true);
    }

    /**
     * 交差点案内図の保存しているキーを指定して保存します。
     *
     * @param guidanceImage 交差点案内図を表示するかしないかの設定値
     */
    public void saveMapGuidanceImageEnabled(boolean guidanceImage) {
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, MAP_GUIDANCE_IMAGE_KEY, guidanceImage);
    }

    /**
     * 交差点案内図（施設案内図）表示設定値を取得します。
     *
     * @return 交差点案内図を表示するかしないかの値
     */
    public boolean isMapGuidanceImageEnabled() {
        return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME,
                MAP_GUIDANCE_IMAGE_KEY, true);
    }

    /**
     * 現在時刻の保存しているキーを指定して保存します。
     *
     * @param currentTime 現在時刻を表示するかしないかの設定値
     */
    public void saveMapCurrentTimeEnabled(boolean currentTime) {
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, MAP_CURRENT_TIME, currentTime);
    }

    /**
     * 現在時刻の設定値を取得します。
     *
     * @return 現在時刻を表示するかしないかの値
     */
    public boolean isMapCurrentTimeEnabled() {
        // The current time display falls back to true when nothing has been saved.
        return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME,
                MAP_CURRENT_TIME, true);
    }

    /**
     * アイコンマーカーの表示を設定の保存しているキーを指定して保存します。<br>
     */
    public void saveMapIconEnabled(final MapIconType type, final boolean enabled) {
        // The key is type.toString(), so the text it returns must stay the same across runs, or
        // saved choices are lost; it also shares the file with the category and spot-ID keys.
        SharedPrefsUtils.putBoolean(mContext, MAP_PREFERENCE_NAME, type.toString(), enabled);
    }

    /**
     * アイコンマーカーの表示設定値【有効/無効】を取得します。
     *
     * @return アイコンマーカーを表示するかしないかの値
     */
    public boolean isMapIconEnabled(final MapIconType type) {
        // Checks for the key first, as in isMapIconEnabled(SpotIconCategory), so a saved false is
        // kept apart from no setting.
        if (SharedPrefsUtils.hasKey(mContext, MAP_PREFERENCE_NAME, type.toString())) {
            return SharedPrefsUtils.getBoolean(mContext, MAP_PREFERENCE_NAME, type.toString(), false);
        } else {
            // With nothing saved, only types in DefaultValue.SPOT_ICON_MARKER are shown; this is a
            // separate default set from the one used for categories.
            return DefaultValue.SPOT_ICON_MARKER.contains(type);
        }
    }
}
