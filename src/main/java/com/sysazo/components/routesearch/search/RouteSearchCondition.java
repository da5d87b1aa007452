/*
 * Wraps one priority code and exposes it two ways: as a long ID by widening, and as its decimal
 * string.
 */
package com.sysazo.components.routesearch.search;

/**
 * 経路を探索した条件です。条件のコードは経路の探索識別子の優先条件コード
 * （NTRouteSummary.RouteSearchIdentifier#getPriority、車ではNTCarRouteSearchPriorityの値）で、
 * シミュレーションのエンジンにはIDとして、測位のルートには文字列として渡します。
 */
public class RouteSearchCondition {

    private final int mPriority;

    public RouteSearchCondition(int priority) {
        mPriority = priority;
    }

    /**
     * 探索条件のID（優先条件コード）
     */
    public long getId() {
        return mPriority;
    }

    /**
     * 探索条件の文字列（優先条件コードの10進表記）
     */
    public String toConditionString() {
        // For example, priority 2 gives getId() 2 and toConditionString() "2".
        return String.valueOf(mPriority);
    }
}
