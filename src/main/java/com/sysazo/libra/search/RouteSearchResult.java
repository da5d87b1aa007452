/*
 * Holds the outcome of one route search: route summaries, the routes, the selected route and guide
 * point lists built on demand. A reference counter tracks the lifetime, and from construction its
 * holders include the result itself. destroy() and releaseReference() tear everything down only
 * when the last holder is removed, and after that the lookups that check the counter return null.
 * Summaries must be added before routes, because selecting a route checks identifiers taken from
 * the summaries. Guide point lists are built on the first request for each guidance result and
 * cached under a lock until teardown.
 */
package com.sysazo.libra.search;

import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.route.NTRouteSummary.RouteSearchIdentifier;
import com.sysazo.components.routesearch.route.RouteResult;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.NTTransportType;
import com.sysazo.libra.core.data.LibraGuidePointInfo;
import com.sysazo.libra.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 経路探索結果を管理するクラス.
 *
 * <pre>
 * 経路サマリ、経路、ナビ情報を保持する。
 * </pre>
 */
public final class RouteSearchResult implements RouteSearchResult2 {


    /** TAG */
    private static final String logTag = AppLogger.tagFor(RouteSearchResult.class);

    /** リファレンスカウンタ */
    private final ReferenceCounter refCounter = new ReferenceCounter();
    /** 経路探索区間 */
    private final NTRouteSection section;
    /** ナビ情報付きの経路探索かどうか */
    private final boolean withGuidance;
    /** キャッシュから返した結果かどうか */
    private final boolean fromCache;

    /** 有効無効フラグ */
    private boolean enabled = true;
    /** ナビ情報取得可否 */
    private boolean guidanceEnabled;

    private int instanceId;
    private static int instanceCount = 0;

    /**
     * Summaries are the source of every identifier this result knows, and routes are matched to
     * them by identifier.
     */
    private final ArrayList<NTRouteSummary> summaries = new ArrayList<NTRouteSummary>();
    private final ArrayList<RouteResult> routes = new ArrayList<RouteResult>();

    /**
     * Null until a route is selected, and reset to null by teardown.
     */
    private NTRouteSummary.RouteSearchIdentifier selectedIdentifier;

    /**
     * Keyed by guidance result. Reads and writes in getGuidanceInfos and destroy are made under lock.
     */
    private HashMap<NTNvGuidanceResult, ArrayList<LibraGuidePointInfo>> guidanceCache =
            new HashMap<NTNvGuidanceResult, ArrayList<LibraGuidePointInfo>>();

    /**
     * Guards guidanceCache only; the route and summary lists are not covered by it.
     */
    private final Object lock = new Object();

    /**
     * Pre-increment, so the first result gets 1 and each later one the next number.
     */
    private static int nextInstanceId() {
        return ++instanceCount;
    }

    /**
     * 参照者を保持する参照カウンタ.
     */
    private static final class ReferenceCounter {
        /**
         * Holders are kept in a list, so a holder added twice needs two removals, and removing an
         * absent holder leaves the count unchanged.
         */
        private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        private final List<Object> holders = new ArrayList<Object>();

        int size() {
            lock.readLock().lock();
            try {
                return holders.size();
            } finally {
                lock.readLock().unlock();
            }
        }

        int addHolder(Object holder) {
            lock.writeLock().lock();
            try {
                holders.add(holder);
                return holders.size();
            } finally {
                lock.writeLock().unlock();
            }
        }

        int removeHolder(Object holder) {
            lock.writeLock().lock();
            try {
                // Removes one occurrence only; the returned size is what decides teardown.
                holders.remove(holder);
                return holders.size();
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    private RouteResult findRoute(NTRouteSummary.RouteSearchIdentifier identifier) {
        // The first route whose identifier equals the given one wins; the given identifier must
        // not be null, since equals is called on it.
        for (RouteResult route : routes) {
            if (identifier.equals(route.getIdentifier())) {
                return route;
            }
        }
        return null;
    }

    /**
     * 有効無効フラグのセット.
     *
     * @param enabled 有効無効フラグ
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * ナビ提供情報取得可否のセット.
     *
     * @param isEnabled 有効
     */
    public void setGuidanceEnabled(boolean isEnabled) {
        this.guidanceEnabled = isEnabled;
    }


    /**
     * 各経路のナビ情報を生成してキャッシュする.
     */
    @Override
    public void release() {
        // Builds and caches the guide points of every route that has a guidance result; after
        // teardown getRoutes returns null and nothing is done.
        List<RouteResult> routes = getRoutes();
        if (routes == null) {
            return;
        }
        for (RouteResult r : routes) {
            NTNvGuidanceResult guidanceReult = r.getGuidanceResult();
            if (guidanceReult != null) {
                getGuidanceInfos(guidanceReult);
            }
        }
    }

    /**
     * 経路サマリ情報の追加.
     *
     * @param summaries 経路サマリ情報
     */
    public void addSummaries(final List<NTRouteSummary> summaries) {
        // Add summaries before the routes they describe, so that addRoute's automatic selection
        // can find their identifiers.
        this.summaries.addAll(summaries);
    }

    /**
     * 経路情報の追加.
     *
     * @param route 経路情報
     */
    public void addRoute(RouteResult route) {
        // While nothing is selected, each route that is neither follow-road nor public transport
        // is tried. selectRoute succeeds only when the route's identifier is in the summaries, and
        // once one succeeds, later routes are not tried.
        if (getSelectedIdentifier() == null) {
            // 未選択の場合、条件を満たす公共交通機関以外の経路を選択
            if(!route.isFollowRoad() && route.getTransportType() != NTTransportType.PUBLIC_TRANSPORT.getValue()){
                selectRoute(route.getIdentifier());
            }
        }
        routes.add(route);
    }

    /**
     * 経路探索結果の参照者をセットする
     *
     * @param holder 経路探索結果の参照者
     */
    public void addReference(final Object holder) {
        refCounter.addHolder(holder);
    }

    /**
     * 結果インスタンス自体の破棄.
     */
    @Override
    public void destroy() {
        // Worked example: after construction the holders are [this], and addReference(a) makes
        // two. destroy() removes this and returns at one. releaseReference(a) then reaches zero
        // and calls destroy() again, whose removal of the absent this leaves zero, so teardown
        // runs.
        int holdCount = refCounter.removeHolder(this);
        if (holdCount != 0) {
            return;
        } else {
            AppLogger.debug(logTag, "destroyed:" + this);
        }

        synchronized (lock) {
            // The cached lists are cleared, not just dropped, so read-only views already handed
            // out by getGuidanceInfos become empty too.
            for (NTNvGuidanceResult result : guidanceCache.keySet()) {
                if (guidanceCache.get(result) != null) {
                    guidanceCache.get(result).clear();
                }
            }

            guidanceCache.clear();
        }

        // Each route is destroyed before the list is emptied, so a repeated teardown finds nothing
        // left to release.
        for (RouteResult route : routes) {
            route.destroy();
        }
        routes.clear();
        summaries.clear();
        selectedIdentifier = null;
    }

    /**
     * 経路探索結果の参照者を削除する.
     *
     * @param holder 経路探索結果の参照者
     */
    public void releaseReference(final Object holder) {
        // Removing a holder that was never added does not change the count; teardown starts only
        // when the count reaches zero.
        int holdCount = refCounter.removeHolder(holder);
        if (holdCount == 0) {
            destroy();
        }
    }

    /**
     * ナビ情報取得.
     *
     * @param result ネイティブAPIに依存する経路探索結果ナビ情報
     * @return 経路探索情報ナビ情報
     */
    public List<LibraGuidePointInfo> getGuidanceInfos(final NTNvGuidanceResult result) {
        List<LibraGuidePointInfo> retVal;
        // 生成したインスタンスはキャッシュする
        synchronized (lock) {
            // A cache hit returns a view of the list built earlier, so repeated calls do not
            // rebuild the guide points.
            if (guidanceCache.containsKey(result)) {
                return Collections.unmodifiableList(guidanceCache.get(result));
            }

            try {
                // Guide points are read by index from 0 to getGpCount() - 1. Any exception while
                // reading returns null and caches nothing, so the next call tries again.
                int length = result.getGpCount();
                retVal = new ArrayList<LibraGuidePointInfo>(length);
                for (int i = 0; i < length; ++i) {
                    NTGpInfo ntGpInfo = result.getGpInfo(i);
                    retVal.add(new LibraGuidePointInfo(ntGpInfo, result));
                }
            } catch (Exception e) {
                AppLogger.warn(logTag, "failed to read guide point: " + e);
                return null;
            }
            // The cast holds because retVal was created as an ArrayList just above.
            guidanceCache.put(result, (ArrayList<LibraGuidePointInfo>) retVal);
        }
        return Collections.unmodifiableList(retVal);
    }

    /**
     * もしも破棄し忘れて参照が外れたことが分かった場合のエラー.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            // Removes the self-holder; routes left non-empty show that teardown has not run, which
            // is what the warning reports.
            refCounter.removeHolder(this);
            if (routes.size() != 0) {
                AppLogger.warn(logTag, "There is a memory leak. destroy lock objects: " + refCounter.holders);
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * ネイティブ経路情報からLibraGuidePointInfoへの変換.
     *
     * @param identifier 経路情報インデックス
     * @return Libraガイドポイント
     */
    public List<LibraGuidePointInfo> getGuidanceInfosFor(final NTRouteSummary.RouteSearchIdentifier identifier) {
        // Returns null when no route matches the identifier or the matched route has no guidance
        // result; otherwise returns the cached guide point list for that route.
        RouteResult route = findRouteForIdentifier(identifier);
        if (route == null) {
            return null;
        }

        NTNvGuidanceResult guidanceResult = route.getGuidanceResult();
        if (guidanceResult == null) {
            return null;
        }

        return getGuidanceInfos(guidanceResult);
    }

    /**
     * 経路サマリから取得したRouteSearchIdentifierを
     * すべて含むリストを取得。
     *
     * @return RouteSearchIdentifier
     */
    public List<RouteSearchIdentifier> getRouteSearchIdentifiers() {
        if (refCounter.size() == 0) {
            AppLogger.warn(logTag, "already destroyed");
            return null;
        }
        List<RouteSearchIdentifier> retVal = new ArrayList<RouteSearchIdentifier>();
        for (NTRouteSummary summary : summaries) {
            RouteSearchIdentifier rootIdentifer = summary.getIdentifier();
            // Identifiers are collected in summary order, root first, without duplicates:
            // summaries (a, same b) and (b, same c) give [a, b, c].
            if (!retVal.contains(rootIdentifer)) {
                retVal.add(rootIdentifer);
            }
            for (RouteSearchIdentifier sameIdentifier : summary.getSameRouteSearchIdentifierList()) {
                if (!retVal.contains(sameIdentifier)) {
                    retVal.add(sameIdentifier);
                }
            }
        }
        return Collections.unmodifiableList(retVal);
    }

    /**
     * 検索の対象となった区間.
     *
     * @return 区間
     */
    public NTRouteSection getSection() {
        return section;
    }

    /**
     * 経路サマリ情報取得.
     *
     * @param identifier 経路サマリ情報インデックス
     * @return 経路サマリ情報
     */
    public NTRouteSummary findSummary(NTRouteSummary.RouteSearchIdentifier identifier) {
        if (refCounter.size() == 0) {
            AppLogger.warn(logTag, "already destroyed");
            return null;
        }
        for (NTRouteSummary summary : summaries) {
            // The first summary whose own identifier or same-route list contains the identifier is
            // returned.
            if (summary.getIdentifier().equals(identifier)) {
                return summary;
            }

            if (summary.getSameRouteSearchIdentifierList().contains(identifier)) {
                return summary;
            }
        }
        return null;
    }

    /**
     * 経路情報インデックスからの経路情報取得.
     *
     * @param identifier 経路情報インデックス
     * @return 経路情報
     */
    public RouteResult findRouteForIdentifier(RouteSearchIdentifier identifier) {
        if (refCounter.size() == 0) {
            AppLogger.warn(logTag, "already destroyed");
            return null;
        }
        for (NTRouteSummary summary : summaries) {
            NTRouteSummary.RouteSearchIdentifier sumIdentifier = summary.getIdentifier();
            if (sumIdentifier.equals(identifier)) {
                // Routes are looked up by the summary's own identifier, even when the match came
                // from its same-route list. If that lookup finds nothing, null is returned without
                // trying the fallback below.
                return findRoute(sumIdentifier);
            }

            if (summary.getSameRouteSearchIdentifierList().contains(identifier)) {
                return findRoute(sumIdentifier);
            }
        }
        // Reached only when no summary matches: the first route without an identifier is returned,
        // or null if every route has one.
        for (RouteResult route : routes) {
            if (route.getIdentifier() == null) {
                return route;
            }
        }
        return null;
    }

    /**
     * 経路情報一覧の取得.
     *
     * @return 経路情報
     */
    public List<RouteResult> getRoutes() {
        if (refCounter.size() == 0) {
            AppLogger.warn(logTag, "already destroyed");
            return null;
        }
        return Collections.unmodifiableList(routes);
    }

    /**
     * 現在選択されている経路の詳細情報を返す.
     *
     * @return 詳細情報
     */
    public List<LibraGuidePointInfo> getCurrentGuidanceInfos() {
        return getGuidanceInfosFor(getSelectedIdentifier());
    }

    /**
     * セットされている経路識別情報を取得する.
     *
     * @return 経路識別情報
     */
    public RouteSearchIdentifier getSelectedIdentifier() {
        return selectedIdentifier;
    }

    /**
     * 現在選択している経路を返す.
     *
     * @return 経路
     */
    public RouteResult getSelectedRoute() {
        return findRouteForIdentifier(selectedIdentifier);
    }

    /**
     * インスタンスIDを取得する.
     *
     * @return インスタンスID
     */
    public int getInstanceId() {
        return instanceId;
    }

    /**
     * 指定された識別子がこの結果に含まれるかどうか.
     *
     * @param identifier 経路の識別子
     * @return 含まれていればtrue
     */
    public boolean containsIdentifier(RouteSearchIdentifier identifier) {
        // Returns false after teardown, since getRouteSearchIdentifiers then returns null.
        List<RouteSearchIdentifier> identifiers = getRouteSearchIdentifiers();
        if (identifiers == null) {
            return false;
        }
        return identifiers.contains(identifier);
    }

    /**
     * 案内用の情報が含まれているかどうか.
     *
     * @return 案内用の情報が含まれていればtrue
     */
    public boolean hasGuidanceResult() {
        RouteResult route = getSelectedRoute();
        if (route == null) {
        	return false;
        }
        if (route.getGuidanceResult() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * このオブジェクトの経路案内準備ができているかどうか.
     *
     * @return true: 案内モードを開始できる.
     */
    public boolean isGuidanceReady() {
        RouteResult route = getSelectedRoute();
        if (route == null) {
        	return false;
        }
        // Needs both the guidance result and the NvRouteResult, whereas hasGuidanceResult checks
        // only the former.
        if (route.getGuidanceResult() != null && route.getNvRouteResult() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * このインスタンスの有効/無効のステータスを返す.
     *
     * @return true:有効 false:無効
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * ナビ情報付きの経路探索を行ったかどうか.
     *
     * @return ナビ情報付きの経路探索を行っていればtrue
     */
    public boolean isWithGuidance() {
        return withGuidance;
    }

    /**
     * キャッシュから返した結果かどうか.
     *
     * @return キャッシュからの結果であればtrue
     */
    public boolean isFromCache() {
        return fromCache;
    }

    /**
     * ナビ情報の取得が可能かどうかを返す.
     *
     * @return 取得可能であればtrueを返す
     */
    public boolean isGuidanceEnabled() {
        return this.guidanceEnabled;
    }

    /**
     * インスタンス内の経路を選択する.
     *
     * @param identifier 経路の識別子
     * @return 選択成功
     */
    public boolean selectRoute(RouteSearchIdentifier identifier) {
        // Only identifiers present in the summaries can be selected, so a rejected call leaves the
        // previous selection in place.
        if (!containsIdentifier(identifier)) {
            return false;
        }
        this.selectedIdentifier = identifier;
        AppLogger.debug(logTag, "select route priority:" + selectedIdentifier.getPriority());
        return true;
    }

    public RouteSearchResult(NTRouteSection section, boolean fromCache) {
        // Results built this way are marked as searched without guidance.
        this(section, false, fromCache);
    }

    public RouteSearchResult(NTRouteSection section, boolean withGuidance, boolean fromCache) {
        // The result registers itself as the first holder, so a new result has a count of one and
        // its lookups work before any addReference call.
        refCounter.addHolder(this);

        this.instanceId = nextInstanceId();
        this.section = section;
        this.withGuidance = withGuidance;
        this.fromCache = fromCache;
    }
}
