/*
 * Runs route searches away from the caller's thread. Each start method wraps one abstract search
 * call in a task and posts it to a single-thread executor, so searches run one at a time in
 * posting order. Every task calls onSearchWillStart before the call and onSearchDidDone after it,
 * the latter in a finally block. Subclasses do the real search and report through the
 * package-private notify methods, which read the current listener each time. The datum, request
 * method, guide language and traffic and lane flags are plain settings for subclasses to read.
 */
package com.sysazo.components.routesearch.search;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.route.RouteResult;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 経路探索の基底クラスです。探索は探索スレッドで一件ずつ実行し、結果をリスナへ通知します。
 * 実際の探索（オンライン・オフライン）はサブクラスが行います。
 */
public abstract class NTRouteSearcher {

    /**
     * 探索の種別
     */
    public enum SearchType {
        /** 通常の探索 */
        NORMAL,
        /** リルート */
        REROUTE,
        /** 経路チェック（走行中の経路の再確認） */
        ROUTECHECK,
        /** バイウェイ経路の探索 */
        BYWAY_ROUTE,
        /** バイウェイ経路のチェック */
        BYWAY_ROUTE_CHECK
    }

    /**
     * オンライン探索のHTTPメソッド
     */
    public enum NTRequestMethodType {
        GET,
        POST
    }

    /**
     * 探索の経過と結果を受け取るリスナです。
     */
    public interface RouteSearchListener {
        void onSearchWillStart(NTRouteSection section);

        void onSearchSummary(NTRouteSection section, List<NTRouteSummary> summary);

        void onSearchComplete(NTRouteSection section, RouteResult result);

        void onSearchCompleteForUpdateGuidanceData(NTNvGuidanceResult result);

        void onSearchError(NTRouteSection section, NTRouteSearchErrorType errorType);

        void onSearchDidDone(NTRouteSection section);
    }

    /**
     * 探索を一件ずつ順に実行するスレッドです。
     */
    public static class SearchThread {
        /**
         * One worker thread per SearchThread. Tasks wait in an unbounded queue and run in the
         * order they were posted.
         */
        private final ExecutorService executor = Executors.newSingleThreadExecutor();

        public void post(Runnable task) {
            // Once quit, the executor rejects new tasks with RejectedExecutionException;
            // obtainSearchThread replaces a quit thread to avoid this.
            executor.execute(task);
        }

        public void quit() {
            // Interrupts the running task and drops the queued ones, which then never send
            // onSearchWillStart or onSearchDidDone.
            executor.shutdownNow();
        }

        public boolean isQuit() {
            return executor.isShutdown();
        }
    }

    private final NTDatum mDatum;
    /**
     * Each use copies it into a local first, so the null check and the call see the same listener
     * even if setListener runs in between.
     */
    private RouteSearchListener mListener;
    /**
     * Created lazily by obtainSearchThread, which also replaces it once it has been quit.
     */
    private SearchThread mSearchThread;
    private NTRequestMethodType mRequestMethodType = NTRequestMethodType.GET;
    private NTGuideLanguage mGuideLanguage = NTGuideLanguage.JA_JP;
    private int mUseTrafficInfo;
    private boolean mUseExpressWayLaneInfo;
    private boolean mUseRoadElevationData;

    protected NTRouteSearcher(NTDatum datum, RouteSearchListener listener) {
        mDatum = datum;
        mListener = listener;
    }

    public NTDatum getDatum() {
        return mDatum;
    }

    public RouteSearchListener getListener() {
        return mListener;
    }

    public void setListener(RouteSearchListener listener) {
        mListener = listener;
    }

    public NTRequestMethodType getRequestMethodType() {
        return mRequestMethodType;
    }

    public void setRequestMethodType(NTRequestMethodType requestMethodType) {
        mRequestMethodType = requestMethodType;
    }

    SearchThread getSearchThread() {
        return mSearchThread;
    }

    void setSearchThread(SearchThread searchThread) {
        mSearchThread = searchThread;
    }

    /**
     * Synchronized so that two start calls racing on a missing or quit thread create only one.
     */
    private synchronized SearchThread obtainSearchThread() {
        if (mSearchThread == null || mSearchThread.isQuit()) {
            mSearchThread = new SearchThread();
        }
        return mSearchThread;
    }

    private interface SearchCall {
        boolean run();
    }

    /**
     * 探索スレッドで探索を実行します。開始と終了はリスナへ通知します。
     */
    private boolean start(final NTRouteSection section, final SearchCall call) {
        // A null section posts nothing and returns false, so no callbacks fire.
        if (section == null) {
            return false;
        }
        obtainSearchThread().post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the task runs, not when it is posted, so a listener
                // set in between receives the callbacks.
                RouteSearchListener listener = mListener;
                if (listener != null) {
                    listener.onSearchWillStart(section);
                }
                try {
                    // The boolean result is ignored here; success or failure reaches the listener
                    // only through the notify methods. If the call throws, onSearchDidDone still
                    // fires before the exception leaves the task.
                    call.run();
                } finally {
                    // Read again so the end notice goes to the listener that is set when the
                    // search finishes.
                    listener = mListener;
                    if (listener != null) {
                        listener.onSearchDidDone(section);
                    }
                }
            }
        });
        // True means only that the task was queued, not that the search succeeded.
        return true;
    }

    /**
     * 探索を開始します。
     */
    public boolean startSearch(final NTRouteSection section) {
        return start(section, new SearchCall() {
            @Override
            public boolean run() {
                return search(section);
            }
        });
    }

    /**
     * オンライン探索だけで探索を開始します。
     */
    public boolean startOnlineSearch(final NTRouteSection section) {
        return start(section, new SearchCall() {
            @Override
            public boolean run() {
                return searchOnline(section);
            }
        });
    }

    /**
     * 道なり探索を開始します。
     */
    public boolean startFollowRoadSearch(final NTRouteSection section) {
        return start(section, new SearchCall() {
            @Override
            public boolean run() {
                return searchFollowRoad(section);
            }
        });
    }

    /**
     * 経路の更新確認を開始します。
     */
    public boolean startCheckUpdate(final RouteRequest request) {
        if (request == null) {
            return false;
        }
        // The request's section is the one passed to the callbacks; if it is null this returns
        // false and queues nothing.
        return start(request.getSection(), new SearchCall() {
            @Override
            public boolean run() {
                return checkUpdate(request);
            }
        });
    }

    /**
     * 実行中の探索を中断します。
     */
    public void abort() {
        // This method itself leaves the search thread and its queue untouched.
        onAbort();
    }

    /**
     * 探索を終了し、探索スレッドを止めます。
     */
    public void destroy() {
        // The subclass aborts the running search and releases its resources before the thread
        // stops, and queued tasks are then dropped without running. A later start call gets a
        // fresh thread through obtainSearchThread.
        onAbort();
        onDestroy();
        // Reads the field directly instead of calling obtainSearchThread, so destroy never creates
        // a thread just to quit it.
        SearchThread thread = mSearchThread;
        if (thread != null) {
            thread.quit();
        }
    }

    protected abstract boolean search(NTRouteSection section);

    protected abstract boolean searchOnline(NTRouteSection section);

    protected abstract boolean searchFollowRoad(NTRouteSection section);

    protected abstract boolean checkUpdate(RouteRequest request);

    protected abstract void onAbort();

    public abstract void onDestroy();

    public abstract NTRouteSection createRouteSection(String urlParams, NTTransportType type);

    public abstract String createUrl(NTRouteSection section);

    public abstract NTRouteSpotLocation getAdjustLocation(NTRouteSpotLocation location, int carDirection);

    public abstract boolean isNearRoad(NTRouteSpotLocation location, int meter);

    public NTGuideLanguage getGuideLanguage() {
        return mGuideLanguage;
    }

    public void setGuideLanguage(NTGuideLanguage language) {
        mGuideLanguage = language;
    }

    public abstract List<NTCarRouteSearchParam.NTCarRouteSearchPriority> getOfflinePriorityList();

    public abstract void setOfflinePriorityList(List<NTCarRouteSearchParam.NTCarRouteSearchPriority> priority);

    public int getUseTrafficInfo() {
        return mUseTrafficInfo;
    }

    public void setUseTrafficInfo(int useTrafficInfo) {
        mUseTrafficInfo = useTrafficInfo;
    }

    public abstract void setTimeout(int timeoutMillis);

    public boolean isUseExpressWayLaneInfo() {
        return mUseExpressWayLaneInfo;
    }

    public void setUseExpressWayLaneInfo(boolean isUse) {
        mUseExpressWayLaneInfo = isUse;
    }

    public boolean isUseRoadElevationData() {
        return mUseRoadElevationData;
    }

    public void setUseRoadElevationData(boolean isUse) {
        mUseRoadElevationData = isUse;
    }

    public abstract boolean isUseRouteCache();

    public abstract void setUseRouteCache(boolean isUse);

    void notifySearchSummary(NTRouteSection section, List<NTRouteSummary> summaries) {
        // The summaries are passed on as they are; with no listener nothing is released.
        RouteSearchListener listener = mListener;
        if (listener != null) {
            listener.onSearchSummary(section, summaries);
        }
    }

    /**
     * 探索結果を通知します。受け取るリスナがいない場合は結果を破棄します。
     */
    void notifySearchComplete(NTRouteSection section, RouteResult result) {
        RouteSearchListener listener = mListener;
        if (listener != null) {
            listener.onSearchComplete(section, result);
        } else {
            // With a listener present, nothing here destroys the result after handing it over.
            result.destroy();
        }
    }

    void notifyUpdateGuidance(NTRouteSection section, NTNvGuidanceResult result) {
        RouteSearchListener listener = mListener;
        if (listener != null) {
            listener.onSearchCompleteForUpdateGuidanceData(result);
        } else {
            // The guidance result is destroyed only when nobody receives it; the section is not
            // passed to the listener.
            result.destroy();
        }
    }

    void notifySearchError(NTRouteSection section, NTRouteSearchErrorType errorType) {
        RouteSearchListener listener = mListener;
        if (listener != null) {
            // With no listener set, the error is dropped.
            listener.onSearchError(section, errorType);
        }
    }
}
