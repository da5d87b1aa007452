/*
 * Holds per-session state: the fixed operation mode, transportation and root path, plus a primary
 * route search result with its identifier and an optional secondary result. Results the session
 * owns are registered with addReference(this) and given back with releaseReference(this). A
 * secondary result stored with the reference flag is borrowed, so the session neither adds nor
 * releases a reference for it.
 */
package com.sysazo.libra.core;

import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.libra.search.RouteSearchResult;
import com.sysazo.libra.util.AppLogger;

class LibraSession {

    private static final String logTag = AppLogger.tagFor(LibraSession.class);

    private final LibraOperationMode operationMode;
    private final LibraTransportation transportation;
    private final String rootPath;

    private RouteSearchResult routeSearch;
    private NTRouteSummary.RouteSearchIdentifier routeSearchId;
    private RouteSearchResult secondarySearch;
    private LibraGuideLanguage guideLanguage;
    private boolean routeFlag;
    private boolean secondaryFlag;

    LibraSession(LibraOperationMode operationMode, LibraTransportation transportation, String rootPath) {
        this.operationMode = operationMode;
        this.transportation = transportation;
        this.rootPath = rootPath;
    }

    /**
     * Releases only; callers null the field themselves.
     */
    private void releaseRouteSearch() {
        if (routeSearch != null) {
            routeSearch.releaseReference(this);
        }
    }

    private void releaseSecondarySearch() {
        if (secondarySearch == null) {
            return;
        }
        // A borrowed secondary result had no reference added, so none is released.
        if (secondaryFlag) {
            return;
        }
        secondarySearch.releaseReference(this);
    }

    /**
     * Unlike the clear methods, this also destroys each owned result that is still enabled, after
     * releasing the session's reference, and it clears both flags.
     */
    void reset() {
        if (routeSearch != null) {
            routeSearch.releaseReference(this);
            if (routeSearch.isEnabled()) {
                routeSearch.destroy();
            }
        }
        routeSearch = null;
        routeSearchId = null;

        if (secondarySearch != null && !secondaryFlag) {
            secondarySearch.releaseReference(this);
            if (secondarySearch.isEnabled()) {
                secondarySearch.destroy();
            }
        }
        secondarySearch = null;

        secondaryFlag = false;
        routeFlag = false;
    }

    RouteSearchResult getRouteSearch() {
        return routeSearch;
    }

    RouteSearchResult getSecondarySearch() {
        return secondarySearch;
    }

    NTRouteSummary.RouteSearchIdentifier getRouteSearchId() {
        return routeSearchId;
    }

    public LibraOperationMode getOperationMode() {
        return operationMode;
    }

    LibraTransportation getTransportation() {
        return transportation;
    }

    boolean isRouteFlag() {
        return routeFlag;
    }

    boolean isSecondaryFlag() {
        return secondaryFlag;
    }

    /**
     * Gives back the reference but never destroys the result.
     */
    void clearRouteSearch() {
        releaseRouteSearch();
        routeSearch = null;
        routeSearchId = null;
    }

    void clearSecondarySearch() {
        releaseSecondarySearch();
        secondarySearch = null;
        secondaryFlag = false;
    }

    /**
     * The previous result is released before the new one is referenced; a null searchResult throws
     * NullPointerException after that release.
     */
    void setRouteSearch(RouteSearchResult searchResult, NTRouteSummary.RouteSearchIdentifier searchId) {
        releaseRouteSearch();
        searchResult.addReference(this);

        routeSearch = searchResult;
        routeSearchId = searchId;
    }

    /**
     * reference true stores the result as borrowed: no reference is added now, and clearing or
     * replacing it later releases nothing.
     */
    void setSecondarySearch(RouteSearchResult searchResult, boolean reference) {
        releaseSecondarySearch();
        if (!reference) {
            searchResult.addReference(this);
        }

        secondarySearch = searchResult;
        secondaryFlag = reference;
    }

    void setRouteFlag(boolean routeFlag) {
        this.routeFlag = routeFlag;
    }

    void setGuideLanguage(LibraGuideLanguage language) {
        guideLanguage = language;
    }
}
