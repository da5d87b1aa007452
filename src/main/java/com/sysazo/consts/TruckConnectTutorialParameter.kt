/*
 * Groups the string parameters that describe a tutorial display: the function it belongs to, its
 * parent page, the screen it was opened from and the screen state when shown. Each nested enum
 * only carries its param string and has no lookup helper.
 */
package com.sysazo.consts

/**
 * Acts only as a namespace for the nested enums and holds no state.
 */
class TruckConnectTutorialParameter {

    /**
     * チュートリアルを表示する親機能
     */
    enum class FunctionType(val param :String) {
        FRIENDS("friends"),
        COMMUNITY_SPOT("communitySpot"),
        SHARE_LOCATION("sharedLocation"),
        SHARED_SPOT("sharedSpot"),
        SHARE_LOG("shareLog")
    }

    /**
     * チュートリアルを表示する父機能
     */
    enum class FunctionPage(val param :String) {
        TRUCK_CONNECT("truckConnect")
    }

    /**
     * どの画面からチュートリアルを表示したか
     */
    enum class FromSent(val param :String) {
        DRAWER_FRIENDS("dr_friends"),
        DRAWER_COMMUNITY_SPOT("dr_communitySpot"),
        DRAWER_SHARE_LOCATION("dr_shareLocation"),
        DRAWER_SPOT_SHARE("dr_shareSpot"),
        DRAWER_LOG_LIST("dr_logList"),
        FOLDER_RQ_COMMUNITY_SPOT("folder_rq_communitySpot"),
        MAP_SETTING("map_setting"),
        TOP_COMMUNITY_SPOT("top_communitySpot"),
        TRUCK_LOG("truckLog")
    }

    /**
     * チュートリアルを表示した時の画面状態
     */
    enum class Display(val param :String){
        /**
         * Display repeats FunctionType's entries and param strings one for one.
         */
        FRIENDS("friends"),
        COMMUNITY_SPOT("communitySpot"),
        SHARE_LOCATION("sharedLocation"),
        SHARED_SPOT("sharedSpot"),
        SHARE_LOG("shareLog")
    }
}
