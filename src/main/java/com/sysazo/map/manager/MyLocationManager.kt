/*
 * Keeps the map's own-vehicle marker, its swept-path trail and a weekly running mileage in step
 * with incoming positions. init() must run first: it builds the location marker with a 3D or arrow
 * icon, attaches the heading and destination-line markers to it, restores the saved trail from a
 * gzipped GeoJSON file, and loads the stored mileage, resetting it once a Monday midnight has
 * passed. Each updatePosition() call then appends to the trail, adds the distance to the mileage
 * kept in shared preferences, and pushes a MapDefaults to the map and intersection managers, and
 * also to location sharing for members. onPause() writes the trail back to the same file. The
 * icon, GPS-state and visibility setters act on the markers built in init().
 */
package com.sysazo.map.manager

import android.content.Context
import android.graphics.PointF
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTLocationUtil
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.layer.marker.FbxMarkerModel
import com.sysazo.components.map3.render.layer.marker.LocationMarker
import com.sysazo.components.map3.render.layer.marker.NTAbstractLocationMarker
import com.sysazo.components.map3.render.layer.marker.NaviCharaModel
import com.sysazo.components.map3.render.layer.navigator.LocationMarker as DirectionLineNavigator
import com.sysazo.components.map3.render.layer.navigator.HeadingMarker
import com.sysazo.components.map3.type.MapDefaults
import com.sysazo.components.map3.type.MarkerStyle
import com.sysazo.components.map3.type.NTAbstract3DModel
import com.sysazo.consts.`MyLocationIconParameter$Color` as Color
import com.sysazo.consts.`MyLocationIconParameter$Type` as Type
import com.sysazo.contents.action.mileage.MileageInformationHelper
import com.sysazo.contents.data.gson.geojson.GeoJson
import com.sysazo.contents.data.gson.geojson.GeoJsonFeature
import com.sysazo.contents.data.gson.geojson.GeoJsonGeometry
import com.sysazo.contents.data.gson.geojson.GeoJsonProperties
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.MapConfig
import com.sysazo.map.MapContext
import com.sysazo.map.MapDataType.GpsFailureMyLocationIcon
import com.sysazo.map.MapDataType.GpsSuccessMyLocationIcon
import com.sysazo.map.helper.RestrictionStatus
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.map.setting.MapSetting
import com.sysazo.util.FileUtils
import com.sysazo.util.GzipUtils
import com.sysazo.util.SharedPrefsUtils
import com.sysazo.util.TimeConverter
import map.track.TrackOverlay
import mylocationicon.MyLocationIconFiles
import mathutil.MathUtils
import logging.AppLog
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.Calendar

/**
 * The markers are nullable fields that stay null until init(). Every public setter reaches them
 * through safe calls, so calls made before init() have no effect.
 */
class MyLocationManager(mapContext: MapContext) : AbstractManager(mapContext) {
    /**
     * The MapContext itself is kept as a Context for resources, preference files and filesDir.
     */
    private val context: Context = mapContext

    /**
     * Accuracy-circle colours, built once in the constructor from colour resources and handed to
     * the location marker in init().
     */
    private val accuracyCircleData: MarkerStyle

    private var mapManager: MapManager? = null

    /**
     * The last MapDefaults sent to the map. init() sets an empty default, updatePosition()
     * replaces it, and northUpFrontWideInfo reads its direction.
     */
    var lastLocationData: MapDefaults? = null
        private set

    /**
     * Position of the last processed mileage step. It stays null until the first
     * calculateMileage() call, which only records a baseline.
     */
    private var lastMileageCalculatedLocation: NTGeoLocation? = null
    /**
     * Wall-clock time of the last processed mileage step, used both for the one-minute interval
     * and for the Monday reset check.
     */
    private var lastMileageAddingTime: Long = 0
    /**
     * Running mileage, written to the preference file under PREF_TOTAL_MILEAGE_KEY after every
     * processed step.
     */
    private var lastMileage: Long = 0

    /**
     * Trail overlay capped at SWEPT_MAX_REGISTER_COUNTS points and persisted in
     * SWEPT_PATH_SAVE_FILE.
     */
    private var sweptPath: TrackOverlay? = null
    /**
     * Marker state on userLocation that shows a restriction bitmap around the vehicle. It is
     * hidden while the status is NONE.
     */
    private var headingMapNavigator: HeadingMarker? = null
    /**
     * Line toward a destination, shown before guidance. It starts hidden at an empty location
     * until setDestinationDirectionLine() supplies one.
     */
    private var lineMapNavigator: DirectionLineNavigator? = null
    private var userLocation: LocationMarker? = null

    /**
     * Starts as GPS_INIT, so the first setIsGpsGot() call always counts as a change and updates
     * the marker.
     */
    var iconState = MyLocationState.GPS_INIT

    private var intersectionMapManager: IntersectionMapManager? = null

    /**
     * Returned by changeMyLocationIcon() to tell the caller which success and failure icons were
     * applied. Both fields are arrow whenever a fallback is taken.
     */
    inner class MyLocationIconResult {
        @JvmField
        var success: GpsSuccessMyLocationIcon? = null
        @JvmField
        var failure: GpsFailureMyLocationIcon? = null
    }

    /**
     * GPSが受信できているかどうかのステータス
     */
    enum class MyLocationState {
        GPS_INIT,    // 初期状態
        GPS_SUCCESS, // GPS受信成功
        GPS_FAIL     // GPS受信失敗
    }

    /**
     * Runs at construction, before init(), so the style is ready when init() hands it to the
     * marker.
     */
    init {
        val centerColor = ContextCompat.getColor(mapContext, R.color.map_accuracy_circle_center_color)
        val aroundColor = ContextCompat.getColor(mapContext, R.color.map_accuracy_circle_around_color)
        val edgeColor = ContextCompat.getColor(mapContext, R.color.map_accuracy_circle_edge_color)
        accuracyCircleData = MarkerStyle.builder().centerColor(centerColor).aroundColor(aroundColor).edgeColor(edgeColor).build()
    }

    /**
     * Order matters here. userLocation must exist before loadMyLocationIcon() configures it, and
     * the heading and line markers are created right before they are attached with !!.
     */
    override fun init() {
        mapManager = mMapContext.mapManager
        intersectionMapManager = mMapContext.intersectionMapManager
        lastLocationData = MapDefaults.builder().build()
        userLocation = LocationMarker(mMapContext)
        // 自車アイコンの設定を取得する
        val successMyLocationIcon = MapSetting.getInstance(context).successMyLocationIcon
        val failureMyLocationIcon = MapSetting.getInstance(context).failureMyLocationIcon

        // 自車アイコンを読み込み 3D or arrow
        loadMyLocationIcon(successMyLocationIcon, failureMyLocationIcon)

        // Applies the accuracy-circle colours built in the constructor.
        userLocation?.setMarkerStyle(accuracyCircleData)
        // The marker starts hidden; setIsMyLocationVisible() controls it later.
        userLocation?.setHidden(true)
        mapManager?.setUserLocation(userLocation)

        sweptPath = TrackOverlay(mMapContext)
        sweptPath?.setMarkerId(R.drawable.map_swept_path)
        // The point cap is set before loadSweptPath() adds the restored points.
        sweptPath?.setMaxPoints(SWEPT_MAX_REGISTER_COUNTS)
        mapManager?.addSweptPath(sweptPath)
        // Restores the trail saved by onPause(). A missing or unreadable file leaves the trail
        // empty.
        loadSweptPath()

        headingMapNavigator = HeadingMarker(mMapContext)
        headingMapNavigator?.setVisible(false)
        // The heading marker is attached as a state of the location marker and starts hidden.
        userLocation?.addMarkerState(headingMapNavigator!!)

        lineMapNavigator = DirectionLineNavigator(context).apply {
            setFill(
                ContextCompat.getColor(this@MyLocationManager.context, R.color.map_destination_direction_inline_color),
                this@MyLocationManager.context.resources.getDimensionPixelSize(R.dimen.map_destination_direction_inline_width).toFloat()
            )
            setStroke(
                ContextCompat.getColor(this@MyLocationManager.context, R.color.map_destination_direction_outline_color),
                this@MyLocationManager.context.resources.getDimensionPixelSize(R.dimen.map_destination_direction_outline_width).toFloat()
            )
            setLocation(NTGeoLocation())
            setVisible(false)
        }
        userLocation?.addMarkerState(lineMapNavigator!!)

        // 累計走行距離を初期化する
        this.lastMileage =
            SharedPrefsUtils.getLong(mMapContext, PREF_LOCATION_MILEAGE, PREF_TOTAL_MILEAGE_KEY, 0L)
        // This copy to the push key runs before the Monday check below. On any day except Monday,
        // the push key therefore receives the stored total from before any reset.
        copyLastMileage(lastMileage)

        // 保存時刻が無いか、月曜日をまたいでいたらリセット
        val lastMileageSavedTime =
            SharedPrefsUtils.getLong(mMapContext, PREF_LOCATION_MILEAGE, PREF_TOTAL_MILEAGE_SAVED_TIME_KEY, 0L)
        // With no saved time the total starts at 0. Both values are then rewritten, so the saved
        // time becomes the init time, which calculateMileage() later reads as its first step time.
        if (lastMileageSavedTime == 0L || isPassedLastMonday(System.currentTimeMillis(), lastMileageSavedTime)) {
            lastMileage = 0L
        }
        SharedPrefsUtils.putLong(mMapContext, PREF_LOCATION_MILEAGE, PREF_TOTAL_MILEAGE_KEY, lastMileage)
        SharedPrefsUtils.putLong(mMapContext, PREF_LOCATION_MILEAGE, PREF_TOTAL_MILEAGE_SAVED_TIME_KEY, System.currentTimeMillis())
        // The mileage helper's timestamp property receives the total, reset or not.
        MileageInformationHelper.getInstance().timestamp = lastMileage
    }

    /**
     * Saving on every pause lets the next init() restore the trail.
     */
    override fun onPause() {
        super.onPause()
        saveSweptPath()
    }

    /**
     * 走行距離を計算する
     * @param newLocation 新UPDATE位置
     */
    private fun calculateMileage(newLocation: NTGeoLocation) {
        // The first call only takes a baseline. Later calls wait at least
        // TOTAL_MILEAGE_CALCULATION_INTERVAL since the last step, reset on a Monday crossing, add
        // the distance unless the implied speed reaches MILEAGE_VALID_SPEED, then persist the
        // values and move the baseline forward.
        val now = System.currentTimeMillis()

        // 初回のみ
        if (lastMileageCalculatedLocation == null) {
            lastMileageCalculatedLocation = NTGeoLocation(newLocation)
            this.lastMileage =
                SharedPrefsUtils.getLong(mMapContext, PREF_LOCATION_MILEAGE, PREF_TOTAL_MILEAGE_KEY, 0L)
            // Takes the saved time, which init() set to its own start time, so the next step waits
            // a full interval from then.
            this.lastMileageAddingTime =
                SharedPrefsUtils.getLong(mMapContext, PREF_LOCATION_MILEAGE, PREF_TOTAL_MILEAGE_SAVED_TIME_KEY, 0L)
            MileageInformationHelper.getInstance().timestamp = this.lastMileage
            return
        }

        // 前回加算からの経過ミリ秒
        val diffTime = now - lastMileageAddingTime
        // 計算間隔が経っていないときは処理をスキップする
        if (diffTime < TOTAL_MILEAGE_CALCULATION_INTERVAL) {
            // A skipped call keeps neither the location nor the time. The next processed step
            // therefore measures from the older baseline over the whole elapsed time.
            MileageInformationHelper.getInstance().timestamp = this.lastMileage
            return
        }


        // 前回加算から月曜0時をまたいでいたら0リセット
        if (isPassedLastMonday(now, lastMileageAddingTime)) {
            // The reset happens before the new distance is added, so the step that crosses Monday
            // starts the new week with its own distance.
            this.lastMileage = 0L
        }

        // 前回値と比べて、異常な移動でないか
        val distance = NTLocationUtil.getDistance(lastMileageCalculatedLocation, newLocation)
        // Example with distance in metres: 1000 over 60000 ms gives 1000 × 60 / 1000 = 60 km/h and
        // is added. 6000 over the same time gives 360 and is dropped.
        val speed = distance * (3600 * 1000.0 / diffTime) / 1000 // m/ms を km/h に換算
        // A dropped step still moves the baseline and the time below, so the jump is discarded
        // rather than carried into the next step.
        if (speed.toInt() < MILEAGE_VALID_SPEED) {
            this.lastMileage += distance
        }
        //  SharedPrefに保存
        SharedPrefsUtils.putLong(mMapContext, PREF_LOCATION_MILEAGE, PREF_TOTAL_MILEAGE_KEY, lastMileage)
        // Both keys are rewritten even when nothing was added, so the saved time always marks the
        // last processed step.
        SharedPrefsUtils.putLong(mMapContext, PREF_LOCATION_MILEAGE, PREF_TOTAL_MILEAGE_SAVED_TIME_KEY, now)

        // コピーを作成
        copyLastMileage(this.lastMileage)
        // 計算値更新
        lastMileageCalculatedLocation = NTGeoLocation(newLocation)
        // Saving the time here restarts the one-minute wait for the next step.
        lastMileageAddingTime = now
        // 各クラスにセット
        MileageInformationHelper.getInstance().timestamp = this.lastMileage
    }

    /**
     * 月曜以外は累計走行距離をプッシュ用のキーにコピーする
     * @param currentMileage 累計走行距離
     */
    private fun copyLastMileage(currentMileage: Long) {
        // Uses the current device date, not the step time. On a Monday the push key keeps its last
        // value.
        val date = Calendar.getInstance()

        if (date[Calendar.DAY_OF_WEEK] == Calendar.MONDAY) {
            return
        }
        SharedPrefsUtils.putLong(mMapContext, PREF_LOCATION_MILEAGE, PREF_TOTAL_MILEAGE_PUSH_KEY, currentMileage)
    }

    /**
     * ダウンロードした自車アイコンに更新する。
     * @param downloadIconName ダウンロードアイコン名
     */
    fun changeMyLocationIcon(downloadIconName: String?): MyLocationIconResult {
        // Passing a null name and subname makes both resolvers depend only on downloadIconName.
        return changeMyLocationIcon(null, null, downloadIconName)
    }

    /**
     * 自車アイコンを更新する。
     * @param iconName アイコン名
     * @param iconSubname アイコン名2（色）
     * @param downloadIconName ダウンロードアイコン名
     */
    @JvmOverloads
    fun changeMyLocationIcon(iconName: String?, iconSubname: String?, downloadIconName: String? = null): MyLocationIconResult {
        // Resolution order: an arrow result from either resolver, or a download name of arrow,
        // gives the arrow. Otherwise a non-empty download name loads FBX models from its download
        // directory, and anything else loads the built-in models named by the resolvers.
        val result = MyLocationIconResult()
        val successMyLocationIcon = gpsSuccessMyLocationIconName(iconName, iconSubname, downloadIconName)
        val failureMyLocationIcon = gpsFailMyLocationIconName(iconName, iconSubname, downloadIconName)

        // Example: iconName truck with subname red and no download name resolves to
        // model_truck_red and model_truck_fail. Neither is arrow, so execution reaches the
        // built-in model branch.
        if (successMyLocationIcon == GpsSuccessMyLocationIcon.arrow || failureMyLocationIcon == GpsFailureMyLocationIcon.arrow
            || downloadIconName != null && downloadIconName == "arrow") {
            setDefaultArrowIcon()
            result.success = GpsSuccessMyLocationIcon.arrow
            result.failure = GpsFailureMyLocationIcon.arrow
            return result
        }

        if (!TextUtils.isEmpty(downloadIconName)) {
            // The success model uses the file name and the failure model uses the texture name,
            // both from the same download directory.
            val successModel = MyLocationIconFiles.getDirectory(mMapContext, downloadIconName!!).let { dir ->
                FbxMarkerModel(
                    context,
                    dir,
                    MyLocationIconFiles.getFileName(downloadIconName)
                )
            }
            val failModel = MyLocationIconFiles.getDirectory(mMapContext, downloadIconName).let { dir ->
                FbxMarkerModel(
                    context,
                    dir,
                    MyLocationIconFiles.getTextureName(downloadIconName)
                )
            }
            set3DModelIcon(successModel, failModel)
            // Both results are download_files here, since a non-empty download name makes each
            // resolver return that value.
            result.success = successMyLocationIcon
            result.failure = failureMyLocationIcon

            return result
        }

        val successIconName = successMyLocationIcon.name
        val failIconName = failureMyLocationIcon.name
        if (successIconName == null || failIconName == null) {
            setDefaultArrowIcon()
            result.success = GpsSuccessMyLocationIcon.arrow
            result.failure = GpsFailureMyLocationIcon.arrow
            return result
        }

        // Both built-in models are looked up under NAVI_CHARA_3D_MODEL_PATH by the enum's name.
        val successModel = NaviCharaModel(context, NAVI_CHARA_3D_MODEL_PATH, successIconName)
        val failModel = NaviCharaModel(context, NAVI_CHARA_3D_MODEL_PATH, failIconName)
        set3DModelIcon(successModel, failModel)
        result.success = successMyLocationIcon
        result.failure = failureMyLocationIcon

        return result
    }

    /**
     * Applies the icons stored in MapSetting during init(). Unlike changeMyLocationIcon(), it
     * reads the download id from settings and uses it only when both stored names are
     * download_files.
     */
    private fun loadMyLocationIcon(
        successMyLocationIcon: GpsSuccessMyLocationIcon,
        failureMyLocationIcon: GpsFailureMyLocationIcon
    ) {
        val successIconName = successMyLocationIcon.name
        val failIconName = failureMyLocationIcon.name
        if (successIconName == null || failIconName == null) {
            setDefaultArrowIcon()
            return
        }
        // Only a pair of arrow names gives the arrow here. A mixed pair falls through to the
        // built-in model branch.
        if (successIconName == "arrow" && failIconName == "arrow") {
            setDefaultArrowIcon()
            return
        }

        val downloadIconName = MapSetting.getInstance(context).downloadMyLocationIconId
        val successModel: NTAbstract3DModel
        val failModel: NTAbstract3DModel
        // Any other pair is loaded as built-in models by name, and that includes download_files
        // names with an empty stored id.
        if (
            successIconName == "download_files" && failIconName == "download_files"
            && !downloadIconName.isNullOrEmpty()
        ) {
            if (downloadIconName == "arrow") {
                setDefaultArrowIcon()
                return
            }
            successModel = FbxMarkerModel(
                context,
                MyLocationIconFiles.getDirectory(mMapContext, downloadIconName),
                MyLocationIconFiles.getFileName(downloadIconName))
            failModel = FbxMarkerModel(
                context,
                MyLocationIconFiles.getDirectory(mMapContext, downloadIconName),
                MyLocationIconFiles.getTextureName(downloadIconName))
        } else {
            successModel = NaviCharaModel(
                context,
                NAVI_CHARA_3D_MODEL_PATH,
                successIconName
            )
            failModel = NaviCharaModel(
                context,
                NAVI_CHARA_3D_MODEL_PATH,
                failIconName
            )
        }
        set3DModelIcon(successModel, failModel)
    }

    /**
     * 自車アイコンに使用する自車アイコンの名前( 成功時)を取得する
     * @param iconName アイコン名
     * @param iconSubName アイコン名2
     * @param downloadIconName ダウンロードアイコン名
     * @return 自車アイコンの種別
     */
    private fun gpsSuccessMyLocationIconName(
        iconName: String?,
        iconSubName: String?,
        downloadIconName: String?
    ): GpsSuccessMyLocationIcon {
        // Checks run in order: arrow type, a missing name or subname with no download name, a
        // non-empty download name, then truck colours and crane truck. Any unmatched pair, such as
        // truck with an unknown colour, ends at arrow.
        if (iconName != null && iconName == Type.arrow.name) {
            return GpsSuccessMyLocationIcon.arrow
        }
        // Example: truck with a null subname and a null download name returns arrow here. With a
        // download name set, the next check decides instead.
        if ((iconName == null || iconSubName == null) && downloadIconName == null) {
            return GpsSuccessMyLocationIcon.arrow
        }
        if (!TextUtils.isEmpty(downloadIconName)) {
            return GpsSuccessMyLocationIcon.download_files
        }
        if (iconName == Type.truck.name) {
            if (iconSubName == Color.red.name) {
                return GpsSuccessMyLocationIcon.model_truck_red
            } else if (iconSubName == Color.blue.name) {
                return GpsSuccessMyLocationIcon.model_truck_blue
            } else if (iconSubName == Color.yellow.name) {
                return GpsSuccessMyLocationIcon.model_truck_yellow
            } else if (iconSubName == Color.purple.name) {
                return GpsSuccessMyLocationIcon.model_truck_purple
            } else if (iconSubName == Color.green.name) {
                return GpsSuccessMyLocationIcon.model_truck_green
            } else if (iconSubName == Color.white.name) {
                return GpsSuccessMyLocationIcon.model_truck_white
            }
        } else if (iconName == Type.cranetruck.name) {
            // Every subname maps to the white crane truck.
            return if (iconSubName == Color.white.name) {
                GpsSuccessMyLocationIcon.model_cranetruck_white
            } else {
                GpsSuccessMyLocationIcon.model_cranetruck_white
            }
        }
        return GpsSuccessMyLocationIcon.arrow
    }

    /**
     * 自車アイコンに使用する自車アイコンの名前( 失敗時)を取得する
     * @param iconName アイコン名
     * @param iconSubName アイコン名2
     * @param downloadIconName ダウンロードアイコン名
     * @return 自車アイコンの種別
     */
    private fun gpsFailMyLocationIconName(
        iconName: String?,
        iconSubName: String?,
        downloadIconName: String?
    ): GpsFailureMyLocationIcon {
        // Uses the same first three checks as the success resolver, but the failure model depends
        // only on the type, not on the colour.
        if (iconName != null && iconName == Type.arrow.name) {
            return GpsFailureMyLocationIcon.arrow
        }
        if ((iconName == null || iconSubName == null) && downloadIconName == null) {
            return GpsFailureMyLocationIcon.arrow
        }

        if (!TextUtils.isEmpty(downloadIconName)) {
            return GpsFailureMyLocationIcon.download_files
        }

        if (iconName == Type.truck.name) {
            return GpsFailureMyLocationIcon.model_truck_fail
        } else if (iconName == Type.cranetruck.name) {
            return GpsFailureMyLocationIcon.model_cranetruck_fail
        }
        return GpsFailureMyLocationIcon.arrow
    }

    /**
     * Edge of the screen nearest the north indicator, as chosen by northUpFrontWideInfo.
     */
    enum class NorthUpSpacePosition {
        NONE, TOP, RIGHT, BOTTOM, LEFT
    }

    /**
     * ノースアップ正面ワイド時に方位アイコンの位置に応じて
     * 縮小ボタン位置を変更するかどうかを判定するために使う値を格納するクラス
     */
    inner class NorthUpFrontWideInfo
    (
        /** 方位アイコンが寄っている画面の辺  */
        var position: NorthUpSpacePosition,
        /** 方位アイコンの画面の端からの割合  */
        var ratio: Float
    )

    /**
     * The direction comes from the last MapDefaults, truncated to an int, or is 0 before any
     * location. After the wrap steps below, borderAngle equals that direction for any value from 0
     * to 359.
     */
    val northUpFrontWideInfo: NorthUpFrontWideInfo
        /**
         * ノースアップ正面ワイド時の縮小ボタンの位置を調整するため北アイコンの位置関連の情報を取得する
         * @return ノースアップ正面ワイド情報{@link NorthUpFrontWideInfo}
         */
        get() {
            var direction = 0
            if (lastLocationData != null) {
                direction = lastLocationData!!.direction.toInt()
            }
            // 方位に45度足し、360度以上なら360度引く
            val renderAngle = if (direction + 45 >= 360) direction + 45 - 360 else direction + 45
            // Takes the 45 degrees back off, wrapping below 45 into the 315 to 359 range, so the
            // value follows the actual heading. A value still outside 0 to 359 falls through to NONE.
            val borderAngle = if (renderAngle < 45) renderAngle + 315 else renderAngle - 45 // 0〜359度に戻した方位
            var position: NorthUpSpacePosition
            var ratio: Float
            // Each edge covers a 90 degree sector: TOP 316 to 45, RIGHT 46 to 135, BOTTOM 136 to
            // 225, LEFT 226 to 315. TOP runs from 1 at 316 down to 0 at 45. Example: 20 gives 45 +
            // 20 = 65, so (90 − 65) / 89 ≈ 0.28; 330 gives 15, so 75 / 89 ≈ 0.84.
            if (borderAngle in 316..359 || borderAngle in 0..45) {
                position = NorthUpSpacePosition.TOP
                if (borderAngle > 315) {
                    ratio = (borderAngle - 315).toFloat()
                } else {
                    ratio = (45 + borderAngle).toFloat()
                }
                ratio = (90f - ratio) / 89
            } else if (borderAngle > 45f && borderAngle <= 135) {
                // RIGHT runs from 1 at 46 down to 0 at 135. Example: 90 gives (90 − 45) / 89 ≈
                // 0.51.
                position = NorthUpSpacePosition.RIGHT
                ratio = (borderAngle - 45).toFloat()
                ratio = (90f - ratio) / 89
            } else if (borderAngle in 136..225) {
                // BOTTOM and LEFT instead rise from 0 at their first angle to 1 at their last.
                // Example: 180 gives (45 − 1) / 89 ≈ 0.49.
                position = NorthUpSpacePosition.BOTTOM
                ratio = (borderAngle - 135).toFloat()
                ratio = (ratio - 1f) / 89
            } else if (borderAngle in 226..315) {
                position = NorthUpSpacePosition.LEFT
                ratio = (borderAngle - 225).toFloat()
                ratio = (ratio - 1f) / 89
            } else {
                position = NorthUpSpacePosition.NONE
                ratio = 0f
            }
            return NorthUpFrontWideInfo(position, ratio)
        }

    /**
     * 3Dモデルを自車アイコンに設定する。
     */
    private fun set3DModelIcon(successModel: NTAbstract3DModel, failModel: NTAbstract3DModel) {
        // Scales come from integer resources divided by 100, so a resource value of 50 becomes
        // 0.5. Unlike setDefaultArrowIcon(), this uses the 3D offset and MODELS rendering mode.
        val res = mMapContext.resources
        // 3D設定
        userLocation?.setModels(successModel, failModel)
        userLocation?.setMinZoomScaleRate(res.getInteger(R.integer.map_my_location_icon_3D_min_scale) / 100f)
        userLocation?.setScale(res.getInteger(R.integer.map_my_location_icon_3D_max_scale) / 100f)
        userLocation?.setClickable(false)
        userLocation?.setProjectionEnabled(true)
        userLocation?.setGravity(NTMapDataType.NTGravity.CENTER)
        userLocation?.setOffset(
            PointF(
                0f,
                res.getDimension(R.dimen.map_user_location_offset_y_3D)
            )
        )
        userLocation?.setRenderingMode(NTAbstractLocationMarker.RenderingMode.MODELS)
        userLocation?.setPriority(MapMarkerType.MY_LOCATION.priority)
    }

    /**
     * デフォルトの自車アイコン(矢印、ビットマップ)を設定する。
     */
    private fun setDefaultArrowIcon() {
        // Applies the same settings as set3DModelIcon(), but with arrow-specific scale and offset
        // resources, TEXTURE mode, and the success and fail drawables.
        val res = mMapContext.resources
        userLocation?.setMinZoomScaleRate(res.getInteger(R.integer.map_my_location_icon_arrow_min_scale) / 100f)
        userLocation?.setScale(res.getInteger(R.integer.map_my_location_icon_arrow_max_scale) / 100f)
        userLocation?.setClickable(false)
        userLocation?.setProjectionEnabled(true)
        userLocation?.setGravity(NTMapDataType.NTGravity.CENTER)
        userLocation?.setOffset(
            PointF(
                0f,
                res.getDimension(R.dimen.map_user_location_offset_y)
            )
        )
        userLocation?.setRenderingMode(NTAbstractLocationMarker.RenderingMode.TEXTURE)
        userLocation?.setIconId(R.drawable.map_location_success, -1, -1, R.drawable.map_location_fail)
        userLocation?.setPriority(MapMarkerType.MY_LOCATION.priority)
    }

    fun setIsMyLocationVisible(isVisible: Boolean) {
        userLocation?.setVisible(isVisible)
    }

    /**
     * GPS（測位）取得の状態を設定する.
     * @param isGot trueならGPS取得成功と判断.
     */
    fun setIsGpsGot(isGot: Boolean) {
        // Updates iconState and the marker only when the resolved state differs from the current
        // one, so repeated calls with the same value do nothing.
        var gpsGot = isGot
        // デモモード中は常にGPS取得成功として扱う
        if (MapConfig.sDemoMode) {
            gpsGot = true
        }
        if (isChangeGpsState(gpsGot)) {
            val myLocationState = getImageIconStateGps(gpsGot)
            iconState = myLocationState
            // The marker's enabled flag follows GPS success.
            userLocation?.setEnabled(gpsGot)
        }
    }

    /**
     * GPSの状態が前回の状態と比較して、変化があるかどうか調べる.
     * 変化がある場合のみ更新する(処理軽くするため)
     * @param isSuccess
     * @return 変化があった場合はTrue,無かった場合はFalse.
     */
    private fun isChangeGpsState(isSuccess: Boolean): Boolean {
        // Both calls map through getImageIconStateGps(), so a GPS_INIT state always differs from
        // either result.
        val myLocationState = getImageIconStateGps(isSuccess)
        return iconState != myLocationState
    }

    /**
     * GPS取得状態から自車アイコンの状態を求める.
     * @param isSuccess GPS取得状態
     * @return 自車アイコンの状態
     */
    private fun getImageIconStateGps(isSuccess: Boolean): MyLocationState {
        return if (isSuccess) MyLocationState.GPS_SUCCESS else MyLocationState.GPS_FAIL
    }

    /**
     * False both before any GPS report (GPS_INIT) and after a failure.
     */
    val isSuccessGps: Boolean
        get() = iconState === MyLocationState.GPS_SUCCESS

    /**
     * 規制状態に応じて自車周囲のアイコンを設定する。
     * @param type 規制状態。NONEなら非表示
     */
    fun setAroundIcon(type: RestrictionStatus) {
        // Any status other than NONE also swaps the bitmap to that status's resource before
        // showing it.
        if (type == RestrictionStatus.NONE) {
            headingMapNavigator?.setVisible(false)
        } else {
            headingMapNavigator?.setBitmapId(type.resId)
            headingMapNavigator?.setVisible(true)
        }
    }

    /**
     * スウォプトパスの表示/非表示を設定する。
     * @param isVisible true:表示 / false:非表示
     */
    fun setSweptPathVisible(isVisible: Boolean) {
        sweptPath?.isEnabled = isVisible
    }

    /**
     * スウォプトパスの表示状態を取得する。
     * @return 現在の表示状態。true:表示 / false:非表示
     */
    val sweptPathVisible: Boolean
        get() = if (sweptPath != null) {
            // Reports false until init() creates the overlay.
            sweptPath!!.isEnabled
        } else {
            false
        }

    /**
     * 案内前の目的地方向線を表示/非表示にします
     */
    fun setDestinationDirectionLineEnable(isVisible: Boolean) {
        // Only toggles visibility. The line keeps the location set earlier, or the empty one from
        // init().
        lineMapNavigator?.setVisible(isVisible)
    }

    /**
     * 案内前の目的地方向線を設定します
     */
    fun setDestinationDirectionLine(location: NTGeoLocation) {
        // Setting a location always shows the line, so a caller that wants it hidden must call
        // setDestinationDirectionLineEnable(false) afterwards.
        lineMapNavigator?.setLocation(location)
        lineMapNavigator?.setVisible(true)
    }

    /**
     * スウォプトパスのGeoJSONをGZip圧縮したデータを作成する。
     * @param registNumber 登録する最大点数
     * @param compressRate 間引く点数（この数だけ飛ばして登録する）
     * @return GZip圧縮後のbyte配列
     */
    @JvmOverloads
    fun createTrackingGeoJsonGZipData(
        registNumber: Int = Int.MAX_VALUE,
        compressRate: Int = 0): ByteArray? {
        // スウォプトパスから位置一覧を取得
        val items: List<NTGeoLocation>? = sweptPath?.getPoints()
        // Returns null before init() creates the overlay.
        if (items == null) {
            return null
        }
        val geoJsonFeatures: MutableList<GeoJsonFeature<GeoJsonGeometry>> = ArrayList()
        var number = 0
        var count = 0
        val pointList: MutableList<List<Int>> = ArrayList()
        // Holds min latitude, max latitude, min longitude and max longitude. It starts from
        // extreme values so that the first kept point replaces them.
        val bbox = intArrayOf(Int.MAX_VALUE, Int.MIN_VALUE, Int.MAX_VALUE, Int.MIN_VALUE)
        for (location in items) {
            // Keeps every (compressRate + 1)th point, starting with the first. Example:
            // compressRate 2 over 10 points keeps indexes 0, 3, 6 and 9.
            if (number % (compressRate + 1) == 0) {
                pointList.add(listOf<Int>(location.longitudeMillSec, location.latitudeMillSec))
                bbox[0] = MathUtils.min(location.latitudeMillSec, bbox[0])
                bbox[1] = MathUtils.max(location.latitudeMillSec, bbox[1])
                bbox[2] = MathUtils.min(location.longitudeMillSec, bbox[2])
                bbox[3] = MathUtils.max(location.longitudeMillSec, bbox[3])
                count++
            }
            // The cap is checked after each point, so the loop stops as soon as registNumber
            // points are kept. A registNumber of 0 or less still keeps the first point.
            if (count >= registNumber) {
                break
            }
            number++
        }

        // With no kept points the collection has no features and its bbox keeps the extreme
        // starting values, yet it is still serialized and compressed.
        if (pointList.size > 0) {
            geoJsonFeatures.add(GeoJsonFeature(
                "Feature",
                GeoJsonGeometry("MultiPoint", pointList),
                GeoJsonProperties(0, 0)))
        }
        AppLog.log("createTrackingGeoJsonGZipData %d points!", pointList.size)

        val geoJson = GeoJson("FeatureCollection",
            listOf(bbox[2], bbox[0], bbox[3], bbox[1]), // GeoJSONのbbox => 西,南,東,北
            geoJsonFeatures)

        // GZip圧縮
        try {
            // Any failure in serialization or compression returns null, which saveSweptPath()
            // treats as nothing to write.
            val geoJsonString = Gson().toJson(geoJson)
            val geoJsonByte = geoJsonString.toByteArray(Charset.forName("UTF-8"))
            return GzipUtils.compress(geoJsonByte)
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * 保存済みのスウォプトパスを読み込む
     */
    private fun loadSweptPath() {
        // Reads the whole gzipped file, parses it as GeoJSON, and adds the first feature's
        // coordinates in order. This matches the single MultiPoint feature that saveSweptPath()
        // writes.
        val file = File(context.filesDir.absolutePath, SWEPT_PATH_SAVE_FILE)
        try {
            val stream = FileInputStream(file)
            val data = FileUtils.readAllBytes(stream)
            stream.close()
            val type = object : TypeToken<GeoJson<out GeoJsonGeometry>>() {}.type
            val json: GeoJson<*>? = Gson().fromJson(
                String(GzipUtils.decompress(data), Charset.defaultCharset()),
                type
            )
            if (json != null) {
                val geometry = json.features!![0].geometry as GeoJsonGeometry?
                val coordinates = geometry?.coordinates
                // 座標は [経度, 緯度] の順
                for (list in coordinates!!) {
                    sweptPath?.addPoint(NTGeoLocation(list[1], list[0]))
                }
            }
        } catch (e: Exception) {
            // 保存ファイルが無い・読めない場合は何もしない
        }
    }

    /**
     * スウォプトパスをファイルに保存する
     */
    private fun saveSweptPath() {
        // Writes every point, with no thinning, to SWEPT_PATH_SAVE_FILE in filesDir. When no data
        // is produced, the earlier file is left as it was.
        val data = createTrackingGeoJsonGZipData()
        if (data != null) {
            try {
                val stream = ByteArrayInputStream(data)
                FileUtils.copyStreamToDir(stream, context.filesDir.absolutePath, SWEPT_PATH_SAVE_FILE)
                stream.close()
            } catch (e: IOException) {
                // A write failure is only printed, and the pause continues.
                e.printStackTrace()
            }
        }
    }

    /**
     * スウォプトパスをリセットする
     */
    fun clearSweptPath() {
        // Clears both the points in memory and the saved file, so the next init() starts with an
        // empty trail unless a pause has saved new points first.
        if (sweptPath != null) {
            sweptPath!!.clearPoints()
        }
        val rootDir = context.filesDir.absolutePath
        FileUtils.deleteChild(rootDir, SWEPT_PATH_SAVE_FILE)
    }

    /**
     * Before init() there is no last data, so lastDirection equals direction and the update is not
     * forced.
     */
    fun updatePosition(location: NTGeoLocation, direction: Float, accuracy: Float, velocity: Long) {
        val lastDirection = lastLocationData?.direction ?: direction
        // The difference is not wrapped at 360. Going from 359 to 1 gives 358, which forces the
        // update, as does any change of 10 or more degrees in either direction.
        val delta = Math.abs(lastDirection - direction)
        val isForce = delta >= ANIMATION_THRESHOLD_DIRECTION

        // 走行軌跡に現在地を追加する
        val sweptPath = sweptPath
        // A trail point is added on every update, whether or not the mileage step is processed.
        sweptPath?.addPoint(location)

        // 累計走行距離を計算する
        calculateMileage(location)

        // Mapキット側にも情報を通知する
        val mapDefaultsBuilder = MapDefaults.builder().apply {
            location(location)
            direction(direction)
            // The UNKNOWN_ACCURACY marker, which the callers give for an error or missing GPS data,
            // leaves accuracy unset and marks GPS as failed. Other values are passed through.
            if (accuracy != UNKNOWN_ACCURACY) {
                accuracy(accuracy)
            } else if (accuracy < 0) {
                isGpsGot(false)
            }
        }
        // The intersection manager receives a second build() of the same builder rather than
        // mapDefaults.
        val mapDefaults = mapDefaultsBuilder.build()
        mapManager?.setUserLocationData(mapDefaults, isForce)
        intersectionMapManager?.setUserLocationData(mapDefaultsBuilder.build())
        // 後続処理で利用するため保持しておく
        this.lastLocationData = mapDefaults

        // 位置共有中なら共有位置を更新する
        val application = mMapContext.application
        val appDataManager = application?.appDataManager
        // Sharing updates go out only when the app data manager reports membership. A null
        // application or manager skips them.
        if (appDataManager?.isMember == true) {
            val sharedLocationManager = mMapContext.shareLocationManager
            // The velocity passes through TimeConverter.toScaledValue, and the direction is
            // truncated to whole degrees.
            sharedLocationManager?.updateShareLocation(
                location,
                TimeConverter.toScaledValue(velocity).toFloat(),
                direction.toInt()
            )
        }
    }

    companion object {
        /**
         * Degrees of heading change at which updatePosition() forces the map update.
         */
        private const val ANIMATION_THRESHOLD_DIRECTION = 10
        private const val NAVI_CHARA_3D_MODEL_PATH = "3DNaviChara/"
        /** 走行距離に加算する上限速度(km/h) */
        private const val MILEAGE_VALID_SPEED = 300

        /** スウォプトパスの最大登録数 */
        private const val SWEPT_MAX_REGISTER_COUNTS = 20000

        /** 走行距離計算の実行間隔(ms) */
        private const val TOTAL_MILEAGE_CALCULATION_INTERVAL = 1 * 60 * 1000

        /** 累計走行距離のプリファレンス名 */
        private const val PREF_LOCATION_MILEAGE = "mileage"

        /** 累計走行距離呼び出し用キー */
        const val PREF_TOTAL_MILEAGE_KEY = "total_mileage_key"

        /** 累計走行距離(プッシュ中) 呼び出し用キー */
        const val PREF_TOTAL_MILEAGE_PUSH_KEY = "total_mileage_push_key"

        /** 累計走行距離を最後に保存した時刻  */
        private const val PREF_TOTAL_MILEAGE_SAVED_TIME_KEY = "total_mileage_saved_time"

        /** スウォプトパスを保存するファイル名  */
        private const val SWEPT_PATH_SAVE_FILE = "swept_path_save_file"

        /** 測位精度が不明であることを示す値  */
        const val UNKNOWN_ACCURACY = -0x7fffffff.toFloat()

        /**
         * 前回記録時刻から現在までの間に今週の月曜0時をまたいでいればTrue(リセット)
         * @param nowTimeMillis 現在のミリ秒Time
         * @param lastRecordedTimeMillis 最終記録ミリ秒Time
         * @return True=月曜リセット実施
         */
        private fun isPassedLastMonday(nowTimeMillis: Long, lastRecordedTimeMillis: Long): Boolean {
            // 時間を取得
            val date = Calendar.getInstance()
            // Calendar.getInstance() works in the device's default time zone, so the week boundary
            // is local midnight.
            date.timeInMillis = nowTimeMillis
            val dayOfWeek = date[Calendar.DAY_OF_WEEK]

            // 時分秒をリセットして今日の0時0分0秒にする
            date[Calendar.HOUR_OF_DAY] = 0
            date[Calendar.MINUTE] = 0
            date[Calendar.SECOND] = 0
            date[Calendar.MILLISECOND] = 0

            // 今日が月曜なら0 , 日曜なら6 で割り出す
            val dateInterval = (dayOfWeek - 2 + 7) % 7
            // At most 6 days, which is 518400000 ms and fits in Int before the conversion to Long.
            val millisecondsInWeek = (24 * 60 * 60 * 1000 * dateInterval).toLong()
            // 今日の0時0分0秒から曜日分の時間を差し引いて今週の月曜0時を求める
            val currentWeekStartTime = date.timeInMillis - millisecondsInWeek

            // 前回記録した時刻が月曜0時のリセット時刻をまたいでいるか
            return (lastRecordedTimeMillis < currentWeekStartTime) && currentWeekStartTime <= nowTimeMillis
        }
    }
}
