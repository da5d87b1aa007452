/*
 * Holds a spot's detail data and load state, accepting a fetched spot only when its code matches
 * the requested one.
 */
package com.sysazo.contents.data.internal.spot.detail.add

import android.text.TextUtils

import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState

/**
 * 詳細データのステータスとデータを保持するクラス【スポット】。
 */
class StateSpotData : StateData<Spot>() {

    fun setSpotData(spot: Spot?, spotCode: String?) {
        if (spot == null) {
            data = null
            state = AdditionalDataState.SEARCH_NONE

        } else if (TextUtils.equals(spot.code, spotCode)) {
            data = spot
            state = AdditionalDataState.SUCCESS

        } else {
            // Earlier data stays until initStateErrorData clears it.
            state = AdditionalDataState.SEARCH_ERROR
        }
    }

    companion object {
        private const val serialVersionUID = -1L
        fun createNoneData(): StateSpotData =
            StateSpotData().apply {
                state = AdditionalDataState.SEARCH_NONE
            }
    }

}
