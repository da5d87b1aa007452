/*
 * Holds the single LibraContext behind the navigation library's public service API. The context is
 * built from an AppContextHolder in initialize(), torn down in release(), and guarded by a
 * read-write lock. Public calls either read state straight from the context's handlers or wrap a
 * request in a GuidanceCommand and post it to the state handler. initialize() wires listeners into
 * each handler, and those callbacks turn positioning, navigation, media, weather and GPS-log
 * events into commands or StateActions for the current GuidanceState. Callbacks that find no live
 * context drop the event. Public methods rely on requireContext, so initialize must have succeeded
 * first or LibraServiceInvalidException is thrown.
 */
package com.sysazo.libra.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sysazo.components.common.internal.util.NTVibrater;
import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NavigationEvent;
import com.sysazo.components.navilog.NTGPSLogService;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning2.location.NTPositioningResult;
import com.sysazo.components.positioning2.location.NTRouteMatchResult;
import com.sysazo.components.routesearch.guidance.NTGuideLandmarkInfo;
import com.sysazo.components.routesearch.guidance.NTNavigationExtensionGuidance;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.guidance.NTWeatherAlertInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherForecastInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherGuidanceType;
import com.sysazo.components.routesearch.guidance.NTWeatherSuddenRainInfo;
import com.sysazo.components.routesearch.route.RouteData;
import com.sysazo.components.routesearch.route.NTRouteCheckResult;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteRequest;
import com.sysazo.libra.core.data.PositionInfo;
import guidance.command.ApplyFollowRoadSearchCommand;
import guidance.command.ChangeRoadTypeCommand;
import guidance.command.ChangeRoadTypeRerouteCommand;
import guidance.command.GuidanceCommand;
import guidance.command.PauseNavigationCommand;
import guidance.command.PositioningDataCommand;
import guidance.command.PositioningResultCommand;
import guidance.command.RerouteCommand;
import guidance.command.ResumeNavigationCommand;
import guidance.command.StartFollowRoadCommand;
import guidance.command.StartNavigationCommand;
import guidance.command.StartPositioningCommand;
import guidance.command.StopFollowRoadCommand;
import guidance.command.StopNavigationCommand;
import guidance.command.StopPositioningCommand;
import guidance.state.GuidanceState;
import com.sysazo.libra.exception.LibraNavigationException;
import com.sysazo.libra.exception.LibraServiceInitializeException;
import com.sysazo.libra.exception.LibraServiceInvalidException;
import com.sysazo.libra.search.AbsLibraRouteSearchRequest;
import com.sysazo.libra.search.GuidedRouteSearchRequest;
import com.sysazo.libra.search.RouteSearchQueue;
import com.sysazo.libra.search.RouteSearchResult;
import com.sysazo.libra.search.RouteSectionSearchRequest;
import com.sysazo.libra.setting.AbsLibraDynamicSetting;
import com.sysazo.libra.setting.AbsLibraStarterSetting;
import com.sysazo.libra.setting.LibraGpsLogDynamicSetting;
import com.sysazo.libra.setting.LibraGpsLogStarterSetting;
import com.sysazo.libra.setting.LibraNavigationDynamicSetting;
import com.sysazo.libra.setting.LibraNavigationStarterSetting;
import com.sysazo.libra.setting.LibraPositioningDynamicSetting;
import com.sysazo.libra.setting.LibraPositioningStarterSetting;
import com.sysazo.libra.setting.LibraRouteSearchDynamicSetting;
import com.sysazo.libra.setting.LibraRouteSearchStarterSetting;
import com.sysazo.libra.setting.LibraRouteSimulationDynamicSetting;
import com.sysazo.libra.setting.LibraRouteSimulationStarterSetting;
import com.sysazo.libra.setting.LibraSettingAccessor;
import com.sysazo.libra.setting.LibraVoicePlaybackDynamicSetting;
import com.sysazo.libra.setting.LibraVoicePlaybackStarterSetting;
import com.sysazo.libra.sound.VoiceManager;
import com.sysazo.libra.util.AppLogger;
import com.sysazo.libra.util.ObjectStore;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Libraサービスの共通処理を提供する抽象クラス。
 */
abstract class AbsLibraService {
    /**
     * The context every operation works on. It is null before initialize and after release. Reads
     * and writes both go through lock, and a context whose isAlive() is false counts the same as
     * null.
     */
    private LibraContext context;
    /**
     * The write lock guards replacing or clearing context in initialize and release. The read lock
     * guards checking and reading it in requireContext and checkContext, so a reader never sees
     * the field mid-update.
     */
    private final ReentrantReadWriteLock lock;

    /*package*/ AbsLibraService() {
        lock = new ReentrantReadWriteLock();
    }

    /**
     * サービスを初期化する。<br>
     * すでに初期化済みのコンテキストが有効な場合は初期化を行わない。
     * @param initializer 初期化に使用する {@link AppContextHolder} オブジェクト
     * @return 初期化を実行した場合は {@code true}。
     *         すでに初期化済みで、本メソッドを呼び出しても何もしなかった場合は {@code false}。
     */
    protected boolean initialize(final AppContextHolder initializer) {
        // The write lock is held for the whole build. If two threads call initialize at once, the
        // second waits, then sees the first's live context and returns false instead of creating a
        // second one.
        lock.writeLock().lock();
        try {
            // Only a live context short-circuits. A context that exists but reports isAlive()
            // false is rebuilt, so initialize can be called again after it dies.
            if (context != null && context.isAlive()) {
                return false;
            }

            // Only LibraConfig implementations of AppContextHolder are usable, because castOrNull
            // yields null for any other type. That null is turned into
            // LibraServiceInitializeException wrapping an IllegalArgumentException.
            final LibraConfig config = ObjectStore.castOrNull(LibraConfig.class, initializer);
            if (config == null) {
                throw new LibraServiceInitializeException(new IllegalArgumentException("This initializer object is unsupported."));
            }

            // Every listener is attached to newContext before the field is assigned at the end. If
            // any wiring step throws, the field keeps its previous value, and the finally block
            // still releases the write lock.
            final LibraContext newContext = LibraContextFactory.create(config);

            // Each handler gets a listener built by this class. Those listeners resolve the
            // context through requireContext on every event rather than capturing newContext, so
            // they stop acting once the field is cleared.
            newContext.getRouteSearchHandler().setGuidanceListener(createNvGuidanceListener());
            newContext.getRouteSimulationHandler().setListener(createRouteSimulationListener());
            newContext.getVoicePlaybackHandler().setListener((createMediaListener()));

            newContext.getNavigationHandler().setListener(createNavigationListener());
            newContext.getPositioningHandler().setCallback(createPositioningListener());

            newContext.getOBD2Handler().setListener(createStatusListener());

            // Weather guidance and GPS logging are optional: when the context returns null for
            // either handler, that feature is simply not wired.
            final WeatherGuidanceController weatherGuidanceController = newContext.getWeatherGuidanceHandler();
            if (weatherGuidanceController != null) {
                weatherGuidanceController.setListener(createWeatherListener());
            }

            final GpsLogController gpsLogController = newContext.getGpsLogHandler();
            if (gpsLogController != null) {
                // bind receives the Android context from the config together with the service
                // callback. That callback later stores or clears the GPS log service on the
                // navigation handler.
                gpsLogController.bind(config.getContext(), createGpsServiceCallback());
                gpsLogController.setListener(createGpsLogListener());
            }

            // The context is published only here, after all wiring succeeded. From this point
            // requireContext starts returning it.
            context = newContext;

            return true;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 位置情報更新が開始されているか判定する
     * @return 開始済みの場合は{@code true}
     * @see #startPositioning()
     */
    public boolean isPositioningStarted() {
        // Reads the positioning handler directly instead of posting a command. It throws
        // LibraServiceInvalidException when there is no live context.
        return requireContext().getPositioningHandler().isStarted();
    }

    /**
     * ナビゲーションが起動されているか判定する。
     * @return 起動済みの場合は{@code true}
     */
    public boolean isNavigating() {
        return requireContext().getNavigationHandler().isNavigating();
    }

    /**
     * ナビゲーションの案内の準備ができているかを判定する
     */
    public boolean isGuidanceReady() {
        return requireContext().getNavigationHandler().isGuidanceReady();
    }

    /**
     * 位置情報を測位しているかどうかを判定する
     */
    public boolean isPositioningActive() {
        return requireContext().getPositioningHandler().isPositioningActive();
    }

    /**
     * ナビゲーションを開始する。
     *
     * @param args ナビゲーションを開始するための開始情報を保持する {@link LibraStartNavigationArguments} オブジェクト
     * @throws LibraNavigationException {@link LibraStartNavigationArguments}の内容が不正な場合
     */
    public void startNavigation(final LibraStartNavigationArguments args) throws LibraNavigationException {
        // args must be non-null, because its getters are called below. Validation happens here on
        // the caller's thread, so bad arguments surface as LibraNavigationException before
        // anything is posted.
        AppLogger.debug(LibraSettingRegistry.TAG, "startNavigation() called with: args = [" + args + "]");
        // Navigationのガイダンス情報を設定する。
        NTNavigationExtensionGuidance guidance = new NTNavigationExtensionGuidance();
        // The extension guidance carries spot type and distance from args. Name and turn direction
        // are set only for a non-empty name, so an empty or null name leaves them at the guidance
        // object's defaults.
        guidance.setSpotType(args.getSpotType2());
        guidance.setDistance(args.getCount());
        if (!TextUtils.isEmpty(args.getName())) {
            guidance.setNameAndDirection(args.getName(), args.getTurnDirection());
        }

        final RouteSearchResult result = args.getRoute();
        final NTRouteSummary.RouteSearchIdentifier searchIdentifier = args.getRouteSearchIdentifier();

        // Route selection rule: an identifier in args wins, otherwise the result's existing
        // selection is used. Example: args identifier null and result.getSelectedIdentifier() null
        // gives the exception below. Args identifier null with a selected identifier already on
        // the result proceeds with that selection.
        if (searchIdentifier == null && result.getSelectedIdentifier() == null) {
            throw new LibraNavigationException("Identifier to navigate is unknown. Please call LibraStartNavigationArguments#setIdentifier()");
        }

        if (searchIdentifier != null) {
            // selectRoute changes the selection on the caller's RouteSearchResult itself, so the
            // caller sees the new selection afterwards.
            result.selectRoute(searchIdentifier);
        }

        // Checked after selecting, because having an identifier does not by itself guarantee that
        // a selected route is available.
        if (result.getSelectedRoute() == null) {
            throw new LibraNavigationException("Not route search result. Please set guidance route search result.");
        }

        // Follow-road results are refused here. Follow-road guidance goes through
        // StartFollowRoadCommand and ApplyFollowRoadSearchCommand instead.
        if(result.getSelectedRoute().isFollowRoad()) {
            throw new LibraNavigationException("Route search result is for follow road result. Please set guidance route search result.");
        }

        // Once validated, the whole result is handed to the command together with the guidance,
        // the floor index from getIndex() and the simulate flag from isGuided(). The actual start
        // happens when the state handler processes the command.
        postCommand(new StartNavigationCommand(result)
                        .setGuidance(guidance)
                        .setFloorIndex(args.getIndex())
                        .setSimulate(args.isGuided())
        );
    }

    /**
     * 固定案内種別を設定する
     */
    public void setFixedGuideType(LibraFixedGuideType guideType) {
        // Applied directly on the navigation handler rather than through a command, using the
        // component-level value that guideType maps to.
        LibraContext context = requireContext();
        context.getNavigationHandler().setFixedGuideType(guideType.getComponentFixedGuideType());
    }

    /**
     * ナビゲーションを停止する。
     */
    public void stopNavigation() {
        AppLogger.debug(LibraSettingRegistry.TAG, "stopNavigation");
        // Posted without checking isNavigating(). Whether it takes effect is decided by whatever
        // processes the command on the state handler; the same applies to pause and resume.
        postCommand(new StopNavigationCommand());
    }

    /**
     * ナビゲーションを一時停止する。
     */
    public void pauseNavigation() {
        AppLogger.debug(LibraSettingRegistry.TAG, "pauseNavigation");
        postCommand(new PauseNavigationCommand());
    }

    /**
     * ナビゲーションを再開する。
     */
    public void resumeNavigation() {
        AppLogger.debug(LibraSettingRegistry.TAG, "resumeNavigation");
        postCommand(new ResumeNavigationCommand());
    }

    /**
     * ナビゲーションが一時停止されているかを判定する
     */
    public boolean isNavigationPaused() {
        // Reads the pause flag synchronously from the navigation handler, independent of any pause
        // or resume commands still queued.
        return requireContext().getNavigationHandler().isPaused();
    }

    /**
     * 指定した経路探索結果でリルートする。
     *
     * @param result {@link RouteSearchResult}
     */
    public void reroute(RouteSearchResult result) {
        // The result is passed as-is to RerouteCommand. Nothing is validated here, unlike
        // startNavigation.
        postCommand(new RerouteCommand(result));
    }

    /**
     * 位置情報の取得を開始する。
     */
    public void startPositioning() {
        // Only posts the request. isPositioningStarted() reflects it once the positioning handler
        // has acted on the command.
        postCommand(new StartPositioningCommand());
    }

    /**
     * 位置情報の取得を停止する。
     */
    public void stopPositioning() {
        postCommand(new StopPositioningCommand());
    }

    /**
     * 道なり案内を開始する。
     *
     * @param settings 道なり案内の設定
     */
    public void startFollowRoad(CarRouteSettings settings) {
        // settings is carried inside the command to the state handler; it is not applied here.
        postCommand(new StartFollowRoadCommand(settings));
    }

    /**
     * 道なり案内を停止する。
     */
    public void stopFollowRoad() {
        postCommand(new StopFollowRoadCommand());
    }

    /**
     * 指定の道路種別へ切り替える。
     *
     * @param type 切替対象の{@link LibraRoadType}
     */
    public void changeRoadType(LibraRoadType type) {
        // type must be non-null, because name() is called for the debug log before the command is
        // built.
        AppLogger.debug(LibraSettingRegistry.TAG, "changeCurrentRoadType: " + type.name());
        postCommand(new ChangeRoadTypeCommand(type));
    }

    /**
     * 設定オブジェクトをナビゲーションのコンテキストへ適用する
     *
     * @param starterSetting 適用するオブジェクト
     * @see LibraNavigationStarterSetting
     * @see LibraRouteSearchStarterSetting
     * @see LibraPositioningStarterSetting
     * @see LibraGpsLogStarterSetting
     * @see LibraRouteSimulationStarterSetting
     * @see LibraVoicePlaybackStarterSetting
     */
    public void commitStarterSetting(AbsLibraStarterSetting starterSetting) {
        // Dispatch is by runtime type: the first instanceof match chooses the handler, which acts
        // as the LibraSettingAccessor. An unsupported subclass throws IllegalArgumentException
        // before anything is committed.
        LibraContext context = requireContext();
        LibraSettingAccessor accessor;

        if (starterSetting instanceof LibraNavigationStarterSetting) {
            accessor = context.getNavigationHandler();
        } else if (starterSetting instanceof LibraRouteSearchStarterSetting) {
            accessor = context.getRouteSearchHandler();
        } else if (starterSetting instanceof LibraPositioningStarterSetting) {
            accessor = context.getPositioningHandler();
        } else if (starterSetting instanceof LibraGpsLogStarterSetting) {
            accessor = context.getGpsLogHandler();
        } else if (starterSetting instanceof LibraRouteSimulationStarterSetting) {
            accessor = context.getRouteSimulationHandler();
        } else if (starterSetting instanceof LibraVoicePlaybackStarterSetting) {
            accessor = context.getVoicePlaybackHandler();
        } else {
            throw new IllegalArgumentException("Unsupported LibraStarterSetting instance.");
        }

        // The setting object applies itself to the accessor; this class only picks the target
        // handler.
        starterSetting.commit(accessor);
    }

    /**
     * 設定オブジェクトをナビゲーションのコンテキストへ適用する
     *
     * @param dynamicSetting 適用するオブジェクト
     * @see LibraNavigationDynamicSetting
     * @see LibraRouteSearchDynamicSetting
     * @see LibraPositioningDynamicSetting
     * @see LibraGpsLogDynamicSetting
     * @see LibraRouteSimulationDynamicSetting
     * @see LibraVoicePlaybackDynamicSetting
     */
    public void commitDynamicSetting(AbsLibraDynamicSetting dynamicSetting) {
        // Same dispatch as commitStarterSetting, but keyed on the dynamic setting classes and
        // committing to the same six handlers.
        LibraContext context = requireContext();
        LibraSettingAccessor accessor;

        if (dynamicSetting instanceof LibraNavigationDynamicSetting) {
            accessor = context.getNavigationHandler();
        } else if (dynamicSetting instanceof LibraRouteSearchDynamicSetting) {
            accessor = context.getRouteSearchHandler();
        } else if (dynamicSetting instanceof LibraPositioningDynamicSetting) {
            accessor = context.getPositioningHandler();
        } else if (dynamicSetting instanceof LibraGpsLogDynamicSetting) {
            accessor = context.getGpsLogHandler();
        } else if (dynamicSetting instanceof LibraRouteSimulationDynamicSetting) {
            accessor = context.getRouteSimulationHandler();
        } else if (dynamicSetting instanceof LibraVoicePlaybackDynamicSetting) {
            accessor = context.getVoicePlaybackHandler();
        } else {
            throw new IllegalArgumentException("Unsupported LibraDynamicSetting instance.");
        }

        dynamicSetting.commit(accessor);
    }

    /**
     * ナビゲーションで利用している現在の{@link RouteSearchResult}を取得する。
     *
     * @return ナビゲーションで利用している{@link RouteSearchResult}。
     *         ナビゲーションが起動していない場合、またはキャッシュからの結果の場合は{@code null}。
     */
    public RouteSearchResult getActiveSearchResult() {
        // Returns null in two cases: navigation is not running, or the route condition is missing
        // or was served from cache. Otherwise it returns the live route condition object.
        LibraContext context = requireContext();
        if (!context.getNavigationHandler().isNavigating()) {
            return null;
        }

        RouteSearchResult result = context.getRouteCondition();
        // A cached result is hidden even while navigating. Example: navigating with
        // getRouteCondition().isFromCache() true returns null, just as when not navigating.
        if (result == null || result.isFromCache()) {
            return null;
        }

        return result;
    }

    /**
     * ナビゲーションの現在案内中のルートセクションを取得する。<br>
     *
     * @param <T> {@link NTRouteSection}のサブクラス
     * @return ガイダンス中のルートセクション
     */
    public <T extends NTRouteSection> T getRouteSection() {
        // T is inferred at the call site and is not checked here. If the caller asks for the wrong
        // subclass, the ClassCastException appears where the value is assigned.
        return requireContext().getNavigationHandler().getRouteSection();
    }

    /**
     * 現在のルートセクションを取得する。
     * 取得できない場合は、案内中の経路探索結果から生成したセクションを返す。
     *
     * @return ルートセクション
     */
    public NTRouteSection getCurrentRouteSection() {
        LibraContext context = requireContext();
        // The handler's current section is preferred. The fallback builds a reroute section from
        // the active search result and the context's route search identifier.
        NTRouteSection section = context.getNavigationHandler().getCurrentRouteSection();
        if (section != null) {
            return section;
        }

        // This can be null when not navigating or when the route came from cache; it is passed on
        // unchanged to createRerouteSection.
        RouteSearchResult activeSearchResult = getActiveSearchResult();
        return context.getNavigationHandler().createRerouteSection(activeSearchResult, context.getRouteSearchIdentifier());
    }

    /**
     * ルートセクションをリセットする。
     */
    public void resetRouteSections() {
        requireContext().getNavigationHandler().resetRouteSections();
    }

    /**
     * 動的設定オブジェクトを取得する
     *
     * @param clazz {@link AbsLibraDynamicSetting}のサブクラス
     * @return 指定クラスのインスタンス。互換性がない場合は {@code null}
     * @throws IllegalArgumentException 指定クラスがサポートしていない {@link AbsLibraDynamicSetting}のサブクラスの場合
     * @see LibraNavigationDynamicSetting
     * @see LibraRouteSearchDynamicSetting
     * @see LibraPositioningDynamicSetting
     * @see LibraGpsLogDynamicSetting
     * @see LibraRouteSimulationDynamicSetting
     * @see LibraVoicePlaybackDynamicSetting
     */
    public <T extends AbsLibraDynamicSetting> T getDynamicSetting(Class<T> clazz) {
        LibraContext context = requireContext();
        LibraSettingAccessor accessor;

        // Uses exact class equality, not instanceof, so passing a subclass of a supported setting
        // class falls through to IllegalArgumentException. This differs from commitDynamicSetting,
        // which accepts subclasses.
        if (clazz.equals(LibraNavigationDynamicSetting.class)) {
            accessor = context.getNavigationHandler();
        } else if (clazz.equals(LibraRouteSearchDynamicSetting.class)) {
            accessor = context.getRouteSearchHandler();
        } else if (clazz.equals(LibraPositioningDynamicSetting.class)) {
            accessor = context.getPositioningHandler();
        } else if (clazz.equals(LibraGpsLogDynamicSetting.class)) {
            accessor = context.getGpsLogHandler();
        } else if (clazz.equals(LibraRouteSimulationDynamicSetting.class)) {
            accessor = context.getRouteSimulationHandler();
        } else if (clazz.equals(LibraVoicePlaybackDynamicSetting.class)) {
            accessor = context.getVoicePlaybackHandler();
        } else {
            throw new IllegalArgumentException("Unsupported LibraDynamicSetting instance.");
        }

        // Returns null when the handler is absent, or when its current dynamic setting is not an
        // instance of clazz.
        if (accessor == null) {
            return null;
        }
        return ObjectStore.castOrNull(clazz, accessor.getDynamicSetting());
    }

    /**
     * 開始時設定オブジェクトを取得する
     *
     * @param clazz {@link AbsLibraStarterSetting}のサブクラス
     * @return 指定クラスのインスタンス。互換性がない場合は {@code null}
     * @throws IllegalArgumentException 指定クラスがサポートしていない {@link AbsLibraStarterSetting}のサブクラスの場合
     * @see LibraNavigationStarterSetting
     * @see LibraRouteSearchStarterSetting
     * @see LibraPositioningStarterSetting
     * @see LibraGpsLogStarterSetting
     * @see LibraRouteSimulationStarterSetting
     * @see LibraVoicePlaybackStarterSetting
     */
    public <T extends AbsLibraStarterSetting> T getStarterSetting(Class<T> clazz) {
        LibraContext context = requireContext();
        LibraSettingAccessor accessor;

        // Same exact-class matching as getDynamicSetting, applied to the starter setting classes
        // and the same six handlers.
        if (clazz.equals(LibraNavigationStarterSetting.class)) {
            accessor = context.getNavigationHandler();
        } else if (clazz.equals(LibraRouteSearchStarterSetting.class)) {
            accessor = context.getRouteSearchHandler();
        } else if (clazz.equals(LibraPositioningStarterSetting.class)) {
            accessor = context.getPositioningHandler();
        } else if (clazz.equals(LibraGpsLogStarterSetting.class)) {
            accessor = context.getGpsLogHandler();
        } else if (clazz.equals(LibraRouteSimulationStarterSetting.class)) {
            accessor = context.getRouteSimulationHandler();
        } else if (clazz.equals(LibraVoicePlaybackStarterSetting.class)) {
            accessor = context.getVoicePlaybackHandler();
        } else {
            throw new IllegalArgumentException("Unsupported LibraStarterSetting instance.");
        }

        // Returns null when the handler is absent, or when its current starter setting is not an
        // instance of clazz.
        if (accessor == null) {
            return null;
        }
        return ObjectStore.castOrNull(clazz, accessor.getStarterSetting());
    }

    /**
     * ナビゲーションの現在位置情報を取得する
     *
     * @return 現在位置情報。取得できない場合は{@code null}
     */
    public PositionInfo getPositionInfo() {
        // Wraps the navigation handler's current status in a new PositionInfo on every call. It
        // returns null when the handler has no status yet.
        NavigationEvent position = requireContext().getNavigationHandler().getCurrentGuidanceStatus();
        return position != null ? new PositionInfo(position) : null;
    }

    /**
     * サービスを終了する。
     */
    protected void release() {
        // Calling release twice is harmless: the second call reads null from the field and skips
        // destroy.
        final LibraContext context;
        lock.writeLock().lock();
        try {
            context = this.context;
            this.context = null;
        } finally {
            lock.writeLock().unlock();
        }
        // The field is cleared first and destroy() runs outside the lock: destroy() joins the
        // state thread, whose callbacks then find no context and are dropped instead of waiting
        // for the read lock.
        if (context != null) {
            context.destroy();
        }
    }

    /*package*/ void postCommand(GuidanceCommand command) {
        // Throws LibraServiceInvalidException when there is no live context. Callbacks and search
        // responses catch it so that events arriving after release are discarded.
        requireContext().getStateHandler().postEvent(command);
    }

    /*package*/ void checkContext() {
        // Performs the same validity check as requireContext but returns nothing. It is used where
        // only the precondition matters.
        lock.readLock().lock();
        try {
            if (context == null || !context.isAlive()) {
                throw new LibraServiceInvalidException("AbsLibraService::initializeService(AbsLibraServiceInitializer) needs to be called");
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * The read lock lets many threads check and read the context at once, while blocking during
     * the write-locked sections of initialize and release.
     */
    protected LibraContext requireContext() {
        lock.readLock().lock();
        try {
            if (context == null || !context.isAlive()) {
                throw new LibraServiceInvalidException("AbsLibraService::initializeService(AbsLibraServiceInitializer) needs to be called");
            }

            // The read lock covers only the check and the read. The caller keeps using the
            // returned context after the lock is released, and a later release() clears the field
            // without affecting the reference already returned.
            return context;
        } finally {
            lock.readLock().unlock();
        }
    }

    public VoiceManager getVoiceManager() {
        // Exposes the context's voice playback request queue through the VoiceManager type.
        return requireContext().getVoicePlaybackRequestQueue();
    }

    public void playGuidanceMedia() {
        // Asks the voice playback handler to play the guidance media type immediately, outside the
        // command queue.
        requireContext().getVoicePlaybackHandler().playMediaType(NTPlayMedia.MediaType.MEDIA_TYPE_GUIDANCE);
    }

    /**
     * 案内画像を取得する
     * @param code 画像の種類を示すコード
     * @return 案内画像
     */
    public Bitmap getGuideImage(int code) {
        // The image code is passed unchanged to the navigation handler, which decides what image,
        // if any, to return.
        return requireContext().getNavigationHandler().getGuideImage(code);
    }

    /**
     * Used by handler callbacks. When the context is gone, the action is dropped silently rather
     * than thrown back into the handler that raised the event.
     */
    private void postToState(final LibraStateMachine.StateAction action) {
        try {
            requireContext().getStateHandler().postStateAction(action);
        } catch (LibraServiceInvalidException ignored) {
        }
    }

    /**
     * Goes through the queue's filtering submit with the priority flag. Both internal callers pass
     * true, and an invalid context drops the request.
     */
    void submitSearch(AbsLibraRouteSearchRequest request, boolean highPriority) {
        try {
            requireContext().getRouteSearchRequestQueue().submitWithFilter(request, highPriority);
        } catch (LibraServiceInvalidException ignored) {
        }
    }

    private void searchRouteOnRoadChange(final NTRouteSection currentSection) {
        // The road type is derived from the section's origin road category before searching and
        // captured. Success and failure paths therefore both report the type that was in effect
        // when the section changed.
        final LibraRoadType roadType =
                LibraRoadType.valueOf(currentSection.getOriginSpot().getSpotLocation().getRoadCategory());
        // Raised to high priority twice: the request reports Priority.HIGH, and it is submitted
        // with highPriority true.
        submitSearch(new RouteSectionSearchRequest(currentSection) {
                         @Override
                         public Priority getPriority() {
                             return Priority.HIGH;
                         }

                         @Override
                         public void onCompletedRouteSearch(RouteSearchResult result) {
                             // On success the result is handed to the state handler with the
                             // captured road type.
                             try {
                                 postCommand(new ChangeRoadTypeRerouteCommand(roadType, result));
                             } catch (LibraServiceInvalidException ignored) {
                                 // If the context is gone, no command takes the result, so it is
                                 // destroyed here instead of being left alive.
                                 result.destroy();
                             }
                         }

                         @Override
                         public void onFailedRouteSearch(NTRouteSection originalSection, final int errorCode) {
                             // Failures are not retried. The captured road type and the error code
                             // are reported to whichever GuidanceState is current.
                             postToState(new LibraStateMachine.StateAction() {
                                 @Override
                                 public void apply(GuidanceState current) {
                                     current.onFailedChangeRoadTypeSearchRoute(roadType, errorCode);
                                 }
                             });
                         }

                         // Start notifications are not forwarded.
                         @Override
                         public void onStartedRouteSearch(final NTRouteSection originalSection) {
                         }
                     }, true
        );
    }

    private void searchFollowRoad(final NTRouteSection currentSection) {
        // A follow-road search built from the current section. The response becomes
        // ApplyFollowRoadSearchCommand, and the result is destroyed when the context is already
        // gone.
        submitSearch(new GuidedRouteSearchRequest(currentSection) {
                         @Override
                         public void onResponse(RouteSearchResult result) {
                             try {
                                 postCommand(new ApplyFollowRoadSearchCommand(result));
                             } catch (LibraServiceInvalidException ignored) {
                                 result.destroy();
                             }
                         }
                     }, true
        );
    }

    private BasePositioning.ProviderCallback createPositioningListener() {
        // Device positioning events are forwarded only while the route simulation is not running.
        // The simulation listener uses the opposite check, so for a given isRunning() value only
        // one source posts positioning commands.
        return new BasePositioning.ProviderCallback() {
            @Override
            public void onRouteMatchedPosition(final NTPositioningResult result, NTRouteMatchResult routeResult) {
                try {
                    if (!requireContext().getRouteSimulationHandler().isRunning()) {
                        postCommand(new PositioningResultCommand(result, routeResult));
                    }
                } catch (LibraServiceInvalidException ignored) {
                }
            }

            @Override
            public void onPositioningData(NTPositioningData data) {
                try {
                    if (!requireContext().getRouteSimulationHandler().isRunning()) {
                        postCommand(new PositioningDataCommand(data));
                    }
                } catch (LibraServiceInvalidException ignored) {
                }
            }

            @Override
            public void onPositionWithoutRoute(final NTPositioningResult result) {
                try {
                    if (!requireContext().getRouteSimulationHandler().isRunning()) {
                        // Positions that did not match a route reuse PositioningResultCommand with
                        // a null route-match result.
                        postCommand(new PositioningResultCommand(result, null));
                    }
                } catch (LibraServiceInvalidException ignored) {
                }
            }

            @Override
            public void onLocationTypeChanged(final LibraLocationType type, final boolean available) {
                // Status events from the positioning provider are not commands. They become
                // StateActions applied to whichever GuidanceState is current when the state
                // handler runs them.
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onChangedLocationAvailability(type, available);
                    }
                });
            }

            @Override
            public void onFailedCacheMFormat(final int errorType, final String key) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onFailedCacheMFormat(errorType, key);
                    }
                });
            }

            @Override
            public void onGpsError() {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onErrorGpsUpdateStarted();
                    }
                });
            }

            @Override
            public void onLocationAvailable(final boolean isValid) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        // The isValid flag is passed through to onLocationTimeout on the current
                        // state.
                        current.onLocationTimeout(isValid);
                    }
                });
            }

            @Override
            public void onRoadTypeChanged(final LibraRoadType roadType) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onCompletedChangeRoadType(roadType);
                    }
                });
            }

            @Override
            public void onRoadChangeFailed(final LibraRoadType roadType, final int errorCode) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onFailedChangeRoadType(roadType, errorCode);
                    }
                });
            }
        };
    }

    private NavigationController.NavigationEventListener createNavigationListener() {
        // Most navigation events are forwarded as StateActions. A few act directly on other
        // handlers without the state machine: route position to positioning, media and vibration
        // to voice playback, and clearing route match on reroute.
        return new NavigationController.NavigationEventListener() {
            @Override
            public void onFollowRoadStarted(final RouteSearchResult result) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onStartGuideRoadNavigation(result);
                    }
                });
            }

            @Override
            public void onStartFollowRoad(final RouteSearchResult result) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onStartFollowRoadNavigation(result);
                    }
                });
            }

            @Override
            public void onFollowRoadEnded() {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onEndFollowRoadNavigation();
                    }
                });
            }

            @Override
            public void onNavigationPaused(final int endReason) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onEndGuideRoadNavigation(endReason);
                    }
                });
            }

            @Override
            public void onNavigationPausedWithCode(final int pauseType, final int pauseReason) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onPausedNavigation(pauseType, pauseReason);
                    }
                });
            }

            @Override
            public void onFloorChanged(final int endReason) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onResumeNavigation(endReason);
                    }
                });
            }

            @Override
            public void onGuidanceInfoUpdated() {
                try {
                    AppLogger.debug(LibraSettingRegistry.TAG, "onUpdateGuidanceInformation");
                    // Marks the current route condition as guidance-enabled. It does nothing if
                    // there is no route condition or no live context.
                    final RouteSearchResult result = requireContext().getRouteCondition();
                    if (result != null) {
                        result.setGuidanceEnabled(true);
                    }
                } catch (LibraServiceInvalidException ignored) {
                }
            }

            @Override
            public void onDestinationWeatherUpdated(final NTWeatherForecastInfo forecastInfo) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onUpdatedDestinationWeather(forecastInfo);
                    }
                });
            }

            @Override
            public void onBackToOnlineRoute(final NTRouteSection section) {
                try {
                    // Back-to-online requests reach the state machine only in HYBRID operation
                    // mode; in any other mode they are ignored.
                    if (requireContext().getOperationMode() == LibraOperationMode.HYBRID) {
                        postToState(new LibraStateMachine.StateAction() {
                            @Override
                            public void apply(GuidanceState current) {
                                current.onRequestBackToOnlineRoute(section);
                            }
                        });
                    }
                } catch (LibraServiceInvalidException ignored) {
                }
            }

            @Override
            public void vibrate(NTVibrater.VibrationPattern pattern) {
                try {
                    requireContext().getVoicePlaybackHandler().vibrate(pattern);
                } catch (LibraServiceInvalidException ignored) {
                }
            }

            @Override
            public void onLandmarkInfoUpdated(final ArrayList<NTGuideLandmarkInfo> landmarkInfoList) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onUpdateLandmarkInformation(landmarkInfoList);
                    }
                });
            }

            @Override
            public void onRoutePositionUpdated(RouteData route, NTRoutePosition position) {
                try {
                    // Keeps positioning in step with navigation by handing it the current route
                    // and position directly, without going through the state handler.
                    requireContext().getPositioningHandler().updateRoute(route, position);
                } catch (LibraServiceInvalidException ignored) {
                }
            }

            @Override
            public void onPlayMedia(ArrayList<NTPlayMedia> mediaLibs, boolean isClearable) {
                try {
                    // The media list and clearable flag go straight to the voice playback handler,
                    // not through the state machine.
                    requireContext().getVoicePlaybackHandler().playMediaList(mediaLibs, isClearable);
                } catch (LibraServiceInvalidException ignored) {
                }
            }

            @Override
            public void onWeatherAlertUpdated(final NTWeatherAlertInfo alertInfo) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onUpdatedWeatherAlert(alertInfo);
                    }
                });
            }

            @Override
            public void onGuidanceStatusChanged(final PositionInfo positionInfo, final NTGuidanceListener.NTGuideStatus status) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onChangedPosition(positionInfo, status);
                    }
                });
            }

            @Override
            public void onApproachTarget(final int index, final String guidance) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onUpdateTextGuidance(index, guidance);
                    }
                });
            }

            @Override
            public void onFollowRoadRequested(final NTRouteSection currentSection) {
                // Starts a follow-road search; its result comes back later as
                // ApplyFollowRoadSearchCommand.
                searchFollowRoad(currentSection);
            }

            @Override
            public void onRouteCheckEnded(final NTRouteCheckResult result) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onEndRequestReasonSuggestingReroute(result);
                    }
                });
            }

            @Override
            public void onRouteSectionChanged(final NTRouteSection currentSection) {
                // A section change triggers a high-priority search for the new road type. It ends
                // as ChangeRoadTypeRerouteCommand or as a failure reported to the state.
                searchRouteOnRoadChange(currentSection);
            }

            @Override
            public void onDepartureGuidanceUpdated(final boolean isDiff, final boolean isDeparture) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onUpdateDepartureGuidance(isDiff, isDeparture);
                    }
                });
            }

            @Override
            public void onSuddenRainInfoUpdated(final NTWeatherSuddenRainInfo info) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onUpdatedSuddenRain(info);
                    }
                });
            }

            @Override
            public void onRouteMatchStatusChanged(final LibraRouteMatchStatus routeMatchStatus) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onRouteMatchStatusChanged(routeMatchStatus);
                    }
                });
            }

            @Override
            public void onRerouteStarted() {
                try {
                    // Route matching is cleared on positioning as soon as a reroute begins, so
                    // positions are not matched against the route being replaced.
                    requireContext().getPositioningHandler().clearRouteMatch();
                } catch (LibraServiceInvalidException ignored) {
                }
            }

            @Override
            public void onMuteSettingChanged() {
                try {
                    // A mute-setting change re-requests the guidance media type from voice
                    // playback, the same call as playGuidanceMedia.
                    requireContext().getVoicePlaybackHandler()
                                    .playMediaType(NTPlayMedia.MediaType.MEDIA_TYPE_GUIDANCE);
                } catch (LibraServiceInvalidException ignored) {
                }
            }

            @Override
            public void onRequestRouteCheck(RouteRequest request) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onRequestRouteCheck(request);
                    }
                });
            }
        };
    }

    private VoicePlaybackController.MediaListener createMediaListener() {
        // Each playback event is forwarded as a StateAction carrying the media item (or the media
        // source on error) to the current GuidanceState.
        return new VoicePlaybackController.MediaListener() {
            @Override
            public void onMediaCompleted(final NTPlayMedia lib) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onFinishedPlayMedia(lib);
                    }
                });
            }

            @Override
            public void onMediaStarted(final NTPlayMedia lib) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onStartedPlayMedia(lib);
                    }
                });
            }

            @Override
            public void onMediaPaused(final NTPlayMedia lib) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onCancelledPlayMedia(lib);
                    }
                });
            }

            @Override
            public void onMediaStopped(final NTPlayMedia lib) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onSkippedPlayMedia(lib);
                    }
                });
            }

            @Override
            public void onMediaError(final NTPlayMedia.MediaSource mediaSource) {
                postToState(new LibraStateMachine.StateAction() {
                    @Override
                    public void apply(GuidanceState current) {
                        current.onStartedPlayMediaFile(mediaSource);
                    }
                });
            }
        };
    }

    private RouteSearchManager2.GuidanceListener createNvGuidanceListener() {
        return new RouteSearchManager2.GuidanceListener() {
            @Override
            public void onGuidanceUpdated(NTNvGuidanceResult result) {
                try {
                    // The navigation handler receives each guidance result. When the context is
                    // gone, the result is destroyed here because nothing else will receive it.
                    requireContext().getNavigationHandler().canUseGuidanceResult(result);
                } catch (LibraServiceInvalidException ignored) {
                    result.destroy();
                }
            }
        };
    }

    private WeatherGuidanceController.WeatherGuidanceListener createWeatherListener() {
        return new WeatherGuidanceController.WeatherGuidanceListener() {
            @Override
            public void onGuidanceTypeChanged(NTWeatherGuidanceType type) {
                try {
                    // The weather guidance type is applied directly to the navigation handler, not
                    // through a command.
                    requireContext().getNavigationHandler().setWeatherGuidanceType(type);
                } catch (LibraServiceInvalidException ignored) {
                }
            }
        };
    }

    private RouteSimulationHandler.PositioningListener createRouteSimulationListener() {
        // The mirror of the device positioning listener: simulated positions are posted only while
        // the simulation reports it is running.
        return new RouteSimulationHandler.PositioningListener() {
            @Override
            public void onPositioningResult(final NTPositioningResult result, NTRouteMatchResult routeResult) {
                try {
                    if (requireContext().getRouteSimulationHandler().isRunning()) {
                        postCommand(new PositioningResultCommand(result, routeResult));
                    }
                } catch (LibraServiceInvalidException ignored) {
                }
            }

            @Override
            public void onPositioningData(NTPositioningData data) {
                try {
                    if (requireContext().getRouteSimulationHandler().isRunning()) {
                        postCommand(new PositioningDataCommand(data));
                    }
                } catch (LibraServiceInvalidException ignored) {
                }
            }
        };
    }

    private GpsLogController.GpsLogListener createGpsLogListener() {
        // An empty anonymous class compiles only if the interface leaves nothing abstract, so this
        // listener adds no behaviour; the same holds for the status listener below.
        return new GpsLogController.GpsLogListener() {
        };
    }

    private StatusPresenter.StatusListener createStatusListener() {
        return new StatusPresenter.StatusListener() {
            // NOP
        };
    }

    private GpsLogController.GpsServiceCallback createGpsServiceCallback() {
        return new GpsLogController.GpsServiceCallback() {
            @Override
            public void onStopped() {
                try {
                    // When the GPS log service stops, the navigation handler's reference to it is
                    // cleared.
                    requireContext().getNavigationHandler().setGpsLogService(null);
                } catch (LibraServiceInvalidException ignored) {
                }
            }

            @Override
            public void onReady(NTGPSLogService service) {
                try {
                    // The service is stored on the navigation handler before the state is
                    // notified, so a state reacting to onBindGpsLogService finds it already set.
                    requireContext().getNavigationHandler().setGpsLogService(service);
                    postToState(new LibraStateMachine.StateAction() {
                        @Override
                        public void apply(GuidanceState current) {
                            current.onBindGpsLogService();
                        }
                    });
                } catch (LibraServiceInvalidException ignored) {
                }
            }
        };
    }

    public RouteSearchQueue getRouteSearchQueue() {
        // Exposes the context's route search request queue, the same queue that submitSearch
        // feeds.
        return requireContext().getRouteSearchRequestQueue();
    }
}
