package com.sysazo.components.routesearch.search;

/**
 * 探索した区間の地点（名前で案内に使います）です。区間の地点（NTRouteSpot）がこの型を持ちます。
 */
public interface SearchSpot {

    /**
     * 地点名。未設定の場合null。
     */
    String getName();
}
