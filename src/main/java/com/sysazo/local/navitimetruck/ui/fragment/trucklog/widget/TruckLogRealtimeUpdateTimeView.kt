/*
 * Clickable bar that shows when the truck log was last saved. It is inflated hidden and appears
 * through show, and a click hides it before running the callback given to setListener.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trucklog.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.sysazo.local.navitimetruck.R
import com.sysazo.util.DateUtils
import java.util.Date

class TruckLogRealtimeUpdateTimeView(
    context: Context,
    attrs: AttributeSet
) : LinearLayoutCompat(context, attrs) {

    private var updateTimeText: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.truck_log_realtime_update_time_layout, this)
        updateTimeText =
            findViewById(R.id.truck_log_realtime_update_time_register_text)
        // Stays gone until show is called.
        this.visibility = View.GONE
    }

    fun hide() {
        this.visibility = View.GONE
    }

    fun setListener(onClick: () -> Unit) {
        this.setOnClickListener {
            this.visibility = View.GONE
            onClick.invoke()
        }
    }

    /**
     * With null, the earlier text is kept and only visibility changes; otherwise the time is
     * formatted with the truck log date-time format.
     */
    fun show(lastTimeSavedInMillis: Long? = null) {
        lastTimeSavedInMillis?.run {
            updateTimeText?.text = DateUtils.formatDate(Date(lastTimeSavedInMillis), DateUtils.DateFormat.DATETIME_FOR_TRUCK_LOG)
        }
        this.visibility = View.VISIBLE
    }
}
