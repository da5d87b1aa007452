/*
 * Stores nearby advertisement spot info with its load state, mapping missing or empty results to
 * SEARCH_NONE and clearing any earlier data.
 */
package com.sysazo.contents.data.internal.spot.detail.add

import com.sysazo.contents.data.gson.spot.SpotInfo
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState

/**
 * 詳細データのステータスとデータを保持するクラス【周辺の広告】。
 */
class StateAroundAdData : StateData<SpotInfo>() {

    fun setAroundAdData(data: SpotInfo?) {
        // A null argument and an empty one are treated alike.
        if (data != null && !data.isEmpty) {
            this.data = data
            state = AdditionalDataState.SUCCESS

        } else {
            this.data = null
            state = AdditionalDataState.SEARCH_NONE
        }
    }

    companion object {
        private const val serialVersionUID = -1L
    }

}
