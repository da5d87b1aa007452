/*
 * Coordinates route guidance around one active route: it installs routes into the route-match
 * facade and the guidance manager, turns each positioning update into guidance, voice and landmark
 * notifications, and forwards weather results to a listener. Idle, pause and navigate state
 * objects receive the positioning and route calls, so the current state decides what a call does.
 * Readers of the current route hold the facade's route-result lock, and code that replaces or
 * resets the route holds the route-match lock. The shared guidance match result is filled in place
 * by the guidance manager and read by many getters. Weather callbacks are delivered on a dedicated
 * handler thread that is created in the constructor only when a weather loader is given.
 */
package com.sysazo.components.navi.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.navilog.NTGPSLogInformationUtils;
import com.sysazo.components.navilog.NTGPSLogRecord;
import com.sysazo.components.navilog.NTGPSLogService;
import com.sysazo.components.positioning.location.NTNvRs6RouteMatchFacade;
import com.sysazo.components.positioning.location.NTOnRoadTypeChangeListner;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning.location.NTRouteMatchResult;
import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.guidance.NTGuideLandmarkInfo;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;
import com.sysazo.components.routesearch.guidance.NTGuideName;
import com.sysazo.components.routesearch.guidance.NTMediaLoader;
import com.sysazo.components.routesearch.guidance.NTNavigationExtensionGuidance;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceManager;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.guidance.NTOnlineWeatherLoader;
import com.sysazo.components.routesearch.guidance.NTRouteWeatherInformation;
import com.sysazo.components.routesearch.guidance.NTTtsPhraseData;
import com.sysazo.components.routesearch.guidance.NTWeatherAlertInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherForecastInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherGuidanceType;
import com.sysazo.components.routesearch.guidance.NTWeatherRequestParam;
import com.sysazo.components.routesearch.guidance.NTWeatherSuddenRainInfo;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTCarRouteSummary;
import com.sysazo.components.routesearch.route.NTNvCarRoadCategory;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTRouteCheckResult;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.route.NTRouteFloorInfo;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.route.RouteData;
import com.sysazo.components.routesearch.search.NTBicycleSection;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.NTTransportType;
import com.sysazo.components.routesearch.search.NTWalkSection;
import com.sysazo.components.routesearch.search.RouteRequest;
import com.sysazo.components.texttospeech.NTTtsController;
import com.sysazo.components.texttospeech.NTTtsControllerListener;
import com.sysazo.components.texttospeech.NTTtsParameter;
import logging.LogDirectory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NTNavigation
 * ナビゲーションのエンジン機能を担っているメインクラス
 */
public class NTNavigation implements NTOnlineWeatherLoader.NTWeatherInformationListener {

    /**
     * Route under guidance; null when idle or cleared. Code that reads it takes the route-result
     * lock and checks isRouteReady, because the native route and guidance pointers can be zero.
     */
    protected RouteData currentRoute;
    /**
     * Single reused copy of the latest positioning update; updatePositioning overwrites it in
     * place, and later steps of the same update read it.
     */
    private final NTPositioningData positioningData = new NTPositioningData();
    /**
     * Floor selected by startRouteGuidance or changeFloor; getFloorIndex reports it only while the
     * state is guiding.
     */
    private int floorIndex;
    /**
     * Toll IDs are -1 until updateTollId finds a nonzero value; they are copied into reroute and
     * route-check car sections.
     */
    private int tollIdSecondary = -1;
    private int tollIdPrimary = -1;

    private NTRouteSummary.RouteSearchIdentifier routeSearchIdentifier;

    private NTNvGuidanceManager guidanceManager;
    private NTGuidanceRouteMatchResult guidanceMatchResult;

    private NTNavigationListener navigationListener;
    private NTGuidanceListener guidanceListener;
    private RouteMatchListener routeMatchListener;
    private NTMediaLoader mediaLoader;
    private NTOnlineWeatherLoader weatherLoader;
    private VoiceGuidePlayer voiceGuidePlayer;

    /**
     * Next guide point index used by the last updateGuidance run; -1 forces the departure phrases
     * again on the next change.
     */
    private int lastGpIndex = -1;
    /**
     * GPS time of the last accepted link-entry check, used for its 15-second throttle; 0 lets the
     * first check through.
     */
    private long lastLinkCheckTime = 0;

    private NTNavigationState currentState;
    /**
     * One state object per state type, filled in the constructor and emptied by destroy, after
     * which changeState finds nothing and returns false.
     */
    private final Map<NTNavigationState.NTNavigationStateType, NTNavigationState> stateMap = new HashMap<>();

    private boolean onLinkSearchEnabled;
    private CarSpecSettings carSpec = new CarSpecSettings();

    private final NTRoutePosition lastRoutePosition = new NTRoutePosition();

    /**
     * Window in milliseconds after savedTimeMillis in which the saved departure guide point still
     * counts as recent.
     */
    private final static int RECENT_THRESHOLD_MSEC = 10000;
    /**
     * Minimum look-ahead distance for voice phrase lookup in updateGuidance, also used as the
     * departure phrase range.
     */
    private final static int DEPARTURE_GUIDANCE_DISTANCE = 5000;

    /**
     * Departure snapshot taken by initDepartureState; savedGpIndex -1 means no snapshot, and
     * resetGuidanceCounters restores that.
     */
    private int savedGpIndex = -1;
    private int savedGpDistance;
    private long savedTimeMillis;
    private boolean departureGuidanceActive;

    /**
     * Target guide point seen by the previous updateLandmarkGuidance call; -1 makes the next call
     * send landmarks for the whole route.
     */
    private int lastTargetGpIndex = -1;

    /**
     * Collapses the matcher's valid and invalid variants of each state into three categories;
     * isOnRoute compares against ON_ROUTE only.
     */
    enum OnRouteState {
        ON_ROUTE, NEAR_ROUTE, OFF_ROUTE;

        /**
         * Any state not listed, such as an error state, maps to null, so isOnRoute returns false
         * for it.
         */
        private static OnRouteState valueOf(NTGuidanceRouteMatchResult.ONROUTE_STATE onLinkStatus) {
            switch (onLinkStatus) {
                case ONROUTE_STATUS_MMVALID_ONROUTE:
                case ONROUTE_STATUS_MMINVALID_ONROUTE:
                case ONROUTE_STATUS_MMVALID_TEMPONROUTE:
                case ONROUTE_STATUS_MMINVALID_TEMPONROUTE:
                    return ON_ROUTE;
                case ONROUTE_STATUS_MMVALID_NEARROUTE:
                case ONROUTE_STATUS_MMINVALID_NEARROUTE:
                    return NEAR_ROUTE;
                case ONROUTE_STATUS_MMVALID_OFFROUTE:
                case ONROUTE_STATUS_MMINVALID_OFFROUTE:
                    return OFF_ROUTE;
                default:
                    return null;
            }
        }
    }

    private NTNavigationMode navigationMode;
    /**
     * One-shot flag: set true when a route is installed in guide mode, handed to the next GPS log
     * record, then cleared by writeGpsLog.
     */
    private boolean guideRoadMode;

    private boolean preloadEnabled;
    private boolean voiceEnabled = true;
    private boolean imageEnabled = true;

    private NTGuideName guideName = new NTGuideName();

    /**
     * Goal pass distance kept between -1 and 50 by setGoalPassDistance; changeRoute passes it to
     * the guidance manager only when the state is not guiding.
     */
    private int goalPassDistance = -1;

    /**
     * Match result held while off route with a route-match listener, so later off-route updates
     * keep reporting the first result for the same route ID.
     */
    private NTRouteMatchResult lastRouteMatchResult;

    /**
     * Offset that is not negative; setGuideIndexOffset ignores negative values and keeps the
     * previous one.
     */
    private int guideIndexOffset;

    private NTGPSLogService gpsLogService;

    /**
     * Handler on the weather notification thread; null when no weather loader was given, and
     * notifyWeatherInfo then sends nothing.
     */
    private Handler weatherHandler;

    /**
     * for initialize
     */
    public NTNavigation(Context context, NTMediaLoader mediaLoader, NTOnlineWeatherLoader weatherLoader) {

        // The constructor builds the guidance manager and match result before anything else,
        // because the state objects, the voice start IDs and the phrase defaults below all go
        // through getGuidanceManager.
        this.mediaLoader = mediaLoader;

        this.weatherLoader = weatherLoader;

        this.guidanceManager = new NTNvGuidanceManager();

        this.guidanceMatchResult = new NTGuidanceRouteMatchResult();

        this.voiceGuidePlayer = new VoiceGuidePlayer(context, this);

        // Every state type must be in the map before currentState is read from it; the object
        // starts in IDLE.
        this.stateMap.put(NTNavigationState.NTNavigationStateType.IDLE, new IdleState(this));
        this.stateMap.put(NTNavigationState.NTNavigationStateType.PAUSE, new PauseState(this));
        this.stateMap.put(NTNavigationState.NTNavigationStateType.NAVIGATE, new NavigateState(this));
        this.currentState = this.stateMap.get(NTNavigationState.NTNavigationStateType.IDLE);

        // 外部音声ID(数値指定)を設定
        NTMediaLoader.setVoiceStartId(
                getGuidanceManager().getStaticVoiceStartId(),
                getGuidanceManager().getNamedVoiceStartId());

        if (this.weatherLoader != null) {
            // リアルタイム天気案内実行
            getGuidanceManager().setWeatherGuidanceUpdateEnabled(true);

            // Weather results arrive through onRouteWeatherInformationReceived, and the
            // HandlerThread started here delivers them to the listener; destroy quits its looper.
            this.weatherLoader.setOnlineWeatherListener(this);

            HandlerThread thread = new HandlerThread("weather-information-notification-thread");
            thread.start();
            weatherHandler = new Handler(thread.getLooper());
        }

        // Phrase defaults are applied last, once the guidance manager exists; callers can override
        // them later with setGuidePhraseEnabled.
        initGuidePhraseSettings();
    }

    /**
     * 案内フレーズの初期設定
     */
    private void initGuidePhraseSettings() {
        // Default on/off state for each named phrase type; each call forwards the type's numeric
        // value to the guidance manager.
        setGuidePhraseEnabled(NTGuidePhraseType.ORDINARY_TURN_ONLY_LANE, true);
        setGuidePhraseEnabled(NTGuidePhraseType.EXPRESSWAY_RECOMMENDED_LANE, false);
        setGuidePhraseEnabled(NTGuidePhraseType.SPEED_CAMERA, true);
        setGuidePhraseEnabled(NTGuidePhraseType.SCENIC, true);
        setGuidePhraseEnabled(NTGuidePhraseType.MERGE_POINT, true);
        setGuidePhraseEnabled(NTGuidePhraseType.TRAFFIC_JAM, true);
        setGuidePhraseEnabled(NTGuidePhraseType.FLOOD, false);
        setGuidePhraseEnabled(NTGuidePhraseType.REGULATION, true);
        setGuidePhraseEnabled(NTGuidePhraseType.ACCIDENT_POINT, true);
        setGuidePhraseEnabled(NTGuidePhraseType.REVERSE_RUN, false);
        setGuidePhraseEnabled(NTGuidePhraseType.ZONE30, false);
        setGuidePhraseEnabled(NTGuidePhraseType.RAILWAY_CROSSING, false);
        setGuidePhraseEnabled(NTGuidePhraseType.POLICE_TRAP, false);
        setGuidePhraseEnabled(NTGuidePhraseType.RECOMMENDED_LANE_ADD_TRAFFIC_CONSIDERATION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.LANDMARK, true);
        setGuidePhraseEnabled(NTGuidePhraseType.ENTRY_ROAD_NAME, true);
        setGuidePhraseEnabled(NTGuidePhraseType.TURN_ATTENTION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.GENERAL_DIRECTION_INFORMATION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.MERGE_POINT_WITH_ATTENTION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.ADVERTISEMENT_HIGHWAY_CONSTRUCTION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.RESTRICTION_FOLLOW_ROAD, false);
        setGuidePhraseEnabled(NTGuidePhraseType.HIGHWAY_LANE_DECREASE, false);
        setGuidePhraseEnabled(NTGuidePhraseType.STOP_LINE, false);
        setGuidePhraseEnabled(NTGuidePhraseType.NARROW_ATTENTION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.ONCOMING_ATTENTION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.HEIGHT_ATTENTION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.CURVE_ATTENTION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.TUNNEL_BRANCH, true);
        setGuidePhraseEnabled(NTGuidePhraseType.SAG_ATTENTION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.TRAFFIC_LIGHT, false);
        setGuidePhraseEnabled(NTGuidePhraseType.WALK_STEP, false);
        setGuidePhraseEnabled(NTGuidePhraseType.WALK_SLOPE, false);
        setGuidePhraseEnabled(NTGuidePhraseType.WALK_SIGNAL, false);

        // 種別定義のないフレーズは値で直接指定
        getGuidanceManager().setGuidePhraseEnable(104, true);
        getGuidanceManager().setGuidePhraseEnable(501, false);
        getGuidanceManager().setGuidePhraseEnable(502, false);
        getGuidanceManager().setGuidePhraseEnable(503, false);
        getGuidanceManager().setGuidePhraseEnable(504, false);
        getGuidanceManager().setGuidePhraseEnable(704, true);

        // Velocity tuning guidance starts disabled; setVelocityTuningEnabled can turn it on later.
        setVelocityTuningEnabled(false);
    }

    /**
     * 案内フレーズの有効/無効を設定します
     *
     * @param type    フレーズ種別
     * @param enabled 有効にする場合は true
     */
    public void setGuidePhraseEnabled(NTGuidePhraseType type, boolean enabled) {
        // Forwards the enum's numeric phrase value; the literal values set in
        // initGuidePhraseSettings go through the same manager call.
        getGuidanceManager().setGuidePhraseEnable(type.getPhraseTypeValue(), enabled);
    }

    /**
     * for destroying the instance
     */
    public void destroy() {

        // Teardown runs under the route-match lock so that route-match work cannot see the route
        // and managers while they are being released.
        lockRouteMatch();

        this.currentRoute = null;

        if (this.guidanceManager != null) {
            // The guidance manager's route data is reset before the reference is dropped; getters
            // that call getGuidanceManager afterwards get null.
            this.guidanceManager.resetRouteAndGuideDataPath();
            this.guidanceManager = null;
        }
        this.guidanceMatchResult = null;

        this.guideName = null;

        this.navigationListener = null;
        this.guidanceListener = null;

        if(this.mediaLoader != null) {
            this.mediaLoader.onDestroy();
            this.mediaLoader = null;
        }

        if(this.weatherLoader != null) {
            this.weatherLoader.onDestroy();
            this.weatherLoader = null;
        }

        if (this.weatherHandler != null) {
            // Pending weather callbacks are dropped before the looper is quit, so no listener call
            // runs after teardown starts.
            this.weatherHandler.removeCallbacksAndMessages(null);
            this.weatherHandler.getLooper().quit();
            this.weatherHandler = null;
        }

        if (this.voiceGuidePlayer != null) {
            this.voiceGuidePlayer.shutdown();
            this.voiceGuidePlayer = null;
        }

        // Clearing the map leaves currentState pointing at its last state, but changeState can no
        // longer switch states.
        this.stateMap.clear();

        unlockRouteMatch();
    }

    /**
     * 目的地までの距離を取得（単位：m）
     * ガイド中、かつフォローモード以外の場合のみ取得可能です。
     * @return 目的地までの距離 ガイド中以外、またはフォローモードの場合は -1 を返します。
     */
    public int getGoalDistance() {
        lockRouteFacade();

        try {

            // Follow-road routes have no destination, so they report -1 like the case with no
            // route.
            if (!isRouteReady(this.currentRoute) || this.currentRoute.isFollowRoadRoute()) {
                return -1;
            }

            return guidanceMatchResult.getGoalDistance();

        } finally {

            unlockRouteFacade();
        }
    }

    /**
     * Returns a copy of the current route section, or null when there is no route or section. The
     * reference is read under the route-result lock and the copy is built after unlocking; any
     * section that is neither walk nor bicycle is cast to NTCarSection.
     */
    public NTRouteSection getCurrentSection() {

        NTRouteSection section;

        lockRouteFacade();

        try {
            if (this.currentRoute == null) {
                section = null;

            } else {
                section = this.currentRoute.getCurrentSection();
            }

        } finally {

            unlockRouteFacade();
        }

        if (section == null) {
            return null;

        } else if (section instanceof NTWalkSection) {

            return new NTWalkSection((NTWalkSection) section);

        } else if (section instanceof NTBicycleSection){

            return new NTBicycleSection((NTBicycleSection) section);

        } else {

            return new NTCarSection((NTCarSection) section);
        }
    }

    public int getNextGpIndex() {
        // The match result is filled in place by the guidance manager, so reads synchronize on it.
        synchronized (guidanceMatchResult) {
            return guidanceMatchResult.getNextGpIndex();
        }
    }

    public int getTargetGpIndex() {
        synchronized (this.guidanceMatchResult) {
            return this.guidanceMatchResult.getTargetGpIndex();
        }
    }

    public int getSubRouteIndex() {
        return this.guidanceMatchResult.getSubRouteIndex();
    }

    /**
     * 次に表示する案内地点のインデックス。経路がない場合-1。
     */
    public int getNextShowGpIndex() {
        final NTNvGuidanceResult guidance = isRouteReady(currentRoute) ? currentRoute.getGuidanceResult() : null;
        // Passes the guide point before the next one as the starting index; with no route the
        // result is -1.
        return guidance == null ? -1 : guidance.getNextShowGpIndex(getNextGpIndex() - 1);
    }

    /**
     * 次の経由地・目的地（種別2の案内地点）のインデックス。ない場合-1。
     */
    public int getNextViaGpIndex() {
        final NTNvGuidanceResult guidance = isRouteReady(currentRoute) ? currentRoute.getGuidanceResult() : null;
        if (guidance == null) {
            return -1;
        }
        // Scanning starts at the next guide point, or at 0 when the next index is -1, and stops at
        // the first point of type 2.
        for (int i = Math.max(getNextGpIndex(), 0); i < guidance.getGpCount(); i++) {
            final NTGpInfo gpInfo = guidance.getGpInfo(i);
            if (gpInfo != null && gpInfo.getGuidePointType() == 2) {
                return i;
            }
        }
        return -1;
    }

    public void setGoalPassDistance(int distance) {
        // Values outside -1..50 are ignored and the previous distance stays.
        if (-1 <= distance && distance <= 50) {
            goalPassDistance = distance;
        }
    }

    /**
     * 目標の風景案内地点インデックスを取得
     *
     * @return 風景インデックス
     */
    public int getTargetScenicId() {
        lockRouteFacade();

        int id;

        // Only the route-ready check is made under the lock; the scenic ID itself comes from the
        // guidance manager.
        if (isRouteReady(currentRoute)) {
            id = getGuidanceManager().getTargetScenicID();

        } else {
            id = -1;
        }

        unlockRouteFacade();

        return id;
    }

    /**
     * ガイド地点インデックスの設定
     *
     * @param index 地点インデックス
     */
    public void setGuideIndexOffset(int index) {
        if (index < 0) return;
        this.guideIndexOffset = index;
    }

    /**
     * ガイド地点インデックスの取得
     *
     * @return インデックスオフセット値
     */
    public int getGuideIndexOffset() {
        return this.guideIndexOffset;
    }

    /**
     * 目標地点通過距離を算出
     *
     * @param destinationIndex 目標インデックス
     * @return 目標距離
     */
    public int getRemainingDistance(int destinationIndex) {

        // Remaining distance is the distance from the vehicle to the next guide point plus the
        // route distance from that point to the target. Example: next point 3 at 120 m,
        // getDistance(3, 5) of 800 gives 920.
        if (this.guidanceMatchResult == null) {
            return -1;
        }

        int currentIndex;
        int currentRemain;

        synchronized (this.guidanceMatchResult) {
            currentIndex = this.guidanceMatchResult.getNextGpIndex();
            currentRemain = guidanceMatchResult.getNextGpDistance();
        }

        // A target already passed, or an unknown distance to the next point, gives -1.
        if (destinationIndex < currentIndex || currentRemain < 0) {
            return -1;
        }

        lockRouteFacade();

        try {

            if (isRouteReady(this.currentRoute)) {
                int totalDistance = this.currentRoute.getGuidanceResult().getDistance(currentIndex, destinationIndex);
                return totalDistance + currentRemain;

            } else {
                return -1;
            }

        } finally {
            unlockRouteFacade();
        }
    }

    /**
     * 目標地点までの通過時間を算出
     *
     * @param destinationIndex 目標インデックス
     * @return 目標時間
     */
    public int getTransitTimeToGp(int destinationIndex) {

        int currentIndex;
        int remainTime;

        // Same scheme as getRemainingDistance but with travel times: the time to the next point
        // plus getTravelTime from that point to the target.
        synchronized (this.guidanceMatchResult) {
            currentIndex = this.guidanceMatchResult.getNextGpIndex();
            remainTime = this.guidanceMatchResult.getNextGpTransitTime();
        }

        if (destinationIndex < currentIndex || remainTime < 0) {
            return -1;
        }

        lockRouteFacade();

        int totalTime;

        try {

            if (!isRouteReady(this.currentRoute)) {
                return -1;
            }

            totalTime = this.currentRoute.getGuidanceResult().getTravelTime(currentIndex, destinationIndex);

        } finally {
            unlockRouteFacade();
        }

        // Addition happens after the lock is released; both parts were already read.
        return totalTime + remainTime;
    }

    /**
     * 直前のガイド地点のスポットインデックスを取得
     *
     * @return インデックス 取得できない場合は -1
     */
    public int getLandmarkIndex() {

        int targetIndex;

        synchronized (guidanceMatchResult) {
            targetIndex = guidanceMatchResult.getNextGpIndex();
        }

        int spotId = -1;

        if (targetIndex < 0) {
            return -1;
        }

        lockRouteFacade();

        if (isRouteReady(this.currentRoute)) {
            // The spot of the guide point before the next one is read; with a next index of 0 the
            // guidance result is asked for index -1.
            spotId = this.currentRoute.getGuidanceResult().getSpotIndex(targetIndex - 1);
        }

        unlockRouteFacade();

        return spotId;
    }

    /**
     * 前回の風景案内地点インデックスを取得します
     *
     * @return インデックス 取得エラーの場合は -1
     */
    public int getPreviousScenicIndex() {
        lockRouteFacade();

        try {

            if (!isRouteReady(this.currentRoute)) {
                return -1;
            }

            // The route must still have a subroute after the current one; the scenic index is
            // looked up for the guide point before the target.
            int mapIndex = currentRoute.getNvRouteResult().getTheRoute().getSubRouteCount();
            if (mapIndex <= 0 || mapIndex <= getSubRouteIndex()) {
                return -1;
            }

            return this.currentRoute.getGuidanceResult().getScenicIndex(getTargetGpIndex() - 1);

        } finally {
            unlockRouteFacade();
        }
    }

    /**
     * 待機中にリンク上にいる場合、自動でルート探索区間を通知する機能の有効/無効を設定します
     *
     * @param autoNavigationEnabled 有効にする時は true
     */
    public void setOnLinkSearchEnabled(boolean autoNavigationEnabled) {
        // The flag is read on every positioning update; checkLinkEntry runs only while it is true.
        this.onLinkSearchEnabled = autoNavigationEnabled;
    }

    /**
     * 自動ルート探索区間通知機能の有効/無効を取得します。
     *
     * @return 有効な場合は true
     * @see #setOnLinkSearchEnabled(boolean)
     */
    public boolean isAutoNavigation() {
        return this.onLinkSearchEnabled;
    }

    /**
     * ルートガイダンス処理
     *
     * @param routeData 自車位置
     */
    public synchronized void onPositioningUpdate(NTPositioningData routeData) {

        // A simulation that jumps backwards along the same route resets guidance before the new
        // position is applied, so phrases and landmarks are computed again from the start.
        if (isSimulationRewind(routeData)) {
            resetRouteGuidance();
        }

        // Later steps of this update read the copied positioningData, not the argument.
        updatePositioning(routeData);

        // A successful road type change produces a reroute section from the current position and
        // reports it as a section start.
        if (NTOnRoadTypeChangeListner.OnRoadTypeChangeResult.SUCCESS
                == NTOnRoadTypeChangeListner.OnRoadTypeChangeResult.get(this.positioningData.getChangeRoadResult())) {

            final NTRouteSection section = createRerouteSection();
            if (navigationListener != null && section != null) {
                navigationListener.onSectionStart(section);
            }
        }

        if (this.onLinkSearchEnabled) {

            checkLinkEntry(this.positioningData);
        }

        // The current state handles the position; in the navigate state this is where route
        // matching and guidance notifications are expected to happen.
        this.currentState.onPositioning(this.positioningData);

        // Phrase synthesis for the next guide point runs only with TTS on, and updateGuidance
        // returns at once unless the index changed.
        if (isTtsEnabled()) {

            this.updateGuidance(guidanceMatchResult.getNextGpIndex());
        }

        // A request is created only in navigate state with guide mode, when the guidance manager
        // says a request is due and every point is valid; the loader is read once into a local.
        final NTOnlineWeatherLoader loader = this.weatherLoader;
        NTWeatherRequestParam param = this.createWeatherRequest();

        if (loader != null && param != null) {
            loader.load(param);
        }
    }

    public boolean isInNavigatingState() {
        // Delegates to the current state; it is also the state that decides between navigate and
        // pause.
        return currentState.isNavigating();
    }

    /**
     * ガイド状態リスナーを設定します
     *
     * @param listener ガイド状態リスナー
     */
    public void setGuidanceListener(NTGuidanceListener listener) {
        this.guidanceListener = listener;
    }

    /**
     * ナビゲーションリスナーを設定します
     *
     * @param listener ナビゲーションリスナー
     */
    public void setNavigationListener(NTNavigationListener listener) {
        this.navigationListener = listener;
    }

    /**
     * 案内メディアを作成してリスナーに通知する
     *
     * @param guidanceObjs 再生必要な案内種別
     */
    void notifyGuide(Object[] guidanceObjs) {

        // Media is built first, and nothing is sent when the listener is missing or no media
        // results; a text message follows only when the guidance manager says these objects are at
        // notification timing.
        if (guidanceObjs == null || guidanceObjs.length == 0) {
            return;
        }

        final ArrayList<NTPlayMedia> mediaList = voiceGuidePlayer.createMediaFor(guidanceObjs);

        if (this.navigationListener == null || mediaList == null) {
            return;
        }

        this.navigationListener.onPlayMedia(mediaList);

        if (guidanceManager.isNotificationTiming(guidanceObjs)) {

            int distance = guidanceManager.getDistanceForGuidance(guidanceObjs);
            String message = buildNotificationText(guidanceObjs);

            // The distance and text are sent together; the text may be null when
            // buildNotificationText finds nothing to show.
            this.navigationListener.onMessage(distance, message);
        }
    }

    /**
     * 定型案内のメディアを作成してリスナーに通知
     *
     * @param fixedGuideType 定型案内の種別
     */
    public void notifyFixedGuide(NTFixedGuideType fixedGuideType) {
        notifyFixedGuideMedia(fixedGuideType, false);
    }

    /**
     * 定型案内のメディアを作成してリスナーに通知
     *
     * @param fixedGuideType 定型案内の種別
     * @param charged 経路外/経路復帰の案内を車ルートでも通知する場合は true
     */
    public void notifyFixedGuideMedia(NTFixedGuideType fixedGuideType, boolean charged) {

        // Off-route and back-to-route guides need a route and are suppressed for car routes unless
        // charged is true; other fixed guides skip this check.
        if (fixedGuideType == NTFixedGuideType.OFF_ROUTE || fixedGuideType == NTFixedGuideType.BACK_TO_ROUTE) {

            // 経路未設定時、または車ルートで強制通知でない場合は処理中止
            lockRouteFacade();

            try {

                if (!isRouteReady(currentRoute)) {
                    return;
                }

                if (!charged && currentRoute.getTransportType() == NTTransportType.CAR.getValue()) {
                    return;
                }

            } finally {
                unlockRouteFacade();
            }

        }

        // リスナーとMediaManagerなければ中止
        if (this.navigationListener == null || voiceGuidePlayer == null) {
            return;
        }

        final ArrayList<NTPlayMedia> playMediaList = this.voiceGuidePlayer.createFixedGuideMedia(fixedGuideType);

        // An empty media list is treated like a failure and nothing is sent.
        if (playMediaList == null || playMediaList.size() <= 0) {
            return;
        }

        this.navigationListener.onPlayMedia(playMediaList);
    }

    /**
     * 案内テキストを組み立てます
     *
     * @param guidanceObjs 再生必要な案内種別
     * @return 案内テキスト
     */
    private String buildGuideText(Object[] guidanceObjs) {
        // Returns null without a route or managers. Notification texts of the online TTS phrase
        // data are joined in order; when none are found, the guidance manager builds the text for
        // the target guide point.
        lockRouteFacade();

        try {
            if (this.guidanceManager == null || this.guidanceMatchResult == null || !isRouteReady(currentRoute)) {
                return null;
            }

            String text = "";

            for (Object guidanceObj : guidanceObjs) {
                if (guidanceObj instanceof NTPlayMediaGuideTts.PhraseData) {
                    NTTtsPhraseData[] onlineTtsPhraseData =
                            ((NTPlayMediaGuideTts.PhraseData) guidanceObj).getOnlineTtsPhraseData();

                    // Empty phrase texts are skipped, so joining "A", "" and "B" gives "AB".
                    for (NTTtsPhraseData phraseData : onlineTtsPhraseData) {
                        String notificationGuideText = phraseData.getNotificationGuideText();
                        if (!TextUtils.isEmpty(notificationGuideText)) {
                            text = text + notificationGuideText;
                        }
                    }
                }
            }

            // オンラインTTSのテキストがなければガイドエンジンから取得
            return TextUtils.isEmpty(text)
                    ? this.guidanceManager.getNotificationText(this.currentRoute.getGuidanceResult(),
                    this.guidanceMatchResult.getTargetGpIndex(), guidanceObjs)
                    : text;

        } finally {
            unlockRouteFacade();
        }
    }

    /**
     * メッセージの設定
     *
     * @param types 再生必要な案内種別
     * @return メッセージ文字列
     */
    String buildNotificationText(Object[] types) {
        // Returns null for empty input, off route, or empty text. Otherwise the destination word
        // is replaced by the current subroute's spot name, or by the destination type's wording
        // when no spot name applies.
        if (types == null || types.length == 0) {
            return null;
        }

        // 経路外の場合は取得しない
        if (!isOnRoute()) {
            return null;
        }

        String content = buildGuideText(types);
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // スポット情報があれば優先して置換
        final NTRouteSpot routeSpotData = getSpotForSection(this.getCurrentSection(), this.guidanceMatchResult);

        // The spot name wins over the destination type; String.replace swaps every occurrence, and
        // the via word is replaced only when the destination word is absent.
        if (routeSpotData != null && !TextUtils.isEmpty(routeSpotData.getGuidanceSpotName())) {

            if (content.contains("目的地")) {

                return content.replace("目的地", routeSpotData.getGuidanceSpotName());

            } else if (content.contains("経由地")) {

                return content.replace("経由地", routeSpotData.getGuidanceSpotName());
            }
        }

        // まだ、目的地が含まれているなら置換
        if (!content.contains("目的地")) {
            return content;
        }

        // The destination type is the static value last set by applySpotVoice; the normal type
        // leaves the text unchanged.
        switch (NTPlayMediaGuide.getVoiceDestinationType()) {

            case DESTINATION_TYPE_STATION:
                return content.replace("目的地", "駅入口");

            case DESTINATION_TYPE_BUSSTOP:
                return content.replace("目的地", "バス停");

            case DESTINATION_TYPE_AIRPORT:
                return content.replace("目的地", "空港");

            case DESTINATION_TYPE_FERRY:
                return content.replace("目的地", "フェリー乗り場");

            case DESTINATION_TYPE_VIA:
                return content.replace("目的地", "経由地");

            default:
                return content;
        }
    }

    /**
     * 車両情報の設定
     *
     * @param spec 車両情報の設定
     */
    public void setCarSpec(CarSpecSettings spec) {
        // The reference is stored as given; checkLinkEntry reads it when building a car section.
        this.carSpec = spec;
    }

    public CarSpecSettings getCarSpec() {
        return this.carSpec;
    }

    NTNavigationMode getNavigationMode() {
        return this.navigationMode;
    }

    /**
     * GPSログの記録
     */
    void writeGpsLog(NavigationEvent event) {

        // Without a log service the one-shot guide-mode flag is cleared and nothing is logged.
        final NTGPSLogService logService = this.gpsLogService;

        if (logService == null) {
            this.guideRoadMode = false;
            return;
        }

        final NTPositioningData positioningData = event.getPositioningData();

        if (positioningData.getOrgGpsData() == null) {
            return;
        }

        // Positions from the "simulation" provider are never logged, and those returns keep the
        // guide-mode flag for the next real record.
        boolean isSimulation = TextUtils.equals(positioningData.getOrgGpsData().getProvider(), "simulation");

        // シミュレーションのGPSログは記録しない
        if (isSimulation) {
            return;
        }

        int goalDistance = this.getGoalDistance();
        // A missing goal distance, including follow mode, is recorded as Integer.MIN_VALUE.
        if (goalDistance < 0) {
            goalDistance = Integer.MIN_VALUE;
        }

        final NTGPSLogRecord record = NTGPSLogInformationUtils.createRecord(
                this.currentRoute,
                guidanceMatchResult == null ? null : guidanceMatchResult.getFixedRouteIdBytes(),
                event.getLogInfo(),
                positioningData,
                goalDistance,
                this.guideRoadMode);

        if (record == null) {
            return;
        }

        // The flag is cleared only after a record is added, so only the first logged record after
        // a guide-mode route install carries true.
        logService.addLog(record);

        this.guideRoadMode = false;
    }

    public void setGpsLogService(NTGPSLogService logService) {
        this.gpsLogService = logService;
    }

    /**
     * ルート設定
     *
     * @param routeData    ルート検索結果
     * @param guidance 指定がある場合、出発地名称の案内音声が設定される。
     */
    public boolean startRouteGuidance(RouteData routeData, NTNavigationExtensionGuidance guidance, int floorLevel, NTRouteSummary.RouteSearchIdentifier identifier) {

        // The floor must be valid and not indoor, or no route is installed.
        final NTRoutePosition currentPoint = getFloorRoutePosition(floorLevel, routeData);
        if (currentPoint == null) {
            return false;
        }

        if (!setRouteInternal(routeData, identifier, currentPoint, guidance)) {
            return false;
        }

        // setRouteInternal sets floorIndex to 0 on success, so the requested floor is written
        // afterwards to override it.
        this.floorIndex = floorLevel;

        return true;
    }

    /**
     * Installs a route at the given position without extension guidance, so applySpotVoice resets
     * the destination type to normal.
     */
    public boolean setRouteWithoutGuidance(RouteData routeData, NTRouteSummary.RouteSearchIdentifier identifier, NTRoutePosition currentPoint) {
        return setRouteInternal(routeData, identifier, currentPoint, null);
    }

    /**
     * フロアIDに応じたルート位置の取得
     *
     * @param floorLevel フロアインデックス
     * @param routeData  ルートデータ
     * @return ルート位置
     */
    private NTRoutePosition getFloorRoutePosition(int floorLevel, RouteData routeData) {

        // Returns null for a route that is not ready, a floor index outside 0..floorCount-1, or an
        // indoor floor; otherwise the floor's route position.
        if (!isRouteReady(routeData)) {
            return null;
        }

        final NTNvRouteResult routeResult = routeData.getNvRouteResult();

        NTRoutePosition currentPoint;

        // ロケーションを取得できるフロアの場合はそれを使用
        // フロアIDが不正の場合は null を返す
        if (floorLevel >= 0 && routeResult.getFloorCount() > floorLevel) {

            final NTRouteFloorInfo info = routeResult.getFloorInfo(floorLevel);

            // 室内のロケーションはスキップ
            if (info.getFloorType().isIndoor()) return null;

            currentPoint = info.getRoutePosition();

        } else {

            return null;
        }

        return currentPoint;
    }

    private boolean matchesRouteIdentifier(NTRouteSummary routeSummary, NTRouteSummary.RouteSearchIdentifier identifier) {

        // identifier must not be null; a match is either the summary's own identifier or one
        // listed as the same route.
        if (identifier.equals(routeSummary.getIdentifier())) {

            return true;
        }

        if (routeSummary.getSameRouteSearchIdentifierList().contains(identifier)) {
            // 同一の経路とする識別子の場合

            return true;
        }

        return false;
    }

    /**
     * ルート設定
     */
    private boolean setRouteInternal(RouteData routeData, NTRouteSummary.RouteSearchIdentifier identifier, NTRoutePosition currentPoint, NTNavigationExtensionGuidance guidance) {

        // Validates and installs a route. Follow-road routes drop the identifier; other routes use
        // the route's own identifier when none is given and must match the summary. Outside IDLE
        // only a follow-road mode may be replaced, and route matching is reset first.
        if (!isRouteReady(routeData)) return false;

        if (routeData.isFollowRoadRoute()) {

            // フォローモード
            identifier = null;

        } else {

            // フォローモード以外

            if (identifier == null) {
                identifier = routeData.getSearchIdentifier();
            }

            if (!matchesRouteIdentifier(routeData.getSummary(), identifier)) {

                return false;
            }
        }

        // Assumes navigationMode is set whenever the state is not IDLE, since it is dereferenced
        // here without a null check.
        if (this.currentState.getStateType() != NTNavigationState.NTNavigationStateType.IDLE) {

            // 待機状態でない場合はフォローモードのときのみ許可
            if (this.navigationMode.getModeType() != NTNavigationMode.NTNavigationModeType.FOLLOW_ROAD) {
                return false;
            }

            // フォローモードからガイドモードへの切り替え
            resetRouteMatch();
        }

        // 案内種別設定
        applySpotVoice(guidance, routeData);

        // モードの変更
        if (routeData.isFollowRoadRoute()) {

            // The new mode object must exist before setRoute, because state code may read it; it
            // is set back to null if the state rejects the route.
            this.navigationMode = new FollowRoadMode(this);

        } else {

            this.navigationMode = new GuideRoadMode(this);
        }

        // 夜景案内の時間帯設定
        updateNightViewTimeRange(routeData);

        if (!this.currentState.setRoute(routeData, currentPoint)) {

            this.navigationMode = null;

            return false;
        }

        // ルート関連設定
        this.routeSearchIdentifier = identifier;
        // Floor resets to 0 for any newly installed route; startRouteGuidance then writes its own
        // floor.
        this.floorIndex = 0;
        this.guideRoadMode = this.navigationMode.getModeType() == NTNavigationMode.NTNavigationModeType.GUIDE_ROAD;

        return true;
    }

    /**
     * 出発地の日の出・日の入り時刻から夜景案内の時間帯を設定します
     */
    private void updateNightViewTimeRange(RouteData routeData) {

        // Sets the night-view window from the departure's sunrise and sunset, each rounded up to
        // the next hour when minutes are nonzero. Example: sunset 18:20 and sunrise 05:00 give a
        // range of 19 to 5.
        if (!routeData.isNightViewGuideEnabled()) {
            return;
        }

        final NTNvRouteResult routeResult = routeData.getNvRouteResult();

        if (routeResult == null) {
            return;
        }

        final Calendar[] calendars = NTLocationUtil.getFromSunriseToSunsetTime(routeResult.getDeparture());

        if (calendars == null) {
            return;
        }

        // 開始時間（日の入り、分があれば切り上げ）
        int startTime = calendars[1].get(Calendar.HOUR_OF_DAY)
                + (calendars[1].get(Calendar.MINUTE) > 0 ? 1 : 0);

        // 終了時間（日の出、分があれば切り上げ）
        int endTime = calendars[0].get(Calendar.HOUR_OF_DAY)
                + (calendars[0].get(Calendar.MINUTE) > 0 ? 1 : 0);

        setNightViewTimeRange(startTime, endTime);
    }

    public NTRouteSummary.RouteSearchIdentifier getRouteSearchIdentifier() {
        return this.routeSearchIdentifier;
    }

    /**
     * 案内を開始する
     *
     * @param routeData ルートデータ
     * @return 経路のセットに成功した場合は true
     */
    public boolean startNavigation(RouteData routeData) {
        // Floor resets before delegating; the state decides whether the route is accepted.
        floorIndex = 0;
        return this.currentState.startNavigation(routeData);
    }

    public boolean isOnRoute() {
        return getOnRouteState() == OnRouteState.ON_ROUTE;
    }

    private OnRouteState getOnRouteState() {
        synchronized (this.guidanceMatchResult) {
            // The state is read while holding the match result's monitor, as the other readers do.
            return OnRouteState.valueOf(this.guidanceMatchResult.getOnRouteState());
        }
    }

    /**
     * 状態遷移の実行
     *
     * @param stateType 状態種別
     * @return 変更されたら True
     */
    public boolean changeState(NTNavigationState.NTNavigationStateType stateType) {
        // Returns false for a type missing from the map, for example after destroy; the state
        // objects get no entry or exit call here.
        NTNavigationState state = this.stateMap.get(stateType);
        if (state == null) {
            return false;
        }

        this.currentState = state;
        return true;
    }

    protected NTNavigationState.NTNavigationStateType getStateType() {
        return this.currentState.getStateType();
    }

    /**
     * Releases route matching and clears all route-related data under the route-match lock.
     */
    void clearRoute() {
        lockRouteMatch();

        try {

            if (hasRouteListener()) {
                this.routeMatchListener.release();
            } else {
                NTNvRs6RouteMatchFacade.resetRouteMatch();
            }

            // Landmarks are sent before currentRoute is nulled, because notifyInitialLandmarks
            // reads the route.
            notifyInitialLandmarks();
            this.currentRoute = null;

            if (this.guidanceManager != null) {
                this.guidanceManager.resetRouteAndGuideDataPath();
            }
            if (this.guidanceMatchResult != null) {
                this.guidanceMatchResult.clearResult();
            }

            // Passing null resets the destination type to normal and the voice flags to 0.
            applySpotVoice(null, null);

            resetGuidanceCounters();
            this.lastGpIndex = -1;

            this.guideRoadMode = false;

        } finally {
            unlockRouteMatch();
        }
    }

    public void setVoiceEnabled(boolean isEnable) {
        this.voiceEnabled = isEnable;
    }

    /**
     * Example: a snapshot taken 9 s ago with index 2 is recent; after 10 s, or with index -1, it
     * is not.
     */
    boolean isSavedGpRecent() {
        return this.savedGpIndex >= 0
                && System.currentTimeMillis() - this.savedTimeMillis < RECENT_THRESHOLD_MSEC;
    }

    public void setImageEnabled(boolean isEnable) {
        this.imageEnabled = isEnable;
    }

    public void setVelocityTuningEnabled(boolean isEnable) {
        getGuidanceManager().setVelocityTuningGuidanceEnable(isEnable);
    }

    /**
     * 経路をセットする
     *
     * @param newResult    ルート結果
     * @param currentPoint 自車位置
     * @param keepGuide    ガイド再生を維持するか
     * @param voice        音声発音するか
     * @return succeeded
     */
    boolean changeRoute(RouteData newResult, NTRoutePosition currentPoint, boolean keepGuide, boolean voice) {

        boolean result;

        // 経路の取得失敗があれば案内中止

        if (!isRouteReady(newResult)) {
            return false;
        }

        // マップマッチエンジンリセット

        lockRouteMatch();

        try {

            long routePointer = newResult.getNvRouteResult().getRouteResultPointer();

            if (newResult.isFollowRoadRoute()) {

                if (hasRouteListener()) {
                    this.routeMatchListener.updateRouteMatch(newResult, currentPoint);
                } else {
                    NTNvRs6RouteMatchFacade.setFollowRoadRoute(routePointer);
                }

            } else {

                if (hasRouteListener()) {
                    this.routeMatchListener.updateRouteMatch(newResult, currentPoint);
                } else {
                    NTNvRs6RouteMatchFacade.setGuideRoute(routePointer);
                }
            }

            // ガイド再設定

            this.currentRoute = newResult;

            // Clearing lastGpIndex and the counters makes the next guidance update treat the route
            // as new, including the departure phrases and landmarks.
            this.lastGpIndex = -1;
            this.guidanceMatchResult.setFixedRouteId(newResult.getNvRouteResult().getRouteID());

            this.guidanceManager.resetRouteAndGuideDataPath();

            resetGuidanceCounters();

            // ゴール通過距離は案内中以外に適用する。
            if (!this.currentState.isGuiding()) {
                this.guidanceManager.setGoalPassDistance(this.goalPassDistance);
            }

            if (currentPoint != null) {
                // A null position leaves the manager's previous route position in place.
                this.guidanceManager.setRoutePosition(currentPoint);
            }

            result = this.guidanceManager.setRoute(this.currentRoute, keepGuide, voice) == 0;

        } finally {

            unlockRouteMatch();
        }

        return result;
    }

    /**
     * Appends extra guidance data to the current route; on success the manager is updated and the
     * listener gets a reroute start. Any failing step returns false without notifying.
     */
    boolean updateGuidanceResult(NTNvGuidanceResult newGuidance) {
        if (!isRouteReady(this.currentRoute)) {
            return false;
        }

        if (!this.currentRoute.getGuidanceResult().appendGuidanceResult(newGuidance)) {
            return false;
        }

        if (!this.guidanceManager.updateRoute(this.currentRoute)) {
            return false;
        }

        // リルートを通知
        final NTNavigationListener listener = this.navigationListener;
        if (listener != null) {
            listener.onRerouteStart();
        }

        return true;
    }

    /**
     * ガイドデータを追加する
     *
     * @param newResult ルートガイド
     * @return true:成功、false:失敗
     */
    public boolean saveRouteUpdate(NTNvGuidanceResult newResult) {
        if (newResult == null) {
            return false;
        }

        // When a log directory exists, the raw update is also saved under a timestamped name
        // before the state handles it.
        String dirPath = LogDirectory.get();
        if (dirPath != null) {
            newResult.saveToFile(dirPath + "/update_" + new SimpleDateFormat("yyyyMMddHHmmssSS").format(new Date()) + ".dat");
        }

        return this.currentState.onGuidanceResult(newResult);
    }

    void initDepartureState(NTGuidanceRouteMatchResult matchResult) {
        // Only the first call after resetGuidanceCounters takes the snapshot; later calls keep it
        // until the next reset.
        if (this.savedGpIndex == -1) {
            this.savedGpIndex = matchResult.getTargetGpIndex();
            this.savedGpDistance = matchResult.getTargetGpDistance();
            this.savedTimeMillis = System.currentTimeMillis();
            this.departureGuidanceActive = false;
        }
    }

    /**
     * Sends departure flags and landmark lists when the target guide point or the departure state
     * changes. lastTargetGpIndex is updated before any early return, so a call without a listener
     * or route still advances it.
     */
    void updateLandmarkGuidance(NTGuidanceRouteMatchResult matchResult) {

        int lastGpIndex = this.lastTargetGpIndex;
        int currentGpIndex = matchResult.getTargetGpIndex();
        this.lastTargetGpIndex = currentGpIndex;

        initDepartureState(matchResult);

        final boolean oldState = this.departureGuidanceActive;
        // Departure guidance stays active while the saved snapshot is under 10 s old.
        final boolean departureGuidance = isSavedGpRecent();
        this.departureGuidanceActive = departureGuidance;


        final NTNavigationListener navigationListener = this.navigationListener;
        if (navigationListener == null) {
            return;
        }


        boolean notifyFlags = false;
        boolean existsLandmarks;
        ArrayList<NTGuideLandmarkInfo> result = null;


        lockRouteFacade();

        try {

            if (!isRouteReady(currentRoute)) {
                return;
            }

            ArrayList<NTGpInfo.NTLandmarkInfo> departureLandmarks = null;

            // Departure landmarks are fetched only when the departure state flips or on the first
            // call.
            if (oldState != departureGuidance || lastGpIndex < 0) {
                departureLandmarks = getDepartureLandmarks(this.savedGpIndex, this.savedGpDistance);
            }

            existsLandmarks = departureLandmarks != null && departureLandmarks.size() > 0;

            // 出発案内の状態が変わった場合に通知する
            if (oldState != departureGuidance) {
                notifyFlags = this.guidanceManager.isDepatureGuidance(this.savedGpIndex, this.savedGpDistance);
            }

            final NTNvGuidanceResult guidanceResult = this.currentRoute.getGuidanceResult();


            /* ランドマーク取得 */
            if (lastGpIndex < 0) {
                result = mergeLandmarks(guidanceResult, departureLandmarks, departureGuidance);
            } else if (lastGpIndex != currentGpIndex || oldState != departureGuidance) {
                int fromGpIndex = lastGpIndex;
                int toGpIndex = currentGpIndex;
                // While departure guidance lasts, point 0 is the high-priority target. When it has
                // just ended, the list is built from point 0, and a target of 0 becomes -1.
                // Example: from 3 to 4 with no departure change queries 4 high and 3 low.
                if (departureGuidance) {
                    toGpIndex = 0;

                } else if (oldState) {
                    if (toGpIndex == 0) {
                        toGpIndex = -1;
                    }
                    fromGpIndex = 0;
                }
                result = mergeLandmarkList(guidanceResult, departureLandmarks, fromGpIndex, toGpIndex);
            }

        } finally {
            unlockRouteFacade();
        }

        // Listener calls are made after the lock is released.
        if (notifyFlags) {
            navigationListener.onFlagsChanged(departureGuidance, existsLandmarks);
        }


        if (null != result && result.size() > 0) {
            navigationListener.onGuideLandmarks(result);
        }
    }

    /**
     * Sends a final flags-off notice when departure guidance was active, then every landmark of
     * the route; it does nothing without a listener or a ready route.
     */
    void notifyInitialLandmarks() {

        if (this.navigationListener == null) return;

        if (!isRouteReady(currentRoute)) {
            return;
        }

        if (this.departureGuidanceActive) {

            boolean isDepartureGuidance;
            ArrayList<NTGpInfo.NTLandmarkInfo> departureLandmarks;

            lockRouteFacade();
            isDepartureGuidance = this.guidanceManager.isDepatureGuidance(this.savedGpIndex, this.savedGpDistance);
            departureLandmarks = getDepartureLandmarks(this.savedGpIndex, this.savedGpDistance);
            unlockRouteFacade();

            if (isDepartureGuidance) {
                boolean existsLandmarks = departureLandmarks != null && departureLandmarks.size() > 0;
                this.navigationListener.onFlagsChanged(false, existsLandmarks);
            }
        }

        ArrayList<NTGuideLandmarkInfo> landmarkInfoList;

        lockRouteFacade();
        landmarkInfoList = this.currentRoute.getGuidanceResult().getAllLandmarkInfo();
        unlockRouteFacade();

        if (landmarkInfoList != null && landmarkInfoList.size() > 0) {
            this.navigationListener.onGuideLandmarks(landmarkInfoList);
        }
    }

    public void preloadRouteCheckMedia(final NTRouteCheckResult result, int mode) {
        if (null == voiceGuidePlayer || null == this.navigationListener) {
            return;
        }
        List<NTTtsPhraseData> ttsList = result.getTtsPhraseDataList();
        // Phrases are converted to an array and synthesized; the callbacks check the listener
        // again because it can change before they run.
        NTTtsPhraseData[] ttsArray = ttsList.toArray(new NTTtsPhraseData[ttsList.size()]);
        voiceGuidePlayer.playPhrases(ttsArray, mode, new VoiceGuidePlayer.PhraseCallback() {
            @Override
            public void onPhrasesReady(ArrayList<NTPlayMedia> mediaList) {
                if (null != navigationListener) {
                    navigationListener.onPlayMedia(mediaList);
                    navigationListener.onRouteCheckResult(result);
                }
            }

            @Override
            public void onFailed() {
                if (null != navigationListener) {
                    // When synthesis fails, a fixed find-route guide is played instead, and the
                    // route check result is still reported.
                    notifyFixedGuide(NTFixedGuideType.FIND_ROUTE);
                    navigationListener.onRouteCheckResult(result);
                }
            }
        });
    }

    /**
     * 新しいルートと案内中のルートを比較します
     *
     * @param routeData 比較するルート
     * @return 比較結果
     */
    public NTRouteCompareResult compareRoute(RouteData routeData) {

        // Returns null unless both routes are ready and guidance is active.
        if (!isRouteReady(routeData)) {
            return null;
        }

        if (!this.currentState.isGuiding()) {
            return null;
        }

        NTRouteCompareResult compareResult;

        lockRouteFacade();

        try {

            if (!isRouteReady(this.currentRoute)) {
                return null;
            }

            compareResult = this.guidanceManager.compareRoute(this.currentRoute, routeData);

            // ルートに比較結果が含まれている場合はそちらを優先
            if (routeData.getRouteComparison() != null && routeData.getRouteComparison().getCompareResult() != null) {

                // A comparison carried by the new route takes precedence, with the branch point
                // and distance copied from the engine's own comparison when one exists.
                NTRouteCompareResult routeCompareResult = routeData.getRouteComparison().getCompareResult();

                if (compareResult != null) {
                    NTRouteCompareResult.RouteChangeBranch routeChangeBranch = compareResult.getRouteChangeBranch();
                    routeCompareResult.setRouteChangeBranch(routeChangeBranch.getBranchGpIndex(),
                            routeChangeBranch.getBranchDistance());
                }

                return routeCompareResult;
            }

            if (compareResult != null && this.currentRoute.getTransportType() == NTTransportType.CAR.getValue()) {

                NTRouteSummary currentSummary = this.currentRoute.getSummary();
                NTRouteSummary newSummary = routeData.getSummary();

                int charge = ((NTCarRouteSummary) currentSummary).getCharge();
                // For car routes the charge difference is new minus current. Example: 1200 against
                // 900 gives 300.
                compareResult.setDiffCharge(((NTCarRouteSummary) newSummary).getCharge() - charge);
            }

        } finally {
            unlockRouteFacade();
        }

        return compareResult;
    }

    void notifyGuideStatus(NavigationEvent event, NTGuidanceListener.NTGuideStatus status) {
        if (this.guidanceListener != null) {
            // The event's route position is overwritten with the last stored position before the
            // listener sees it.
            event.getRoutePosition().set(this.lastRoutePosition);
            this.guidanceListener.onGuideStatus(event, status);
        }
    }

    /**
     * ルートチェック用のパラメータを生成します
     *
     * @return パラメータ
     */
    RouteRequest createRouteCheckParameter() {

        RouteRequest request;

        lockRouteFacade();

        try {

            if (!isRouteReady(this.currentRoute)) {
                return null;
            }

            request = this.currentRoute.getNvRouteResult()
                    .createRouteCheckParameter(this.guidanceMatchResult, this.routeSearchIdentifier);

            // Car requests carry the last known toll IDs, -1 when none were found.
            if (request != null && request.getSection().getTransportType() == NTTransportType.CAR) {
                ((NTCarSection) request.getSection()).setTollID(tollIdPrimary, tollIdSecondary);
            }

        } finally {
            unlockRouteFacade();
        }

        return request;
    }

    /**
     * A toll ID of 0 from the guidance result leaves the stored value unchanged; without a route
     * both IDs go back to -1.
     */
    void updateTollId(int changeType) {

        if (!isRouteReady(currentRoute)) {
            // 無効時は初期化
            resetTollId();

            return;
        }

        int primay = this.currentRoute.getGuidanceResult().getPrimaryTollId(changeType);

        if (primay != 0) {
            this.tollIdPrimary = primay;
        }

        int secondary = this.currentRoute.getGuidanceResult().getSecondaryTollId(changeType);

        if (secondary != 0) {
            this.tollIdSecondary = secondary;
        }
    }

    void resetTollId() {
        this.tollIdSecondary = -1;
        this.tollIdPrimary = -1;
    }

    private boolean hasRouteListener() {
        return this.routeMatchListener != null;
    }

    void lockRouteMatch() {
        NTNvRs6RouteMatchFacade.lockRouteMatch();
    }

    void unlockRouteMatch() {
        NTNvRs6RouteMatchFacade.unlockRouteMatch();
    }

    /**
     * マップマッチ情報をリセットします
     *
     * @return リセットに成功したら true
     */
    public boolean resetRouteMatch() {

        // Returns the current state's stopNavigation result; the route-match lock is not taken
        // here, and setRouteInternal calls this while switching modes.
        if (hasRouteListener()) {

            this.routeMatchListener.release();

        } else {

            NTNvRs6RouteMatchFacade.resetRouteMatch();
        }

        return this.currentState.stopNavigation();
    }

    void lockRouteFacade() {
        NTNvRs6RouteMatchFacade.lockRouteResult();
    }

    void unlockRouteFacade() {
        NTNvRs6RouteMatchFacade.unlockRouteResult();
    }

    public void setRouteMatchListener(RouteMatchListener listener) {
        this.routeMatchListener = listener;
    }

    NTNavigationListener getNavigationListener() {
        return navigationListener;
    }

    /**
     * Hours must each be in 0..23 and differ from each other; the start may be after the end, as
     * in 19 to 5, and invalid values throw IllegalArgumentException.
     */
    public boolean setNightViewTimeRange(int startTime, int endTime) {
        if (startTime < 0 || 23 < startTime) {
            throw new IllegalArgumentException();
        }
        if (endTime < 0 || 23 < endTime) {
            throw new IllegalArgumentException();
        }
        if (startTime == endTime) {
            throw new IllegalArgumentException();
        }

        return getGuidanceManager().setNightViewGuideTimeRange(startTime, endTime);
    }

    NTMediaLoader getMediaLoader() {
        return this.mediaLoader;
    }

    NTNvGuidanceManager getGuidanceManager() {
        return guidanceManager;
    }

    RouteData getCurrentRoute() {
        return this.currentRoute;
    }

    NTGuidanceRouteMatchResult getGuidanceRouteMatchResult() {
        return this.guidanceMatchResult;
    }

    /**
     * 画像データを取得します
     *
     * @param imageId 画像ID
     * @return 画像 取得できない場合は null
     */
    public Bitmap getImage(int imageId) {
        final NTMediaLoader loader = this.mediaLoader;
        return loader == null ? null : loader.getImageData(imageId);
    }

    public int getFloorIndex() {

        // Reports -1 outside guiding states, whatever floor was last set.
        if (this.currentState.isGuiding()) {

            return floorIndex;

        } else {

            return -1;
        }
    }

    /**
     * Moves guidance to another floor of the route. The route position is sent to the guidance
     * manager only when the floor actually changes; the state and listener are notified in both
     * cases.
     */
    public boolean changeFloor(int floorIndex) {

        if (!isRouteReady(currentRoute)) {
            return false;
        }

        final NTNvRouteResult routeResult = this.currentRoute.getNvRouteResult();

        // Negative indexes and indexes at or beyond the floor count are rejected, and so are
        // indoor floors.
        if (floorIndex < 0 || routeResult.getFloorCount() <= floorIndex) {
            return false;
        }

        final NTRouteFloorInfo info = routeResult.getFloorInfo(floorIndex);

        // 室内のロケーションは対象外
        if (info.getFloorType().isIndoor()) return false;

        // フロア変更時はルート位置を更新
        if (floorIndex != this.floorIndex) {

            this.guidanceManager.setRoutePosition(info.getRoutePosition());
        }

        this.floorIndex = floorIndex;

        return notifyFloorChanged();
    }

    public boolean notifyFloorChanged() {

        // Returns true only when the state accepts the floor change and a listener receives the
        // new index.
        if (!this.currentState.onFloorChanged()) {
            return false;
        }

        final NTNavigationListener listener = this.navigationListener;

        if (listener != null) {

            listener.onIndexChanged(this.floorIndex);

            return true;
        }

        return false;
    }

    /**
     * テキスト読み上げ機能のエンジン有効/無効を設定します
     *
     * @param enabled 読み上げエンジンを有効する場合は true
     */
    public void setTtsEnabled(boolean enabled) {
        getGuidanceManager().setEnableTTS(enabled);
    }

    /**
     * テキスト読み上げ機能の有効/無効を取得します。
     *
     * @return TTSが有効な場合は true
     * @see #setTtsEnabled(boolean)
     */
    public boolean isTtsEnabled() {
        return getGuidanceManager().isEnableTTS();
    }

    /**
     * 最高速度を取得します
     *
     * @return 最高速度
     */
    public int getMaxSpeed() {

        lockRouteFacade();

        int maxSpeed;

        if (isRouteReady(currentRoute)) {

            maxSpeed = getGuidanceManager().getMaxSpeed();

        } else {

            maxSpeed = -1;
        }

        unlockRouteFacade();

        return maxSpeed;
    }

    /**
     * ナビゲーションの経路チェック周期を設定します
     *
     * @param seconds 経路チェック周期
     */
    public void setRouteCheckCycle(int seconds) {
        getGuidanceManager().setRouteCheckCycle(seconds);
    }

    /**
     * ガイド案内言語の設定
     *
     * @param language ガイド案内言語
     */
    public void setGuideLanguage(NTGuideLanguage language) {
        getGuidanceManager().setGuideLanguage(language.getLanguageCode());
    }

    /**
     * 気象情報取得リクエストを作成 ただし、案内中のガイドモードに限定します
     */
    private NTWeatherRequestParam createWeatherRequest() {

        // Requests are made only while navigating in guide mode and when the guidance manager's
        // request cycle is due; parameters with an invalid point give null.
        if (getStateType() != NTNavigationState.NTNavigationStateType.NAVIGATE) {
            return null;
        }

        if (this.navigationMode == null
                || this.navigationMode.getModeType() != NTNavigationMode.NTNavigationModeType.GUIDE_ROAD) {

            // ガイドモード以外は無効
            return null;
        }

        NTNvGuidanceManager guidanceManager = this.guidanceManager;
        if (guidanceManager == null) {
            return null;
        }

        if (!guidanceManager.isWeatherGuidanceRequestCycle()) {
            return null;
        }

        final NTWeatherRequestParam param = guidanceManager.getWeatherGuidanceRequestParam(false, false);

        if (!isValidWeatherParam(param)) {
            return null;
        }

        return param;
    }

    /**
     * リアルタイム天気案内の種別を設定します
     *
     * @param types 天気案内種別
     */
    public void setWeatherGuidanceType(NTWeatherGuidanceType types) {
        getGuidanceManager().setWeatherGuidanceType(types.getValue());
    }

    @Override
    public synchronized void onRouteWeatherInformationReceived(NTRouteWeatherInformation info) {
        final NTNvGuidanceManager manager = this.guidanceManager;
        if (manager != null) {
            manager.updateWeatherGuidanceInfo(info);

            this.notifyWeatherInfo();
        }
    }

    /**
     * ルート位置を更新します
     *
     * @param floorId
     * @param lat
     * @param lon
     */
    void setRoutePosition(int floorId, int lat, int lon) {

        // A value of -1 in any component leaves the stored position unchanged.
        if (-1 == floorId
                || -1 == lat
                || -1 == lon) {
            return;
        }

        lastRoutePosition.set(floorId, lat, lon);
    }

    /**
     * 天気案内リクエストパラメータの有効チェック
     * @param param 作成済みのパラメータ
     * @return 有効パラメータなら true
     */
    private boolean isValidWeatherParam(NTWeatherRequestParam param) {
        // A null part is skipped; any present part with an invalid point rejects the whole
        // request.
        if (param == null) {
            return false;
        }

        if (param.mAlert != null) {
            if (hasInvalidLocation(param.mAlert.mPoints)) {
                return false;
            }
        }

        if (param.mRain != null) {
            if (hasInvalidLocation(param.mRain.mPoints)) {
                return false;
            }
        }

        if (param.mDailyWeather != null) {
            if (hasInvalidLocation(param.mDailyWeather.mPoints)) {
                return false;
            }
        }

        if (param.mWeeklyWeather != null) {
            // The weekly forecast holds one point, passed as a single-element varargs array.
            if (hasInvalidLocation(param.mWeeklyWeather.mPoint)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 地点情報に不正値(0x7FFFFFFF)が含まれているかチェック
     * @param points チェック対象の地点リスト群
     */
    private static boolean hasInvalidLocation(NTGeoLocation... points) {
        // A null array counts as valid; each element is assumed non-null.
        if (points == null) {
            return false;
        }

        for (NTGeoLocation point : points) {
            int latVal = point.getLatitudeMillSec();
            int lonVal = point.getLongitudeMillSec();

            if (latVal == Integer.MAX_VALUE || lonVal == Integer.MAX_VALUE) {
                return true;
            }
        }
        return false;
    }

    private boolean isSameRouteResult(NTRouteMatchResult result) {

        if (result == null) {
            return false;
        }

        if (!isRouteReady(currentRoute)) {
            return false;
        }

        // The match result decides whether it belongs to the current route.
        return result.isSameRouteMatchSearchResult(currentRoute);
    }

    /**
     * ルートの経路結果とガイド結果が有効かを判定します
     */
    private boolean isRouteReady(RouteData routeData) {

        // A route is ready only when both its route result and guidance result exist and their
        // native pointers are nonzero.
        if (routeData == null) {
            return false;
        }

        final NTNvRouteResult routeResult = routeData.getNvRouteResult();

        if (routeResult != null && routeResult.getRouteResultPointer() != 0L) {

            final NTNvGuidanceResult guidanceResult = routeData.getGuidanceResult();

            if (guidanceResult != null && guidanceResult.getGuidanceResultPointer() != 0L) {
                return true;
            }
        }

        return false;
    }

    /**
     * 現在のサブルートに対応する経由地、または目的地を取得します
     */
    private static NTRouteSpot getSpotForSection(NTRouteSection section, NTGuidanceRouteMatchResult matchResult) {

        if (section == null || matchResult == null) {
            return null;
        }

        // A subroute index below the via count picks that via spot, otherwise the destination.
        // Example: with two vias, index 1 gives the second via and index 2 the destination.
        int subRouteIndex = matchResult.getSubRouteIndex();

        if (subRouteIndex < 0) {
            return null;
        }

        final List<NTRouteSpot> viaSpotList = section.getViaSpotList();
        final NTRouteSpot destinationSpot = section.getDestinationSpot();

        return subRouteIndex < viaSpotList.size() ? viaSpotList.get(subRouteIndex) : destinationSpot;
    }

    private void notifyWeatherInfo() {
        final NTNavigationListener listener = this.navigationListener;

        if (listener == null) {
            return;
        }

        if (this.weatherHandler == null) {
            return;
        }

        // The updated infos are taken on the calling thread; only the listener calls run on the
        // weather thread.
        final NTWeatherForecastInfo forecastInfo = this.guidanceManager.getUpdatedDestinationWeatherGuidanceInfo();
        final NTWeatherAlertInfo alertInfo = this.guidanceManager.getUpdatedWeatherAlertGuidanceInfo();
        final NTWeatherSuddenRainInfo suddenRainInfo = this.guidanceManager.getUpdatedSuddenRainWeatherGuidanceInfo();

        this.weatherHandler.post(new Runnable() {
            @Override
            public void run() {

                if (forecastInfo != null) {
                    listener.onWeatherForecast(forecastInfo);
                }

                if (alertInfo != null) {
                    listener.onWeatherAlert(alertInfo);
                }

                if (suddenRainInfo != null) {
                    listener.onSuddenRain(suddenRainInfo);
                }
            }
        });
    }

    /**
     * Clears the departure snapshot and landmark tracking so the next guidance update starts
     * departure handling again.
     */
    void resetGuidanceCounters() {
        this.savedGpIndex = -1;
        this.savedGpDistance = 0;
        this.savedTimeMillis = 0;

        this.departureGuidanceActive = false;

        this.lastTargetGpIndex = -1;
    }

    private void applySpotVoice(NTNavigationExtensionGuidance guidance, RouteData routeData) {

        // Sets the static destination type and voice flags from the extension guidance; null
        // guidance gives the normal type and flags 0.
        NTNavigationExtensionGuidance.NTSpotType voiceType = guidance == null
                ? NTNavigationExtensionGuidance.NTSpotType.NTSpotTypeNone : guidance.getSpotType();
        NTPlayMediaGuide.NTVoiceDestinationType destinationType;

        switch (voiceType) {

            case NTSpotTypeStation:
                destinationType = NTPlayMediaGuide.NTVoiceDestinationType.DESTINATION_TYPE_STATION;
                break;
            case NTSpotTypeVia:
                destinationType = NTPlayMediaGuide.NTVoiceDestinationType.DESTINATION_TYPE_VIA;
                break;
            case NTSpotTypeFerry:
                destinationType = NTPlayMediaGuide.NTVoiceDestinationType.DESTINATION_TYPE_FERRY;
                break;
            case NTSpotTypeAirport:
                destinationType = NTPlayMediaGuide.NTVoiceDestinationType.DESTINATION_TYPE_AIRPORT;
                break;
            case NTSpotTypeBusStop:
                destinationType = NTPlayMediaGuide.NTVoiceDestinationType.DESTINATION_TYPE_BUSSTOP;
                break;
            default:
                destinationType = NTPlayMediaGuide.NTVoiceDestinationType.DESTINATION_TYPE_NORMAL;
        }

        NTPlayMediaGuide.setVoiceDestinationType(destinationType);

        // Assumes a media loader; the previous voice name is cleared on every call, including the
        // reset from clearRoute.
        this.mediaLoader.clearVoiceName();

        String name = guidance == null ? null : guidance.getName();

        // Without a name or route only the flags are updated, so no departure voice name is
        // registered.
        if (TextUtils.isEmpty(name) || routeData == null) {
            // 名称なし
            // タイプ更新のみ
            NTPlayMediaGuide.setVoiceFlags(guidance == null ? 0 : guidance.getVoiceFlags());
            return;
        }

        // 名称の登録

        if (isTtsEnabled()) {
            // The departure phrase is synthesized with TTS on, and the name is registered with the
            // loader for the guidance result either way.
            speakRouteMessage(name + "を出て", routeData);
        }

        this.mediaLoader.addVoiceName(name);

        final int voiceId = this.mediaLoader.getVoiceNameId(name);

        routeData.getGuidanceResult().setVoiceName(name, voiceId, guidance.getVoiceNameType());

        NTPlayMediaGuide.setVoiceFlags(guidance.getVoiceFlags());
    }

    /**
     * ガイド状態をリセットします
     */
    private void resetRouteGuidance() {

        // Rebuilds guidance for the current route from scratch; nothing happens in IDLE or without
        // a ready route.
        if (this.getStateType() == NTNavigationState.NTNavigationStateType.IDLE) {
            return;
        }

        if (!isRouteReady(currentRoute)) {
            return;
        }

        if (this.guidanceManager == null || this.guidanceMatchResult == null) {
            return;
        }

        // ガイドエンジンリセット
        // マッチング済みインデックスは 無効 -1 を指定（全再計算）

        lockRouteMatch();

        try {
            this.guidanceManager.resetRouteAndGuideDataPath();

            this.guidanceMatchResult.clearResult();
            // The route is set again with voice on and without keeping the current guide, and the
            // counters reset so departure handling repeats.
            this.guidanceManager.setRoute(this.currentRoute, false, true);

            this.lastGpIndex = -1;
            resetGuidanceCounters();

        } finally {

            unlockRouteMatch();
        }
    }

    /**
     * Feeds the position and match result, as strings, to the guidance manager, which fills the
     * shared match result in place. Returns null when the match belongs to another route.
     */
    NTGuidanceRouteMatchResult matchRouteGuidance(NTPositioningData routeData) {
        if (this.guidanceMatchResult == null) {
            return null;
        }

        if (!isRouteReady(this.currentRoute)) {
            return null;
        }

        NTRouteMatchResult matchResult = routeData.getRouteMatchResult();

        // 案内中の経路と異なるマッチ結果は無効
        if (matchResult == null || !matchResult.isSameRouteMatchSearchResult(this.currentRoute)) {
            return null;
        }

        this.guidanceManager.setCurrentPosition(routeData.toString(), matchResult.toString(), this.guidanceMatchResult);
        return this.guidanceMatchResult;
    }

    public void preloadEnabled(boolean enabled) {
        this.preloadEnabled = enabled;
    }

    boolean preloadMedia(NTGuidanceRouteMatchResult matchResult) {
        if (matchResult == null) {
            return false;
        }

        if (!isRouteReady(currentRoute)) {
            return false;
        }

        // Downloaded-voice TTS is disabled when the manager allows downloaded voice but TTS is
        // off.
        boolean disabledTTSVoice = this.guidanceManager.getGuideDLVoiceEnable() && !isTtsEnabled();

        NTMediaLoader.PreloadOptions flag = new NTMediaLoader.PreloadOptions(disabledTTSVoice, voiceEnabled, imageEnabled, this.preloadEnabled);

        return this.mediaLoader.preloadMediaData(this.currentRoute.getGuidanceResult(), flag, matchResult.getNextGpIndex());
    }

    /**
     * 現在のガイド文字列を取得します
     *
     * @return ガイド文字列
     */
    public String getCurrentGuideText() {

        if (this.guidanceManager == null || this.guidanceMatchResult == null) {
            return null;
        }

        // 案内終了または案内開始前
        if (this.savedGpIndex < 0) {
            return null;
        }

        if (!this.currentState.isGuiding()) {
            return null;
        }

        switch (this.guidanceMatchResult.getOnRouteState()) {
            case ONROUTE_STATUS_MMVALID_ONROUTE:
            case ONROUTE_STATUS_MMINVALID_ONROUTE:
            case ONROUTE_STATUS_MMVALID_TEMPONROUTE:
            case ONROUTE_STATUS_MMINVALID_TEMPONROUTE:
                // 経路上の場合
                break;
            default:
                return null;
        }

        lockRouteFacade();

        try {
            if (!isRouteReady(currentRoute)) {
                return null;
            }

            final NTNvGuidanceResult guidanceResult = currentRoute.getGuidanceResult();

            boolean departureGuidance = true;
            int gpIndex;
            int gpDistance;

            // While the snapshot is recent, the departure text for the saved point and distance is
            // shown; afterwards, the text for the live target point.
            if (isSavedGpRecent()) {
                gpIndex = savedGpIndex;
                gpDistance = savedGpDistance;
            } else {
                departureGuidance = false;
                gpIndex = this.guidanceMatchResult.getTargetGpIndex();
                gpDistance = this.guidanceMatchResult.getTargetGpDistance();
            }

            return this.guidanceManager.getCurrentGuideText(guidanceResult, departureGuidance, gpIndex, gpDistance);

        } finally {

            unlockRouteFacade();
        }
    }

    // --------------------------------------------------------------------------------
    // for PRIVATE

    private boolean isSimulationRewind(NTPositioningData positioningData) {

        // Without original GPS data there is no rewind; only the "simulation" provider can trigger
        // a rewind reset.
        if (positioningData.getOrgGpsData() == null
                || !TextUtils.equals(positioningData.getOrgGpsData().getProvider(), "simulation")) {
            return false;
        }

        if (getStateType() == NTNavigationState.NTNavigationStateType.IDLE) {
            return false;
        }

        final NTRouteMatchResult routeMatchResult = positioningData.getRouteMatchResult();

        if (!isSameRouteResult(routeMatchResult)) {
            return false;
        }

        // Follow-road routes never trigger a rewind reset.
        if (currentRoute.isFollowRoadRoute()) {
            return false;
        }

        int currentSubIndex = guidanceMatchResult.getSubRouteIndex();
        int currentLinkIndex = guidanceMatchResult.getLinkArrayIndex();
        int currentCoordIndex = guidanceMatchResult.getCoordIndex();

        int matchedSubIndex = routeMatchResult.getSubRouteIndex();
        int matchedLinkIndex = routeMatchResult.getLinkArrayIndex();
        int matchedCoordIndex = routeMatchResult.getCoordBIndex();

        if (matchedSubIndex < currentSubIndex) {
            return true;
        }

        if (matchedSubIndex == currentSubIndex && matchedLinkIndex < currentLinkIndex) {
            return true;
        }

        if (matchedSubIndex == currentSubIndex && matchedLinkIndex == currentLinkIndex && matchedCoordIndex < currentCoordIndex) {
            return true;
        }

        return false;
    }

    /**
     * Returns false for a missing or invalid match result; on-route, temporary and near states are
     * not off route, and any other state is.
     */
    private static boolean isOffRoute(NTPositioningData positioningData) {

        final NTRouteMatchResult routeMatchResult = positioningData.getRouteMatchResult();

        if (routeMatchResult == null || !routeMatchResult.isValidRouteMatchResult()) {
            return false;
        }

        // マップマッチで使用する経路外の判定ロジック
        switch (routeMatchResult.getOnRouteState()) {
            case ONROUTE_STATE_MMVALID_ONROUTE:    // MM有効：本線
            case ONROUTE_STATE_MMINVALID_ONROUTE:    // MM無効：本線
            case ONROUTE_STATE_MMVALID_TEMPONROUTE:    // MM有効：仮線
            case ONROUTE_STATE_MMINVALID_TEMPONROUTE:    // MM無効：仮線
            case ONROUTE_STATE_MMVALID_NEARROUTE:    // MM有効：不確定－ニア
            case ONROUTE_STATE_MMINVALID_NEARROUTE:    // MM無効：不確定－ニア
                return false;

            default:    // 上記以外の状態、経路外と判断する
                return true;
        }
    }

    /* 案内更新 */
    private void updateGuidance(final int newGpIndex) {
        if (newGpIndex == this.lastGpIndex) return;

        lockRouteFacade();

        try {

            if (!isRouteReady(this.currentRoute)) return;

            final NTRouteSection currentSection = this.currentRoute.getCurrentSection();
            if (currentSection == null) return;

            // On the first update of a non-reroute section, walk and bicycle routes mark the start
            // voice ready, and phrases within the departure distance are synthesized.
            if (!currentSection.isRerouteSection() && this.lastGpIndex == -1) {

                switch (currentSection.getTransportType()) {

                    case WALK:

                        this.currentRoute.getGuidanceResult().setStartVoiceReady(true);
                        break;

                    case BICYCLE:

                        this.currentRoute.getGuidanceResult().setStartVoiceReady(true);
                        break;

                    default:

                        break;
                }

                List<NTTtsPhraseData> phraseData =
                        this.guidanceManager.referenceGuidanceVoice(
                                guidanceMatchResult.getGoalDistance(), DEPARTURE_GUIDANCE_DISTANCE, true);

                speakPhrases(phraseData, currentSection, this.currentRoute.getDatum());
            }

            this.lastGpIndex = newGpIndex;

            int distance = guidanceMatchResult.getNextGpDistance();

            // The look-ahead is at least the departure distance. Example: next point at 1200 m
            // looks ahead 5000 m; at 8000 m it uses 8000.
            distance = distance >= DEPARTURE_GUIDANCE_DISTANCE ? distance : DEPARTURE_GUIDANCE_DISTANCE;

            List<NTTtsPhraseData> phraseData =
                    this.guidanceManager.referenceGuidanceVoice(
                            guidanceMatchResult.getGoalDistance(), distance, false);

            speakPhrases(phraseData, currentSection, this.currentRoute.getDatum());

        } finally {

            unlockRouteFacade();
        }
    }

    /**
     * Synthesizes a route message at the departure location; a message already in the TTS cache
     * marks the start voice ready at once, otherwise the mark is set when synthesis completes.
     */
    private void speakRouteMessage(String message, RouteData routeData) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (!isRouteReady(routeData)) {
            return;
        }

        NTDatum datum = routeData.getDatum();

        final NTGeoLocation location;

        NTGeoLocation departureLocation = routeData.getNvRouteResult().getDeparture();

        // Tokyo datum locations are converted to WGS before being passed to TTS.
        if (datum == NTDatum.TOKYO) {

            location = NTLocationUtil.changedLocationWGS(departureLocation);

        } else {

            location = departureLocation;
        }

        final NTTtsParameter parameter = new NTTtsParameter(message, location);

        boolean isExistsInCache = NTTtsController.getInstance().existsInCache(parameter, true);

        if (isExistsInCache) {

            routeData.getGuidanceResult().setStartVoiceReady(true);

        } else {

            NTTtsController.getInstance().synthesize(parameter, new NTTtsControllerListener() {
                @Override
                public void onComplete(NTTtsParameter p) {

                    // The guidance result is read again in the callback because it may be gone by
                    // then.
                    final NTNvGuidanceResult guidanceResult = routeData.getGuidanceResult();

                    if (guidanceResult != null) {

                        guidanceResult.setStartVoiceReady(true);
                    }
                }

                @Override
                public void onError(NTTtsParameter p, NTTtsControllerListener.NTTtsSynthesizeError e) {

                }
            });
        }
    }

    /**
     * Requests synthesis for each phrase, then for via spots that have voice guidance and the
     * destination spot of the section.
     */
    private static void speakPhrases(List<NTTtsPhraseData> phrases, NTRouteSection section, NTDatum datum) {

        if (phrases != null) {

            for (NTTtsPhraseData phrase : phrases) {

                speakPhrase(phrase);
            }
        }

        if (section == null) {
            return;
        }

        for (NTRouteSpot spot : section.getViaSpotList()) {

            if (spot.hasVoiceGuide()) {

                speakSpot(spot, datum);
            }
        }

        speakSpot(section.getDestinationSpot(), datum);
    }

    private static void speakPhrase(NTTtsPhraseData phrase) {
        // Phrases flagged for cache invalidation are skipped.
        if (phrase.isCacheInvalidation()) {
            return;
        }

        // パラメータの作成
        NTTtsParameter data = new NTTtsParameter(((phrase.getType() == Integer.MIN_VALUE) ? 0 : phrase.getType()), phrase.getPhrase(), phrase.getLocation());

        if (phrase.getVolume() != Integer.MIN_VALUE) {
            data.setVolume(phrase.getVolume());
        }

        if (phrase.getSpeed() != Integer.MIN_VALUE) {
            data.setSpeed(phrase.getSpeed());
        }

        if (phrase.getPitch() != Integer.MIN_VALUE) {
            data.setPitch(phrase.getPitch());
        }

        if (phrase.getDepth() != Integer.MIN_VALUE) {
            data.setDepth(phrase.getDepth());
        }

        NTTtsController.getInstance().synthesize(data, null);

    }

    /**
     * Requests a "near" phrase for the spot name unless it already maps to a known destination
     * phrase, and a description phrase ending in the Japanese full stop, appended when missing.
     */
    private static void speakSpot(NTRouteSpot spot, NTDatum datum) {
        final NTGeoLocation location = spot.getSpotLocation() == null ? null : spot.getSpotLocation().getLocation();
        final NTGeoLocation changedLocation = location != null && datum == NTDatum.TOKYO ? NTLocationUtil.changedLocationWGS(location) : location;

        final String spotName = spot.getGuidanceSpotName();

        if (!TextUtils.isEmpty(spotName)) {

            NTTtsParameter parameter;

            if (null == NTPlayMediaGuide.NTVoiceDestinationType.phraseOf(spot.getGuidanceSpotName() + "付近です。")) {
                parameter =
                        new NTTtsParameter(
                                0,
                                spot.getGuidanceSpotName() + "付近です。", changedLocation);

                NTTtsController.getInstance().synthesize(parameter, null);
            }
        }

        final String spotGuidance = spot.getGuidanceDescription();

        if (!TextUtils.isEmpty(spotGuidance)) {
            NTTtsParameter parameter;
            if (spotGuidance.endsWith("。")) {
                parameter =
                        new NTTtsParameter(
                                0, spotGuidance,
                                changedLocation);
            } else {
                parameter =
                        new NTTtsParameter(
                                0, spotGuidance + "。",
                                changedLocation);

            }
            NTTtsController.getInstance().synthesize(parameter, null);
        }
    }

    /**
     * Copies the update; with a route-match listener and an off-route position, the first match
     * result seen for a route ID replaces later ones until the position is no longer off route.
     */
    private void updatePositioning(NTPositioningData positioning) {

        this.positioningData.set(positioning);

        if (hasRouteListener() && isOffRoute(positioning)) {

            // Example: off route on route 7 keeps result A for later updates; a result for route 8
            // replaces A.
            if (this.lastRouteMatchResult == null
                    || this.lastRouteMatchResult.getRouteId() != positioning.getRouteMatchResult().getRouteId()) {
                this.lastRouteMatchResult = positioning.getRouteMatchResult();
            }

            this.positioningData.setRouteMatchResult(this.lastRouteMatchResult);

        } else {

            this.lastRouteMatchResult = null;
        }
    }

    /**
     * Builds a high-priority list for the target point, then appends low-priority landmarks of the
     * previous point that are not already present, compared with equals.
     */
    private ArrayList<NTGuideLandmarkInfo> mergeLandmarkList(NTNvGuidanceResult nvGuidanceResult, ArrayList<NTGpInfo.NTLandmarkInfo> departureInfo, int fromGpIndex, int toGpIndex) {
        // 目標地点のランドマークを優先し、重複しないものだけ追加する

        ArrayList<NTGuideLandmarkInfo> result = new ArrayList<NTGuideLandmarkInfo>();

        ArrayList<NTGuideLandmarkInfo> departureList = this.getLandmarks(nvGuidanceResult, toGpIndex, NTGuideLandmarkInfo.NTGuidePriority.NTGuidePriorityHigh, departureInfo);
        if (departureList != null) {
            result.addAll(departureList);
        }

        ArrayList<NTGuideLandmarkInfo> pathList = nvGuidanceResult.getLandmarkInfo(fromGpIndex, NTGuideLandmarkInfo.NTGuidePriority.NTGuidePriorityLow);
        for (NTGuideLandmarkInfo pathNtGuideLandMarkInfo : pathList) {

            boolean bEnable = true;
            for (NTGuideLandmarkInfo resultNtGuideLandMarkInfo : result) {

                if (resultNtGuideLandMarkInfo.getLandmarkInfo().equals(pathNtGuideLandMarkInfo.getLandmarkInfo())) {
                    bEnable = false;
                    break;
                }
            }

            if (bEnable) {
                result.add(pathNtGuideLandMarkInfo);
            }
        }

        return result;
    }

    /**
     * Collects landmarks of every guide point in order, dropping any already collected; point 0 is
     * high priority only during departure guidance.
     */
    private ArrayList<NTGuideLandmarkInfo> mergeLandmarks(NTNvGuidanceResult nvGuidanceResult, ArrayList<NTGpInfo.NTLandmarkInfo> departureInfo, boolean departureFlag) {
        /*
         * 全地点のうち出発案内時の最初の地点は優先度高、そのほかは優先度低で取得する
         */

        ArrayList<NTGuideLandmarkInfo> result = new ArrayList<NTGuideLandmarkInfo>();

        int nGpCount = nvGuidanceResult.getGpCount();
        for (int i = 0; i < nGpCount; i++) {

            NTGuideLandmarkInfo.NTGuidePriority ntGuidePriority = (departureFlag) && (i == 0)
                    ? NTGuideLandmarkInfo.NTGuidePriority.NTGuidePriorityHigh
                    : NTGuideLandmarkInfo.NTGuidePriority.NTGuidePriorityLow;

            ArrayList<NTGuideLandmarkInfo> pathList = this.getLandmarks(nvGuidanceResult, i, ntGuidePriority,
                    departureInfo);
            if (pathList == null) {
                continue;
            }

            for (NTGuideLandmarkInfo pathNtGuideLandMarkInfo : pathList) {

                boolean bEnable = true;
                for (NTGuideLandmarkInfo resultNtGuideLandMarkInfo : result) {
                    if (resultNtGuideLandMarkInfo.getLandmarkInfo().equals(pathNtGuideLandMarkInfo.getLandmarkInfo())) {
                        bEnable = false;
                        break;
                    }
                }

                if (bEnable) {
                    result.add(pathNtGuideLandMarkInfo);
                }
            }
        }

        return result;
    }

    public ArrayList<NTGuideLandmarkInfo> getLandmarks(NTNvGuidanceResult nvGuidanceResult, int gpIndex, NTGuideLandmarkInfo.NTGuidePriority priority, ArrayList<NTGpInfo.NTLandmarkInfo> departureInfo) {
        if (nvGuidanceResult == null) {
            return null;
        }
        // For point 0 at high priority the middle-priority list is fetched, and only its entries
        // found in the departure list are raised to high.
        if (gpIndex == 0 && NTGuideLandmarkInfo.NTGuidePriority.NTGuidePriorityHigh == priority) {
            ArrayList<NTGuideLandmarkInfo> gp0Landmarks = nvGuidanceResult.getLandmarkInfo(gpIndex, NTGuideLandmarkInfo.NTGuidePriority.NTGuidePriorityMiddle);
            if (null != gp0Landmarks && null != departureInfo && !departureInfo.isEmpty()) {
                for (NTGuideLandmarkInfo ntGuideLandmarkInfo : gp0Landmarks) {
                    if (departureInfo.contains(ntGuideLandmarkInfo.getLandmarkInfo())) {
                        ntGuideLandmarkInfo.setPriority(NTGuideLandmarkInfo.NTGuidePriority.NTGuidePriorityHigh);
                    }
                }
            }
            return gp0Landmarks;
        }
        return nvGuidanceResult.getLandmarkInfo(gpIndex, priority);
    }

    /**
     * Maps the manager's departure landmark indexes onto point 0's landmark list, skipping indexes
     * out of range. Returns null when there are no indexes, and expects the caller to hold the
     * route lock with a ready route.
     */
    ArrayList<NTGpInfo.NTLandmarkInfo> getDepartureLandmarks(int carrentIndex, int distance) {
        ArrayList<NTGpInfo.NTLandmarkInfo> result = null;

        int[] departureLandmarkIndexArray = this.guidanceManager.getDepatureLandmarkInfo(carrentIndex, distance);
        if (departureLandmarkIndexArray != null && departureLandmarkIndexArray.length > 0) {
            NTGpInfo ntGpInfo = this.currentRoute.getGuidanceResult().getGpInfo(0);
            if (ntGpInfo == null) {
                return null;
            }

            ArrayList<NTGpInfo.NTLandmarkInfo> landmarkInfoList = ntGpInfo.getLandmarkInfo();
            if (landmarkInfoList == null) {
                return null;
            }

            result = new ArrayList<NTGpInfo.NTLandmarkInfo>();
            for (int i = 0; i < departureLandmarkIndexArray.length; i++) {
                int landmarkIndex = departureLandmarkIndexArray[i];
                if (0 <= landmarkIndex && landmarkIndex < landmarkInfoList.size()) {
                    NTGpInfo.NTLandmarkInfo ntLandmarkInfo = landmarkInfoList.get(landmarkIndex);
                    if (ntLandmarkInfo != null) {
                        result.add(ntLandmarkInfo);
                    }
                }
            }
        }
        return result;
    }

    /**
     * While idle on a link with original GPS data, builds a search section starting at the current
     * position and sends it as a section end. Returns true only when a section was sent.
     */
    private boolean checkLinkEntry(NTPositioningData routeData) {

        // Runs only in IDLE while the position is on a link, and only with original GPS data.
        if (!routeData.isOnLink() || NTNavigationState.NTNavigationStateType.IDLE != getStateType()
                || routeData.getOrgGpsData() == null) {
            return false;
        }

        final NTCarRoadCategory carRoadCategory =
                NTNvCarRoadCategory.toCarRoadCategory(
                        routeData.getRoadAttribute(), routeData.getLinkTollType(), routeData.isIsLinkCarOnly());

        switch (carRoadCategory) {

            case NONE:

                return false;

            case FERRY:

                return false;

            // Unwarranted roads qualify only when the car spec allows them; none and ferry
            // categories never do.
            case UNWARRANTED:

                if (!carSpec.isUnwarrantedRoadAllowed()) {
                    return false;
                }

                break;

            default:

                break;
        }

        // Throttled by GPS time, not wall-clock time. Example: a check at 100000 ms blocks any
        // until 115000 ms.
        long currentTime = routeData.getOrgGpsData().getTime();

        // 15秒間隔で判定
        if (currentTime - lastLinkCheckTime < 15 * 1000) {
            return false;
        }

        NTRouteSpotLocation begin =
                new NTRouteSpotLocation(routeData.createLocation());

        begin.setRoadCategory(carRoadCategory);

        begin.setDirection(routeData.getDirection());

        // The section comes from the current state's selector; car sections also receive the
        // stored car type, spec and road alerts.
        final TransportSectionSelector selector = this.currentState.getGuideState();

        final NTRouteSection section = selector.currentSection();

        section.setOriginSpot(begin);

        if (section instanceof NTCarSection && this.carSpec != null) {

            NTCarSection car = (NTCarSection) section;

            car.setCarType(carSpec.getCarType());

            car.setCarSpec(carSpec.getCarSpec());
            car.setRoadAlert(carSpec.getRoadAlert());
        }

        // 高速道路の場合は探索距離を広げる
        if ((NTCarRoadCategory.EXPRESS == carRoadCategory)) {
            selector.setSearchRange(section, 100000);
        } else {
            selector.setSearchRange(section, 5000);
        }

        section.setWithGuidance(true);

        // 通知
        if (navigationListener != null) {
            navigationListener.onSectionEnd(section);
        }

        // The time is stored only after a section is sent, so rejected positions do not restart
        // the interval.
        lastLinkCheckTime = currentTime;

        return true;
    }

    /**
     * 再探索区間を生成します。
     * @return 再探索区間
     */
    public NTRouteSection createRerouteSection() {

        NTRouteSection result;

        lockRouteFacade();

        try {
            if (!isRouteReady(currentRoute)) {
                return null;
            }

            if (this.guidanceMatchResult.getOnRouteState() == NTGuidanceRouteMatchResult.ONROUTE_STATE.ONROUTE_STATUS_ERROR) {
                return null;
            }

            NTRouteSpotLocation start = createCurrentLocation();
            if (start == null) {
                return null;
            }

            result = currentRoute.getNvRouteResult()
                    .createRouteSectionForReroute(this.guidanceMatchResult, start, this.routeSearchIdentifier);

        } finally {
            unlockRouteFacade();
        }

        if (result == null) {
            return null;
        }

        result.setWithGuidance(true);

        if (result instanceof NTCarSection) {
            NTCarSection car = (NTCarSection) result;
            car.setTollID(tollIdPrimary, tollIdSecondary);

            // Car reroutes carry the toll IDs, a force-straight value of 200, and a speed derived
            // from velocity.
            car.setForceStraight(200);

            long velocity = this.positioningData.getVelocity();
            if (velocity >= 0) {
                // The product is truncated to int. Example: velocity 2500 gives 900; a negative
                // velocity sets no speed.
                int speed = (int) (velocity * 0.36);
                car.setVehicleSpeed(speed);
            }
        }
        return result;
    }

    /**
     * 再探索用の現在地を生成します。
     * @return 現在地
     */
    private NTRouteSpotLocation createCurrentLocation() {
        // On a link, the direction and road category come from the link; off a link, the direction
        // is kept only in states where map matching is invalid.
        if (this.positioningData.isEmpty()) {
            return null;
        }

        NTRouteSpotLocation result = new NTRouteSpotLocation(this.positioningData.createLocation());
        if (this.positioningData.isOnLink()) {
            // Direction is reduced modulo 360. Example: 370 becomes 10.
            result.setDirection(this.positioningData.getDirection() % 360);
            result.setRoadCategory(NTNvCarRoadCategory.toCarRoadCategory(this.positioningData.getRoadAttribute(),
                    this.positioningData.getLinkTollType(), this.positioningData.isIsLinkCarOnly()));
        } else {
            switch (this.guidanceMatchResult.getOnRouteState()) {
                case ONROUTE_STATUS_MMINVALID_ONROUTE:
                case ONROUTE_STATUS_MMINVALID_TEMPONROUTE:
                case ONROUTE_STATUS_MMINVALID_NEARROUTE:
                case ONROUTE_STATUS_MMINVALID_OFFROUTE:
                    result.setDirection(this.positioningData.getDirection() % 360);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * When set, route installs and releases go to this listener instead of the static route-match
     * facade, and off-route match results are held by updatePositioning.
     */
    public interface RouteMatchListener {

        public void updateRouteMatch(RouteData requestRoute, NTRoutePosition currentPoint);

        public void release();
    }
}
