/*
 * States that the truck log screen passes to changeLoadingState to drive its loading view and
 * detail pages.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trucklog

/**
 * 走行記録画面で取り扱う状態
 */
enum class TruckLogLoadingState {
    USER_INFO_LOADING,
    USER_INFO_CONNECTION_ERROR,
    USER_INFO_TERM_LIST_EMPTY,
    USER_INFO_TERM_LIST_COMPLETE,
    NO_TRUCK_LOG,
    TRUCK_LOG_LOADING,
    REALTIME_TRUCK_LOG_LOADING,
    TRUCK_LOG_CONNECTION_ERROR,
    NO_DATA,
    COMPLETE
    ;
}
