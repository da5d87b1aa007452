/*
 * Reads and writes route-search preferences in the "config" shared-preferences file and decides
 * which search priorities a route search uses. Each stored setting pairs a getter with a setter.
 * The getter passes a possibly null context straight to SharedPrefsUtils along with a default, and
 * the setter returns early when the context is null. Speed defaults and limits are fixed numbers;
 * only the two maximum speeds are stored. Traffic information is gated on TruckPro membership, and
 * assignSearchPriorities writes a priority into each via point based on its own interchange
 * setting and the previous point's.
 */
package route.settings

import android.content.Context
import com.sysazo.application.NaviApplication
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam.NTCarRouteSearchPriority
import com.sysazo.consts.route.Zone30RestrictionValue
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.util.MemberUtils
import com.sysazo.util.RemoteConfigUtils
import com.sysazo.util.SharedPrefsUtils

/**
 * Class for route settings.
 */
object RouteSettings {

    /**
     * Default for the stored ordinary-road maximum speed when nothing has been saved.
     */
    fun getDefaultOrdinarySpeed() = 60

    fun getOrdinaryMaxSpeed(context: Context?): Int {
        return SharedPrefsUtils.getInt(context, SHARED_PREFS_CONFIG_FILE, KEY_ORDINARY_MAX_SPEED, getDefaultOrdinarySpeed())
    }

    fun setOrdinaryMaxSpeed(context: Context?, value: Int) {
        if (context == null) {
            return
        }
        SharedPrefsUtils.putInt(context, SHARED_PREFS_CONFIG_FILE, KEY_ORDINARY_MAX_SPEED, value)
    }

    /**
     * This value and the slow, express-slow and express limit values below are constants, never
     * stored and not changeable through any setter here.
     */
    fun getOrdinarySpeedLimit() = 60

    val slowSpeed: Int
        get() = 30

    /**
     * Default returned by getExpressMaxSpeed when no value is stored.
     */
    fun getDefaultExpressSpeed() = 80

    val expressSlowSpeed: Int
        get() = 50

    fun getExpressMaxSpeed(context: Context?): Int {
        return SharedPrefsUtils.getInt(context, SHARED_PREFS_CONFIG_FILE, KEY_EXPRESS_MAX_SPEED, getDefaultExpressSpeed())
    }

    fun setExpressMaxSpeed(context: Context?, value: Int) {
        if (context == null) {
            return
        }
        SharedPrefsUtils.putInt(context, SHARED_PREFS_CONFIG_FILE, KEY_EXPRESS_MAX_SPEED, value)
    }

    val expressSpeedLimit: Int
        get() = 100

    /**
     * When nothing is stored, smart IC and ferry default to off and ETC defaults to on.
     */
    fun isUseSmartIc(context: Context?): Boolean {
        return SharedPrefsUtils.getBoolean(context, SHARED_PREFS_CONFIG_FILE, KEY_USE_SMART_IC, false)
    }

    fun setUseSmartIc(context: Context?, value: Boolean) {
        if (context == null) {
            return
        }
        SharedPrefsUtils.putBoolean(context, SHARED_PREFS_CONFIG_FILE, KEY_USE_SMART_IC, value)
    }

    fun isUseEtc(context: Context?): Boolean {
        return SharedPrefsUtils.getBoolean(context, SHARED_PREFS_CONFIG_FILE, KEY_USE_ETC, true)
    }

    fun setUseEtc(context: Context?, value: Boolean) {
        if (context == null) {
            return
        }
        SharedPrefsUtils.putBoolean(context, SHARED_PREFS_CONFIG_FILE, KEY_USE_ETC, value)
    }

    fun isUseFerry(context: Context?): Boolean {
        return SharedPrefsUtils.getBoolean(context, SHARED_PREFS_CONFIG_FILE, KEY_USE_FERRY, false)
    }

    fun setUseFerry(context: Context?, value: Boolean) {
        if (context == null) {
            return
        }
        SharedPrefsUtils.putBoolean(context, SHARED_PREFS_CONFIG_FILE, KEY_USE_FERRY, value)
    }

    /**
     * 渋滞情報の設定値を取得する。
     *
     * 渋滞情報のデフォルト値はON。
     *
     * @param context コンテキスト
     * @return 渋滞情報の設定値, TruckPro会員でない場合は false を返す
     */
    fun isUseTrafficInfo(context: Context?): Boolean {
        // TruckPro限定
        if (!MemberUtils.isTruckPro(context)) {
            // Non-members always get false here, even if true is stored, so a value saved earlier
            // comes back once the membership check passes.
            return false
        }
        return SharedPrefsUtils.getBoolean(
                context, SHARED_PREFS_CONFIG_FILE, KEY_USE_TRAFFIC_INFO, true)
    }

    /**
     * 渋滞情報の設定値を更新する。
     *
     * TruckPro限定
     *
     * @param context コンテキスト
     * @param value   設定値
     */
    fun setUseTrafficInfo(context: Context?, value: Boolean) {
        // The null check comes first; the membership check then drops writes from non-members
        // silently, leaving any stored value unchanged.
        if (context == null) {
            return
        }
        // TruckPro限定
        if (!MemberUtils.isTruckPro(context)) {
            return
        }

        SharedPrefsUtils.putBoolean(context, SHARED_PREFS_CONFIG_FILE, KEY_USE_TRAFFIC_INFO, value)
    }

    fun getZone30Restriction(context: Context?): Zone30RestrictionValue {
        val setting = SharedPrefsUtils.getString(
            context,
            SHARED_PREFS_CONFIG_FILE,
            KEY_ZONE30_RESTRICTION,
            RouteSearchDefaults.defaultZone30Restriction.name
        )
        // valueOf throws IllegalArgumentException if the stored string matches no constant; the
        // default is passed by name so that it round-trips through the same call.
        return Zone30RestrictionValue.valueOf(setting)
    }

    fun setZone30Restriction(context: Context?, value: Zone30RestrictionValue) {
        if (context == null) {
            return
        }
        // Stored by enum name, which getZone30Restriction reads back through valueOf.
        SharedPrefsUtils.putString(
            context,
            SHARED_PREFS_CONFIG_FILE,
            KEY_ZONE30_RESTRICTION,
            value.name
        )
    }

    /**
     * Car-auto apps get three priorities (DEFAULT, FREE, FREE_MAIN_ROAD) regardless of remote
     * config. Otherwise the remote flag yields only the single default priority, and with the flag
     * off four priorities, including EXPRESS, are returned. A null application skips the first
     * branch.
     */
    fun getSearchPriorities(application: NaviApplication?): List<NTCarRouteSearchPriority> {
        val priorities = ArrayList<NTCarRouteSearchPriority>()
        when {
            (application?.isCarAuto == true) -> {
                priorities.add(NTCarRouteSearchPriority.DEFAULT)
                priorities.add(NTCarRouteSearchPriority.FREE)
                priorities.add(NTCarRouteSearchPriority.FREE_MAIN_ROAD)
            }
            RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.ROUTE_VARIATION_ENABLE) -> {
                priorities.add(RouteSearchDefaults.defaultSearchPriority)
            }
            else -> {
                priorities.add(NTCarRouteSearchPriority.DEFAULT)
                priorities.add(NTCarRouteSearchPriority.EXPRESS)
                priorities.add(NTCarRouteSearchPriority.FREE)
                priorities.add(NTCarRouteSearchPriority.FREE_MAIN_ROAD)
            }
        }
        return priorities
    }

    /**
     * Returns a new one-element list on each call, so callers may modify it without affecting
     * other callers.
     */
    fun getDefaultSearchPriorities(): List<NTCarRouteSearchPriority> {
        val priorities = ArrayList<NTCarRouteSearchPriority>()
        priorities.add(NTCarRouteSearchPriority.DEFAULT)
        return priorities
    }

    /**
     * Mutates each via point in place; an empty list does nothing. Interchange points get fixed
     * priorities, and other points depend only on the previous point's settingType, not on the
     * priority just assigned to it. Example: [NO_SETTING, GETTING_ON, VIA_JUNCTION, GETTING_OFF,
     * NO_SETTING, NO_SETTING] yields DEFAULT, FREE, EXPRESS, EXPRESS, FREE_MAIN_ROAD, DEFAULT.
     */
    fun assignSearchPriorities(viaPoints: ArrayList<MasterViaPoint>) {
        viaPoints.forEachIndexed { index, viaPoint ->
            val priority = when (viaPoint.settingType) {
                InterchangeSettingType.GETTING_ON -> {
                    NTCarRouteSearchPriority.FREE
                }
                InterchangeSettingType.VIA_JUNCTION, InterchangeSettingType.GETTING_OFF -> {
                    NTCarRouteSearchPriority.EXPRESS
                }
                else -> {
                    if (index == 0) {
                        // 先頭の地点は、優先情報は設定しない
                        NTCarRouteSearchPriority.DEFAULT
                    } else {
                        when (viaPoints[index - 1].settingType) {
                            InterchangeSettingType.GETTING_OFF -> {
                                // 高速道路降車後
                                NTCarRouteSearchPriority.FREE_MAIN_ROAD
                            }
                            InterchangeSettingType.NO_SETTING -> {
                                // インターチェンジ未設定地点
                                NTCarRouteSearchPriority.DEFAULT
                            }
                            else -> {
                                // Reached when the previous point is GETTING_ON, VIA_JUNCTION or
                                // any other type not matched above, so the point after it gets
                                // EXPRESS.
                                NTCarRouteSearchPriority.EXPRESS
                            }
                        }
                    }
                }
            }
            viaPoint.setIndividualSearchPriority(priority)
        }
    }

// local定数類
    /** 設定用SharedPreference. */
    private const val SHARED_PREFS_CONFIG_FILE = "config"

    /** スマートインターチェンジ設定アクセスキー. */
    private const val KEY_USE_SMART_IC = "pref_key_use_smart_ic"

    /** ETC設定アクセスキー. */
    private const val KEY_USE_ETC = "pref_key_use_etc"

    /** フェリー利用設定アクセスキー. */
    private const val KEY_USE_FERRY = "pref_key_use_ferry"

    /** 渋滞情報を利用するかアクセスキー. */
    private const val KEY_USE_TRAFFIC_INFO = "pref_key_use_traffic_info"

    /**
     * ゾーン30の通行規制情報設定アクセスキー.
     */
    private const val KEY_ZONE30_RESTRICTION = "pref_key_zone30_restriction"

    /**  最大時速(一般道)アクセスキー. */
    private const val KEY_ORDINARY_MAX_SPEED = "ordinary_max_speed"

    /**  最大時速(高速道路)アクセスキー. */
    private const val KEY_EXPRESS_MAX_SPEED = "express_max_speed"
}
