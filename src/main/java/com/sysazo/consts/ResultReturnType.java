/*
 * Bare constants with no fields or methods; identity and name are all they carry.
 */
package com.sysazo.consts;

/**
 * 検索結果を返す機能の種類.
 *
 */
public enum ResultReturnType {
    MY_OFFICE_SETTING,
    MY_SPOT_SETTING,
    MY_TRAFFIC_AREA_SETTING,
    AROUND_SEARCH_MAP,
    AROUND_SEARCH_LIST,
    QUICK_GO,
    ROUTE_TOP,
    MY_ROUTE_PLAN,
    SPOT_SHARE,
    COMMUNITY_SPOT_ADD,
    COMMUNITY_SPOT,
    TRAFFIC_ACCIDENT_SPOT_MAP,
}
