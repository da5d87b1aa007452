package com.sysazo.map.marker;

/**
 * 経路スポットマーカーの種類
 */
public enum RouteSpotMarkerType {
    /**
     * IC in
     */
    INTERCHANGE_IN,
    /**
     * IC out
     */
    INTERCHANGE_OUT,
    /**
     * JCT
     */
    INTERCHANGE_JCT,
    /**
     * 経由地
     */
    VIA,
    /**
     * 経由地（目的地）
     */
    VIA_DESTINATION,
    /**
     * 目的地
     */
    DESTINATION,
    /**
     *出発地
     */
    DEPARTURE
}
