/*
 * These are the values that notifySearchError hands to RouteSearchListener.onSearchError.
 */
package com.sysazo.components.routesearch.search;

/**
 * 経路探索のエラー種別です。オンライン探索とオフライン探索で分かれます。
 */
public enum NTRouteSearchErrorType {
    ONLINE_ERROR,
    ONLINE_TIMEOUT,
    ONLINE_CANNOTCONNECT,
    ONLINE_ABORT,
    ONLINE_TERMINATE,
    OFFLINE_ERROR,
    OFFLINE_ABORT,
    OFFLINE_TERMINATE
}
