/*
 * Watches location updates for a stop that lasts a set time and then shows a break check dialog,
 * sending analytics when the dialog is shown, posted from, closed or restricted.
 * initializeCondition must run first: it captures the start location, the timer, the stored
 * restriction time and the remote-config switch, and until then isBreaking returns at once. Each
 * later location goes through isBreaking, whose checks share the location and timer fields.
 * Closing the dialog with the close action counts in shared preferences, and reaching the limit
 * stores a timestamp that suppresses the dialog for seven days.
 */
package com.sysazo.map.manager

import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTLocationUtil
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.map.MapContext
import com.sysazo.map.dialog.view.BreakCheckDialog
import com.sysazo.util.RemoteConfigUtils
import com.sysazo.util.SharedPrefsUtils

class BreakCheckManager(val mapContext: MapContext) : AbstractManager(mapContext) {

    override fun init() {
    }

    /**
     * A null value means the user has already moved more than DISTANCE_METER from the start
     * location, and after that the departure check always passes.
     */
    private var _firstLocation: NTGeoLocation? = null
    /**
     * Anchor of the current stop. Any location farther than DISTANCE_METER from it restarts the
     * stop there.
     */
    private var _lastLocation = NTGeoLocation()
    private var _startTime = System.currentTimeMillis()
    /**
     * Zero means no restriction has been recorded.
     */
    private var _restrictionTime = 0L
    /**
     * True once the dialog has been shown for the current stop, which blocks a second showing.
     */
    private var _hasBreaking = false
    private var _isRemoteConfigEnable = false

    companion object {
        // x メートルから離れたことを条件とする
        private const val DISTANCE_METER = 10

        // 休憩状態に行くまでの時間をミリ秒で設定
        private const val TO_BREAK_TIME_MILLI = 5 * 60 * 1000
        private const val TO_BREAK_TIME_MILLI_DEV_OP = 30 * 1000

        // 制限時間をミリ秒で設定
        private const val RESTRICTED_TIME_MILLI = 7 * 24 * 60 * 60 * 1000

        // 制限をかける閉じる回数
        private const val RESTRICTED_CLOSE_COUNT = 1

        private const val PREF_KEY_BREAK_CHECK_CLOSE_COUNT = "pref_key_break_check_close_count"
        private const val PREF_KEY_BREAK_CHECK_RESTRICTION_TIME = "pref_key_break_check_restriction_time"
    }

    fun initializeCondition() {
        // With no known location, this falls back to a default-constructed NTGeoLocation.
        _firstLocation = mapContext.myLocationManager?.lastLocationData?.location ?: NTGeoLocation()
        _lastLocation = _firstLocation ?: NTGeoLocation()
        _startTime = System.currentTimeMillis()
        // The timestamp is reloaded from preferences, so a restriction outlives this manager
        // instance.
        _restrictionTime = getRestrictionTime()
        _hasBreaking = false
        resetCloseCount()
        _isRemoteConfigEnable = RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.IS_TIEUP_CAMPAIGN_2023_PERIOD)
    }

    private fun updateCondition(location: NTGeoLocation) {
        _lastLocation = location
        _startTime = System.currentTimeMillis()
        _hasBreaking = false
    }

    private fun isRestricted(): Boolean {
        // 制限を受けていなかった場合
        if (_restrictionTime == 0L) return false

        // 一定時間経過しているかどうか
        val diff = System.currentTimeMillis() - _restrictionTime
        // Example: with a restriction recorded three days ago this returns true, and from
        // 604,800,000 ms onward it returns false.
        return diff < RESTRICTED_TIME_MILLI
    }

    private fun isValidBreakCheck(location: NTGeoLocation): Boolean {
        // 最初の位置から既に離れている場合
        if (_firstLocation == null) return true

        // The distance must be strictly more than 10 m. Once it is, _firstLocation is cleared and
        // this distance is never computed again.
        val isValid = NTLocationUtil.getDistance(location, _firstLocation!!) > DISTANCE_METER
        if (isValid) {
            _firstLocation = null
        }

        return isValid
    }

    // その位置から x メーター以内にいるかを確認
    private fun aroundBreakingRegion(location: NTGeoLocation): Boolean {
        // 指定したメートルより今居る場所が近い場合
        if (NTLocationUtil.getDistance(location, _lastLocation) <= DISTANCE_METER) return true

        // その時休憩ダイアログが表示されていたらとじる
        if (_hasBreaking) dismissDialog(false)

        // Leaving the region restarts the timer at the new location and clears _hasBreaking, so
        // the dialog can appear again at the next stop.
        updateCondition(location)
        return false
    }

    // 休憩が一定時間経っているか判定
    private fun spentBreakingTime(): Boolean {
        val durationTime = System.currentTimeMillis() - _startTime
        val toBreakTime = if (isDevOpEnabled()) TO_BREAK_TIME_MILLI_DEV_OP.toLong() else TO_BREAK_TIME_MILLI.toLong()
        // Example: for a stop starting at 0 ms, 300,000 ms fails the strict check and 300,001 ms
        // passes.
        return durationTime > toBreakTime
    }

    private fun showBreakDialog() {
        mapContext.mapActivity?.dialogActionHandler?.showComposeDialog {
            BreakCheckDialog(
                {
                    // 休憩スポット投稿を選択したときに計測
                    TruckAnalytics.BreakCheckDialogAnalytics.sendCheckDialogPost(_lastLocation.latitude, _lastLocation.longitude)
                    // The post action only runs when a current page exists. It then dismisses
                    // without counting a close and clears the close count.
                    mapContext.mapActivity?.contentsPageController?.currentPage?.javaClass?.let {
                        mapContext.mapActivity?.actionHandler?.showPostBreakSpot(it)
                        dismissDialog(false)
                        resetCloseCount()
                    }
                },
                {
                    // The close action dismisses with forceClose true, which counts toward the
                    // restriction.
                    dismissDialog(true)
                }
            )
        }
        // 休憩チェックダイアログ表示時に計測
        val latitude = _lastLocation.latitude
        val longitude = _lastLocation.longitude
        TruckAnalytics.BreakCheckDialogAnalytics.sendCheckDialogPv(latitude, longitude)
    }

    internal fun dismissDialog(forceClose: Boolean) {
        if (forceClose) {
            onBreakCheckCloseForce()
        }
        mapContext.mapActivity?.dialogActionHandler?.dismissComposeDialog()
    }

    private fun onBreakCheckCloseForce() {
        incrementCloseCount()
        // ダイアログを閉じた際に計測
        val latitude = _lastLocation.latitude
        val longitude = _lastLocation.longitude
        TruckAnalytics.BreakCheckDialogAnalytics.sendCheckDialogClose(latitude, longitude)
        // With a limit of 1, the first forced close sets the restriction. The count then returns
        // to 0 so any later limit starts fresh.
        if (getCloseCount() >= RESTRICTED_CLOSE_COUNT) {
            _restrictionTime = System.currentTimeMillis()
            setRestrictionTime(_restrictionTime)
            resetCloseCount()
            // 制限日時を記録した際に計測
            val latitude = _lastLocation.latitude
            val longitude = _lastLocation.longitude
            TruckAnalytics.BreakCheckDialogAnalytics.sendCheckDialogRestricted(latitude, longitude)
        }
    }

    private fun isDevOpEnabled() = false

    /**
     * The order matters: isValidBreakCheck may clear _firstLocation and aroundBreakingRegion may
     * reset the stop and dismiss the dialog. Both run on every update before the timer, shown-flag
     * and restriction checks.
     */
    fun isBreaking(newLocation: NTGeoLocation) {
        if (!_isRemoteConfigEnable) return
        if (!isValidBreakCheck(newLocation)) return
        if (!aroundBreakingRegion(newLocation)) return
        if (!spentBreakingTime()) return
        if (_hasBreaking) return
        if (isRestricted()) return

        // 休憩ダイアログを表示
        showBreakDialog()

        _hasBreaking = true
    }

    /**
     * Every stored value uses the "map_info" preferences with a default of 0 when absent.
     */
    private fun getCloseCount() = SharedPrefsUtils.getInt(mapContext, "map_info", PREF_KEY_BREAK_CHECK_CLOSE_COUNT, 0)

    private fun incrementCloseCount() {
        val current = getCloseCount()
        SharedPrefsUtils.putInt(mapContext, "map_info", PREF_KEY_BREAK_CHECK_CLOSE_COUNT, current + 1)
    }

    internal fun resetCloseCount() {
        SharedPrefsUtils.putInt(mapContext, "map_info", PREF_KEY_BREAK_CHECK_CLOSE_COUNT, 0)
    }

    private fun setRestrictionTime(time: Long) {
        SharedPrefsUtils.putLong(mapContext, "map_info", PREF_KEY_BREAK_CHECK_RESTRICTION_TIME, time)
    }

    private fun getRestrictionTime() = SharedPrefsUtils.getLong(mapContext, "map_info", PREF_KEY_BREAK_CHECK_RESTRICTION_TIME, 0L)
}
