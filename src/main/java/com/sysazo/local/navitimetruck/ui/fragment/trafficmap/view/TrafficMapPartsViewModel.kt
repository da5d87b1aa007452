/*
 * Holds the observable state behind the traffic map controls: the slider position and whether the
 * highlight text view is shown. The click handlers pass each event to a caller-supplied listener
 * and then, except for the guide, log an analytics event. A slider change updates the progress,
 * tells the listener the new target time and asks it to hide the text info. The highlight flag is
 * set only by showTrafficTextInfo and cleared only by hideTrafficTextInfo.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableFloat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import com.sysazo.contents.data.gson.traffic.info.TrafficInfo
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import java.util.Date

class TrafficMapPartsViewModel : ViewModel(),
    DefaultLifecycleObserver {

    companion object {
        /**
         * Holds thirteen values from 0 to 720 in steps of 60.
         */
        private val INDEX_RANGE = listOf(0, 60, 120, 180, 240, 300, 360, 420, 480, 540, 600, 660, 720)
    }

    /**
     * プログレスポジション
     */
    val progress = ObservableFloat(0f)

    /**
     * アニメーション
     */
    val showBottomAnim = R.anim.show_from_bottom_medium
    val hideBottomAnim = R.anim.hide_to_bottom_medium
    /**
     * These are resource ids (Ints), not animation objects, and come in show/hide pairs for a
     * slide from the bottom and a scale.
     */
    val showScaleAnim = R.anim.show_scale
    val hideScaleAnim = R.anim.hide_scale

    /**
     * テキスト情報の表示状態
     */
    private val isHighLightTrafficInfoVisible = ObservableBoolean(false)

    /**
     * 表示位置を初期化する.
     */
    fun initProgressPosition() {
        // This resets only the bound slider position. The listener is not called, so the target
        // time shown on the map does not change.
        progress.set(0f)
    }

    /**
     * 日付変更押下
     */
    fun onClickChangeBaseDate(listener: TrafficMapPartsViewListener) {
        listener.showChangeBaseDateDialog()
        // The listener runs before the analytics event is logged, and the other tap handlers
        // follow the same order.
        TruckAnalytics.TrafficMapAnalytics.instance.tapClock()
    }

    /**
     * エリア押下
     */
    fun onClickAria(listener: TrafficMapPartsViewListener) {
        listener.showAreaList()
        TruckAnalytics.TrafficMapAnalytics.instance.tapArea()
    }

    /**
     * Legend押下
     */
    fun onClickLegend(listener: TrafficMapPartsViewListener) {
        listener.showLegendDialog()
        TruckAnalytics.TrafficMapAnalytics.instance.tapLegend()
    }

    /**
     * Guide押下
     */
    fun onClickGuide(listener: TrafficMapPartsViewListener) {
        // Unlike the other tap handlers, hiding the guide logs no analytics event.
        listener.hideGuideMessage()
    }

    /**
     * シークバー押下
     */
    fun onValueChanged(value: Float, listener: TrafficMapPartsViewListener, fromUser: Boolean, date: Date?) {
        // The progress is stored first so bound views match the new value before the listener
        // reacts.
        progress.set(value)
        // toInt truncates toward zero, so a slider value of 59.9 becomes a target time of 59.
        listener.changeTargetTime(value.toInt())
        // This asks the listener to hide its text info. It does not clear this view model's own
        // highlight flag.
        listener.hideTrafficTextInfo()
        TruckAnalytics.TrafficMapAnalytics.instance.tapTimeSlider()
    }

    /**
     * HighLightViewを表示する.
     */
    fun showTrafficTextInfo(infoList: List<TrafficInfo>) {
        // The flag becomes true whatever the list holds, including when it is empty.
        isHighLightTrafficInfoVisible.set(true)
    }

    /**
     * HighLightViewの表示パラメータを取得.
     */
    fun isHighLightTrafficInfoVisible(): ObservableBoolean {
        // This returns the same instance every time, so a binding that observes it sees later set
        // calls.
        return isHighLightTrafficInfoVisible
    }

    /**
     * 表示テキスト情報を非表示にする
     */
    fun hideTrafficTextInfo() {
        // A binding observing the flag sees this change to false.
        isHighLightTrafficInfoVisible.set(false)
    }
}
