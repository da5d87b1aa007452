/*
 * Provides one process-wide service instance that exposes route search, guidance and logging
 * operations to clients. The instance is created eagerly, and reset, lookup and initialization all
 * synchronize on INSTANCE_LOCK. getInstance checks the context before returning, so hasSetting
 * must initialize it first. Weather guidance settings go to the context's weather guidance
 * handler, and all other settings go to the base service. Some operations call context handlers
 * directly, while logging and via-spot operations post command objects.
 */
package com.sysazo.libra.core;

import com.sysazo.components.routesearch.route.NTRouteCheckResult;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.search.AbsLibraRouteSearchRequest;
import com.sysazo.libra.setting.AbsLibraDynamicSetting;
import com.sysazo.libra.setting.AbsLibraStarterSetting;
import com.sysazo.libra.setting.LibraWeatherGuidanceDynamicSetting;
import com.sysazo.libra.setting.LibraWeatherGuidanceStarterSetting;
import com.sysazo.libra.util.AppLogger;
import com.sysazo.libra.util.ObjectStore;
import guidance.command.ResetCheckPassViaSpotCommand;
import guidance.command.StartGpsLoggingCommand;
import guidance.command.StartSelroRixCommand;
import guidance.command.StopGpsLoggingCommand;
import guidance.command.StopPositioningLogCommand;

import java.util.concurrent.locks.ReentrantLock;

public final class LibraSettingRegistry extends AbsLibraService {

    protected static final String TAG = "b0";

    /**
     * reset releases this object rather than replacing it, so getInstance returns the same object
     * across resets.
     */
    private static LibraSettingRegistry instance = new LibraSettingRegistry();

    private final ReentrantLock lock = new ReentrantLock(true);

    /**
     * Serializes reset, getInstance and hasSetting against one another.
     */
    private static final Object INSTANCE_LOCK = new Object();

    private LibraSettingRegistry() {
    }

    public static void reset() {
        synchronized (INSTANCE_LOCK) {
            instance.release();
        }
    }

    public static LibraSettingRegistry getInstance() {
        synchronized (INSTANCE_LOCK) {
            instance.checkContext();
            return instance;
        }
    }

    /**
     * 経路探索の窓口です。
     */
    public interface RouteSearcher {
        /**
         * 経路探索の要求を探索キューに入れ、受け付けた要求を返します。
         */
        AbsLibraRouteSearchRequest search(AbsLibraRouteSearchRequest request);
    }

    /**
     * Submits the request with the flag false and returns the same request object it was given.
     */
    private final RouteSearcher routeSearcher = request -> {
        submitSearch(request, false);
        return request;
    };

    public RouteSearcher getRouteSearcher() {
        return routeSearcher;
    }

    /**
     * Returns the result of initialize for the given client command, under the instance lock.
     */
    public static boolean hasSetting(AppContextHolder clientCommand) {
        synchronized (INSTANCE_LOCK) {
            return instance.initialize(clientCommand);
        }
    }

    /**
     * Weather guidance starter settings are committed to the context's weather guidance handler,
     * and every other type goes to the base service.
     */
    @Override
    public void commitStarterSetting(AbsLibraStarterSetting setting) {
        if (setting instanceof LibraWeatherGuidanceStarterSetting) {
            setting.commit(requireContext().getWeatherGuidanceHandler());
        } else {
            super.commitStarterSetting(setting);
        }
    }

    @Override
    public void commitDynamicSetting(AbsLibraDynamicSetting setting) {
        // Mirrors commitStarterSetting: weather guidance dynamic settings go to the weather
        // handler, and all others go to the base service.
        if (setting instanceof LibraWeatherGuidanceDynamicSetting) {
            setting.commit(requireContext().getWeatherGuidanceHandler());
        } else {
            super.commitDynamicSetting(setting);
        }
    }

    /**
     * Builds the URL for the section through the route search handler.
     */
    public String getRouteSectionInfo(NTRouteSection section) {
        return requireContext().getRouteSearchHandler().createUrl(section);
    }

    public void resetCheckPassViaSpot() {
        AppLogger.debug(TAG, "resetCheckPassViaSpot");
        postCommand(new ResetCheckPassViaSpotCommand());
    }

    /**
     * Forwards the check result and its search route id directly to the navigation handler without
     * posting a command.
     */
    public void notifyRouteCheckResult(NTRouteCheckResult result, int searchRouteId) {
        requireContext().getNavigationHandler().applyRouteCheck(result, searchRouteId);
    }

    public void notifyRouteStart() {
        postCommand(new StartGpsLoggingCommand());
    }

    public void setSelroRix(LibraSelroRixOption option) {
        postCommand(new StartSelroRixCommand(option));
    }

    public void stopSelroRix() {
        postCommand(new StopPositioningLogCommand());
    }

    public void clearGuidance() {
        requireContext().getNavigationHandler().clearGuidanceParams();
    }

    public void stopGpsLogging() {
        postCommand(new StopGpsLoggingCommand());
    }

    /**
     * Matches the class by exact equality, so only LibraWeatherGuidanceDynamicSetting itself is
     * read from the weather handler through ObjectStore.castOrNull. Any other class, including
     * subclasses, goes to the base service.
     */
    @Override
    public <T extends AbsLibraDynamicSetting> T getDynamicSetting(Class<T> settingClassType) {
        if (settingClassType.equals(LibraWeatherGuidanceDynamicSetting.class)) {
            return ObjectStore.castOrNull(settingClassType, requireContext().getWeatherGuidanceHandler().getDynamicSetting());
        }
        return super.getDynamicSetting(settingClassType);
    }

    /**
     * Same exact-class routing as getDynamicSetting, for the weather guidance starter setting.
     */
    @Override
    public <T extends AbsLibraStarterSetting> T getStarterSetting(Class<T> settingClassType) {
        if (settingClassType.equals(LibraWeatherGuidanceStarterSetting.class)) {
            return ObjectStore.castOrNull(settingClassType, requireContext().getWeatherGuidanceHandler().getStarterSetting());
        }
        return super.getStarterSetting(settingClassType);
    }

}
