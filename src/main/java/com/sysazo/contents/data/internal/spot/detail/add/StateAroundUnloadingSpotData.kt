/*
 * Stores nearby unloading spot info and its load state, clearing data and setting SEARCH_NONE when
 * the result is empty.
 */
package com.sysazo.contents.data.internal.spot.detail.add

import com.sysazo.contents.data.gson.spot.SpotInfo
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState

/**
 * 詳細データのステータスとデータを保持するクラス【周辺の荷卸し】。
 */
class StateAroundUnloadingSpotData : StateData<SpotInfo>() {

    /**
     * Takes a non-null argument, so callers must handle null before calling.
     */
    fun setAroundUnloadingSpotData(data: SpotInfo) {
        if (data.isEmpty) {
            this.data = null
            state = AdditionalDataState.SEARCH_NONE

        } else {
            this.data = data
            state = AdditionalDataState.SUCCESS
        }
    }

    companion object {
        private const val serialVersionUID = -1L
    }

}
