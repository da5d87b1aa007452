/*
 * Wraps one online and one offline car route searcher behind a single searcher, and registers
 * itself as the listener of both, so their callbacks pass through here before reaching the outer
 * listener. Each public search entry method stores a per-section state in a concurrent map for the
 * length of the call. The callbacks read that state to decide whether to report, rewrite or hold
 * back results and errors. A normal search runs online first and falls back to offline when the
 * online attempt neither completed nor aborted and the section has no original route ID. Settings
 * are forwarded to one or both searchers.
 */
package com.sysazo.components.routesearch.search;

import android.content.Context;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.route.RouteResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import online.OnlineLoadOptions;

/**
 * スマートラインで利用するオンライン検索とオフライン検索を使い分ける検索クラスです.<br>
 * オンライン検索でエラーになった場合は、条件に応じてオフライン検索を行います.<br>
 */
public class NTSmartlineCarRouteSearcher extends NTRouteSearcher implements NTRouteSearcher.RouteSearchListener {

    private static final String TAG = NTSmartlineCarRouteSearcher.class.getSimpleName();

    /**
     * Returns true for the five online failure kinds, including abort and terminate; offline kinds
     * and any others give false. Used with isPerformOfflineRouteSearch to decide whether an error
     * is held back for an offline retry.
     */
    private static boolean isOnlineSearchError(NTRouteSearchErrorType errorType) {
        switch (errorType) {
            case ONLINE_ERROR:
            case ONLINE_TIMEOUT:
            case ONLINE_CANNOTCONNECT:
            case ONLINE_ABORT:
            case ONLINE_TERMINATE:
                return true;
            default:
                return false;
        }
    }

    private final NTOfflineCarRouteSearcher mOfflineSearcher;
    private final NTOnlineRouteSearcher mOnlineSearcher;

    /**
     * Holds a section's state only while an entry method is running; each finally block removes
     * it, so a callback for a section with no entry is treated as stale. ConcurrentHashMap lets
     * entry methods and callbacks read and write it without external locking.
     */
    private final Map<NTRouteSection, RouteSearchState> mRouteSearchContainerMap
            = new ConcurrentHashMap<>();

    /**
     * Allows offline fallback only for mode 1 (set by search), only while the section is neither
     * aborted nor completed, and only when it has no original route ID. Example: an online timeout
     * inside search leaves mode 1, completed false and aborted false, so with a null original ID
     * this returns true.
     */
    private boolean isPerformOfflineRouteSearch(NTRouteSection section) {
        final RouteSearchState state = mRouteSearchContainerMap.get(section);
        if (state == null) return false;

        // 通常検索以外の場合は除外.
        // 既に中断または完了している場合は除外.
        if (state.mode != 1 || state.aborted || state.completed) {
            return false;
        }

        // 元ルートIDがある場合はオフライン検索を行わない.
        final String originRouteId = section.getOriginalRouteId();
        if (originRouteId == null) {
            return true;
        }
        return false;
    }

    /**
     * 検索ごとの状態を表す.
     */
    private static class RouteSearchState {
        /**
         * 1 = search, 2 = checkUpdate, 3 = searchOnline, 4 = searchFollowRoad, as set by those
         * methods; only 1 permits offline fallback.
         */
        final int mode;
        boolean completed;
        boolean aborted;
        /**
         * Summaries received before completion are held here and sent ahead of the completion
         * notice; null when none are waiting.
         */
        List<NTRouteSummary> pendingSummaries;

        RouteSearchState(int mode) {
            this.mode = mode;
        }
    }

    /**
     * NTSmartlineCarRouteSearcherのコンストラクタです.
     *
     * @param context Context
     * @param directory オフライン検索で使用するディレクトリ
     * @param onlineLoadOptions オンライン経路検索設定のオプション.
     */
    public NTSmartlineCarRouteSearcher(Context context, String directory, OnlineLoadOptions onlineLoadOptions) {
        this(context, directory, onlineLoadOptions, null);
    }

    /**
     * NTSmartlineCarRouteSearcherのコンストラクタです.
     *
     * @param context Context
     * @param directory オフライン検索で使用するディレクトリ
     * @param onlineLoadOptions オンライン経路検索設定のオプション.
     * @param listener 検索結果の通知先
     */
    public NTSmartlineCarRouteSearcher(Context context, String directory, OnlineLoadOptions onlineLoadOptions, RouteSearchListener listener) {
        // Both inner searchers receive this object as their listener, so every result and error
        // they raise comes back through the callbacks below before being forwarded through the
        // notify methods.
        super(NTDatum.TOKYO, listener);
        mOfflineSearcher = new NTOfflineCarRouteSearcher(directory, this);
        mOnlineSearcher = new InternalOnlineRouteSearcher(context, onlineLoadOptions, this);
    }

    /**
     * NTSmartlineCarRouteSearcherのコンストラクタです.
     *
     * @param context Context
     * @param custom オフライン検索で使用するファイルアクセサ
     * @param onlineLoadOptions オンライン経路検索設定のオプション.
     */
    public NTSmartlineCarRouteSearcher(Context context, NTFileAccessor custom, OnlineLoadOptions onlineLoadOptions) {
        this(context, custom, onlineLoadOptions, null);
    }

    /**
     * Same wiring as the directory constructor, but the offline searcher reads its data through
     * the given file accessor.
     */
    public NTSmartlineCarRouteSearcher(Context context, NTFileAccessor custom, OnlineLoadOptions onlineLoadOptions, RouteSearchListener listener) {
        super(NTDatum.TOKYO, listener);
        mOfflineSearcher = new NTOfflineCarRouteSearcher(custom, this);
        mOnlineSearcher = new InternalOnlineRouteSearcher(context, onlineLoadOptions, this);
    }

    /**
     * オンライン検索とオフライン検索のタイムアウトをそれぞれ設定します.
     * <br>
     * @param onlineTimeoutSec オンライン検索のタイムアウト
     * @param offlineTimeoutSec オフライン検索のタイムアウト
     */
    public void setTimeout(int onlineTimeoutSec, int offlineTimeoutSec) {
        // Each searcher gets its own limit; the single-argument overload further down applies one
        // value to both.
        mOfflineSearcher.setTimeout(offlineTimeoutSec);
        mOnlineSearcher.setTimeout(onlineTimeoutSec);
    }

    @Override
    public NTRouteSection createRouteSection(String urlParams, NTTransportType type) {
        // Section creation and URL building are delegated to the online searcher only.
        return mOnlineSearcher.createRouteSection(urlParams, type);
    }

    @Override
    public String createUrl(NTRouteSection section) {
        return mOnlineSearcher.createUrl(section);
    }

    /**
     * オフライン検索を使って補正した地点を取得します.
     *
     * @param location 地点
     * @param carDirection 車両の進行方向
     * @return 補正した地点
     */
    @Override
    public NTRouteSpotLocation getAdjustLocation(NTRouteSpotLocation location, int carDirection) {
        return mOfflineSearcher.getAdjustLocation(location, carDirection);
    }

    @Override
    public NTGuideLanguage getGuideLanguage() {
        // Read from the online searcher only, though setGuideLanguage writes to both.
        return mOnlineSearcher.getGuideLanguage();
    }

    /**
     * オフライン検索で使用する経路優先条件を取得します.
     *
     * @return 経路優先条件
     */
    @Override
    public List<NTCarRouteSearchParam.NTCarRouteSearchPriority> getOfflinePriorityList() {
        return mOfflineSearcher.getOfflinePriorityList();
    }

    /**
     * オンライン検索で使用する交通情報利用の設定値を取得します.
     *
     * @return 交通情報利用の設定値
     */
    @Override
    public int getUseTrafficInfo() {
        return mOnlineSearcher.getUseTrafficInfo();
    }

    /**
     * 指定の座標周辺の所定の範囲内に経路情報となるデータが存在するかを、オフライン検索のデータで判定します.
     *
     * @param location 座標
     * @param meter 座標からの距離
     * @return true:経路情報あり / false:経路情報なし
     */
    @Override
    public boolean isNearRoad(NTRouteSpotLocation location, int meter) {
        return mOfflineSearcher.isNearRoad(location, meter);
    }

    /**
     * 高速道路の車線情報を使用する設定かを取得します.
     * オンライン、オフライン共に使用する設定の場合にtrueを返します.
     *
     * @return 車線情報を使用する設定の場合はtrue、そうでない場合はfalse
     */
    @Override
    public boolean isUseExpressWayLaneInfo() {
        return mOnlineSearcher.isUseExpressWayLaneInfo() && mOfflineSearcher.isUseExpressWayLaneInfo();
    }

    @Override
    public boolean isUseRoadElevationData() {
        // True only when both searchers report that elevation data is in use.
        return mOnlineSearcher.isUseRoadElevationData() && mOfflineSearcher.isUseRoadElevationData();
    }

    @Override
    public boolean isUseRouteCache() {
        // Route cache is an online-only setting; the offline searcher is not consulted.
        return mOnlineSearcher.isUseRouteCache();
    }

    @Override
    protected void onAbort() {
        // Aborts both searchers, because a normal search may be in its online or its offline
        // phase.
        mOnlineSearcher.onAbort();
        mOfflineSearcher.onAbort();
    }

    @Override
    public void onDestroy() {
        mOnlineSearcher.onDestroy();
        mOfflineSearcher.onDestroy();
    }

    /**
     * Receives guidance updates forwarded by InternalOnlineRouteSearcher. With no state for the
     * section, the search call has already returned, so the result is destroyed instead of
     * delivered. Otherwise it marks completion, sends held summaries first, then notifies the
     * update.
     */
    private void onSearchCompleteForUpdateGuidanceData(NTRouteSection section, NTNvGuidanceResult result) {
        final RouteSearchState state = mRouteSearchContainerMap.get(section);
        if (state == null) {
            result.destroy();
            return;
        }

        // Marking completion makes any later error for this section be rewritten to a terminate
        // type, and it blocks offline fallback.
        state.completed = true;
        final List<NTRouteSummary> summaries = state.pendingSummaries;
        if (summaries != null) {
            notifySearchSummary(section, summaries);
            state.pendingSummaries = null;
        }
        notifyUpdateGuidance(section, result);
    }

    @Override
    protected boolean checkUpdate(final RouteRequest request) {
        final NTRouteSection section = request.getSection();
        // Mode 2 keeps errors from this update check out of the offline fallback path.
        mRouteSearchContainerMap.put(section, new RouteSearchState(2));
        try {
            final SearchThread handler = getSearchThread();
            if (handler == null) return false;

            // The online searcher is given this searcher's thread only if it has none yet, so a
            // thread it already has is kept.
            if (mOnlineSearcher.getSearchThread() == null) {
                mOnlineSearcher.setSearchThread(handler);
            }
            return mOnlineSearcher.checkUpdate(request);
        } finally {
            // Removing the state ends callback handling for this section; results arriving
            // afterwards are destroyed.
            mRouteSearchContainerMap.remove(section);
        }
    }

    /**
     * The section-less variant does nothing here; guidance updates arrive through the private
     * section-aware method instead.
     */
    @Override
    public void onSearchCompleteForUpdateGuidanceData(NTNvGuidanceResult result) {}

    @Override
    public void onSearchDidDone(NTRouteSection section) {}

    @Override
    public void onSearchWillStart(NTRouteSection section) {}

    @Override
    public void onSearchComplete(NTRouteSection section, RouteResult result) {
        // Same flow as the guidance update path: a missing state means a stale result, which is
        // destroyed rather than forwarded, and pending summaries are sent before the completion
        // notice.
        final RouteSearchState state = mRouteSearchContainerMap.get(section);
        if (state == null) {
            result.destroy();
            return;
        }

        state.completed = true;
        final List<NTRouteSummary> summaries = state.pendingSummaries;
        if (summaries != null) {
            notifySearchSummary(section, summaries);
            state.pendingSummaries = null;
        }
        notifySearchComplete(section, result);
    }

    @Override
    public void onSearchError(NTRouteSection section, NTRouteSearchErrorType errorType) {
        final RouteSearchState state = mRouteSearchContainerMap.get(section);
        if (state == null) return;

        // Once a result has been delivered, a late error is reported as a terminate type. Example:
        // ONLINE_TIMEOUT after completion becomes ONLINE_TERMINATE, and OFFLINE_ERROR becomes
        // OFFLINE_TERMINATE; ONLINE_ABORT stays as it is.
        if (state.completed) {
            //既に検索が完了している場合はterminateに書き換え
            switch (errorType) {
                case ONLINE_CANNOTCONNECT:
                case ONLINE_ERROR:
                case ONLINE_TIMEOUT:
                    errorType = NTRouteSearchErrorType.ONLINE_TERMINATE;
                    break;
                case OFFLINE_ERROR:
                    errorType = NTRouteSearchErrorType.OFFLINE_TERMINATE;
                    break;
                default:
                    break;
            }
        }

        // Recording the abort stops offline fallback, both in this method and in search().
        if (errorType == NTRouteSearchErrorType.ONLINE_ABORT || errorType == NTRouteSearchErrorType.OFFLINE_ABORT) {
            state.aborted = true;
        }

        //オンライン検索エラーでオフライン検索を行う場合はエラーを通知しない
        if (isOnlineSearchError(errorType) && isPerformOfflineRouteSearch(section)) {
            return;
        }
        notifySearchError(section, errorType);
    }

    @Override
    public void onSearchSummary(NTRouteSection section, List<NTRouteSummary> summary) {
        //検索完了時にまとめて通知するため保持する.
        final RouteSearchState state = mRouteSearchContainerMap.get(section);
        if (state == null) return;

        // A copy is stored, so later changes to the caller's list do not alter what is sent; a
        // newer summary replaces an older one.
        state.pendingSummaries = new ArrayList<>(summary);
    }

    /**
     * オンライン検索を行い、条件に応じてオフライン検索を行います.
     *
     * @param section
     * @return 検索が開始されたらtrue、検索が開始されなかったらfalse
     */
    @Override
    protected boolean search(NTRouteSection section) {
        // Mode 1 is the only mode that allows offline fallback.
        mRouteSearchContainerMap.put(section, new RouteSearchState(1));
        try {
            final SearchThread handler = getSearchThread();
            if (handler == null) return false;

            if (mOnlineSearcher.getSearchThread() == null) {
                mOnlineSearcher.setSearchThread(handler);
            }
            // Any online error raised during this call reaches onSearchError while the state is
            // still present, which is what lets it be held back.
            boolean result = mOnlineSearcher.search(section);
            // Runs the offline search when the online attempt neither completed nor aborted; its
            // return value then replaces the online one.
            if (isPerformOfflineRouteSearch(section)) {
                result = mOfflineSearcher.search(section);
            }
            return result;
        } finally {
            mRouteSearchContainerMap.remove(section);
        }
    }

    @Override
    protected boolean searchFollowRoad(NTRouteSection section) {
        // Mode 4: follow-road searches never fall back, so online errors are reported directly.
        mRouteSearchContainerMap.put(section, new RouteSearchState(4));
        try {
            final SearchThread handler = getSearchThread();
            if (handler == null) return false;

            if (mOnlineSearcher.getSearchThread() == null) {
                mOnlineSearcher.setSearchThread(handler);
            }
            return mOnlineSearcher.searchFollowRoad(section);
        } finally {
            mRouteSearchContainerMap.remove(section);
        }
    }

    @Override
    protected boolean searchOnline(NTRouteSection section) {
        // Mode 3: an online-only search, never followed by an offline attempt.
        mRouteSearchContainerMap.put(section, new RouteSearchState(3));
        try {
            final SearchThread handler = getSearchThread();
            if (handler == null) return false;

            if (mOnlineSearcher.getSearchThread() == null) {
                mOnlineSearcher.setSearchThread(handler);
            }
            return mOnlineSearcher.searchOnline(section);
        } finally {
            mRouteSearchContainerMap.remove(section);
        }
    }

    /**
     * 案内言語を変更します.
     *
     * @param language 案内言語
     */
    @Override
    public void setGuideLanguage(NTGuideLanguage language) {
        mOfflineSearcher.setGuideLanguage(language);
        mOnlineSearcher.setGuideLanguage(language);
    }

    /**
     * オフライン検索で使用する経路優先条件のリストを設定します.
     *
     * @param priority オフライン検索で使用する経路優先条件
     */
    @Override
    public void setOfflinePriorityList(List<NTCarRouteSearchParam.NTCarRouteSearchPriority> priority) {
        mOfflineSearcher.setOfflinePriorityList(priority);
    }

    /**
     * オンライン/オフライン共通のタイムアウトを設定します.
     *
     * @param timeoutSec タイムアウト
     */
    @Override
    public void setTimeout(int timeoutSec) {
        // Replaces any separate values set through setTimeout(int, int).
        mOfflineSearcher.setTimeout(timeoutSec);
        mOnlineSearcher.setTimeout(timeoutSec);
    }

    @Override
    public void setUseExpressWayLaneInfo(boolean isUse) {
        // Written to both searchers, matching the getter, which needs both to be true.
        mOnlineSearcher.setUseExpressWayLaneInfo(isUse);
        mOfflineSearcher.setUseExpressWayLaneInfo(isUse);
    }

    @Override
    public void setUseRoadElevationData(boolean isUse) {
        mOnlineSearcher.setUseRoadElevationData(isUse);
        mOfflineSearcher.setUseRoadElevationData(isUse);
    }

    @Override
    public void setUseRouteCache(boolean isUse) {
        mOnlineSearcher.setUseRouteCache(isUse);
    }

    /**
     * オンライン検索時に使用する交通情報利用の設定を変更します.
     *
     * @param useTrafficInfo 交通情報利用の設定値
     */
    @Override
    public void setUseTrafficInfo(int useTrafficInfo) {
        // Only the online searcher receives the traffic info setting.
        mOnlineSearcher.setUseTrafficInfo(useTrafficInfo);
    }

    /**
     * Subclass that sends guidance updates to the owning searcher's section-aware handler, so they
     * pass the same state check as other results.
     */
    private static class InternalOnlineRouteSearcher extends NTOnlineRouteSearcher {

        InternalOnlineRouteSearcher(Context context, OnlineLoadOptions onlineLoadOptions, RouteSearchListener listener) {
            super(context, onlineLoadOptions, listener);
        }

        @Override
        void notifyUpdateGuidance(NTRouteSection section, NTNvGuidanceResult result) {
            final RouteSearchListener searchListener = getListener();
            // Any other listener cannot take the section-aware call, so the result is destroyed
            // rather than delivered.
            if (searchListener instanceof NTSmartlineCarRouteSearcher) {
                ((NTSmartlineCarRouteSearcher) searchListener).onSearchCompleteForUpdateGuidanceData(section, result);
            } else {
                result.destroy();
            }
        }
    }
}
