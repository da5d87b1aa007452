/*
 * Wraps Firebase Remote Config. setupDefaults initialises Firebase and loads the XML defaults.
 * fetchRemoteConfig fetches values, activates them and then reschedules free-account local pushes.
 * The typed getters read the active value for a key, using each enum constant's name as the
 * parameter name, so renaming a constant changes which parameter it reads. Getters called before
 * the defaults are in place return Firebase's static defaults; AlogLocationLogger reads its
 * thresholds this way when its class is first loaded.
 */
package com.sysazo.util;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.notification.FreeAccountLocalPushHelper;
import logging.AppLog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.concurrent.TimeUnit;

public final class RemoteConfigUtils {

    private final static long FETCH_INTERVAL_SECONDS = TimeUnit.MINUTES.toSeconds(5);

    /**
     * A name with no matching parameter in the fetched values or the XML defaults reads as false.
     */
    public enum BooleanKey {
        /**
         * クロスセルプロモーションの表示
         */
        VISIBILITY_CROSS_SELL_DRIVE,
        VISIBILITY_CROSS_SELL_CNSP,
        VISIBILITY_CROSS_SELL_FLEET,
        /**
         * 3Dマップマッチングを利用可能にするかどうか
         */
        ANDROID_3D_MAP_MATCHING_ENABLE,
        /**
         * ドロワーメニューの意見投稿を無料、有料共に出す
         */
        VISIBILITY_DRAWER_HELP_OPINION_ALL,
        /**
         * 車両共有
         */
        SHARE_TRACKING_ENABLE,
        SHARE_TRACKING_OTHER_THAN_NAV_ENABLE,
        /**
         * 駐車場予約リンクを表示するか
         */
        PARKING_AREA_RESERVATION_LINK_ENABLE,
        /**
         * オリンピック規制の回避ルート機能を利用できるようにするか
         */
        AVOID_OLYMPIC_REGULATION_ROUTE_ENABLED,
        /**
         * Googleストリートビューを利用可能にするか
         */
        GOOGLE_STREET_VIEW_ENABLE,
        /**
         * マイトラックログを表示するか
         */
        TOP_WIDGET_TRUCK_LOG_ENABLE,
        /**
         * ルート比較機能
         */
        ROUTE_VARIATION_ENABLE,
        /**
         * アプリ内レビュー
         */
        IN_APP_REVIEW_ENABLE,
        TRIM_MEMORY_APP_RESTART_RECOMMEND_ENABLE,
        /**
         * LowMemoryKiller プロセスtaskKillを行うか
         */
        LOW_MEMORY_KILL_PROCESS_ON_PAUSE_APP_ENABLE,
        /**
         * 規制内容表示
         */
        DEFINED_REGULATION_ENABLE,
        DEVICE_ACTION_SETUP_TIMER_ENABLE,
        SHOW_PREMIUM_MEMBER_OFFLINE_DL_BUTTON,
        /**
         * 2023年度タイアップキャンペーン期間か否か
         */
        IS_TIEUP_CAMPAIGN_2023_PERIOD,
        SHOW_PREMIUM_MEMBER_REALTIME_TRUCK_LOG_BUTTON
    }

    /**
     * A name with no matching parameter reads as 0.
     */
    public enum LongKey {
        /**
         * プロモーション非表示時間
         */
        TOP_PROMOTION_HIDDEN_TIME,
        /**
         * 車両共有: 最大のポイント数
         */
        SHARE_TRACKING_POINTS_MAX,
        /**
         * 車両共有: ナビ中の最大ポイント数
         */
        SHARE_TRACKING_POINTS_ON_NAV_MAX,
        SHARE_TRACKING_SEND_MINIMUM_DISTANCE,
        SHARE_TRACKING_SEND_NOT_MOVE_SEC,
        /**
         * POI と住所が同一であるとみなす許容範囲
         */
        ARRIVAL_POINT_POI_ADDRESS_SEARCH_MATCH_JUDGMENT_RANGE,
        ARRIVAL_POINT_LEFT_SIDE_SHIFT_DISTANCE,
        /**
         * 現在地保存(Alogログ)保存間隔
         */
        ALOG_LOCATION_SAVE_INTERVAL,
        /**
         * 現在地保存(Alogログ)保存距離差
         */
        ALOG_LOCATION_SAVE_DISTANCE,
        /**
         * プロプラス会員のマイスポットプロットの最大数
         */
        PRO_PLUS_MY_SPOT_MAP_ICON_MAX,
        SHOW_WELCOME_CYCLE_IF_FREE,
        INDUCTION_VEHICLE_DISPLAY_COUNT
    }

    /**
     * A name with no matching parameter reads as an empty string.
     */
    public enum StringKey {
        /**
         * 無料会員画面表示車種イメージ
         */
        DRAWER_FREE_VEHICLE_IMAGE,
        /**
         * Android固有のドロワーメニューにカスタマイズした情報を表示させる
         */
        ANDROID_DRAWER_CUSTOM_ITEM,
        /**
         * 右左折規制情報のヘッダーテキスト
         */
        NTJ_TURN_RESTRICTION_INFO_HEADER,
        /**
         * 無料アカウント向けローカルプッシュの一覧
         */
        FREE_ACCOUNT_LOCAL_PUSH_LIST
    }

    public enum ByteArrayKey {

    }

    public static void fetchRemoteConfig(final Context context) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        AppLog.log("fetch start");
        // The argument is the cache expiration in seconds, so within an hour of the last
        // successful fetch the cached values are returned without contacting the server. On
        // failure both listeners run, so a failed fetch is logged twice.
        remoteConfig.fetch(3600L)
                .addOnCompleteListener(s -> onFetchComplete(remoteConfig, context, s))
                .addOnFailureListener(e -> onFetchFailure(e));

    }

    public static boolean getBoolean(final RemoteConfigUtils.BooleanKey key) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key.name());
    }

    public static long getLong(final RemoteConfigUtils.LongKey key) {
        return FirebaseRemoteConfig.getInstance().getLong(key.name());
    }

    public static String getString(final RemoteConfigUtils.StringKey key) {
        return FirebaseRemoteConfig.getInstance().getString(key.name());
    }

    /**
     * The activation result isn't checked, so pushes are rescheduled even if activation failed or
     * changed nothing.
     */
    private static void onActivateComplete(final Context context, final Task<Boolean> task) {
        // 無料アカウント向けローカルプッシュをスケジュール
        updateFreeAccountLocalPush(context);
    }

    private static void onFetchComplete(final FirebaseRemoteConfig remoteConfig, final Context context, final Task<Void> task) {
        if (task.isSuccessful()) {
            AppLog.log("onComplete: fetch success");
            // Fetched values take effect only after activate; until it completes, the getters keep
            // returning the previously active values.
            remoteConfig.activate().addOnCompleteListener(s -> onActivateComplete(context, s));
        } else {
            AppLog.log("onComplete: Fetch Failed");
        }
    }

    private static void onFetchFailure(final Exception e) {
        AppLog.logException(e, "onFailure: fetch Failed");
    }

    private static void updateFreeAccountLocalPush(final Context context) {
        FreeAccountLocalPushHelper.INSTANCE.scheduleLocalPushes(context);
    }

    public static void setupDefaults(final Context context) {
        final FirebaseApp app = FirebaseApp.initializeApp(context);
        // initializeApp returns null when Firebase options can't be found, and in that case no
        // defaults are set.
        if (app == null) {
            return;
        }
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance(app);

        // An empty builder keeps the library's default settings; fetch passes its own expiration.
        remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());
        // Applied asynchronously, so getters called before it completes may still see static
        // defaults.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        AppLog.log("setDefaults: end");
    }
}
