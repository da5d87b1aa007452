/*
 * Shows a details popup when the user taps a road regulation icon on the map, and sets up which
 * regulation icons the map draws and for which vehicle. init registers this manager as the tap
 * listener, builds a condition from the icon group and the vehicle parameters, and hands it to the
 * map manager. Each tap passes a per-day counter kept in the "app_info" shared preferences: a
 * click event is sent to a server, and then the tap is either refused with a toast or turned into
 * a freshly inflated popup that replaces any earlier one. init must run before updateVehicleParam
 * or any tap, because condition is lateinit and only set there.
 */
package com.sysazo.map.manager

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import app.databinding.MapRoadRegulationBinding
import app.map.MapController
import com.sysazo.application.AppDataManager
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.manager.roadregulation.NTRoadRegulationCondition
import com.sysazo.components.map3.render.manager.roadregulation.NTRoadRegulationData
import com.sysazo.components.map3.render.manager.roadregulation.NTRoadRegulationDetailIcon
import com.sysazo.components.map3.render.manager.roadregulation.NTRoadRegulationIcon
import com.sysazo.components.map3.render.manager.roadregulation.NTRoadRegulationIconGroup
import com.sysazo.components.map3.render.manager.roadregulation.NTRoadRegulationVehicleParam
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam.CarType
import com.sysazo.consts.vehicle.CarRegisterValuesSample
import com.sysazo.consts.vehicle.RegulationCarType
import com.sysazo.contents.url.builder.RoadRegulationIconClickUrlBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.MapRoadRegulationPopup
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.MapContext
import com.sysazo.net.okhttp.JsonObjectRequest
import com.sysazo.util.DateUtils
import com.sysazo.util.MemberUtils
import com.sysazo.util.SharedPrefsUtils
import com.sysazo.util.TimeConverter
import logging.AppLog

class RoadRegulationManager(context: MapContext) :
    AbstractManager(context),
    MapController.RoadRegulationClickListener
{
    private val mapManager = mMapContext.mapManager
    private lateinit var binding: MapRoadRegulationBinding
    // Built once in init and kept, so updateVehicleParam can change its vehicleParam in place;
    // reading it before init throws UninitializedPropertyAccessException.
    private lateinit var condition: NTRoadRegulationCondition
    // ポップアップ表示
    private var roadRegulationPopup: MapRoadRegulationPopup? = null

    companion object {
        private const val PREF_KEY_REGULATION_DATE = "pref_key_regulation_date"
        private const val PREF_KEY_REGULATION_CLICK_COUNT = "pref_key_regulation_click_count"
        /**
         * Maximum popups per day; the count is stored together with the date it belongs to, so a
         * new day starts again from zero.
         */
        private const val LIMIT_COUNT = 500  //表示条件回数
    }

    override fun init() {
        mapManager?.setOnRoadRegulationClickListener(this)
        // The condition gets its icon group at construction, so the set of drawn regulation types
        // is fixed after init.
        condition = NTRoadRegulationCondition(mMapContext, createRegulationIconGroup())

        // 車種別情報の設定
        getVehicleParam()?.let {
            // When no vehicle parameter is found, the condition keeps whatever vehicleParam it was
            // created with.
            condition.vehicleParam = it
        }

        // 大型規制表示条件設定
        mapManager?.setRoadRegulationCondition(condition)
    }

    override fun onPause() {
        hideRegulationPopup()
        super.onPause()
    }

    // Synchronized on this instance, the same monitor hideRegulationPopup uses, so a tap and a
    // hide cannot interleave on roadRegulationPopup.
    @Synchronized
    override fun onRoadRegulationClick(data: NTRoadRegulationData) {
        // Logged for every tap, including taps that isShowEnabled then rejects; isShowEnabled both
        // checks the limit and records this tap.
        AppLog.log("[大型規制情報]\n" + createDebugMessage(data))

        // 表示条件チェック
        if (!isShowEnabled(data)) return
        // 他のポップアップを閉じる
        mMapContext.turnRestrictionManager?.removePopup()

        // レイアウト取得
        binding = bindingLayout()
        // 規制名称表示
        binding.name.setItem(data.regulationName, null, 0)
        // 規制日付
        binding.dateRange.setItem(data.dateRange?.startDate, data.dateRange?.endDate, R.string.map_regulation_date_range)
        // 規制曜日
        binding.week.setItem(data.dayOfWeekList?.toString(), null, R.string.map_regulation_week)
        // 規制時間帯
        binding.timeRange.setItem(data.timeRange?.startTime, data.timeRange?.endTime, R.string.map_regulation_time_range)
        // 車種
        binding.carType.setItem(
            data.carType?.let {
                // The car type code is turned into a string to look up its display name; a null
                // car type gives "", which setItem hides.
                binding.root.context.getString(RegulationCarType.getNameIdByCode(it.toString()))
            } ?: "",
            null,
            R.string.map_regulation_car_type
        )
        // 車高
        binding.height.setItem(data.height, null, R.string.map_regulation_height)
        // 車幅
        binding.width.setItem(data.width, null, R.string.map_regulation_width)
        // 車重量
        binding.weight.setItem(data.weight, null, R.string.map_regulation_weight)
        // 車長
        binding.length.setItem(data.length, null, R.string.map_regulation_length)
        // 最大積載量
        binding.maxLoad.setItem(data.maxLoad, null, R.string.map_regulation_max_load)
        // 提供元コメント
        binding.infoProvider.setItem(getProviderText(data.regulationType?.key), null, 0)

        // ポップアップ表示
        mMapContext.activity?.let {
            // The previous popup is removed before the new one is made, so at most one regulation
            // popup is kept here; each tap uses a new binding.
            roadRegulationPopup?.remove()
            roadRegulationPopup = MapRoadRegulationPopup(it, binding.root)
            roadRegulationPopup?.show(MapRoadRegulationPopup.RegulationType.ROAD_REGULATION)
        }

        // ログ
        TruckAnalytics.MapIconAnalytics.logRoadRegulationIconTap(getClickCount())
    }

    // Returns null when there is no map manager, otherwise Unit.
    fun startRoadRegulation(): Unit? {
        return mapManager?.startRoadRegulation()
    }

    fun stopRoadRegulation(): Unit? {
        return mapManager?.stopRoadRegulation()
    }

    /**
     * 車種別情報を最新へ更新.
     */
    fun updateVehicleParam() {
        // Needs init to have run first; a null result leaves the current vehicle parameter
        // unchanged.
        getVehicleParam()?.let {
            condition.vehicleParam = it
        }
    }

    @Synchronized
    private fun hideRegulationPopup() {
        roadRegulationPopup?.remove()
    }

    /**
     * レイアウトを読み込む.
     * @return ポップアップレイアウト
     */
    private fun bindingLayout(): MapRoadRegulationBinding {
        val inflater = mMapContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent and not attached; the popup takes the root view itself.
        return MapRoadRegulationBinding.inflate(inflater, null, false)
    }

    /**
     * 規制情報を表示する表示回数かチェックする.
     * @param data
     * @return 表示可否
     */
    private fun isShowEnabled(data: NTRoadRegulationData): Boolean {
        // タップ回数カウント処理
        val savedDate = SharedPrefsUtils.getString(mMapContext, "app_info", PREF_KEY_REGULATION_DATE, "")
        val currentDate = DateUtils.formatNow(DateUtils.DateFormat.DATE)
        // The stored count only counts when its date equals today's; for example, 500 saved
        // yesterday gives clickCount 0 today, so the tap is allowed and 1 is written.
        val clickCount: Int = if (TextUtils.equals(savedDate, currentDate)) {
            val count = getClickCount()
            count
        } else {
            0
        }

        // 位置情報送信
        sendIconClickEvent(clickCount, data.location)

        // 表示条件チェック
        if (clickCount >= LIMIT_COUNT) {
            // At the limit, the tap is rejected: the popup is hidden, a toast is shown and nothing
            // is written, so the count stays at the limit for the rest of the day. The click event
            // above has already been sent with this count.
            AppLog.log("[大型規制情報] 表示回数制限！！！:$clickCount")
            hideRegulationPopup()
            // 大型規制アイコン最大タップ回数到達時の通知
            TruckToast.show(mMapContext.activity, R.string.map_regulation_limit_message, TruckToast.Duration.LENGTH_SHORT)
            return false
        }

        // A stored 499 is allowed and becomes 500; the next tap reads 500 and is rejected, giving
        // exactly LIMIT_COUNT popups per day.
        val nextClickCount = clickCount + 1
        AppLog.log("[大型規制情報] 表示回数:$nextClickCount")
        // Date and count are written together so the next tap compares its count against the right
        // day.
        SharedPrefsUtils.putString(mMapContext, "app_info", PREF_KEY_REGULATION_DATE, currentDate)
        SharedPrefsUtils.putInt(mMapContext, "app_info", PREF_KEY_REGULATION_CLICK_COUNT, nextClickCount)
        return true
    }

    /**
     * アイコンクリックイベント送信
     * @param clickCount 表示回数
     * @param regLocation 規制場所座標
     */
    private fun sendIconClickEvent(clickCount: Int, regLocation: NTGeoLocation) {
        val currentLocation = mMapContext.getLastLocation()
        // The URL carries the count from before this tap plus the user's last location and the
        // regulation's location, both as latitudeMillSec and longitudeMillSec values.
        val url = RoadRegulationIconClickUrlBuilder(mMapContext)
            .setDispCount(clickCount.toString())
            .setUserLocation(currentLocation.latitudeMillSec, currentLocation.longitudeMillSec)
            .setRegulationLocation(regLocation.latitudeMillSec, regLocation.longitudeMillSec)
            .buildUrl()
        // The request is started without any response handling here, so its result does not affect
        // whether the popup shows.
        JsonObjectRequest.createJsonGetInstance(mMapContext, url)
            .start(mMapContext)
    }

    /**
     * 表示する規制アイコンのデータを作成.
     * @return 規制アイコンデータ
     */
    private fun createRegulationIconGroup(): NTRoadRegulationIconGroup {
        // Only the closed type gets a detail icon; no entry, height, width and weight share the
        // default drawable, and dangerous objects has its own.
        return NTRoadRegulationIconGroup().also {
            it.addIcon(
                NTRoadRegulationIcon(NTMapDataType.NTRoadRegulationType.CLOSED, R.drawable.map_road_regulation_closed)
                    .also { closedIcon ->
                        closedIcon.addDetailIcon(
                            NTRoadRegulationDetailIcon.builder()
                                .imageResource(R.drawable.map_road_regulation_closed_time)
                                .hasData(true)
                                .build()
                        )
                    }
            )
            it.addIcon(NTRoadRegulationIcon(NTMapDataType.NTRoadRegulationType.NO_ENTRY, R.drawable.map_road_regulation_default))
            it.addIcon(NTRoadRegulationIcon(NTMapDataType.NTRoadRegulationType.HEIGHT, R.drawable.map_road_regulation_default))
            it.addIcon(NTRoadRegulationIcon(NTMapDataType.NTRoadRegulationType.WIDTH, R.drawable.map_road_regulation_default))
            it.addIcon(NTRoadRegulationIcon(NTMapDataType.NTRoadRegulationType.WEIGHT, R.drawable.map_road_regulation_default))
            it.addIcon(NTRoadRegulationIcon(NTMapDataType.NTRoadRegulationType.DANGEROUS_OBJECTS, R.drawable.map_road_regulation_dangerous_goods))
        }
    }

    private fun createDebugMessage(data: NTRoadRegulationData): String {
        // Through string concatenation, null fields appear as "null", while missing date and time
        // bounds and a missing weekday list become empty text.
        return RoadRegulationManager::class.java.simpleName + ": " +
            "道路制種別: " + data.regulationType + "\n" +
            "規制名称: " + data.regulationName + "\n" +
            "車種タイプ: " + data.carType + "\n" +
            "車高制限値（m）: " + data.height + "\n" +
            "車幅制限値（m）: " + data.width + "\n" +
            "車両総重量制限値（t）: " + data.weight + "\n" +
            "車体長制限値（m）: " + data.length + "\n" +
            "最大積載量（t）: " + data.maxLoad + "\n" +
            "規制日時の範囲: " + (data.dateRange?.startDate ?: "") + " - " + (data.dateRange?.endDate ?: "") + "\n" +
            "曜日、祝日: " + (data.dayOfWeekList ?: "") + "\n" +
            "規制時刻の範囲: " + (data.timeRange?.startTime ?: "") + " - " + (data.timeRange?.endTime ?: "") + "\n"
    }

    private fun TextView.setItem(
        text: String?,
        rightText: String?,
        @StringRes textRes: Int
    ) {
        // An empty main text hides the row. With a right text, textRes is formatted with both
        // values; otherwise it is formatted with one value, or the text is shown raw when textRes
        // is 0. For example, a date range with a start but no end uses only the single-value
        // format.
        this.visibility = if (text.isNullOrEmpty()) {
            // 何も表示しない
            View.GONE
        } else if (!rightText.isNullOrEmpty()) {
            // 範囲(開始/終了)表示
            this.text = mMapContext.getString(textRes, text, rightText)
            View.VISIBLE
        } else {
            // 単独項目表示
            this.text = if (textRes > 0) {
                // フォーマット表示
                mMapContext.getString(textRes, text)
            } else {
                // The name and provider rows pass 0, so their text is shown as is.
                text
            }
            View.VISIBLE
        }
    }

    /**
     * 車種別情報を取得する.
     */
    private fun getVehicleParam(): NTRoadRegulationVehicleParam? {
        // 車種別情報を取得
        return getRoadRegulationVehicleParam() ?:
        // サンプル車種
        if (MemberUtils.isTruckPro(mMapContext)) {
            // The selected truck is preferred; the sample vehicle is only a fallback for pro
            // members, and for everyone else the result is null.
            getSampleVehicle()
        } else {
            null
        }
    }

    private fun getRoadRegulationVehicleParam(): NTRoadRegulationVehicleParam? {
        // The truck is looked up by the saved selected id. Length, width and height go through
        // ceilDiv10, while weight and max capacity are passed through unchanged.
        val truck = AppDataManager.findTruck(mMapContext, AppDataManager.loadSelectedTruckId(mMapContext))

        return if (truck == null) {
            null
        } else {
            NTRoadRegulationVehicleParam(
                truck.carType.toInt(),
                truck.chargeDivision.toInt(),
                TimeConverter.ceilDiv10(truck.length),
                TimeConverter.ceilDiv10(truck.width),
                TimeConverter.ceilDiv10(truck.height),
                truck.weight,
                truck.maxCapacity,
                truck.carryingDangerousGoods
            )
        }
    }

    /**
     * サンプル車種の条件を返却する.
     *
     * @return サンプル車種instance
     */
    private fun getSampleVehicle(): NTRoadRegulationVehicleParam {
        val vh = CarRegisterValuesSample.LARGE
        // The sample always uses the large truck car type and never carries dangerous goods.
        return NTRoadRegulationVehicleParam(
            CarType.LARGE_TRUCK.value,
            vh.chargeDivision.code.toInt(),
            TimeConverter.ceilDiv10(vh.length),
            TimeConverter.ceilDiv10(vh.width),
            TimeConverter.ceilDiv10(vh.height),
            vh.weight,
            vh.maxCapacity,
            false
        )
    }

    private fun getClickCount(): Int {
        // Returns 0 when nothing is stored. After isShowEnabled has written, it returns the new
        // count, so the first allowed tap of a day logs 1 to analytics.
        return SharedPrefsUtils.getInt(mMapContext, "app_info", PREF_KEY_REGULATION_CLICK_COUNT, 0)
    }

    /**
     * 指定した規制種別ごとの提供元コメントを返却.
     * @param regCode 規制種別コード
     * @return 提供元コメント
     */
    private fun getProviderText(regCode: Int?): String? {
        // Codes 1 and 6 share one text and 3, 4 and 5 share another. Any other code, a null code
        // or missing resources give null, and setItem hides that row.
        return when (regCode) {
            1, 6 -> mMapContext.resources?.getString(R.string.map_toast_regulation_info_provision_1)
            2 -> mMapContext.resources?.getString(R.string.map_toast_regulation_info_provision_2)
            3, 4, 5 -> mMapContext.resources?.getString(R.string.map_toast_regulation_info_provision_3_4_5)
            else -> null
        }
    }
}
