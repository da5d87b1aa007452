/*
 * Holds the load state and address data for a spot detail, adding no logic.
 */
package com.sysazo.contents.data.internal.spot.detail.add

import com.sysazo.contents.data.gson.spot.address.Address

/**
 * 詳細データのステータスとデータを保持するクラス【住所】。
 */
class StateAddressData : StateData<Address>() {

    companion object {
        private const val serialVersionUID = -1L
    }

}
