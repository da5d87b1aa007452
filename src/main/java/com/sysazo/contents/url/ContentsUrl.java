/*
 * Maps each constant to a relative request path, or for one constant to a full URL with a scheme,
 * and turns it into a request URL for a given Context. The base address comes from UrlConfig, and
 * the method the caller picks decides which base is used: general API, web view, turn restriction,
 * break spot, common log, common storage or static app content. The constant does not limit which
 * base it is joined to. Only getUriBuilder and getUrl detect a scheme and return a full URL
 * unchanged; every other method always puts its base in front of the path. The builder methods
 * join with appendEncodedPath, while getUrl and getTurnRestrictionUrl join by plain string
 * concatenation, so only the builders add a missing "/" between base and path.
 */
package com.sysazo.contents.url;

import android.content.Context;
import android.net.Uri;

import app.config.UrlConfig;

/**
 * コンテンツURL一覧クラス
 */
public enum ContentsUrl {
    MAP_META_PATH("mocha/map/metadata"),
    MAP_PATH("mocha/map"),
    PALETTE_PATH("mocha/map/palette"),
    MAP_ANNOTATION_PATH("mocha/map/annotation"),
    MAP_ANNOTATION_META_PATH("mocha/map/annotation/metadata"),
    TRAFFIC_REGULATION_PATH("mocha/map/traffic/regulation"),
    TRAFFIC_JAM_PATH("mocha/map/traffic/jam"),
    ROAD_REGULATION_META("mocha/map/roadregulation/metadata"),
    ROAD_REGULATION("mocha/map/roadregulation"),
    LANDMARK_PATH("mocha/map/landmark/spec"),
    LANDMARK_PATH_META("mocha/map/landmark/spec/metadata"),
    RAINFALL_PATH("mocha/map/rainfall"),
    SNOW_PATH("mocha/map/snow"),
    TYPHOON_PATH("mocha/map/typhoon"),
    PASSABLE_ROUTE_META_PATH("map/passable/route/meta"),
    PASSABLE_ROUTE_PATH("map/passable/route"),
    ROADSHAPE_OPENED("mocha/map/roadshape/opened"),
    ROADSHAPE_OPENED_META_DATA("mocha/map/roadshape/opened/metadata"),
    DEFINED_REGULATION_META_URL("mocha/map/definedregulation/metadata"),
    DEFINED_REGULATION_URL("mocha/map/definedregulation"),
    HOLIDAY("mocha/date/holiday/list"),
    MAP_TURN_RESTRICTION("truck/latest/content"),
    MAP_TURN_RESTRICTION_META_PATH("truck/latest/meta"),
    /**
     * The only constant whose value contains "://", so getUriBuilder and getUrl return it as it
     * stands; the other base-joining methods would still put their base in front of it.
     */
    SATELLITE("https://tiles.example/mars/tile/v1/satellite"),
    /**
     * The value carries a "?prType=..." query. getUrl returns it as part of one string, but in the
     * builder methods the whole value goes in through appendEncodedPath as encoded path text, not
     * as a query parameter.
     */
    VEHICLE_MODIFY_PATH("account/induction/promotion?prType=caution_cartype_setting"),
    PREMIUM_PLUS_INDUCTION("account/induction/premiumplus"),
    MAP_SPOT("mocha/map/spot/list"),
    WEATHER_GUIDE("mocha/weather/info"),
    TTS("tts/synthesize"),
    NAVI_SERVER("mocha/mapdealer"),
    NAVI_LOG("navilog/regist"),
    MY_GET("mydata/mydatasearch"),
    MY_DATA_SEARCH_COMPRESSION("mydata/mydatasearch/compression"),
    MY_POST("mydata/mydataedit/merge"),
    MY_SPOT_SEARCH_COMPRESSION("mydata/myspot/search/compression"),
    MY_FOLDER_SEARCH_COMPRESSION("mydata/myfolder/search/compression"),
    SPOT_HISTORY_SEARCH("mydata/spothistory/search"),
    MY_OFFICE_SEARCH("mydata/myoffice/search"),
    MY_ROUTE_PLAN_SEARCH("mydata/myrouteplan/search"),
    MY_TRUCK_SEARCH("mydata/mytruck/search"),
    MY_TRAFFIC_AREA_SEARCH("mydata/mytrafficarea/search"),
    MY_SPOT_MERGE("mydata/myspot/merge"),
    MY_FOLDER_MERGE("mydata/myfolder/merge"),
    SPOT_HISTORY_MERGE("mydata/spothistory/merge"),
    MY_OFFICE_MERGE("mydata/myoffice/merge"),
    MY_ROUTE_PLAN_MERGE("mydata/myrouteplan/merge"),
    MY_TRUCK_MERGE("mydata/mytruck/merge"),
    MY_TRUCK_REGISTER("mydata/mytruck/register"),
    @Deprecated
    MY_TRUCK_IMAGE_REGISTER("mydata/mytruck/imageRegister"),
    MY_TRAFFIC_AREA_MERGE("mydata/mytrafficarea/merge"),
    MY_SPOT_DELETE_ALL("mydata/myspot/deleteAll"),
    SPOT_HISTORY_DELETE_ALL("mydata/spothistory/deleteAll"),
    MY_ROUTE_PLAN_DELETE_ALL("mydata/myrouteplan/deleteAll"),
    MY_ADDRESS_SEARCH("mydata/address/search"),
    FREEWORD_MULTI_SEARCH("multi/mocha/freewordsearch"),
    SPOT_LIST("mocha/spot/list"),
    SPOT("mocha/spot"),
    SPOT_COUNT_ADDRESS("mocha/spot/count/address"),
    TRANSPORT("mocha/transport/node"),
    TRANSPORT_LIST("mocha/transport/node/list"),
    ADDRESS("mocha/address"),
    ADDRESS_LIST("mocha/address/list"),
    AUTOCOMPLETE("mocha/autocomplete"),
    ADDRESS_MULTI("mocha/address/multisearch"),
    INTERSECTION_LIST("mocha/drive/intersection/list"),
    SPOT_LIST_LINE("mocha/spot/list/line"),
    SPOT_LIST_LINE_BIDIRECTIONAL("mocha/spot/list/line/bidirectional"),
    CATEGORY_LIST("mocha/category/tree"),
    WEATHER("mocha/weather"),
    DISASTER_PREVENTION("disaster/prevention"),
    DISASTER_ALERT_TABLE("disaster/alerttable"),
    SAPA("mocha/drive/sapa"),
    TRAFFIC_AREA_TREE("mocha/traffic/area/tree"),
    TRAFFIC_COUNT_ROAD("mocha/traffic/count/road"),
    TRAFFIC_LIST("mocha/traffic/list"),
    TRAFFIC_AREA_LIST("mocha/traffic/area/list"),
    TRAFFIC_AREA_COUNT("mocha/traffic/area/count"),
    REGULATION_INFO_URL("mocha/traffic/patrol/list"),
    ROAD_TYPE("mocha/road/type"),
    DRIVE_ROAD_LIST("mocha/drive/road/list"),
    DRIVE_ROAD_SHAPE("mocha/drive/road/shape"),
    MY_LOCATION_ICON("mylocation/icon/register"),
    MY_LOCATION_ICON_SETTING_PAGE("mylocation/icon/register/setting"),
    MY_LOCATION_ICON_DOWNLOAD("mylocation/icon/data"),
    DIGITAL_ITEM_STORE("digital/itemstore"),
    LIVE_CAMERA_AREA_LIST("mocha/traffic/livecam/count/area"),
    LIVE_CAMERA_SPOT_LIST("mocha/traffic/livecam/list"),
    LIVE_CAMERA_SPOT("mocha/traffic/livecam"),
    MAP_DEFORMATION_IMAGE("mocha/map/deformation/image"),
    MAP_DEFORMATION_TRAFFIC_AREA("mocha/map/deformation/traffic/area"),
    MAP_DEFORMATION_TRAFFIC_STATE("mocha/map/deformation/traffic/state"),
    MAP_TRAFFIC_MY_LOCATION("traffic/map/mylocation"),
    BREAK_SPOT_SEARCH("breakspot/map/spot/search"),
    ETC_DISCOUNT_LIST("mocha/route/faretable"),
    MY_PAGE("mypage"),
    MY_TRUCK_EDIT("mypage/mytruck"),
    DISASTER_PREVENTION_NOTE_BOOK("disasterprevention"),
    MEMBER_PAGE("account/spmode/extendtop/webview"),
    MEMBER_INDUCTION_PAGE("account/android/memberinduction"),
    USER_STATUS_CHECK("account/userstatuscheck"),
    SEND_NOTIFICATION_TOKEN("account/manage/notification"),
    CREATE_SHORT_URL("url/shorturl/create"),
    TUTORIAL_PREMIUM_PLUS_MY_SPOT("tutorial/premiumplus/myspotplus"),
    PREMIUM_PLUS_INTRODUCTION("introduction/premiumplus"),
    START_UP("android/gettingstarted"),
    MILEAGE_PAGE("mileage/info"),
    MBEL_STARTUP("mbel/login"),
    HELP_LEGAL_NOTICE("info/help/legalNotice"),
    HELP_PRIVACY_POLICY("info/help/privacyPolicy"),
    HELP_PROVISION_INFO("info/help/provisionInfo"),
    HELP_TOKUTEI_SYOUHOU("info/help/tokuteisyouhou"),
    HELP_USE_TERMS("info/help/useTerms"),
    INFO_NEWS("info/news"),
    COMMON_REPORT_ROUTE("report/common/route"),
    REPORT_SPOT("report/spot"),
    OPINION_MAP_POINT("opinion/map/point"),
    ACCOUNT_MANAGE("account/manage"),
    INTRODUCTION_FUNCTION_LIST("introduction/function/list"),
    INTRODUCTION_FUNCTION("introduction/function"),
    QUESTIONS_AND_CONTACTS("faq/support/top"),
    CONTACTS_WITH_SUPPORT_NUMBER("faq/support/support"),
    ROAD_REGULATION_ICON_CLICK("empty/log/mapicon/regulation"),
    BILLING_PURCHASE("account/google/playbilling/purchase"),
    BILLING_RESTORE("account/google/playbilling/restore"),
    SEARCH_BOX("freeword/search"),
    ROUTE_SEARCH("mocha/route"),
    ARRIVAL_POINT_SEARCH("/mocha/address/multiconvert/exactCoord"),
    INTERCHANGE_LIST("mocha/drive/custom/ic/list"),
    INTERCHANGE_SEARCH("mocha/drive/ic-search/ic/list"),

    FRIEND_USER_REGISTER("friend/user/register"),
    FRIEND_USER_INFO("friend/user/info"),
    FRIEND_USERFILE_EXISTS("friend/userfile/exists"),
    FRIEND_MANAGE_LIST("friend/manage/list"),
    FRIEND_MANAGE_CODE("friend/manage/code"),
    FRIEND_MANAGE_REQINFO("friend/manage/reqinfo"),
    FRIEND_MANAGE_REQUEST("friend/manage/request"),
    FRIEND_MANAGE_ACCEPT("friend/manage/accept"),
    FRIEND_MANAGE_CANCEL("friend/manage/cancel"),
    FRIEND_MANAGE_DROP("friend/manage/drop"),
    FRIEND_MANAGE_DENY("friend/manage/deny"),
    FRIEND_HASH_ID("friend/id/hash"),
    FRIEND_USER_IMAGE_UPLOAD("friend/image/upload"),
    FRIEND_USER_IMAGE_ACCESS("friend/image/access"),
    FRIEND_USER_IMAGE_EXISTS("friend/image/exists"),

    /* ナビ地点共有 */
    SHARE_CONNECT_SETTINGS("connect/settings"),
    SPOT_SHARE_GROUP_MY_LIST("connect/share/group/manage/ownerGroupInfo"),
    SPOT_SHARE_GROUP_JOINING_LIST("connect/share/group/member/myGroupInfo"),
    SPOT_SHARE_GROUP_CREATE("connect/share/group/manage/groupCreate"),
    SPOT_SHARE_GROUP_UPDATE("connect/share/group/manage/groupUpdate"),
    SPOT_SHARE_GROUP_DELETE("connect/share/group/manage/groupDelete"),
    SPOT_SHARE_MEMBER_LEAVE("connect/share/group/member/leave"),
    SPOT_SHARE_MEMBER_REMOVE("connect/share/group/manage/deleteMember"),
    SPOT_SHARE_MEMBER_ADD("connect/share/group/manage/addMember"),
    SPOT_SHARE_GROUP_MEMBER_LIST("connect/share/group/member/list"),
    SPOT_SHARE_GROUP_SPOT_LIST("connect/share/spot/groupList"),
    SPOT_SHARE_SPOT_ADD("connect/share/spot/addList"),
    SPOT_SHARE_SPOT_EDIT("connect/share/spot/editShareSpot"),
    SPOT_SHARE_SPOT_REMOVE("connect/share/spot/deleteShareSpot"),
    SPOT_SHARE_UPDATE_PERSONAL_INFO("connect/share/group/member/updateInfo"),

    /* コミュニティスポット */
    COMMUNITY_SPOT_GROUP_LIST("community/group/list"),
    COMMUNITY_SPOT_GROUP_SETTING("community/group/setting"),
    COMMUNITY_SPOT_LIST("community/spot/list"),
    COMMUNITY_SPOT_REGISTER("community/spot/register"),
    COMMUNITY_SPOT_UPDATE("community/spot/update"),
    COMMUNITY_SPOT_DELETE("community/spot/delete"),
    COMMUNITY_SPOT_DELETE_REQUEST("community/request/spot/delete"),
    COMMUNITY_FOLDER_ADD_REQUEST("community/request/folder/add"),
    COMMUNITY_SPOT_LIKED_REGISTER("community/spot/liked/register"),
    COMMUNITY_SPOT_LIKED_DELETE("community/spot/liked/delete"),

    /* 休憩スポット */
    BREAK_SPOT_MAP_SPOT_LIST_COMP("breakspot/map/spot/list/comp"),
    BREAK_SPOT_MAP_SPOT_DETAIL("breakspot/map/spot/detail"),
    BREAK_SPOT_POST("breakspot/map/post"),

    /* 意見書・運転者日報 */
    OPINION_USER("opinion"),
    OPINION_ALL("opinion/all"),
    REPORT_OPINION("report/opinion"),
    SEND_OPINION("user/sendopinion"),
    TRUCK_LOG_USER_INFO("trucklog/user/info"),
    TRUCK_LOG_TRANSIT_DATA_DAILY("trucklog/transit/data/daily"),
    TRUCK_LOG_TRANSIT_DATA_DAILY_BY_USER_ID("trucklog/transit/data/dailyByUserId"),
    TRUCK_LOG_TRANSIT_DATA_MONTHLY("trucklog/transit/data/monthly"),
    TRUCK_LOG_TRANSIT_DATA_REALTIME("trucklog/transit/data/realtime"),
    TRUCK_LOG_ROUTE_REGISTER("trucklog/route/register"),

    /* 友だち共有ログ API */
    SHARE_LOG_ACCESSIBLE_LOG_LIST("connect/share/log/accessible/list"),
    SHARE_LOG_CUSTOM_LOG_LIST("connect/share/log/customlog/list"),
    SHARE_LOG_CUSTOM_LOG_ADD("connect/share/log/customlog/add"),
    SHARE_LOG_CUSTOM_LOG_DELETE("connect/share/log/customlog/delete"),
    SHARE_LOG_SHARE_INFO_ADD("connect/share/log/shareinfo/add"),
    SHARE_LOG_SHARE_INFO_DELETE("connect/share/log/shareinfo/delete"),
    SHARE_LOG_SHARE_INFO_DELETE_BY_REFERRER("connect/share/log/shareinfo/deleteByReferrer"),
    SHARE_LOG_SHARABLE_FRIEND_LIST("connect/share/log/sharablefriend/list"),

    EMPTY_LOG("empty/empty/log/request"),
    TRADE_MARK("info/help/trademark"),
    ROAD_LINKED_AD("ad/config/roadlinked"),
    ROAD_LINKED_AD_IMP("ad/log/roadlinked/imp"),
    ROAD_LINKED_AD_CLICK("ad/log/roadlinked/click"),
    APP_PROFILE_LOG("app-profile-log"),
    BETA_NAVI_OPINION("survey/naviscreen/202309"),

    /* 共通ストレージからの取得 */
    HTML_PV_AGREEMENT("truckcarnavi-storage/cld/commonstorage/ntj/truck/img/android/analytics");

    /**
     * Holds the constructor argument unchanged for the life of the constant and is read by every
     * URL method below; a relative path or, only for SATELLITE, a complete URL.
     */
    private final String PATH;

    /**
     * Stores the argument without checking it; a null path would make the PATH.contains call in
     * getUriBuilder and getUrl throw NullPointerException.
     */
    ContentsUrl(String path) {
        PATH = path;
    }

    /**
     * 機能別のURLビルダーを取得する。
     *
     * @param context {@link Context}
     * @return 機能別のURL
     */
    public Uri.Builder getUriBuilder(Context context) {
        // スキーム付きの完全なURLの場合は直指定を行う
        if (PATH.contains("://")) {
            // Parsing the complete URL and calling buildUpon keeps its scheme, host and path, so
            // callers can still append path segments or query parameters to the builder.
            return Uri.parse(PATH).buildUpon();
        }
        return Uri.parse(UrlConfig.getBaseUrl(context)).buildUpon().appendEncodedPath(PATH);
    }

    /**
     * 機能別のURLを取得する。
     *
     * @param context {@link Context}
     * @return 機能別のURL
     */
    public String getUrl(Context context) {
        // スキーム付きの完全なURLの場合は直指定を行う
        if (PATH.contains("://")) {
            // A complete URL is returned exactly as declared, with no base and no encoding
            // applied.
            return PATH;
        }
        return UrlConfig.getBaseUrl(context) + PATH;
    }

    /**
     * WebView用のURLを取得する。
     *
     * @param context {@link Context}
     * @return 機能別のURL
     */
    public Uri.Builder getWebViewUriBuilder(Context context) {
        // Does not check for "://", so every constant, SATELLITE included, is appended under the
        // web-view base from UrlConfig.getWebBaseUrl.
        return Uri.parse(UrlConfig.getWebBaseUrl(context)).buildUpon().appendEncodedPath(PATH);
    }

    /**
     * 右左折規制データのURLを取得する。
     *
     * @param context {@link Context}
     * @return 機能別のURL
     */
    public String getTurnRestrictionUrl(Context context) {
        // Joins by string concatenation like getUrl but without the scheme check, so the
        // turn-restriction base must end with "/" for the path to form its own segment.
        return UrlConfig.getTurnRestrictionUrl(context) + PATH;
    }

    /**
     * Break Spot API のURLを取得する。
     *
     * @param context {@link Context}
     * @return 機能別のURL
     */
    public Uri.Builder getBreakSpotUrl(Context context) {
        // Uses the break spot base with the same appendEncodedPath joining as the other builders;
        // no scheme check is made.
        return Uri.parse(UrlConfig.getBreakSpotUrl(context)).buildUpon().appendEncodedPath(PATH);
    }

    /**
     * Common Log Service API のURLを取得する。
     *
     * @param context {@link Context}
     * @return 機能別のURL
     */
    public Uri.Builder getCommonLogUrl(Context context) {
        // Same joining as the other builders, but under the common log service base from
        // UrlConfig.getCommonLogUrl.
        return Uri.parse(UrlConfig.getCommonLogUrl(context)).buildUpon().appendEncodedPath(PATH);
    }

    /**
     * 共通ストレージのURLを取得する。
     *
     * @param context {@link Context}
     * @return 機能別のURL
     */
    public Uri.Builder getCommonStorageUrl(Context context) {
        // Joins the path under the common storage base, e.g. HTML_PV_AGREEMENT's storage path is
        // appended after that base.
        return Uri.parse(UrlConfig.getCommonStorageUrl(context)).buildUpon().appendEncodedPath(PATH);
    }

    /**
     * 静的コンテンツのURLを取得する。
     *
     * @param context {@link Context}
     * @return 機能別のURL
     */
    public Uri.Builder getStaticTruckAppUrl(Context context) {
        // Joins the path under the static app content base; like the other builders it returns a
        // fresh builder on each call that callers may extend.
        return Uri.parse(UrlConfig.getStaticTruckAppUrl(context)).buildUpon().appendEncodedPath(PATH);
    }
}
