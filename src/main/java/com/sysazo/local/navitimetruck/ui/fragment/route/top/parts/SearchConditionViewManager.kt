/*
 * Runs the search-condition panel of the route search top screen. The panel has rows for vehicle,
 * time, traffic, smart IC, ETC, ferry, zone-30 restriction and the two maximum speeds. Building
 * the manager first creates the ViewHolder, which wires every click listener. The init block then
 * fills the vehicle summary according to membership and reloads the saved route settings. Each
 * setter writes the value into ViewParam, persists it through RouteSettings and updates its view
 * in one step. Row taps go through ViewHolder.onClick, which either toggles a setting at once or
 * opens a dialog through the fragment; dialog results come back through onClickDialogFragment,
 * keyed by request code.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.parts

import android.content.Context
import android.content.DialogInterface
import android.util.SparseBooleanArray
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sysazo.consts.app.InductionType
import com.sysazo.consts.route.TimeBasis
import com.sysazo.consts.route.Zone30RestrictionValue
import com.sysazo.consts.vehicle.CarRouteSearchValuesSample
import com.sysazo.contents.action.userdata.UserDataUpdater
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.FerryUseAttentionDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ListDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.RouteTimePickerDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.SearchTimePickerDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.SettingMaxSpeedDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.RouteSearchTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.dialog.VehicleListDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.CarTypeUtil
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.VehicleSettingRegisterMode
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.util.MemberUtils
import route.settings.RouteSettings
import java.io.Serializable
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 経路検索トップ画面の検索条件ビューを管理するクラス
 */
class SearchConditionViewManager(val fragment: RouteSearchTopFragment, val view: View) {
    /**
     * 自身を取り巻くコンテキスト
     */
    private val context: Context? = fragment.context

    /**
     * 経路検索リストの各アイテムを保持するデータ構造体
     */
    private val scViewHolder: ViewHolder = ViewHolder(view)

    /**
     * 各リストのパラメータを保持する構造体
     */
    private val param: ViewParam = ViewParam()

    /**
     * 規制30キロ制限リスト
     */
    private val zone30RestrictionList = ArrayList<String>()

    /**
     * コンディションタイプの有効設定
     */
    private val conditionEnabled = SparseBooleanArray(ConditionType.values().size)

    /**
     * リスナー
     */
    private var listener: SearchConditionViewListener? = null

    /**
     * Runs after every property initializer, including listener = null, so the setTime call below
     * can never notify a listener; the first onChangedTime only comes from a later change.
     */
    init {
        // With no context, the vehicle texts keep whatever the layout shows, but the time and the
        // route settings below are still applied.
        if (context != null) {
            // 規制30キロ制限の条件リストを構築
            for (zone30Restriction in Zone30RestrictionValue.values()) {
                // The list follows Zone30RestrictionValue.values() order, so a list index equals
                // the enum ordinal; onClickDialogFragment relies on this when it maps the chosen
                // index back to a value.
                zone30RestrictionList.add(context.getString(zone30Restriction.displayTextResId))
            }

            // A null truck together with Truck Pro membership selects the third branch below,
            // which shows the unregistered placeholders.
            val myTruck = fragment.mapActivity?.dataManager?.truck

            // Three cases: a Truck Pro member with a truck shows that truck, a free member shows
            // the stored sample vehicle, and a Truck Pro member without a truck shows registration
            // prompts.
            if (MemberUtils.isTruckPro(context) && myTruck != null) {
                // トラックプロ会員かつ車種登録済み場合
                fragment.mapActivity?.dataManager?.truck?.let {
                    // The number format follows the default locale, so a length of 12000 shows as
                    // "12,000" where the locale groups digits with commas.
                    val nf = NumberFormat.getNumberInstance()
                    val vehicleDisplayName = it.displayName
                    val carTypeName = CarTypeUtil.getCarTypeName(context, it.carType, it.carryingDangerousGoods)
                    val lengthSetting = nf.format(it.length)
                    val widthSetting = nf.format(it.width)
                    val heightSetting = nf.format(it.height)
                    displayVehicleParam(vehicleDisplayName, carTypeName, lengthSetting, widthSetting, heightSetting)
                }
            } else if (!MemberUtils.isTruckPro(context)) {
                // 無償会員の場合
                val selectedSample = CarRouteSearchValuesSample.loadSelectedSample(context)
                // The car type index is computed from the sample's weight and maximum capacity.
                val carTypeIndex = CarTypeUtil.getCarType(selectedSample.weight, selectedSample.maxCapacity)
                val nf = NumberFormat.getNumberInstance()
                val vehicleDisplayName = context.getString(selectedSample.nameResId)
                // Samples are always shown as not carrying dangerous goods here.
                val carTypeName = CarTypeUtil.getCarTypeName(context, carTypeIndex, false)
                val lengthSetting = nf.format(selectedSample.length)
                val widthSetting = nf.format(selectedSample.width)
                val heightSetting = nf.format(selectedSample.height)
                displayVehicleParam(vehicleDisplayName, carTypeName, lengthSetting, widthSetting, heightSetting)
            } else {
                // トラックプロ会員ですが車種登録していない場合
                val vehicleDisplayName = context.getString(R.string.setting_navi_route_condition_vehicle_unregistered_text)
                // The car type line carries a registration prompt, and all three dimensions show
                // the common "unknown" text.
                val carTypeName = context.getString(R.string.registration_vehicle_promotion)
                val lengthSetting = context.getString(R.string.common_text_unknown)
                val widthSetting = context.getString(R.string.common_text_unknown)
                val heightSetting = context.getString(R.string.common_text_unknown)
                displayVehicleParam(vehicleDisplayName, carTypeName, lengthSetting, widthSetting, heightSetting)
            }
        }

        // On a fresh ViewParam, time is the moment of construction and basis is DEPARTURE, so the
        // panel starts at "now, departure".
        setTime(param.time, param.basis)

        val sharedPreferenceManager = RouteSettings
        // Each value read from RouteSettings goes through its setter. The setter writes the value
        // back to RouteSettings, copies it into param and updates the checkbox or text, so all
        // three start in agreement.
        setTraffic(sharedPreferenceManager.isUseTrafficInfo(context))
        setSmartIc(sharedPreferenceManager.isUseSmartIc(context))
        setEtc(sharedPreferenceManager.isUseEtc(context))
        setFerry(sharedPreferenceManager.isUseFerry(context))
        setZone30(sharedPreferenceManager.getZone30Restriction(context))
        setOrdinaryMaxSpeed(sharedPreferenceManager.getOrdinaryMaxSpeed(context))
        setExpressMaxSpeed(sharedPreferenceManager.getExpressMaxSpeed(context))
    }

    /**
     * The only writer of the five vehicle strings; param keeps a copy of exactly what the five
     * TextViews show.
     */
    private fun displayVehicleParam(vehicleDisplayName: String,
                                    carTypeName: String,
                                    lengthSetting: String,
                                    widthSetting: String,
                                    heightSetting: String) {
        param.vehicleDisplayName = vehicleDisplayName
        param.carTypeName = carTypeName
        param.lengthSetting = lengthSetting
        param.widthSetting = widthSetting
        param.heightSetting = heightSetting

        scViewHolder.vehicleSetting.text = vehicleDisplayName
        scViewHolder.carTypeName.text = carTypeName
        scViewHolder.lengthSetting.text = lengthSetting
        scViewHolder.widthSetting.text = widthSetting
        scViewHolder.heightSetting.text = heightSetting
    }

    /**
     * 出発または到着時刻を返す
     *
     * @return 出発または到着時刻
     */
    fun getTime(): Date? {
        // Declared nullable, but setTime only stores non-null values, and the time-row click
        // replaces a null with the current time before opening the picker.
        return param.time
    }

    /**
     * 時刻が出発時刻か到着時刻かを返す
     *
     * @return 時刻の基準
     */
    val timeBasis: TimeBasis
        get() = param.basis

    /**
     * コンディションの有効無効を変更する
     *
     * @param type   変更するコンディション
     * @param enable 変更する状態
     */
    fun setConditionEnabled(type: ConditionType, enable: Boolean) {
        // For an existing key, append falls back to replacing the stored value, so repeated calls
        // overwrite. A type never passed here counts as enabled, because onClick reads it with a
        // default of true.
        conditionEnabled.append(type.ordinal, enable)
        // Disabling Traffic also switches traffic off and persists false, so a blocked row cannot
        // keep a stale "on" setting.
        if (type == ConditionType.Traffic && !enable) {
            setTraffic(false)
        }
    }

    /**
     * リスナを設定する
     *
     * @param listener 設定するリスナ
     */
    fun setListener(listener: SearchConditionViewListener?) {
        this.listener = listener
    }

    /**
     * 時刻を設定する
     *
     * @param time 設定する時刻
     * @param basis 出発か到着か
     */
    fun setTime(time: Date?, basis: TimeBasis?) {
        // If either argument is null, the call does nothing: no field, view or listener is
        // updated.
        if (time != null && basis != null) {
            param.time = time
            param.basis = basis

            // The display pattern comes from a string resource and is parsed once when the
            // ViewHolder is built.
            scViewHolder.timeSet.text = scViewHolder.timeFormat.format(time)
            scViewHolder.timeBasis.setText(basis.resId)
            // Notifies only after param and both views hold the new values, so a listener reading
            // getTime() or timeBasis sees them.
            listener?.onChangedTime(time, basis)
        }
    }

    /**
     * 渋滞情報更新の有無を設定する
     *
     * @param isUseTrafficInfo 渋滞情報更新する場合はtrue しない場合はfalse
     */
    fun setTraffic(isUseTrafficInfo: Boolean) {
        // Public, unlike the other toggle setters, so setConditionEnabled and outside callers can
        // force the traffic state. It writes memory, storage and the checkbox in that order.
        param.traffic = isUseTrafficInfo
        RouteSettings.setUseTrafficInfo(context, isUseTrafficInfo)
        scViewHolder.trafficCheck.isChecked = isUseTrafficInfo
    }

    /**
     * スマートICの使用有無を設定する
     *
     * @param isUseSmartIc 使用する場合はtrue 使用しない場合はfalse
     */
    private fun setSmartIc(isUseSmartIc: Boolean) {
        param.smartIc = isUseSmartIc
        // The same three-step pattern as setTraffic; the checkbox state is what onClick reads to
        // compute the next toggle.
        RouteSettings.setUseSmartIc(context, isUseSmartIc)
        scViewHolder.smartIcCheck.isChecked = isUseSmartIc
    }

    /**
     * ETCの使用有無を設定する
     *
     * @param isUseEtc 使用する場合はtrue 使用しない場合はfalse
     */
    private fun setEtc(isUseEtc: Boolean) {
        param.etc = isUseEtc
        RouteSettings.setUseEtc(context, isUseEtc)
        scViewHolder.etcCheck.isChecked = isUseEtc
    }

    /**
     * フェリーの使用有無を設定する
     *
     * @param isUseFerry 使用する場合はtrue 使用しない場合はfalse
     */
    private fun setFerry(isUseFerry: Boolean) {
        param.ferry = isUseFerry
        RouteSettings.setUseFerry(context, isUseFerry)
        scViewHolder.ferryCheck.isChecked = isUseFerry
    }

    /**
     * 規制30キロ制限の制限値を設定する
     *
     * @param zone30 設定する制限値
     */
    private fun setZone30(zone30: Zone30RestrictionValue) {
        param.zone30 = zone30
        RouteSettings.setZone30Restriction(context, zone30)
        // Shows the value's display text resource, the same text that fills zone30RestrictionList.
        scViewHolder.zone30Text.setText(zone30.displayTextResId)
    }

    /**
     * 一般道の最大速度を変更
     */
    private fun setOrdinaryMaxSpeed(maxSpeed: Int) {
        param.ordinaryMaxSpeed = maxSpeed
        RouteSettings.setOrdinaryMaxSpeed(context, maxSpeed)
        // Shows the raw integer with no locale formatting, for example "60".
        scViewHolder.ordinaryMaxSpeedValue.text = maxSpeed.toString()
    }

    /**
     * 高速道の最大速度を変更
     */
    private fun setExpressMaxSpeed(maxSpeed: Int) {
        param.expressMaxSpeed = maxSpeed
        RouteSettings.setExpressMaxSpeed(context, maxSpeed)
        scViewHolder.expressMaxSpeedValue.text = maxSpeed.toString()
    }

    /**
     * Holds the current value of every condition. The defaults apply only until the manager's init
     * block overwrites the vehicle strings, the toggles, zone 30 and both speeds from stored
     * settings.
     */
    private class ViewParam : Serializable {
        /**
         * 車種登録 名称
         */
        var vehicleDisplayName: String = ""
        /**
         * 車種登録 車種 (一般車/大型車等)
         */
        var carTypeName: String = ""
        /**
         * 車種登録 車長
         */
        var lengthSetting: String = ""
        /**
         * 車種登録 車幅
         */
        var widthSetting: String = ""
        /**
         * 車種登録 車高
         */
        var heightSetting: String = ""

        /**
         * 時間.
         */
        var time: Date? = Date()

        /**
         * 時間の基準.
         */
        var basis: TimeBasis = TimeBasis.DEPARTURE

        /**
         * 渋滞情報を元にした探索であるか.
         */
        var traffic = true

        /**
         * スマートIC.
         */
        var smartIc = false

        /**
         * ETC.
         */
        var etc = false

        /**
         * フェリー.
         */
        var ferry = false

        /**
         * 規制30キロ制限.
         */
        var zone30 = Zone30RestrictionValue.STANDARD

        /**
         * 一般道の最大速度
         */
        var ordinaryMaxSpeed = 60

        /**
         * 高速道の最大速度
         */
        var expressMaxSpeed = 80

        companion object {
            /**
             * Fixes the serialization version of ViewParam, so stored instances stay readable
             * while this stays the same.
             */
            private const val serialVersionUID = 1L
        }
    }

    /**
     * コンディションのタイプ
     */
    enum class ConditionType {
        /**
         * The ordinals of this enum are the keys of conditionEnabled. Vehicle is listed, but the
         * vehicle row gets no tag and onClick handles it before any enabled check, so its flag is
         * never read.
         */
        Vehicle,
        Traffic,
        SmartIC,
        ETC,
        Ferry,
        Zone30,
        OrdinaryMaxSpeed,
        ExpressMaxSpeed
    }

    /**
     * コンディションタイプごとのビューとビューに必要な設定や情報を保持します
     */
    inner class ViewHolder internal constructor(root: View) : View.OnClickListener {

        /**
         * 選択車種登録機能
         */
        val vehicle: View = root.findViewById(R.id.route_search_top_sc_vehicle)

        /**
         * 登録車種名
         */
        val vehicleSetting: TextView = root.findViewById<View>(R.id.route_search_top_sc_vehicle_set) as TextView

        /**
         * 車種名(一般車/大型車等)
         */
        val carTypeName: TextView = root.findViewById<View>(R.id.route_search_top_sc_car_type) as TextView

        /**
         * 探索する際の車種長さ
         */
        val lengthSetting: TextView = root.findViewById<View>(R.id.route_search_top_sc_setting_length)
                .findViewById<View>(R.id.route_search_top_sc_param) as TextView

        /**
         * 探索する際の車種幅
         */
        val widthSetting: TextView = root.findViewById<View>(R.id.route_search_top_sc_setting_width)
                .findViewById<View>(R.id.route_search_top_sc_param) as TextView

        /**
         * 探索する際の車種高さ
         */
        val heightSetting: TextView = root.findViewById<View>(R.id.route_search_top_sc_setting_height)
                .findViewById<View>(R.id.route_search_top_sc_param) as TextView

        /**
         * 出発または到着時刻設定
         */
        val time: View = root.findViewById(R.id.route_search_top_sc_time)
        /**
         * 経路の基準日
         */
        val timeSet: TextView = root.findViewById<View>(R.id.route_search_top_sc_time_set) as TextView

        /**
         * 時刻の基準（出発/到着）
         */
        val timeBasis: TextView = root.findViewById<View>(R.id.route_search_top_sc_time_basis) as TextView

        /**
         * 時刻のフォーマット.
         */
        val timeFormat: SimpleDateFormat = SimpleDateFormat(root.context.getString(R.string.route_search_top_sc_time_format))
        /**
         * 交通情報
         */
        val traffic: View = root.findViewById(R.id.route_search_top_sc_traffic)

        /**
         * 交通情報 チェック
         */
        val trafficCheck: CheckBox = root.findViewById<View>(R.id.route_search_top_sc_traffic_cb) as CheckBox

        /**
         * スマートIC
         */
        val smartIc: View = root.findViewById(R.id.route_search_top_sc_smart_ic)
        /**
         * スマートIC チェック
         */
        val smartIcCheck: CheckBox = root.findViewById<View>(R.id.route_search_top_sc_smart_ic_cb) as CheckBox

        /**
         * ETC
         */
        val etc: View = root.findViewById(R.id.route_search_top_sc_etc)
        /**
         * ETC チェック
         */
        val etcCheck: CheckBox = root.findViewById<View>(R.id.route_search_top_sc_etc_cb) as CheckBox

        /**
         * フェリー
         */
        val ferry: View = root.findViewById(R.id.route_search_top_sc_ferry)

        /**
         * フェリー チェック
         */
        val ferryCheck: CheckBox = root.findViewById<View>(R.id.route_search_top_sc_ferry_cb) as CheckBox

        /**
         * 規制30キロ制限
         */
        val zone30View: View = root.findViewById(R.id.route_search_top_zone30)

        /**
         * 規制30キロ制限の設定値
         */
        val zone30Text: TextView = zone30View.findViewById<View>(R.id.route_search_top_zone30_sub_text) as TextView

        /**
         * 一般道 最大速度
         */
        val ordinaryMaxSpeedView: View = root.findViewById<View>(R.id.setting_navi_route_condition_max_speed_ordinary_max_speed)
        /**
         * 設定値
         */
        val ordinaryMaxSpeedValue = ordinaryMaxSpeedView.findViewById<View>(R.id.setting_navi_route_condition_max_speed_ordinary_max_speed_value) as TextView

        /**
         * 高速道 最大速度
         */
        val expressMaxSpeedView: View = root.findViewById<View>(R.id.setting_navi_route_condition_max_speed_express_max_speed)
        /**
         * 設定値
         */
        val expressMaxSpeedValue = expressMaxSpeedView.findViewById<View>(R.id.setting_navi_route_condition_max_speed_express_max_speed_value) as TextView

        /**
         * Runs while the outer class is still initializing; only context, declared before
         * scViewHolder, is ready. param and conditionEnabled are read only later, inside click
         * handling.
         */
        init {
            // Truck Pro membership here only decides whether the traffic title is greyed out.
            val isTruckPro = MemberUtils.isTruckPro(context)

            // クリックリスナを設定
            vehicle.setOnClickListener(this)
            // The vehicle and time rows get no tag; onClick recognises them by reference before
            // looking at tags.
            time.setOnClickListener(this)

            // 各表示項目を設定
            initVehicleView(root, R.id.route_search_top_sc_setting_length, R.string.selected_vehicle_length_title)
            // Each dimension row includes the same layout with shared child ids, so the container
            // is found first and its title is set inside it.
            initVehicleView(root, R.id.route_search_top_sc_setting_width, R.string.selected_vehicle_width_title)
            initVehicleView(root, R.id.route_search_top_sc_setting_height, R.string.selected_vehicle_height_title)
            // Traffic gets the same tag and click wiring as the other checkbox rows.
            initCheckView(traffic, trafficCheck, ConditionType.Traffic)
            // Non-members only see a grey traffic title; the row stays clickable and still goes
            // through the enabled check in onClick.
            if (!isTruckPro) {
                // トラックプロ以外の場合、交通情報のタイトルをグレー表示
                val trafficTitle = root.findViewById<View>(R.id.route_search_top_sc_traffic_title) as TextView
                context?.let {
                    // Skipped when there is no context, leaving the title's layout colour.
                    trafficTitle.setTextColor(ContextCompat.getColor(it, R.color.text_color_disable))
                }
            }
            initCheckView(smartIc, smartIcCheck, ConditionType.SmartIC)
            initCheckView(etc, etcCheck, ConditionType.ETC)
            initCheckView(ferry, ferryCheck, ConditionType.Ferry)
            initView(zone30View, ConditionType.Zone30)
            val sharedPreferenceManager = RouteSettings
            // Shows the stored speeds as soon as the views exist; the outer init later writes the
            // same values through the setters.
            ordinaryMaxSpeedValue.text = sharedPreferenceManager.getOrdinaryMaxSpeed(context).toString()
            expressMaxSpeedValue.text = sharedPreferenceManager.getExpressMaxSpeed(context).toString()
            // Plain rows only need a listener and a tag; the value text is set separately.
            initView(ordinaryMaxSpeedView, ConditionType.OrdinaryMaxSpeed)
            initView(expressMaxSpeedView, ConditionType.ExpressMaxSpeed)
        }

        /**
         * チェックボックスのある項目を初期化する
         */
        private fun initCheckView(view: View, checkBox: CheckBox, type: ConditionType) {
            // The whole row takes the tap, and its tag tells onClick which ConditionType it is.
            view.setOnClickListener(this)
            view.tag = type
            checkBox.tag = type
            // Turning off state saving stops the framework from restoring the checkbox on its own,
            // so the checked state only ever comes from the setters.
            checkBox.isSaveEnabled = false
            // A non-clickable checkbox lets taps fall through to the row, so every toggle goes
            // through onClick and the enabled check.
            checkBox.isClickable = false
        }

        /**
         * 車種パラメータ設定項目を初期化する
         */
        private fun initVehicleView(view: View, id: Int, titleResId: Int) {
            // Looks up the container by id first, because length, width and height share the same
            // inner title id.
            val titleView = view.findViewById<View>(id).findViewById<View>(R.id.route_search_top_sc_param_title) as TextView
            titleView.setText(titleResId)
        }

        /**
         * 一般の設定項目を初期化する
         */
        private fun initView(view: View, type: ConditionType) {
            // Used for the zone-30 and speed rows, which open dialogs instead of toggling.
            view.setOnClickListener(this)
            view.tag = type
        }

        /**
         * Dispatches by view reference: vehicle row, then time row, then any row tagged with a
         * ConditionType.
         */
        override fun onClick(v: View) {
            if (v === vehicle) {
                // 車種設定
                val activity = fragment.activity ?: return
                // Stops when the fragment is detached or has no map activity, so no dialog opens
                // without a host.
                val mapActivity = fragment.mapActivity ?: return

                // タップでログ送信
                TruckAnalytics.RoutePlanAnalytics.logCarSetting()

                // Free members pick from sample vehicles: the selection callback saves the sample
                // index, reloads that sample and refreshes the summary.
                if (!MemberUtils.isTruckPro(context)) {
                    // 無償会員の場合
                    (mapActivity as? MapActivity)?.setDialogContent {
                        // The third lambda receives a nullable string. It always clears the dialog
                        // and, when the string is non-null, shows the vehicle-registration
                        // induction dialog with that string as "from".
                        VehicleListDialogFragment(
                                "routeplan",
                                { id, _ ->
                                    context?.let {
                                        // Saved before reloading, so loadSelectedSample returns
                                        // the sample just picked.
                                        CarRouteSearchValuesSample.saveSampleIndex(context, id)
                                        val selectedSample = CarRouteSearchValuesSample.loadSelectedSample(context)
                                        val nf = NumberFormat.getNumberInstance()
                                        val carTypeIndex = CarTypeUtil.getCarType(selectedSample.weight, selectedSample.maxCapacity)
                                        val vehicleDisplayName = context.getString(selectedSample.nameResId)
                                        val carTypeName = CarTypeUtil.getCarTypeName(context, carTypeIndex)
                                        val lengthSetting = nf.format(selectedSample.length)
                                        val widthSetting = nf.format(selectedSample.width)
                                        val heightSetting = nf.format(selectedSample.height)
                                        // Updates param and views the same way the init block does
                                        // for free members.
                                        displayVehicleParam(vehicleDisplayName, carTypeName, lengthSetting, widthSetting, heightSetting)
                                    }
                                },
                                {
                                    // dialog消す
                                    (mapActivity as? MapActivity)?.clearDialogContent()

                                    if (it != null) {
                                        showVehicleRegisterInductionDialog(mapActivity as MapActivity, it)
                                    }
                                }
                        )
                    }
                    // Ends the free-member path so none of the Truck Pro checks below run.
                    return
                }

                // トラックプロ会員の場合
                // 案内中判定
                val routeHelper = MapRouteHelper.find(activity)
                // Vehicle changes are refused with a toast while route guidance is running.
                if (routeHelper != null && routeHelper.isDuringNavigation()) {
                    // 案内中の場合
                    TruckToast.show(activity, R.string.disable_vehicle_manage_during_navigation, TruckToast.Duration.LENGTH_SHORT)
                    return
                }

                // データ同期中判定
                if (UserDataUpdater.getInstance(activity).isRunning) {
                    // ユーザーデータの同期中の場合
                    TruckToast.show(activity, R.string.user_data_during_synchronization, TruckToast.Duration.LENGTH_SHORT)
                    // Also refused while user data is synchronizing, which avoids choosing from a
                    // truck list that may be changing.
                    return
                }

                // With no truck list in the database, the member goes straight to registration in
                // NEW mode instead of an empty list.
                if (UserDataDBAccessor.getInstance(activity).trucks == null) {
                    // 車種選択登録DBが空の場合は登録画面へ

                    // 車種登録へ遷移
                    mapActivity.vehicleManageActionHandler.showVehicleSettingRegister(VehicleSettingRegisterMode.NEW, false)

                } else (mapActivity as? MapActivity)?.setDialogContent {
                    // リスト表示ダイアログ
                    VehicleListDialogFragment(
                            "",
                            // 選択した項目の処理
                            { _, item ->
                                // 車種選択
                                val truck = item as MyTruck
                                // The picked item is stored as the active truck first;
                                // updateVehicleInfo then reads it back from the data manager to
                                // redraw the summary.
                                mapActivity.dataManager.truck = truck

                                updateVehicleInfo(fragment.mapActivity?.dataManager?.truck)
                                // 車種情報の再設定
                                val mapFragmentHelper = MapFragmentHelper.find(fragment.activity)
                                // The map fragment is told to reload vehicle parameters, so the
                                // map side follows the new truck.
                                if (mapFragmentHelper != null) {
                                    // MapFragment に通知
                                    mapFragmentHelper.updateVehicleParam()
                                }
                            },
                            // 「車種登録へ」
                            {
                                (mapActivity as? MapActivity)?.clearDialogContent()
                            }
                    )
                }
            } else if (v === time) {
                // The picker is never opened with a null time.
                if (param.time == null) {
                    param.time = Date()
                }
                // The result comes back through onClickDialogFragment with DIALOG_RC_SC_TIME.
                fragment.showDialogFragment(
                        RouteTimePickerDialogFragment.newInstanceForYear(param.time, param.basis), RouteSearchTopFragment.DIALOG_RC_SC_TIME)
            } else {
                val tag = v.tag
                // A view without a ConditionType tag is ignored.
                if (tag !is ConditionType) {
                    return
                }
                // Smart cast: from here tag is known to be a ConditionType.
                val type = tag

                // The listener hears every tagged click, even a disabled one, and can react, for
                // example by explaining why. A disabled row then does nothing more.
                val enabled = conditionEnabled.get(type.ordinal, true)
                listener?.onConditionClick(type, enabled)
                if (!enabled) {
                    return
                }

                if (v === traffic) {
                    // 渋滞状況を取得・反映
                    setTraffic(!trafficCheck.isChecked)
                    TruckAnalytics.RoutePlanAnalytics.logOptionTraffic()
                } else if (v === smartIc) {
                    // SmartICの利用有無
                    setSmartIc(!smartIcCheck.isChecked)
                    // The analytics event is logged after the new value is applied.
                    TruckAnalytics.RoutePlanAnalytics.logOptionSmartIc()
                } else if (v === etc) {
                    // ETCの利用有無
                    setEtc(!etcCheck.isChecked)
                    TruckAnalytics.RoutePlanAnalytics.logOptionEtc()
                } else if (v === ferry) {
                    // フェリーの利用有無
                    setFerry(!ferryCheck.isChecked)
                    TruckAnalytics.RoutePlanAnalytics.logOptionFerry()
                    // フェリー利用有無の注意事項
                    if (ferryCheck.isChecked && !FerryUseAttentionDialogFragment.isConfirmedFerryUseAttention(context)) {
                        val ferryAttentionDialog = FerryUseAttentionDialogFragment.newInstance()
                        // The result code for the ferry notice is not handled in
                        // onClickDialogFragment.
                        fragment.showDialogFragment(ferryAttentionDialog, RouteSearchTopFragment.DIALOG_RC_SC_FERRY)
                    }
                } else if (v === zone30View) {
                    // 規制30キロ制限
                    val builder = ListDialogFragment.SingleChoiceBuilder(
                            zone30RestrictionList,
                            zone30RestrictionList.indexOf(context?.getString(RouteSettings.getZone30Restriction(context).displayTextResId)),
                            true)
                    builder.setTitleResId(R.string.setting_navi_route_condition_zone30_title)
                    builder.setNegativeResId(R.string.common_text_cancel)
                    // The chosen index comes back through onClickDialogFragment with
                    // DIALOG_RC_SC_ZONE30.
                    val zone30Dialog = builder.create()
                    fragment.showDialogFragment(zone30Dialog, RouteSearchTopFragment.DIALOG_RC_SC_ZONE30)
                } else if (v === ordinaryMaxSpeedView) {
                    // 一般道の最大速度設定
                    val maxSpeed = RouteSettings.getOrdinaryMaxSpeed(context)
                    // The dialog starts from the stored ordinary-road speed; false selects the
                    // ordinary form, while the express row below passes true.
                    val maxSpeedDialog = SettingMaxSpeedDialogFragment.newInstance(false, maxSpeed)
                    fragment.showDialogFragment(maxSpeedDialog, RouteSearchTopFragment.DIALOG_ORDINARY_MAX_SPEED)
                } else if (v === expressMaxSpeedView) {
                    // 高速道の最大速度設定
                    val maxSpeed = RouteSettings.getExpressMaxSpeed(context)
                    // Started from the stored express speed; the new value is applied in
                    // onClickDialogFragment under DIALOG_EXPRESS_MAX_SPEED.
                    val maxSpeedDialog = SettingMaxSpeedDialogFragment.newInstance(true, maxSpeed)
                    fragment.showDialogFragment(maxSpeedDialog, RouteSearchTopFragment.DIALOG_EXPRESS_MAX_SPEED)
                }
            }
        }
    }

    /**
     * 各ダイアログを閉じた際の反応を実行する
     */
    fun onClickDialogFragment(dialogFragment: BaseDialogFragment, requestCode: Int, which: Int) {
        // The fragment routes dialog button presses here; request codes not listed below are
        // ignored.
        when (requestCode) {
            RouteSearchTopFragment.DIALOG_RC_SC_TIME -> {
                val negativeBtn = DialogInterface.BUTTON_NEGATIVE
                // Cancel leaves the time and basis unchanged.
                if (which == negativeBtn) {
                    return
                }
                // A dialog of another type is ignored rather than cast.
                val timePickerDialog = dialogFragment as? RouteTimePickerDialogFragment ?: return
                // The basis is read from the dialog, so the user can switch between departure and
                // arrival in the same step.
                val timeBasis = timePickerDialog.getBasis()

                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        // 経路探索時刻設定時
                        val selectedCalendar = timePickerDialog.pickedCalendar
                        // 過去日のチェック
                        var searchTime = if (SearchTimePickerDialogFragment.compareCurrentCalendar(selectedCalendar) < 0) {
                            // 過去日の場合
                            TruckToast.show(fragment.activity, R.string.common_error_search_time_passed, TruckToast.Duration.LENGTH_SHORT)
                            // A negative comparison result is treated as a past time. In that case
                            // a toast is shown and the current time is used, so picking 09:00 at
                            // 10:00 results in 10:00.
                            Date()
                        } else {
                            // A time at or after now is used as picked.
                            selectedCalendar.time
                        }
                        // 出発 or 到着時間表示を更新
                        setTime(searchTime, timeBasis)
                        TruckAnalytics.RoutePlanAnalytics.logOptionStartTime(false)
                    }
                    // The neutral button resets to the current time but keeps the basis chosen in
                    // the dialog.
                    DialogInterface.BUTTON_NEUTRAL -> {
                        // 現在時刻に戻す
                        setTime(Date(), timeBasis)
                        // The analytics flag tells a reset-to-now (true) apart from an explicit
                        // pick (false).
                        TruckAnalytics.RoutePlanAnalytics.logOptionStartTime(true)
                    }
                }
            }
            RouteSearchTopFragment.DIALOG_RC_SC_ZONE30 -> {
                // Cancel leaves the zone-30 setting unchanged.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    return
                }
                val listDialog = dialogFragment as ListDialogFragment
                // Works because zone30RestrictionList was built in values() order; for example,
                // the third item selects values()[2].
                setZone30(Zone30RestrictionValue.values()[listDialog.checkedSingleChoiceItem])
                TruckAnalytics.RoutePlanAnalytics.logOptionZone30()
            }
            RouteSearchTopFragment.DIALOG_ORDINARY_MAX_SPEED -> {
                // Neutral restores the default from RouteSettings.getOrdinarySpeedLimit();
                // positive applies the dialog's value only when the dialog has the expected type.
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    // 初期値に戻す
                    setOrdinaryMaxSpeed(RouteSettings.getOrdinarySpeedLimit())
                    TruckAnalytics.RoutePlanAnalytics.logOptionSpeed(false)
                } else if (which == DialogInterface.BUTTON_POSITIVE && dialogFragment is SettingMaxSpeedDialogFragment) {
                    val settingDialog = dialogFragment as SettingMaxSpeedDialogFragment
                    val maxSpeed = settingDialog.getNewMaxSpeedValue()
                    setOrdinaryMaxSpeed(maxSpeed)
                    TruckAnalytics.RoutePlanAnalytics.logOptionSpeed(false)
                }
            }
            RouteSearchTopFragment.DIALOG_EXPRESS_MAX_SPEED -> {
                // The same rule for expressways, with the default taken from
                // RouteSettings.getDefaultExpressSpeed(); the analytics flag true marks the
                // express speed.
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    // 初期値に戻す
                    setExpressMaxSpeed(RouteSettings.getDefaultExpressSpeed())
                    TruckAnalytics.RoutePlanAnalytics.logOptionSpeed(true)
                } else if (which == DialogInterface.BUTTON_POSITIVE && dialogFragment is SettingMaxSpeedDialogFragment) {
                    val settingDialog = dialogFragment as SettingMaxSpeedDialogFragment
                    val maxSpeed = settingDialog.getNewMaxSpeedValue()
                    setExpressMaxSpeed(maxSpeed)
                    TruckAnalytics.RoutePlanAnalytics.logOptionSpeed(true)
                }
            }
        }

    }

    /**
     * 車種設定情報を更新
     */
    fun updateVehicleInfo(truck: MyTruck?) {
        // A null truck leaves the current summary as it is. The car type text uses the root view's
        // context, which is non-null, instead of the fragment context.
        val nf = NumberFormat.getNumberInstance()
        //車種設定中のアイテムタイトルを変更
        truck?.let {
            val vehicleDisplayName = it.displayName
            val carTypeName = CarTypeUtil.getCarTypeName(view.context, it.carType, it.carryingDangerousGoods)
            val lengthSetting = nf.format(it.length)
            val widthSetting = nf.format(it.width)
            val heightSetting = nf.format(it.height)
            displayVehicleParam(vehicleDisplayName, carTypeName, lengthSetting, widthSetting, heightSetting)
        }
    }

    /**
     * 検索条件の変更を通知するリスナ
     */
    interface SearchConditionViewListener {

        /**
         * 時刻を変更した際に通知する.
         */
        fun onChangedTime(time: Date, basis: TimeBasis)

        /**
         * 各アイテムをクリックした際に通知する.
         */
        fun onConditionClick(type: SearchConditionViewManager.ConditionType, enabled: Boolean)
    }

    /**
     * 車種登録の誘導ダイアログを表示する
     */
    private fun showVehicleRegisterInductionDialog(mapActivity: MapActivity, which: String) {
        // 表示元の情報を引数として渡す
        val params = HashMap<String, String>()
        // The tapped source's string is passed under the key "from" to the induction dialog.
        params["from"] = which
        mapActivity.actionHandler.showIntroductionDialog(InductionType.VEHICLE_REGISTER, params)
    }

}
