/*
 * Lists every asset pack the offline download handles, each paired with the pack name string given
 * to AssetPackManager.
 */
package com.sysazo.infra.offline

/**
 * アセットパック名
 */
enum class AssetPack(val packName: String) {
    AddressPack("AddressPack"),
    MapPack("MapPack"),
    MFormatPack("MFormatPack"),
    NavigationPack("NavigationPack"),
    NetdataPack("NetdataPack"),
    RoadRegulationPack("RoadRegulationPack")
}
