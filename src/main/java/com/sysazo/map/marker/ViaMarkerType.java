package com.sysazo.map.marker;

/**
 * IC・目的地追加マーカー種類
 */
public enum ViaMarkerType {
    /**
     * IC
     */
    INTERCHANGE,
    /**
     * 目的地追加
     */
    DESTINATION,
    /**
     * IC目的地追加
     */
    VIA,
}
