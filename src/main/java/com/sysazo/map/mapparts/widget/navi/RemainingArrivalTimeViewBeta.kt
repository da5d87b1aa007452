/*
 * Shows the time left until a guide point by adding the remaining stay time of later stops to the
 * forecast pass time, then splitting the result into hours and minutes. setRemainingTotalStayTime
 * must run before updateGuidePointView for the stay to be counted.
 */
package com.sysazo.map.mapparts.widget.navi

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.databinding.WidgetNaviRemainingTimeBinding
import com.sysazo.libra.core.data.LibraGuidePointViewData
import com.sysazo.map.mapparts.guidance.GuidanceUtils
import java.util.Date
import java.util.concurrent.TimeUnit

class RemainingArrivalTimeViewBeta @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), INaviPartsView, INaviPartsStayTime {

    private val binding: WidgetNaviRemainingTimeBinding =
        WidgetNaviRemainingTimeBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * In seconds, because it is added unchanged to forecastPassTime, which is converted as
     * seconds. It stays 0 until it is set.
     */
    private var remainingTotalStayTime: Int = 0

    override fun setRemainingTotalStayTime(remainingTotalStayTime: Int) {
        this.remainingTotalStayTime = remainingTotalStayTime
    }


    override fun updateGuidePointView(data: LibraGuidePointViewData?) {
        data?.let {
            // Both values are treated as seconds. For example, 3000 + 600 gives a timestamp 3600 s
            // from now, and GuidanceUtils.getRemainingTime turns that into an hour and minute
            // pair.
            val passTimeSeconds = it.forecastPassTime + remainingTotalStayTime.toLong()
            val passTimeStamp: Date = Date(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(passTimeSeconds))
            val arrivedHourAndMinutes: Pair<Int, Int> = GuidanceUtils.getRemainingTime(passTimeStamp)
            val hour = arrivedHourAndMinutes.first
            // The hour and its unit are hidden when the hour is 0, so only minutes show. A null
            // data leaves the view unchanged.
            if (hour > 0) {
                binding.hourText.visibility = VISIBLE
                binding.hourUnitText.visibility = VISIBLE
                binding.hourText.text = hour.toString()
            } else {
                binding.hourText.visibility = GONE
                binding.hourUnitText.visibility = GONE
            }
            val minute = arrivedHourAndMinutes.second
            binding.minutesText.text = minute.toString()
        }
    }
}
