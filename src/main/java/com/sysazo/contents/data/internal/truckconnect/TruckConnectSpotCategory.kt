package com.sysazo.contents.data.internal.truckconnect

/**
 * TruckConnectの地点カテゴリENUM
 *
 * @property displayName ディスプレイ名
 */
enum class TruckConnectSpotCategory(val displayName: String) {
    /**
     * Declaration order sets each ordinal and the values() order, so Other is ordinal 0.
     */
    Other("未分類"),
    RestingPlace("休憩場所"),
    DeliveryDestination("配送先"),
    GateForDelivery("搬入口"),
    GateForPickUp("搬出口"),
    StandbyPosition("待機場所"),
    StoppingPosition("停車・駐車位置"),
    Route("道（始点・終点など）"),
    TransitPoint("経由地"),
    DeliveryPoint("荷渡地点"),
    MeetingPoint("待ち合せ地点");

    companion object {
        /**
         * The constant of that name; a null name, or one that matches no constant exactly, gives Other.
         */
        fun fromName(name: String?): TruckConnectSpotCategory = values().firstOrNull { it.name == name } ?: Other
    }
}
