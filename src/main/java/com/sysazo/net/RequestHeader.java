/*
 * Builds the maps of custom request headers the app sends: device and app capabilities, map and
 * navigation state, the latest known position, install identifiers, launch dates, consent flags
 * and member authentication values. buildHeaders assembles the common set. getRequestHeaders adds
 * platform, product, turn-restriction, trace and auth headers, and getHeadersWithFcmToken adds the
 * push token on top. Launch dates and the turn-restriction flag live in static fields backed by
 * shared preferences. storeFirstActiveDate must run before the first-active-date header can
 * appear, while the previous date is loaded lazily if it is not yet cached.
 */
package com.sysazo.net;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import app.auth.AuthPrefs;
import broadcast.LocalBroadcastHelper;
import app.config.Launcher;
import app.config.UrlConfig;
import app.gps.GpsPresetSelector;
import logging.AppLog;
import com.sysazo.application.NaviApplication;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.type.MapDefaults;
import com.sysazo.consts.app.Carrier;
import com.sysazo.contents.action.commonlog.AppProfileLogUtils;
import com.sysazo.contents.action.mileage.MileageInformationHelper;
import com.sysazo.firebase.FcmTokenManager;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.manager.MyLocationManager;
import com.sysazo.map.setting.MapSetting;
import com.sysazo.navi.NaviContext;
import com.sysazo.navi.external.NaviController;
import com.sysazo.navi.manager.LibraManager;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.util.AppUtils;
import com.sysazo.util.DateUtils;
import com.sysazo.util.DeviceInfo;
import com.sysazo.util.GpsSeqUtils;
import com.sysazo.util.MemberUtils;
import com.sysazo.util.OfflineUtils;
import com.sysazo.util.RemoteConfigUtils;
import com.sysazo.util.ServiceUrlUtils;
import com.sysazo.util.SharedPrefsUtils;
import com.sysazo.util.StorageUtils;
import com.sysazo.uuid.UuidProvider;

import org.apache.commons.lang3.BooleanUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestHeader {

    private static final String FIRST_ACTIVE_DATE_PREF_KEY = "PREF_KEY_FIRST_ACTIVE_DATE";
    /**
     * Filled only by storeFirstActiveDate; buildHeaders sends it once it is set and never reads
     * preferences for it.
     */
    private static String firstActiveDate;
    /**
     * Set by storePreActiveDate to the value stored before it writes the current time, so it holds
     * the previous launch time.
     */
    private static String preActiveDate;
    /**
     * Becomes true only after a non-default remote value is copied into preferences. While the
     * remote value equals the placeholder, the copy is retried on every request.
     */
    private static boolean turnRestrictionFetched;

    /**
     * Fixed header pairs added only by getRequestHeaders, not by getHeaders.
     */
    private enum Components {
        PLATFORM("x-nt-platform", "android"),
        PRODUCT("x-up-product", "truck");

        String key;
        String value;

        Components(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Returns the extra info of the active network only when it is connected and not Wi-Fi;
     * otherwise null, so the APN header is left out on Wi-Fi or when offline.
     */
    private static String getApn(Context context) {
        String apn = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // TypeがWiFiではない（Mobile系である）場合にExtraInfoを取得
            if (activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                apn = activeNetworkInfo.getExtraInfo();
            }
        }
        return apn;
    }

    /**
     * Full header set for app API calls: the common headers, then the fixed pairs,
     * turn-restriction info, an optional trace id and member auth headers for the base URL.
     */
    public static Map<String, String> getRequestHeaders(Context context) {
        final Map<String, String> headers = buildHeaders(context, false);

        // 標準フラグ付与
        headers.put(Components.PLATFORM.key, Components.PLATFORM.value);
        headers.put(Components.PRODUCT.key, Components.PRODUCT.value);

        // 右左折規制情報ヘッダ
        fetchTurnRestrictionInfoHeader(context);
        // The fetch step runs first so that a newly obtained remote value is stored before the
        // preference is read; until then the placeholder default is sent.
        headers.put("ntj-turn-restriction-info", getTurnRestrictionInfoHeader(context));
        // X-Amzn-Trace-Id を追加
        String amznTraceId = AppProfileLogUtils.INSTANCE.getAmznTraceId();
        // The trace header is left out when no id is available.
        if (amznTraceId != null) {
            headers.put("X-Amzn-Trace-Id", amznTraceId);
        }
        // Auth values are added only if the base URL passes the own-service check in
        // appendAuthHeaders.
        addMemberHeaders(context, UrlConfig.getBaseUrl(context), headers);
        return headers;
    }

    /**
     * Common headers only, with no platform, product, turn-restriction, trace or auth entries; the
     * flag adds a fixed user-agent.
     */
    public static Map<String, String> getHeaders(Context context, boolean forUaCrawlerDetection) {
        return buildHeaders(context, forUaCrawlerDetection);
    }

    /**
     * 初回起動日時を取得する。
     *
     * @return 初回起動日時
     */
    public static String getFirstActiveDate(Context context) {
        // Reads preferences directly, so it returns the stored date even before
        // storeFirstActiveDate fills the cache; null if none is stored.
        String firstLaunchDate = SharedPrefsUtils.getString(context, "app_info", FIRST_ACTIVE_DATE_PREF_KEY, null);
        return firstLaunchDate;
    }

    /**
     * 前回起動日時を取得する。
     *
     * @return 前回起動日時
     */
    public static String getPreActiveDate(Context context) {
        // Reads preferences, not the cached field. Once storePreActiveDate has run in this
        // process, the stored value is the time it wrote.
        String preLaunchDate = SharedPrefsUtils.getString(context, "app_info", PRE_ACTIVE_DATE_PREF_KEY, null);
        return preLaunchDate;
    }

    /**
     * Keeps header values non-null by mapping null to an empty string.
     */
    private static String nullToEmpty(String path) {
        if (path == null) {
            return "";
        }
        return path;
    }

    /**
     * Builds a fresh map on every call. Each value comes from live device, setting or preference
     * state, so the result reflects the moment of the call.
     */
    private static Map<String, String> buildHeaders(Context context, boolean forUaCrawlerDetection) {
        final Map<String, String> headers = new HashMap<>();

        // ブラウザフラグ付与
        headers.put("x-sysazo-browser", "EXAMPLEMAP/1.0.0/");

        // Fixed capability strings, sent unchanged on every request.
        headers.put("x-up-devcap-multimedia", "0300000000000000");
        headers.put("x-up-devcap-appinfo", "10110000201120000101110");
        if (forUaCrawlerDetection) {
            // Only crawler-detection requests get this fixed user-agent.
            headers.put("user-agent", "UP.Browser/1.0.0(GUI) MMP/1.1");
        }

        // Device model, OS release and SDK level come straight from Build.
        headers.put("x-up-device-model", Build.MODEL);
        headers.put("x-up-device-os", Build.VERSION.RELEASE);
        headers.put("x-up-device-sdk-version", String.valueOf(Build.VERSION.SDK_INT));
        headers.put("Accept-Encoding", "gzip,deflate,zip");
        Point size = DeviceInfo.getWindowSize(context);
        // Window size as "width,height" in pixels, for example "1080,2340". The same width and
        // height choose the preset sent as apptype, and a null preset becomes empty.
        headers.put("x-up-devcap-screenpixels", size.x + "," + size.y);
        headers.put("x-up-devcap-appplatform", "java.android");
        headers.put("x-up-devcap-apptype", nullToEmpty(GpsPresetSelector.presetFor(size.x, size.y)));
        headers.put("x-up-devcap-density", String.valueOf(DeviceInfo.getDensityDpi(context)));
        headers.put("x-up-devcap-releaseversion", AppUtils.getVersionName(context));
        // The carrier header is derived from the SIM operator code.
        headers.put("x-up-devcap-carrier", Carrier.fromCarrierCode(DeviceInfo.getSimOperator(context), false));
        headers.put("x-nt-service", "android.truck");
        // Display size type is a resource integer, so its value can vary with resource qualifiers.
        headers.put("x-up-devcap-displaysize-type", String.valueOf(context.getResources().getInteger(R.integer.tablet)));
        // GPSシーケンス番号
        headers.put("x-ntj-gps-seq", GpsSeqUtils.getGpsSeq(context));
        // GPSシーケンス確認日時
        headers.put("x-ntj-gps-seq-check-time", GpsSeqUtils.getGpsSeqCheckTime(context));
        // GPSシーケンス番号のハッシュ
        headers.put("x-ntj-hash-gps-seq", GpsSeqUtils.getHashGpsSeq(context));

        // 地図表示モードの送信
        headers.put("nt-map-mode", MapSetting.getInstance(context).getMapLayerTypeString());
        // Zoom level is sent only when the context is a map screen whose activity has a map
        // helper.
        if (context instanceof MapContext) {
            // 地図のズームレベルの送信
            MapFragmentHelper helper = MapFragmentHelper.find(((MapContext) context).getActivity());
            if (helper != null) {
                headers.put("x-up-map-zoom-level", String.valueOf(helper.getMapZoomLevel()));
            }
        }
        // Map mode and navigation status are sent whatever the context type.
        headers.put("x-up-navigation-status", MapSetting.getInstance(context).getNaviStatusString());

        // The offline data version header is added only while the premium map is enabled.
        if (OfflineUtils.isPremiumMapEnabled(context)) {
            headers.put("x-up-offline-data-version", "2022120101");
        }

        // 位置情報、運行ログの承認フラグ
        headers.put("x-nt-approval-location", BooleanUtils.toString(NaviSetting.getInstance(context).isNaviGpsLogEnabled(), "1", "0", "0"));

        // 最終通知チェック日時の送信
        headers.put("x-nt-notification-check-time", getNotificationCheckTime(context));

        // 走行距離情報の送信
        headers.put("x-nt-weekly-distance", String.valueOf(MileageInformationHelper.getInstance().getTimestamp()));

        // 内部ストレージ空き容量送信
        headers.put("x-nt-storage", String.valueOf(StorageUtils.INSTANCE.getInternalFreeSpace(StorageUtils.Unit.MB)));

        // 初回起動日時の送信
        if (!TextUtils.isEmpty(firstActiveDate)) {
            // Sent only after storeFirstActiveDate has filled the static field.
            headers.put("x-up-first-active-date", firstActiveDate);
        }

        // 前回起動日時の送信
        if (TextUtils.isEmpty(preActiveDate)) {
            // Falls back to preferences when storePreActiveDate has not run in this process.
            preActiveDate = SharedPrefsUtils.getString(context,
                    "app_info", PRE_ACTIVE_DATE_PREF_KEY, null);
        }
        if (!TextUtils.isEmpty(preActiveDate)) {
            headers.put("x-up-pre-active-date", preActiveDate);
        }
        // Android Auto接続中のフラグ
        if (context.getApplicationContext() instanceof NaviApplication
                && ((NaviApplication) context.getApplicationContext()).isCarAuto()) {
            // The car-connection flag is always present, as "true" or "false", never left out.
            headers.put("x-nt-use-android-auto", "true");
        } else {
            headers.put("x-nt-use-android-auto", "false");
        }

        // 送信する端末位置情報は最新のその端末位置情報であること
        LibraManager manager;
        // Gets an Application from an Activity or an Application context. Any other context kind
        // leaves it null and falls through to the MapContext and NaviContext branches.
        Application application = null;
        if (context instanceof Activity) {
            application = ((Activity) context).getApplication();
        }
        if (context instanceof Application) {
            application = (Application) context;
        }
        DateUtils.DateFormat dateFormat = DateUtils.DateFormat.DATETIME_UNIT_MILLI_SECOND;
        // Location sources are tried in order and only one branch runs: the navi controller
        // through the application, then the map location manager, then the navi context's manager.
        // If the chosen source has no position, no position headers are sent, even when a later
        // source has one.
        if (application instanceof NaviApplication) {
            NaviController naviController = ((NaviApplication) application).getNaviController();
            if (naviController != null) {
                NTGeoLocation naviLocation = naviController.getLastLocation();
                if (naviLocation != null) {
                    headers.put("x-up-devcap-latitude", String.valueOf(naviLocation.getLatitudeMillSec()));
                    headers.put("x-up-devcap-longitude", String.valueOf(naviLocation.getLongitudeMillSec()));
                    headers.put("x-up-datum", "tokyo");
                    headers.put("x-up-devcap-locationtime", DateUtils.formatNow(dateFormat));
                    // Location time is the moment of the request, while the timestamp is when the
                    // navi controller last got its fix.
                    headers.put("x-up-location-timestamp", dateFormat.getSimpleDateFormat().format(naviController.getLastTimestamp()));
                    headers.put("x-up-unit", "msec");
                }
            }
        } else if (context instanceof MapContext) {
            MyLocationManager myLocationManager = ((MapContext) context).getMyLocationManager();
            if (myLocationManager != null) {
                MapDefaults defaults = myLocationManager.getLastLocationData();
                if (defaults != null) {
                    NTGeoLocation naviLocation = defaults.getLocation();
                    // The map source has no separate fix time, so both time headers use the
                    // current time.
                    if (naviLocation != MapDefaults.NO_LOCATION) {
                        headers.put("x-up-devcap-latitude", String.valueOf(naviLocation.getLatitudeMillSec()));
                        headers.put("x-up-devcap-longitude", String.valueOf(naviLocation.getLongitudeMillSec()));
                        headers.put("x-up-datum", "tokyo");
                        headers.put("x-up-devcap-locationtime", DateUtils.formatNow(dateFormat));
                        headers.put("x-up-location-timestamp", DateUtils.formatNow(dateFormat));
                        headers.put("x-up-unit", "msec");
                    }
                }
            }
        } else if (context instanceof NaviContext && (manager = ((NaviContext) context).getLibraManager()) != null) {
            NTGeoLocation libraLocation = manager.getLastLocation();
            if (libraLocation != null) {
                headers.put("x-up-devcap-latitude", String.valueOf(libraLocation.getLatitudeMillSec()));
                headers.put("x-up-devcap-longitude", String.valueOf(libraLocation.getLongitudeMillSec()));
                headers.put("x-up-datum", "tokyo");
                headers.put("x-up-devcap-locationtime", DateUtils.formatNow(dateFormat));
                headers.put("x-up-location-timestamp", dateFormat.getSimpleDateFormat().format(manager.getLastTimestamp()));
                headers.put("x-up-unit", "msec");
            }
        }

        // 端末識別番号の送信
        String uuid = UuidProvider.getUuid(context, "TKN");
        // The same uuid fills both the universally-unique id and the phone id; null becomes empty
        // in each.
        headers.put("x-up-universally-uniqueid", nullToEmpty(uuid));
        headers.put("x-up-uniqueid-integrate", nullToEmpty(UuidProvider.getIntegratedUuid()));
        headers.put("x-up-phone-id", nullToEmpty(uuid));

        // APN情報
        String apn = getApn(context);
        if (apn != null) {
            headers.put("x-up-devcap-apn", apn);
        }

        // その他のヘッダを付与
        Launcher.launchWithExtras(context, headers);
        return headers;
    }

    public static String getMemberId(Context context) {
        return MemberUtils.getMemberCode(context);
    }

    /**
     * Request headers plus the push token when one is available; a null or empty token leaves that
     * header out.
     */
    public static Map<String, String> getHeadersWithFcmToken(Context context) {
        Map<String, String> headers = getRequestHeaders(context);
        FcmTokenManager tokenManager = new FcmTokenManager(context);
        String fcmToken = tokenManager.getToken();
        if (!TextUtils.isEmpty(fcmToken)) {
            AppLog.debug("FCMトークン(Libraヘッダー付与)");
            headers.put(FCM_TOKEN_KEY, fcmToken);
        }
        return headers;
    }

    /**
     * 最終通知チェック日時を取得する
     *
     * @param context          コンテキスト
     * @return 最終通知チェック日時
     */
    public static String getNotificationCheckTime(Context context) {
        // Returns an empty string rather than null when nothing is stored, so the header is always
        // present.
        return SharedPrefsUtils.getString(context,
                "app_info", NOTIFICATION_CHECK_TIME_PREF_KEY, "");
    }

    /**
     * 会員状態などの認証に関するヘッダーの付与。
     *
     * @param context   コンテキスト
     * @param url       ヘッダー付与をする対象のURL
     * @param headers   ヘッダー付与するペアのマップを指定
     */
    public static void addMemberHeaders(Context context, String url, Map<String, String> headers) {
        AuthPrefs authPrefs = new AuthPrefs(context);
        appendAuthHeaders(context, authPrefs, url, headers);
    }

    /**
     * 渡されたマップに会員情報関連のヘッダを付与する
     *
     * @param url       ヘッダー付与をする対象のURL
     * @param headers   ヘッダー付与するペアのマップを指定
     */
    public static void appendAuthHeaders(Context context, AuthPrefs authPrefs, String url, Map<String, String> headers) {
        // Member state is checked before and after the auth values are copied, so that a change
        // between the two checks can be detected.
        boolean isExpiredBefore = MemberUtils.isFreeOrDataManage(context);
        // Auth values go only to URLs that pass the own-service check, and none are added when
        // authPrefs is null.
        if (authPrefs != null && ServiceUrlUtils.isOwnServiceUrl(url)) {
            for (String headerKey : AuthPrefs.AUTH_HEADER_KEYS) {
                headers.put(headerKey, authPrefs.getValue(headerKey));
            }
        }
        // 期限切れを検知したときは強制ログアウトのブロードキャストを送る
        boolean isExpiredAfter = MemberUtils.isFreeOrDataManage(context);
        // Fires only on a change from not free to free-or-data-managed. Staying free, or changing
        // the other way, sends nothing.
        if (isExpiredAfter && isExpiredBefore != isExpiredAfter) {
            LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("member_state_cancel"));
            AppLog.debug("Forced logout!");
        }
    }

    private static final String PRE_ACTIVE_DATE_PREF_KEY = "PREF_KEY_PRE_ACTIVE_DATE";
    private static final String FCM_TOKEN_KEY = "x-user-firebase-token";
    private static final String NOTIFICATION_CHECK_TIME_PREF_KEY = "pref_key_notification_check_time";

    /**
     * Saves the current time as the first active date only if none is stored yet, then caches the
     * stored or new value for buildHeaders.
     */
    public static void storeFirstActiveDate(final Context context) {

        String firstActiveDate = SharedPrefsUtils.getString(context,
                "app_info", FIRST_ACTIVE_DATE_PREF_KEY, null);
        if (firstActiveDate == null) {
            firstActiveDate = DateUtils.formatNow(DateUtils.DateFormat.DATETIME_UNIT_SECOND2);
            SharedPrefsUtils.putString(context, "app_info",
                    FIRST_ACTIVE_DATE_PREF_KEY, firstActiveDate);
        }

        RequestHeader.firstActiveDate = firstActiveDate;
    }

    /**
     * Copies the notification check time from a response into preferences only when that header is
     * present and non-empty.
     */
    public static void storeNotificationCheckTime(final Context context, final Map<String, String> responseHeaders) {
        if (responseHeaders.containsKey("x-nt-notification-check-time")) {
            final String notificationCheckTime = responseHeaders.get("x-nt-notification-check-time");
            if (!notificationCheckTime.isEmpty()) {
                SharedPrefsUtils.putString(context, "app_info",
                        NOTIFICATION_CHECK_TIME_PREF_KEY, responseHeaders.get("x-nt-notification-check-time"));
            }
        }
    }

    public static void storePreActiveDate(final Context context) {
        // The previous date is read into the cache before preferences are overwritten with now;
        // reversing these two steps would cache the current launch instead.
        RequestHeader.preActiveDate = SharedPrefsUtils.getString(context,
                "app_info", PRE_ACTIVE_DATE_PREF_KEY, null);
        SharedPrefsUtils.putString(context, "app_info",
                        PRE_ACTIVE_DATE_PREF_KEY, DateUtils.formatNow(DateUtils.DateFormat.DATETIME_UNIT_SECOND2));
    }

    private static String getTurnRestrictionInfoHeader(Context context) {
        return SharedPrefsUtils.getString(
                context,
                "map_info",
                TURN_RESTRICTION_INFO_HEADER_SHARED_PREF_KEY,
                TURN_RESTRICTION_INFO_HEADER_DEFAULT_VALUE
        );
    }

    private static void fetchTurnRestrictionInfoHeader(Context context) {
        // Once a non-default remote value has been stored, later calls skip the remote lookup.
        if (turnRestrictionFetched) {
            return;
        }

        final String turnRestrictionInfoHeader = RemoteConfigUtils.getString(RemoteConfigUtils.StringKey.NTJ_TURN_RESTRICTION_INFO_HEADER);
        // The placeholder means no real remote value yet, so nothing is stored and the flag stays
        // false for the next attempt.
        if (turnRestrictionInfoHeader.equals(TURN_RESTRICTION_INFO_HEADER_DEFAULT_VALUE)) {
            return;
        }

        SharedPrefsUtils.putString(
                context,
                "map_info",
                TURN_RESTRICTION_INFO_HEADER_SHARED_PREF_KEY,
                turnRestrictionInfoHeader
        );

        turnRestrictionFetched = true;
    }

    private static final String TURN_RESTRICTION_INFO_HEADER_SHARED_PREF_KEY = "pref_key_turn_restriction_info_header";
    /**
     * Used both as the comparison value for the remote result and as the preference default, so
     * this placeholder is sent until a different remote value is stored.
     */
    private static final String TURN_RESTRICTION_INFO_HEADER_DEFAULT_VALUE = "before_fetch_execution";
}
