/*
 * Base of the route search requests. A request carries an optional tag, is placed in a
 * RouteSearchQueue, and is ordered by compareTo, first by Priority and then by the sequence set
 * through setSequence. performRequest hands the context's route search handler to the subclass's
 * executeRouteSearch and turns the listed exceptions into a null response. started() and finish()
 * report back to the queue, and cancel() only raises a flag. The deliver methods pass the start,
 * an error or a result on to the subclass.
 */
package com.sysazo.libra.search;

import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.RouteSearchManager2;
import com.sysazo.libra.exception.LibraServiceInvalidException;
import com.sysazo.libra.util.AppLogger;

/**
 * 経路探索を表現する抽象クラス.
 *
 */
public abstract class AbsLibraRouteSearchRequest implements Comparable<AbsLibraRouteSearchRequest> {

    /**
     * リクエストの優先度を表す列挙型.
     */
    public enum Priority {
        /** 低い優先度. */
        LOW,
        /** 通常の優先度. */
        NORMAL,
        /** 高い優先度. */
        HIGH;
    }

    /** TAG. */
    private static final String Tag = AppLogger.tagFor(AbsLibraRouteSearchRequest.class);

    /** タグ */
    private Object mTag;
    /** 経路探索キュー */
    private RouteSearchQueue mQueue;
    /** キャンセルかどうか */
    private boolean mIsCanceled;

    /**
     * リクエストフィルタの対象かどうか.
     */
    private boolean mIsRequestFilterCovered;

    /** シーケンス. */
    private Integer mSequence;

    /**
     * タグを設定する.
     *
     * @param tag タグ
     * @return このエンティティ
     */
    public final AbsLibraRouteSearchRequest setTag(Object tag) {
        mTag = tag;
        return this;
    }

    /**
     * このオブジェクトに設定されたタグを返す.
     *
     * @return このオブジェクトに設定されたタグ
     */
    public final Object getTag() {
        return mTag;
    }

    /**
     * 経路探索キューをセットする.
     *
     * @param queue 経路探索キュー
     * @return このオブジェクト
     */
    final AbsLibraRouteSearchRequest setRouteSearchRequestQueue(RouteSearchQueue queue) {
        // The queue is kept so that started() and finish() can report to it; until it is set,
        // neither call reaches a queue.
        mQueue = queue;
        return this;
    }

    /**
     * シーケンスをセットする.<br>
     * priorityが同じ場合どっちが先に実行されたか判明させるため.
     *
     * @param sequence シーケンス
     * @return このオブジェクト
     */
    final AbsLibraRouteSearchRequest setSequence(int sequence) {
        // The sequence must be set before two requests of equal priority are compared, because
        // compareTo unboxes it.
        mSequence = sequence;
        return this;
    }

    /**
     * 経路探索の優先度を返す.
     *
     * @return 経路探索の優先度.
     */
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    /**
     * キャンセルする.
     */
    public void cancel() {
        // Only the flag is raised here; CallbackRouteSearchRequest and GuidedRouteSearchRequest
        // extend this to also abort the latch they wait on.
        mIsCanceled = true;
    }

    /**
     * キューからこのリクエストを取り除く.
     */
    final void finish() {
        if (mQueue != null) {
            mQueue.removeRequest(this);
        }
    }

    /**
     * 経路探索が実行している場合に呼ばれる.
     */
    final void started() {
        // A request that is canceled before its search reports the start never tells the queue
        // about that start.
        if (mIsCanceled) {
            return;
        }

        if (mQueue != null) {
            mQueue.notifyStarted(this);
        }
    }

    /**
     * キャンセルされているか.
     *
     * @return キャンセルされていればtrue
     */
    public final boolean isCanceled() {
        return mIsCanceled;
    }

    /**
     * リクエストフィルタの対象かどうかを返す.
     *
     * @return true:対象 false:対象外
     */
    final boolean isRequestFilterCovered() {
        return mIsRequestFilterCovered;
    }

    /**
     * リクエストフィルタの対象かどうかを設定する.
     *
     * @param is 対象かどうか
     */
    final void setRequestFilterCovered(boolean is) {
        this.mIsRequestFilterCovered = is;
    }

    /**
     * 経路探索を実行する.<br>
     * 例外が発生した場合はnullを返す.
     *
     * @param context Libraのコンテキスト
     * @return 経路探索結果
     */
    final RouteSearchResponse performRequest(LibraContext context) {
        try {
            // Any LibraServiceInvalidException or NullPointerException, including one thrown while
            // getting the handler from a null context, is logged and becomes null, the same value
            // that signals a failed search.
            return executeRouteSearch(context, context.getRouteSearchHandler());
        } catch (LibraServiceInvalidException | NullPointerException e) {
            AppLogger.error(Tag, "performRequest", e);
            return null;
        }
    }

    @Override
    final public int compareTo(AbsLibraRouteSearchRequest another) {
        // Worked example: this HIGH (ordinal 2) against NORMAL (ordinal 1) gives 1 - 2 = -1, so
        // the HIGH request sorts first in ascending order; with equal priorities and sequences 5
        // and 7 it gives -2, so the earlier sequence comes first.
        Priority left = getPriority();
        Priority right = another.getPriority();
        // 優先度が同じだったらシーケンスの差が戻り値
        return left == right ? mSequence.intValue() - another.mSequence.intValue() : right.ordinal() - left.ordinal();
    }

    /**
     * 経路探索結果エラー.
     *
     * @param internalResult 経路探索内部のエラー
     */
    abstract void deliverError(LibraInternalRouteSearchResult internalResult);

    /**
     * 経路探索結果.
     *
     * @param routeSearchResult 経路探索結果
     */
    abstract void deliverResponse(RouteSearchResult2 routeSearchResult);

    /**
     * 経路探索を開始した.
     */
    abstract void deliveryStarted();

    /**
     * 経路探索依頼が来た.
     *
     * @param context Libraのコンテキスト
     * @param manager ネイティブRouteSearchManager
     * @return 経路探索結果.<br>
     * nullでもエラー.
     */
    abstract RouteSearchResponse executeRouteSearch(LibraContext context, RouteSearchManager2 manager);

    /**
     * 何もしない経路探索リスナー.
     */
    static class NoOpRouteSearchListener implements RouteSearchManager2.SearchListener {

        /**
         * All four callbacks do nothing. The anonymous subclasses here override only
         * onSearchStarted and onSearchFinished, so the other events of a search are dropped.
         */
        @Override
        public void onSearchStarted(NTRouteSection section) {
            return;
        }

        @Override
        public void onSearchFinished(RouteSearchResult routeSearchResult, LibraInternalRouteSearchResult result) {
            return;
        }

        @Override
        public void onSearchFailed(NTRouteSection mSection, LibraInternalRouteSearchResult result) {
            return;
        }

        @Override
        public void onSearchCompleted(RouteSearchResult currentRouteSearchResult) {
            return;
        }
    }
}
