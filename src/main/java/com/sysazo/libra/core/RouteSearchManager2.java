/*
 * Runs route searches on an NTRouteSearcher and turns its per-section callbacks into one outcome
 * per request for the caller's SearchListener. Each start call first applies the current starter
 * setting to the searcher, then records a PendingSearch under its NTRouteSection in a concurrent
 * map shared with the callbacks. For that section the searcher reports a start, summaries, routes
 * or an error, and finally a done event, which removes the entry and delivers the outcome. When a
 * search cannot be started, the start, terminate and done sequence is run at once on the calling
 * thread. Starter settings are staged and take effect only at the next search or createUrl call.
 */
package com.sysazo.libra.core;

import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.route.RouteResult;
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.components.routesearch.search.NTRouteSearchErrorType;
import com.sysazo.components.routesearch.search.NTRouteSearcher;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteRequest;
import com.sysazo.libra.search.LibraInternalRouteSearchResult;
import com.sysazo.libra.search.RouteSearchResult;
import com.sysazo.libra.setting.AbsLibraDynamicSetting;
import com.sysazo.libra.setting.AbsLibraStarterSetting;
import com.sysazo.libra.setting.LibraRouteSearchDynamicSetting;
import com.sysazo.libra.setting.LibraRouteSearchStarterSetting;
import com.sysazo.libra.setting.LibraSettingAccessor;
import com.sysazo.libra.util.AppLogger;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class RouteSearchManager2 implements NTRouteSearcher.RouteSearchListener, LibraSettingAccessor {

    private static final String TAG = AppLogger.tagFor(RouteSearchManager2.class);

    /**
     * Nulled by destroy, and every search call assumes it is still set.
     */
    private NTRouteSearcher searcher;

    /**
     * Staged by setStarterSetting and moved into mStarterSetting by the next applySettings, so a
     * change reaches the searcher only when the next search or URL is prepared.
     */
    private LibraRouteSearchStarterSetting pendingStarterSetting;
    private LibraRouteSearchStarterSetting mStarterSetting = new LibraRouteSearchStarterSetting();
    private LibraRouteSearchDynamicSetting mDynamicSetting;

    /**
     * Keyed by section, so a new search on an equal section replaces the earlier entry, and only
     * the newer listener receives the callbacks that follow.
     */
    private final ConcurrentHashMap<NTRouteSection, PendingSearch> pendingSearches = new ConcurrentHashMap<>();

    private GuidanceListener guidanceListener;
    /**
     * Copied from the starter setting on each applySettings and passed to every new
     * RouteSearchResult through setEnabled.
     */
    private boolean creatingAutoDestroyedRoute;

    RouteSearchManager2(NTRouteSearcher searcher) {
        this.searcher = searcher;
        // Registers for the callbacks below, which find their search through pendingSearches.
        this.searcher.setListener(this);
    }

    private void applySettings() {
        // Promotes the staged setting once and then clears it, so repeated calls reapply the same
        // mStarterSetting.
        if (pendingStarterSetting != null) {
            mStarterSetting = pendingStarterSetting;
            pendingStarterSetting = null;
        }

        creatingAutoDestroyedRoute = mStarterSetting.isCreatingAutoDestroyedRoute();

        final int timeoutInSec = mStarterSetting.getTimeout();
        // The setting is in seconds and the searcher takes milliseconds, so 30 becomes 30000; the
        // long result is narrowed to int.
        final int timeoutInMillis = (int) TimeUnit.SECONDS.toMillis(timeoutInSec);
        searcher.setTimeout(timeoutInMillis);

        searcher.setUseExpressWayLaneInfo(mStarterSetting.isExpressWayLaneInfoEnabled());
        searcher.setUseRoadElevationData(mStarterSetting.isRoadElevationDataEnabled());

        searcher.setUseTrafficInfo(mStarterSetting.convertToRouteSearchTrafficInfo(mStarterSetting.getTrafficInfo()));

        final NTRouteSearcher.NTRequestMethodType methodType = resolveRequestMethodType();
        searcher.setRequestMethodType(methodType);

        final List<NTCarRouteSearchParam.NTCarRouteSearchPriority> orderedPrioritiesForOfflineSearch = mStarterSetting.getMotorVehicleOfflinePriorities().convertToRouteSearchPriories();
        searcher.setOfflinePriorityList(orderedPrioritiesForOfflineSearch);
    }

    private NTRouteSearcher.NTRequestMethodType resolveRequestMethodType() {
        // Code 1 selects POST, and any other value, including 0, falls back to GET.
        if (mStarterSetting.getRequestMethodType() == 1) {
            return NTRouteSearcher.NTRequestMethodType.POST;
        }
        return NTRouteSearcher.NTRequestMethodType.GET;
    }

    @Override
    public AbsLibraDynamicSetting getDynamicSetting() {
        // Returns a new instance built from the stored one rather than the stored instance itself.
        return new LibraRouteSearchDynamicSetting(mDynamicSetting);
    }

    public String createUrl(NTRouteSection section) {
        // Settings are applied first so the URL uses the same options a search would use.
        applySettings();
        return searcher.createUrl(section);
    }

    void destroy() {
        if (searcher != null) {
            searcher.destroy();
        }
        searcher = null;
    }

    public void startFollowRoadSearch(NTRouteSection section, SearchListener listener) {
        applySettings();

        RouteSearchResult search = new RouteSearchResult(section, true);
        search.setEnabled(creatingAutoDestroyedRoute);

        // Registered before the searcher is started so that callbacks for this section, including
        // the replayed ones below, can find it.
        PendingSearch pendingSearch = new PendingSearch(search, listener);
        pendingSearches.put(section, pendingSearch);
        // If the searcher refuses the request, the normal callback sequence is replayed here: the
        // listener hears started, and then onSearchDidDone delivers TERMINATE and removes the
        // entry.
        if (!searcher.startFollowRoadSearch(section)) {
            onSearchWillStart(section);
            pendingSearch.setResult(LibraInternalRouteSearchResult.TERMINATE);
            onSearchDidDone(section);
        }
    }

    public void startOnlineSearch(NTRouteSection section, SearchListener listener) {
        applySettings();

        RouteSearchResult search = new RouteSearchResult(section, false);
        search.setEnabled(creatingAutoDestroyedRoute);

        PendingSearch pendingSearch = new PendingSearch(search, listener);
        pendingSearches.put(section, pendingSearch);
        // Same registration and refusal handling as startFollowRoadSearch.
        if (!searcher.startOnlineSearch(section)) {
            onSearchWillStart(section);
            pendingSearch.setResult(LibraInternalRouteSearchResult.TERMINATE);
            onSearchDidDone(section);
        }
    }

    public void startSearch(NTRouteSection section, SearchListener listener) {
        applySettings();

        RouteSearchResult search = new RouteSearchResult(section, false);
        search.setEnabled(creatingAutoDestroyedRoute);

        PendingSearch pendingSearch = new PendingSearch(search, listener);
        pendingSearches.put(section, pendingSearch);
        // Same registration and refusal handling as the other start methods.
        if (!searcher.startSearch(section)) {
            onSearchWillStart(section);
            pendingSearch.setResult(LibraInternalRouteSearchResult.TERMINATE);
            onSearchDidDone(section);
        }
    }

    public boolean startCheckUpdate(RouteRequest request, SearchListener listener) {
        applySettings();

        final NTRouteSection section = request.getSection();
        RouteSearchResult search = new RouteSearchResult(section, true, false);
        search.setEnabled(creatingAutoDestroyedRoute);

        PendingSearch pendingSearch = new PendingSearch(search, listener);
        pendingSearches.put(section, pendingSearch);
        // Unlike the other start methods, a false return goes back to the caller instead of being
        // turned into a TERMINATE delivery.
        return searcher.startCheckUpdate(request);
    }

    public void setGuideLanguage(LibraGuideLanguage language) {
        searcher.setGuideLanguage(language.toNTGuideLanguage());
    }

    public void setGuidanceListener(GuidanceListener listener) {
        guidanceListener = listener;
    }

    @Override
    public void onSearchComplete(NTRouteSection section, final RouteResult route) {
        AppLogger.debug(TAG, "onSearchComplete:" + route.getDebugInfo());

        // Several completions for one section each add a route to the same search; the outcome is
        // delivered later, by onSearchDidDone.
        final PendingSearch pendingSearch = pendingSearches.get(section);
        if (pendingSearch == null) {
            // nobody waits for this route any more
            route.destroy();
            return;
        }

        pendingSearch.getSearch().addRoute(route);
        pendingSearch.setResult(LibraInternalRouteSearchResult.COMPLETED);
    }

    @Override
    public void onSearchCompleteForUpdateGuidanceData(final NTNvGuidanceResult guidanceResult) {
        AppLogger.debug(TAG, "onSearchCompleteForUpdateGuidanceData");
        // Guidance updates bypass pendingSearches and go only to the single guidance listener, if
        // one is set.
        if (guidanceListener != null) {
            guidanceListener.onGuidanceUpdated(guidanceResult);
        }
    }

    @Override
    public void onSearchDidDone(NTRouteSection section) {
        AppLogger.debug(TAG, "onSearchDidDone");

        // Removing the entry rather than reading it means delivery happens at most once per
        // registered search; a second done for the section finds nothing.
        PendingSearch pendingSearch = pendingSearches.remove(section);
        if (pendingSearch != null) {
            RouteSearchResult search = pendingSearch.getSearch();

            // NONE here means neither a route nor an error arrived, and it is handled like any
            // other failure.
            LibraInternalRouteSearchResult result = pendingSearch.getResult();
            if (result != LibraInternalRouteSearchResult.COMPLETED) {
                // Any result short of COMPLETED destroys the search before the listener sees it,
                // so onSearchFinished can receive a search that is already destroyed.
                search.destroy();
            }

            // Searches without guidance always get onSearchFinished with the raw result, while
            // searches with guidance get either onSearchCompleted or onSearchFailed.
            if (!search.isWithGuidance()) {
                pendingSearch.getListener().onSearchFinished(search, result);
            } else {
                if (result == LibraInternalRouteSearchResult.COMPLETED) {
                    pendingSearch.getListener().onSearchCompleted(search);
                } else {
                    pendingSearch.getListener().onSearchFailed(section, result);
                }
            }
        }
    }

    @Override
    public void onSearchError(NTRouteSection section, final NTRouteSearchErrorType errorType) {
        AppLogger.debug(TAG, "onSearchError:" + errorType);

        final LibraInternalRouteSearchResult internalResult;
        // Abort and terminate map the same way for online and offline; any type not listed becomes
        // SEARCH_ERROR.
        switch (errorType) {
            case ONLINE_TIMEOUT:
                internalResult = LibraInternalRouteSearchResult.TIMEOUT;
                break;
            case ONLINE_CANNOTCONNECT:
                internalResult = LibraInternalRouteSearchResult.CONNECTION_ERROR;
                break;
            case ONLINE_ABORT:
            case OFFLINE_ABORT:
                internalResult = LibraInternalRouteSearchResult.CANCEL;
                break;
            case ONLINE_TERMINATE:
            case OFFLINE_TERMINATE:
                internalResult = LibraInternalRouteSearchResult.TERMINATE;
                break;
            default:
                internalResult = LibraInternalRouteSearchResult.SEARCH_ERROR;
                break;
        }

        // The error is only recorded, and delivery waits for onSearchDidDone; a later completion
        // for the same section would overwrite it with COMPLETED.
        PendingSearch pendingSearch = pendingSearches.get(section);
        if (pendingSearch != null) {
            pendingSearch.setResult(internalResult);
        }
    }

    @Override
    public void onSearchSummary(NTRouteSection section, final List<NTRouteSummary> summaries) {
        for (NTRouteSummary summary : summaries) {
            AppLogger.debug(TAG, "onSearchSummary:" + summary.getPriority());
        }

        // Summaries for a section with no pending search are logged and dropped.
        PendingSearch pendingSearch = pendingSearches.get(section);
        if (pendingSearch != null) {
            pendingSearch.getSearch().addSummaries(summaries);
        }
    }

    @Override
    public void onSearchWillStart(NTRouteSection section) {
        AppLogger.debug(TAG, "onSearchWillStart");

        PendingSearch pendingSearch = pendingSearches.get(section);
        if (pendingSearch != null) {
            // Called by the searcher, and also directly by the start methods when a search is
            // refused.
            pendingSearch.getListener().onSearchStarted(section);
        }
    }

    interface GuidanceListener {
        void onGuidanceUpdated(final NTNvGuidanceResult guidanceResult);
    }

    public interface SearchListener {
        void onSearchStarted(final NTRouteSection section);

        void onSearchCompleted(final RouteSearchResult search);

        void onSearchFailed(final NTRouteSection section, LibraInternalRouteSearchResult result);

        void onSearchFinished(final RouteSearchResult search, LibraInternalRouteSearchResult result);
    }

    /**
     * One request in flight: the result object it fills, the listener to notify, and the outcome
     * so far.
     */
    private static class PendingSearch {
        private final RouteSearchResult search;
        private final SearchListener listener;

        /**
         * Starts as NONE and holds whichever complete or error callback came last before done.
         */
        private LibraInternalRouteSearchResult result = LibraInternalRouteSearchResult.NONE;

        PendingSearch(RouteSearchResult pendingSearch, SearchListener searchListener) {
            search = pendingSearch;
            listener = searchListener;
        }

        public SearchListener getListener() {
            return listener;
        }

        public RouteSearchResult getSearch() {
            return search;
        }

        public LibraInternalRouteSearchResult getResult() {
            return result;
        }

        public void setResult(LibraInternalRouteSearchResult result) {
            this.result = result;
        }
    }

    @Override
    public AbsLibraStarterSetting getStarterSetting() {
        // Reports the staged setting if one is waiting, so a caller sees its own change before the
        // next search applies it; in either case a new instance is returned.
        LibraRouteSearchStarterSetting setting = pendingStarterSetting != null ? pendingStarterSetting : mStarterSetting;
        return new LibraRouteSearchStarterSetting(setting);
    }

    @Override
    public void setDynamicSetting(AbsLibraDynamicSetting dynamicSetting) {
        // The cast requires a LibraRouteSearchDynamicSetting, and any other subtype throws
        // ClassCastException.
        mDynamicSetting = new LibraRouteSearchDynamicSetting((LibraRouteSearchDynamicSetting) dynamicSetting);
    }

    @Override
    public void setStarterSetting(AbsLibraStarterSetting starterSetting) {
        // Takes effect only at the next applySettings, and a second call before then replaces the
        // first.
        pendingStarterSetting = new LibraRouteSearchStarterSetting((LibraRouteSearchStarterSetting) starterSetting);
    }

}
