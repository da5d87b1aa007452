/*
 * Holds the load state and disaster prevention result for a spot detail, with no added logic.
 */
package com.sysazo.contents.data.internal.spot.detail.add

import com.sysazo.contents.data.gson.disasterprevention.DisasterPreventionResult

/**
 * 詳細データのステータスとデータを保持するクラス【防災】。
 */
class StateDisasterPreventionData : StateData<DisasterPreventionResult>() {

    companion object {
        private const val serialVersionUID = -1L
    }

}
