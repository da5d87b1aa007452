/*
 * Stores the nearby live camera list and its load state, treating a result without items as none
 * found.
 */
package com.sysazo.contents.data.internal.spot.detail.add

import com.sysazo.contents.data.gson.livecamera.LiveCameraAreaDataList
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState

/**
 * 詳細データのステータスとデータを保持するクラス【周辺のLiveCamera】。
 */
class StateAroundLiveCameraData : StateData<LiveCameraAreaDataList>() {

    fun setAroundLiveCameraData(data: LiveCameraAreaDataList?) {
        // The safe call sends a null list, null items or zero items all into this branch.
        if (data?.items.isNullOrEmpty()) {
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
