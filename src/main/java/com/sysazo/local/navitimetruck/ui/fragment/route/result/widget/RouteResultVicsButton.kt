/*
 * A VICS traffic button group of three buttons: normal, forecast, and a disabled one for free
 * users. Only one of the three is shown at a time. setupVicsDisplayState chooses which is visible,
 * setVicsChecked sets the selection and label, and setVicsTime labels the buttons with the last
 * update time. setVicsTime stores lastUpdateDate, and setVicsChecked(true) shows it again later.
 * Before onFinishInflate, the button fields are null, so every setter does nothing.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout

import com.sysazo.local.navitimetruck.R
import com.sysazo.util.MemberUtils

import java.text.SimpleDateFormat
import java.util.Date

class RouteResultVicsButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var vicsNormal: Button? = null
    private var vicsForecast: Button? = null
    private var vicsNormalDisableForFree: Button? = null
    private var lastUpdateDate: Date? = null

    private enum class VicsDisplayState {
        NORMAL,
        FORECAST,
        FREE
    }
    /**
     * Free takes precedence over forecast: (true, true) gives FREE, and (false, false) gives
     * NORMAL.
     */
    private fun getVicsDisplayState(isForecast: Boolean, isFree: Boolean): VicsDisplayState =
        if (isFree) {
            VicsDisplayState.FREE
        } else if (isForecast) {
            VicsDisplayState.FORECAST
        } else {
            VicsDisplayState.NORMAL
        }

    override fun onFinishInflate() {
        super.onFinishInflate()

        vicsNormal = (findViewById<View>(R.id.route_result_vics_normal) as Button).apply {
            setText(R.string.map_unknown_vics)
        }
        vicsForecast = (findViewById<View>(R.id.route_result_vics_forecast) as Button).apply {
            setText(R.string.map_unknown_vics)
        }
        vicsNormalDisableForFree = (findViewById<View>(R.id.map_vics_normal_disable_for_free) as Button).apply {
            visibility = GONE
        }

        // Starts in the normal state, unselected, with the label chosen by membership.
        setupVicsDisplayState(false, false)
        setVicsChecked(false)
    }

    /**
     * All three buttons share one listener; passing null clears it on each.
     */
    fun setOnClickVicsListener(listener: View.OnClickListener?) {
        vicsNormal?.setOnClickListener(listener)
        vicsForecast?.setOnClickListener(listener)
        vicsNormalDisableForFree?.setOnClickListener(listener)
    }

    fun setVicsChecked(isChecked: Boolean) {
        vicsNormal?.isSelected = isChecked
        vicsForecast?.isSelected = isChecked
        // Turning the selection off does not clear lastUpdateDate, so selecting again brings back
        // the last time shown.
        if (isChecked && lastUpdateDate != null) {
            setVicsTime(lastUpdateDate)
        } else {
            // TruckPro members see the "off" text; other users see the unknown text.
            vicsNormal?.setText(if (MemberUtils.isTruckPro(context)) R.string.map_vics_off else R.string.map_unknown_vics)
            vicsForecast?.setText(if (MemberUtils.isTruckPro(context)) R.string.map_vics_off else R.string.map_unknown_vics)
        }
    }

    fun setVicsTime(lastUpdateDate: Date?) {
        // If the buttons are not yet inflated, this returns before the date is stored, so that
        // date is lost.
        val vicsNormal = vicsNormal ?: return
        this.lastUpdateDate = lastUpdateDate
        if (lastUpdateDate == null) {
            vicsNormal.setText(
                if (MemberUtils.isTruckPro(context) && !vicsNormal.isSelected) {
                    R.string.map_vics_off
                } else {
                    R.string.map_unknown_vics
                }
            )
            vicsForecast?.setText(
                if (MemberUtils.isTruckPro(context) && !vicsNormal.isSelected) {
                    R.string.map_vics_off
                } else {
                    R.string.map_unknown_vics
                }
            )
        } else {
            // Uses the default time zone. For example, 9:05 on 3 January gives "09:05" here and
            // "01/03 09:05" below.
            val timeFormatString = SimpleDateFormat("HH:mm").format(lastUpdateDate)
            vicsNormal.text = timeFormatString

            val forecastFormatString = SimpleDateFormat("MM/dd HH:mm").format(lastUpdateDate)
            vicsForecast?.text = forecastFormatString
        }
    }

    /**
     * Sets NORMAL, FORECAST or FREE so that exactly one button is visible and the other two are
     * gone.
     */
    fun setupVicsDisplayState(isForecast: Boolean, isFree: Boolean) {
        when (getVicsDisplayState(isForecast, isFree)) {
            VicsDisplayState.NORMAL -> {
                vicsNormal?.visibility = View.VISIBLE
                vicsForecast?.visibility = View.GONE
                vicsNormalDisableForFree?.visibility = View.GONE
            }

            VicsDisplayState.FORECAST -> {
                vicsNormal?.visibility = View.GONE
                vicsForecast?.visibility = View.VISIBLE
                vicsNormalDisableForFree?.visibility = View.GONE
            }

            VicsDisplayState.FREE -> {
                vicsNormal?.visibility = View.GONE
                vicsForecast?.visibility = View.GONE
                vicsNormalDisableForFree?.visibility = View.VISIBLE
            }
        }
    }
}
