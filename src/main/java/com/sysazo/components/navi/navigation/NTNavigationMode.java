/*
 * Base class for the navigation's two processing modes. It turns each guidance route-match result
 * into work and listener notifications. processResult picks one of three abstract handlers from
 * the result's on-route state, and each handler returns a NTNavigationModeResult telling the
 * caller whether to continue, arrive or stop. toGuideStatus reduces the same result to one guide
 * status, checked in a fixed priority order. The mode keeps the status it last reported to the
 * navigation listener, which starts at and resets to PREPARE, and an active flag that onResume
 * sets and onPause clears.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.navi.navigation.NTNavigationListener.NTNavigationStatus;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;

/**
 * {@link NTNavigation}の動作モードの抽象クラス
 */
abstract class NTNavigationMode {

    /**Navigationのインスタンス*/
    protected final NTNavigation navigation;
    /** ナビの処理モード */
    protected final NTNavigationModeType modeType;
    /**Navigationのステータス */
    protected NTNavigationListener.NTNavigationStatus status = NTNavigationStatus.NAVIGATION_STATUS_PREPARE;
    /** 再開から一時停止までアクティブ */
    private boolean active;

    /**
     * 状態を表す結果値
     */
    protected enum NTNavigationModeResult {

        /** 続ける */
        CONTINUE,
        /**屋内到着*/
        ARRIVAL_INDOOR,
        /** 到着 */
        ARRIVAL,
        /** ストップ */
        STOP,
    }

    /**
     * Navigationのモードタイプ
     */
    protected enum NTNavigationModeType {

        /** ガイドモード */
        GUIDE_ROAD,

        /** ルート復帰モード */
        FOLLOW_ROAD,
    }

    /**
     * Both references are fixed for the mode's lifetime; no null check is made here.
     */
    NTNavigationMode(NTNavigation navigation, NTNavigationModeType modeType){
        this.navigation = navigation;
        this.modeType = modeType;
    }

    /**
     * Does nothing in this class; a subclass can override it to run work when the mode is entered.
     */
    void onEnter(){

    }


    /**
     * ルートマッチング結果から{@link NTGuidanceListener.NTGuideStatus}を判定して返却する
     * @param result ルートマッチング結果
     * @return ガイドステータス
     */
    protected NTGuidanceListener.NTGuideStatus toGuideStatus(NTGuidanceRouteMatchResult result){
       final NTGuidanceListener.NTGuideStatus status;
       // The checks run in priority order, so only the first match is reported. For example, a
       // result with goal passing 1 and two via points passed yields ARRIVAL.
       if (result.getGoalPassing() == 1) {
           status = NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_ARRIVAL;
       } else if (0 < result.getPassingViaNum() || 0 < result.getPassingVirtualViaNum()) {
           // A real or a virtual via-point passing count above zero is enough to report
           // PASSVIAPOINT.
           status = NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_PASSVIAPOINT;
       } else if (result.getPassingTargetGp()) {
           status = NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_PASSTARGETPOINT;
       } else if (result.getGuidePointPassing() == 1) {
           status = NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_PASSPOINT;
       } else if (result.getViaArriving() == 1) {  // 経由地到着
           // Via-point arrival is checked last, so it is reported only when no goal, via,
           // target-point or guide-point passing applies.
           status = NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_ARRIVAL_VIA;
       } else {
           // This mapping never yields ERROR or START; when no flag is set the result is NONE.
           status = NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_NONE;
       }
       return status;
    }

    /**
     * ナビゲーションモードの再開
     */
    void onResume() {
        // Cleared again by onPause; isActive reports this flag.
        active = true;
    }

    /**
     * ナビゲーションモードの一時停止
     */
    void onPause() {
        active = false;
    }

    /**
     * ルートマッチング結果でナビゲーションモードを更新
     * @param result ルートマッチング結果
     * @param iNaviStatus 自車位置の結果イベント
     * @param sRouteIdForFitting フィッティング用のルートID
     */
    abstract void onGuidance(NTGuidanceRouteMatchResult result, NavigationEvent iNaviStatus, String sRouteIdForFitting);

    /**
     * アクティブ状態かを返却
     * @return {@code true}アクティブ状態である<br>{@code false}非アクティブ状態
     */
    boolean isActive() {
        return active;
    }

    /**
     * カウントの変化時通知
     * @param count カウント
     */
    void onCountChanged(int count) {
    }

    /**
     * ナビゲーションモードタイプを返却
     * @return ナビゲーションモードタイプ
     */
    NTNavigationModeType getModeType() {
        return modeType;
    }

    /**
     * {@link com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult.ONROUTE_STATE}がON_ROUTE状態の処理
     * @param result ルートマッチング結果
     * @param iNaviStatus 自車位置の結果イベント
     * @return 処理結果
     */
    protected abstract NTNavigationModeResult processOnRoute(NTGuidanceRouteMatchResult result,NavigationEvent iNaviStatus);

    /**
     * {@link com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult.ONROUTE_STATE}がNEAR_ROUTE状態の処理
     * @param result ルートマッチング結果
     * @param iNaviStatus 自車位置の結果イベント
     * @return 処理結果
     */
    protected abstract NTNavigationModeResult processNearRoute(NTGuidanceRouteMatchResult result,NavigationEvent iNaviStatus);

    /**
     * {@link com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult.ONROUTE_STATE}がOFF_ROUTE状態の処理
     * @param result ルートマッチング結果
     * @param iNaviStatus 自車位置の結果イベント
     * @return 処理結果
     */
    protected abstract NTNavigationModeResult processOffRoute(NTGuidanceRouteMatchResult result,NavigationEvent iNaviStatus);

    /**
     * ステータスのリセット
     */
    void resetStatus(){
        // The listener is not notified, so the next setStatus call with any status other than
        // PREPARE will be reported.
        status = NTNavigationStatus.NAVIGATION_STATUS_PREPARE;
    }
    
    /**
     * ルート上の状態に応じた処理を行う
     * @param result ルートマッチング結果
     * @param iNaviStatus 自車位置の結果イベント
     * @return 処理結果
     */
    NTNavigationModeResult processResult(NTGuidanceRouteMatchResult result,NavigationEvent iNaviStatus){
        
        final NTNavigationModeResult res;
        // Both near-route states go to processNearRoute, whether or not map matching is valid. The
        // four on-route and temporary on-route states go to processOnRoute, and every other state,
        // including the error state, falls to processOffRoute.
        switch (result.getOnRouteState()){
            case ONROUTE_STATUS_MMINVALID_NEARROUTE:
            case ONROUTE_STATUS_MMVALID_NEARROUTE:
                res = processNearRoute(result, iNaviStatus);
                break;
            case ONROUTE_STATUS_MMVALID_TEMPONROUTE:
            case ONROUTE_STATUS_MMINVALID_ONROUTE:
            case ONROUTE_STATUS_MMINVALID_TEMPONROUTE:
            case ONROUTE_STATUS_MMVALID_ONROUTE:
                res = processOnRoute(result, iNaviStatus);
                break;
            default:
                res = processOffRoute(result, iNaviStatus);
                break;
        }
        return res;
    }

    /**
     * {@link NTNavigationStatus}を変更してリスナーに通知する.
     *
     * @param status {@link NTNavigationStatus}
     */
    void setStatus(NTNavigationStatus status) {
        // An unchanged status returns early, so the listener hears each transition once.
        if (this.status == status) {
            return;
        }

        final NTNavigationListener listener;
        listener = navigation.getNavigationListener();
        // Without a listener the field is not updated either, so the same status is reported once
        // a listener is attached.
        if (listener == null) {
            //処理をせずに返却
            return;
        }

        // The listener is called before the field changes, so during the callback this mode still
        // holds the previous status.
        listener.onStatusChanged(status);
        this.status = status;
    }
}
