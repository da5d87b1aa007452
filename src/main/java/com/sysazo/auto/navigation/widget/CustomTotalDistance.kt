/*
 * CustomTotalDistance is the concrete distance view that uses itself as the layout holding the
 * number and unit views. setTotalDistance shows the placeholder for null data. Otherwise it builds
 * a Distance in metres from the point's kind value and passes it to the base class formatting.
 */
package com.sysazo.auto.navigation.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysazo.auto.navigation.unit.Distance
import app.guidance.GuidePointInfo

/** 総距離を表示するViewです。 */
class CustomTotalDistance
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        BaseCustomDistanceView(context, attrs, defStyleAttr) {

    init {
        // The base init has already added and styled both text views, so the placeholder can be
        // shown at once.
        setTotalDistance(null)
    }

    /**
     * ガイド情報により、表示情報を変化させます。
     * @param pointInfo ガイド情報
     */
    fun setTotalDistance(
            pointInfo: GuidePointInfo?
    ) {
        if (pointInfo == null) {
            hasData = false
            showNoData()
        } else {
            hasData = true
            val distance = Distance(pointInfo.kind)
            setGPData(distance)
        }
    }

    override fun getChildConstraintLayout(): ConstraintLayout {
        return this
    }
}
