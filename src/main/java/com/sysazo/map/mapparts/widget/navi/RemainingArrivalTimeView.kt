/*
 * Shows the remaining time to a guide point as hours and minutes, counting its forecast pass time
 * plus the total stay time given through INaviPartsStayTime.
 */
package com.sysazo.map.mapparts.widget.navi

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.databinding.NaviRemainingTimeBinding
import com.sysazo.libra.core.data.LibraGuidePointViewData
import com.sysazo.map.mapparts.guidance.GuidanceUtils
import java.util.Date
import java.util.concurrent.TimeUnit

class RemainingArrivalTimeView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), INaviPartsView, INaviPartsStayTime {

    /**
     * Seconds of stay time, read only on the next updateGuidePointView, so set it before updating.
     */
    private var remainingTotalStayTime = 0

    private var binding: NaviRemainingTimeBinding = NaviRemainingTimeBinding.inflate(LayoutInflater.from(context), this, true)

    override fun setRemainingTotalStayTime(remainingTotalStayTime: Int) {
        this.remainingTotalStayTime = remainingTotalStayTime
    }

    override fun updateGuidePointView(data: LibraGuidePointViewData?) {
        data?.let { guidePointViewData ->
            val remainingTime = GuidanceUtils.getRemainingTime(Date(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis((guidePointViewData.forecastPassTime + remainingTotalStayTime).toLong())))
            remainingTime.first.let {
                // Hour text and its unit are hidden when the first value isn't positive, while
                // minutes are always set; null data leaves the view unchanged.
                if (it > 0) {
                    binding.remainingHourText.visibility = VISIBLE
                    binding.remainingHourUnitText.visibility = VISIBLE
                    binding.remainingHourText.text = it.toString()
                } else {
                    binding.remainingHourText.visibility = GONE
                    binding.remainingHourUnitText.visibility = GONE
                }
            }
            binding.remainingMinutesText.text = remainingTime.second.toString()
        }
    }

}
