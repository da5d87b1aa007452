package com.sysazo.components.navi.navigation;

import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.routesearch.guidance.NTGuideLandmarkInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherAlertInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherForecastInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherSuddenRainInfo;
import com.sysazo.components.routesearch.route.NTRouteCheckResult;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteRequest;

import java.util.ArrayList;

/**
 * NTNavigationの状態を通知するためのListenerです
 */
public interface NTNavigationListener {

    /**
     * 状況通知
     * @param value 状況を表す値
     * @param message 状況
     */
    void onMessage(int value,  String message);

    /**
     * 区間開始通知
     * @param section 区間の情報
     */
    void onSectionStart(NTRouteSection section);

    /**
     * 区間終了通知
     * @param section 区間の情報
     */
    void onSectionEnd(NTRouteSection section);

    /**
     * 到着通知
     */
    void onArrival();

    /** 音声ガイドの再生状況通知
     * @param playMediaList 音声再生状態のArrayList */
    void onPlayMedia(ArrayList<NTPlayMedia> playMediaList);

    /**
     * 経路チェックを行う通知
     * @param routerequest 経路チェックのリクエスト
     */
    void onRequestRouteCheck(RouteRequest routerequest);

    /**
     * ナビ開始通知
     */
    void onNavigationStart();

    /**
     * ナビ停止通知
     */
    void onNavigationStop();

    /**
     * ナビ再開通知
     */
    void onNavigationResume();

    /**
     * ナビ一時停止通知
     * @param value 一時停止を表す値
     * @param reason 一時停止の理由
     */
    void onPaused(int value, NTNavigationPauseReason reason);

    /**
     * ナビポイント変更通知
     */
    void onIndexChanged(int index);

    /**
     * Navigation状態通知
     */
    void onFlagsChanged(boolean isRoadMatched, boolean isApporachPoint);

    /**
     * ナビエラー通知
     */
    void onNavigationError(NTNavigationErrType errorType);

    /**
     * ナビリセット通知
     */
    void onNavigationReset();

    /**
     * ルートが変わった時の通知
     * @param section ルートセクションの情報
     */
    void onRouteSectionChanged(NTRouteSection section);

    /**
     * ナビ状態の通知
     * @param status ナビ状態
     */
    void onStatusChanged(NTNavigationStatus status);

    /**
     * 突然の降雨情報を通知
     * @param info 降雨情報
     */
    void onSuddenRain(NTWeatherSuddenRainInfo info);

    /**
     * 天気予報を通知
     * @param info 天気予報情報
     */
    void onWeatherForecast(NTWeatherForecastInfo info);

    /**
     * アラート情報を通知
     * @param info アラート情報
     */
    void onWeatherAlert(NTWeatherAlertInfo info);

    /**
     * ルート区間案内地点通知
     * @param guideLandmarkList ランドマーク情報のArrayList
     */
    void onGuideLandmarks(ArrayList<NTGuideLandmarkInfo> guideLandmarkList);

    /**
     * 経路チェック 結果通知
     */
    void onRouteCheckResult(NTRouteCheckResult routecheckResult);

    /**
     * リルート開始通知
     */
    void onRerouteStart();


    /**
     * ナビエラー情報
     */
    enum NTNavigationErrType{
        /** エラーなし */
        ERROR_NONE,

        /** ユーザーストップ */
        ERROR_USERSTOP,

        /** ルートエラー */
        ERROR_ROUTEERROR,

        /** ルートアウト */
        ERROR_OUTOFROUTE,

        /** メモリ不足 */
        ERROR_HEAPMEMORY,

        /** エラー不明 */
        ERROR_UNKNOWN,
    }

    /**
     * ナビ状態
     */
    enum NTNavigationStatus {
        /** 無効状態 */
        NAVIGATION_STATUS_NONE,

        /** Idle状態 */
        NAVIGATION_STATUS_IDLE,

        /** 準備状態 */
        NAVIGATION_STATUS_PREPARE,

        /** ルート上 */
        NAVIGATION_STATUS_ON_ROUTE,

        /** ルート付近 */
        NAVIGATION_STATUS_NEAR_ROUTE,

        /** ルートアウト */
        NAVIGATION_STATUS_OFF_ROUTE,

        /** 状態不明 */
        NAVIGATION_STATUS_UNKNOWN,
    }

    /**
     * ナビ一時停止理由
     */
    enum NTNavigationPauseReason{

        /** ユーザーの制御による一時停止 */
        PAUSE_REASON_USERCONTROL,

        /** 屋外フロアの終端による一時停止 */
        PAUSE_REASON_ENDOFOUTDOORFLOOR,

        /** 理由不明の一時停止 */
        PAUSE_REASON_UNKNOWN
    }

}
