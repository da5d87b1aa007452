/*
 * Base class for the navigation's idle, pause and navigate states. Its capability checks all
 * return false, so each subclass enables only the transitions it allows; setRoute and
 * startNavigation consult these checks before acting. Positioning data is turned into a
 * NavigationEvent, using the navigation's latest guidance route-match result when one exists.
 * Setting a route stores the transport type in the state's own TransportSectionSelector, asks the
 * navigation to change route, and resets the current mode's status. Starting and stopping switch
 * the navigation's state and then resume or pause its mode.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTNvCarRoadCategory;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.route.RouteData;
import com.sysazo.components.routesearch.search.NTRouteSection;

/**
 * NTNavigationのStateの抽象クラス
 */
abstract class NTNavigationState {

    /** State type */
    protected enum NTNavigationStateType {
        /** アイドル（休止）. */
        IDLE,

        /** 一時停止. */
        PAUSE,

        /** ナビ中. */
        NAVIGATE;
    }

    protected final NTNavigation navigation;

    private final NTNavigationStateType stateType;

    /**
     * Each state instance owns its own selector; updateRoute writes the route's transport type
     * into it.
     */
    protected final TransportSectionSelector guideState = new TransportSectionSelector();

    NTNavigationState(NTNavigation navigation, NTNavigationStateType stateType) {
        this.navigation = navigation;
        this.stateType = stateType;
    }

    /**
     * アイドル（休止）状態に遷移可能かを判定
     *
     * @return {@code true}遷移可能<br>{@code false}遷移不可
     */
    boolean isIdle() {
        // Returns false in this class, as do the other capability checks below; a state overrides
        // only those that hold for it.
        return false;
    }

    /**
     * 一時停止状態に遷移可能か判定
     *
     * @return {@code true}遷移可能<br>{@code false}遷移不可
     */
    boolean isPaused() {
        return false;
    }

    /**
     * ナビゲーションを開始できるかを判定
     *
     * @return {@code true}開始できる<br>{@code false}開始できない
     */
    boolean canStart(RouteData route) {
        // The route argument is not examined here.
        return false;
    }

    /**
     * ナビゲーションを一時停止できるかを判定
     *
     * @return {@code true}一時停止可能<br>{@code false}一時停止不可能
     */
    boolean canPause() {
        return false;
    }

    /**
     * ルート検索結果をセットできるかを判定
     *
     * @param route ルート検索結果
     * @return {@code true}セット可能<br>{@code false}セット不可
     */
    boolean canSetRoutePosition(RouteData route, NTRoutePosition position) {
        return false;
    }

    /**
     * ナビゲーションを停止できるかを判定
     *
     * @return {@code true}停止可能<br>{@code false}停止不可
     */
    boolean canStop() {
        return false;
    }

    /**
     * 現在の状態がナビ中か
     */
    boolean isNavigating() {
        return false;
    }

    /**
     * ルートを案内している状態（ナビ中・一時停止中）か
     */
    boolean isGuiding() {
        return false;
    }

    /**
     * フロア変更の受け取り
     *
     * @return {@code true}処理実行<br>{@code false}処理不実行
     */
    boolean onFloorChanged() {
        // Floor changes are ignored unless a subclass overrides this.
        return false;
    }

    /**
     * ルートをセットする
     */
    boolean setRoute(RouteData route, NTRoutePosition position) {
        // A route set from outside is always treated as a route change that was not searched for
        // map matching.
        if (!canSetRoutePosition(route, position)) {
            return false;
        }
        return onRouteSet(route, position, false, true);
    }

    /**
     * ナビゲーションを開始（再開）してナビ中に遷移する
     */
    boolean startNavigation(RouteData route) {
        // The navigation's state changes to NAVIGATE only after a mode is found, and the mode is
        // resumed after that switch. With no mode, the method returns false and nothing changes.
        if (!canStart(route)) {
            return false;
        }
        final NTNavigationMode mode = navigation.getNavigationMode();
        if (mode == null) {
            return false;
        }
        navigation.changeState(NTNavigationStateType.NAVIGATE);
        mode.onResume();
        return true;
    }

    /**
     * 自車位置の受け取り
     *
     * @param data 自車位置情報
     * @return {@code true}処理実行<br>{@code false}処理不実行
     */
    boolean onPositioning(NTPositioningData data) {
        //PositioningDataからNaviEventを作成
        final NavigationEvent event;
        // On-link data gets a road category built from the road attribute, toll type and car-only
        // flag. Off-link data uses the shorter constructor.
        if (data.isOnLink()) {
            // Without a guidance route match result, on-link data is reported as
            // ONROUTE_STATUS_ERROR with no fixed route ID.
            NTCarRoadCategory carRoadCategory = NTNvCarRoadCategory.toCarRoadCategory(data.getRoadAttribute(), data.getLinkTollType(), data.isIsLinkCarOnly());
            NTGuidanceRouteMatchResult guidanceRouteMatchResult=navigation.getGuidanceRouteMatchResult();
            event = new NavigationEvent(data.createLocation(), data.getDirection(),
                    carRoadCategory,
                    true, !data.getStopFlg(), data,
                    guidanceRouteMatchResult==null?NTGuidanceRouteMatchResult.ONROUTE_STATE.ONROUTE_STATUS_ERROR:guidanceRouteMatchResult.getOnRouteState(),
                    guidanceRouteMatchResult==null?null:guidanceRouteMatchResult.getmFixedRouteId(),
                    guidanceRouteMatchResult==null?null:guidanceRouteMatchResult.getFixedRouteIdBytes()  );
        } else {
            //オフリンクの場合は普通の処理
            event = new NavigationEvent(data.createLocation(), data.getDirection(), data);
        }
        //GPS位置のみログに書き出す
        navigation.writeGpsLog(event);
        //ユーザリスナーに通知
        navigation.notifyGuideStatus(event, NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_NONE);
        // Always reports handled; this class never derives a guide status other than NONE from raw
        // positioning.
        return true;
    }

    /**
     * ルートがセットされたことの通知
     *
     * @param route           探索結果データ
     * @param position        ルートの軌跡の座標位置を定義するNTRoutePositionインスタンス
     * @param isMmSearchRoute マップマッチングに用いるためのルート軌跡の検索フラグ
     * @param isRouteChange   ルート変更フラグ
     */
    protected boolean onRouteSet(RouteData route, NTRoutePosition position, boolean isMmSearchRoute, boolean isRouteChange) {
        // The transport type is stored before changeRoute, so it stays updated even when the route
        // change fails.
        updateRoute(route);
        if (!navigation.changeRoute(route, position, isMmSearchRoute, isRouteChange)) {
            return false;
        }
        // 出発地点の道路種別が有料道路以外の場合はリセットする
        NTRouteSpotLocation spotLocation = null;
        // With no section the spot stays null and the toll ID is kept.
        NTRouteSection section = route.getRouteSection();
        if (null != section) {
            spotLocation = section.getOriginSpot().getSpotLocation();
        }
        // The toll ID is reset only when a road category is known and it is not EXPRESS. For
        // example, NONE causes a reset, while a null category keeps the ID.
        if (spotLocation != null && spotLocation.getRoadCategory() != null && spotLocation.getRoadCategory() != NTCarRoadCategory.EXPRESS) {
            navigation.resetTollId();
        }
        // By this point the route has already been changed, so a missing mode returns false
        // without undoing it.
        final NTNavigationMode mode = navigation.getNavigationMode();
        if (mode == null) {
            return false;
        } else {
            mode.resetStatus();
            return true;
        }
    }

    /**
     * ナビゲーションを停止してアイドル状態に遷移する
     *
     * @return {@code true}処理実行<br>{@code false}ナビゲーションモードなし
     */
    protected boolean stopNavigation() {
        // The route is cleared and the state set to IDLE before the mode is looked up, so a
        // missing mode still leaves the navigation idle even though the method returns false.
        navigation.clearRoute();
        navigation.changeState(NTNavigationStateType.IDLE);
        final NTNavigationMode mode = navigation.getNavigationMode();
        if (mode == null) {
            return false;
        }
        mode.onPause();
        return true;
    }

    /**
     * 値となる抽象状態を返却
     *
     * @return 状態タイプ
     */
    NTNavigationStateType getStateType() {
        return stateType;
    }

    /**
     * Navigationにおけるガイド状態を管理する{@link TransportSectionSelector}を返却
     *
     * @return TransportSectionSelector
     */
    TransportSectionSelector getGuideState() {
        return guideState;
    }

    /**
     * ルートマッチング結果または自車位置情報からNavigationEventを作成する
     *
     * @param data 自車位置情報
     * @return 作成したNavigationEvent
     */
    protected NavigationEvent createGuideStatus(NTPositioningData data) {
        // With no match result, the state becomes ERROR and takes the default branch, so the
        // on-route branch never reads a null result.
        NTGuidanceRouteMatchResult guidanceRouteMatchResult = navigation.getGuidanceRouteMatchResult();
        NTGuidanceRouteMatchResult.ONROUTE_STATE onroute_state;
        if (guidanceRouteMatchResult != null){
            onroute_state = guidanceRouteMatchResult.getOnRouteState();

        }else{
            onroute_state = NTGuidanceRouteMatchResult.ONROUTE_STATE.ONROUTE_STATUS_ERROR;
        }
        //現在地情報
        final NTGeoLocation currentLocation;
        //進行方向
        final int direction;
        //車道属性
        final NTCarRoadCategory carRoadCategory;
        switch (onroute_state) {
            case ONROUTE_STATUS_MMVALID_ONROUTE:
            case ONROUTE_STATUS_MMVALID_TEMPONROUTE:
            case ONROUTE_STATUS_MMINVALID_ONROUTE:
            case ONROUTE_STATUS_MMINVALID_TEMPONROUTE: {
                // For the matched states, the location, direction and road category come from the
                // route-match result rather than from raw positioning.
                currentLocation = guidanceRouteMatchResult.createLocation();
                direction = guidanceRouteMatchResult.getDirection();
                carRoadCategory = NTCarRoadCategory.getName(guidanceRouteMatchResult.getRoadAttribute());
            }
            break;
            default: {
                currentLocation = data.createLocation();
                direction = data.getDirection();
                if (data.isOnLink()) {
                    carRoadCategory = NTNvCarRoadCategory.toCarRoadCategory(data.getRoadAttribute(), data.getLinkTollType(), data.isIsLinkCarOnly());
                } else {
                    // Off-link positions have no road attribute to convert, so NONE is used.
                    carRoadCategory = NTCarRoadCategory.NONE;
                }
            }
            break;
        }
        //GuidanceEventの作成
        final NavigationEvent event;
        // The on-link and moving flags always come from the raw data, even when the location comes
        // from the match result.
        event = new NavigationEvent(currentLocation, direction, carRoadCategory, data.isOnLink(), !data.getStopFlg(), data,onroute_state,guidanceRouteMatchResult==null?null:guidanceRouteMatchResult.getmFixedRouteId(),
                guidanceRouteMatchResult!=null?guidanceRouteMatchResult.getFixedRouteIdBytes() : null);
        //ナビステートのポジションインスタンス更新
        if (guidanceRouteMatchResult != null) {
            // The navigation's route position follows the match's sub-route, link-array and
            // coordinate indexes on every call that has a result.
            navigation.setRoutePosition(guidanceRouteMatchResult.getSubRouteIndex(), guidanceRouteMatchResult.getLinkArrayIndex(), guidanceRouteMatchResult.getCoordIndex());
        }
        return event;
    }


    /**
     * ガイダンスルートマッチングの応答受取
     *
     * @param result ガイダンスルートマッチングの結果
     * @return {@code true}処理実行<br>{@code false}処理不実行
     */
    boolean onGuidanceResult(NTNvGuidanceResult result) {
        // Returns false here, so guidance results are ignored unless a subclass overrides this.
        return false;
    }

    /**
     * ルートの移動手段を{@link TransportSectionSelector}にセットする
     * @param route ルート
     */
    protected void updateRoute(RouteData route) {
        // Called before the route change, with a route that must not be null.
        guideState.setTransportType(route.getTransportType());
    }
}
