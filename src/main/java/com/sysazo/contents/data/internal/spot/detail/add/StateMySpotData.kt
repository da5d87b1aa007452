/*
 * Holds a saved spot, its folder and its load state.
 */
package com.sysazo.contents.data.internal.spot.detail.add

import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState
import com.sysazo.contents.data.internal.userdata.MyFolder
import com.sysazo.contents.data.internal.userdata.MySpot

/**
 * 詳細データのステータスとデータを保持するクラス【MySpot】。
 */
class StateMySpotData : StateData<MySpot>() {

    var myFolder: MyFolder? = null

    override fun initStateErrorData() {
        // Resets whatever the current state is, not only after an error, and also clears the
        // folder.
        super.initStateErrorData()
        state = AdditionalDataState.UNKNOWN
        data = null
        myFolder = null
    }

    companion object {
        private const val serialVersionUID = -1L
    }

}
