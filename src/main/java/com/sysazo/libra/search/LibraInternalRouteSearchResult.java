/*
 * Internal outcomes of a route search; only the failure outcomes map to a numeric result code
 * through convertToLibraResult.
 */
package com.sysazo.libra.search;

/**
 * 経路探索の内部結果.
 */
public enum LibraInternalRouteSearchResult {
    NONE,
    COMPLETED,
    SEARCH_ERROR,
    TIMEOUT,
    CONNECTION_ERROR,
    TERMINATE,
    CANCEL,
    UNCHANGED_ROUTE,
    INVALID_ROUTE_CHECK;

    /**
     * 経路探索の内部結果を経路探索結果エラーの参照IDに変換する.<br>
     * 変換対象がない場合は{@link IllegalStateException}を発生させる.
     *
     * @throws IllegalStateException 変換対象がない場合
     * @return 経路探索結果の参照ID
     */
    int convertToLibraResult() {
        // For example, TIMEOUT gives 1012, and NONE and SEARCH_ERROR share 1011; COMPLETED,
        // UNCHANGED_ROUTE, INVALID_ROUTE_CHECK and CANCEL reach the throw.
        switch (this) {
            case NONE:
            case SEARCH_ERROR:
                return 1011;
            case TIMEOUT:
                return 1012;
            case CONNECTION_ERROR:
                return 1013;
            case TERMINATE:
                return 1014;
            case COMPLETED:
            case UNCHANGED_ROUTE:
            case INVALID_ROUTE_CHECK:
            default:
                throw new IllegalStateException("No conversion target.");
        }
    }
}
