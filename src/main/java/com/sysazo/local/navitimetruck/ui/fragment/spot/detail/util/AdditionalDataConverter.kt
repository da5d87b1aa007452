/*
 * Routes additional spot-detail data to the callback method that matches its runtime type.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util

import com.sysazo.contents.data.internal.spot.detail.AdditionalPointData
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData

object AdditionalDataConverter {
    /**
     * Data of any other type triggers no callback.
     */
    fun convert(data: IAdditionalData, callback: Callback) {
        if (data is AdditionalSpotData) {
            callback.onConvertSpot(data)
        } else if (data is AdditionalPointData) {
            callback.onConvertPoint(data)
        }
    }

    /**
     * Each callback method receives the value already narrowed by convert.
     */
    interface Callback {
        fun onConvertSpot(spot: AdditionalSpotData)
        fun onConvertPoint(point: AdditionalPointData)
    }
}
