/*
 * Unchanging value describing how a newly searched route differs from the current one: the
 * differences in distance, time and charge, plus where the routes branch. create copies these
 * numbers from a route comparison result once the route check finds a changed route, and nothing
 * alters them afterwards.
 */
package com.sysazo.libra.search;

import com.sysazo.components.routesearch.route.NTRouteCompareResult;

/**
 * {@link RouteCheckSearchRequest} が返却する差分経路検索の実行結果です。<br>
 * 差分の距離、時間、料金と、経路の分岐の情報を提供します。<br>
 * <b>【注意】</b><br>
 * 経路検索の実行結果は不変であり、作成後変更は加わりません。
 */
public class RouteDiff {
    /**
     * Location of the branch point: the search result's instance id, plus the sub-route index and
     * link index within that result.
     */
    public static class RouteBranch {

        private final int routeIndex;

        private final int linkIndex;

        private final int subRouteIndex;

        /**
         * 差分経路を所持する経路のインデックスを返します。
         *
         * @return 差分経路を所持する経路のインデックス
         */
        public int getRouteIndex() {
            return routeIndex;
        }

        /**
         * 差分部分のリンクのインデックスを返します。
         *
         * @return 差分部分のリンクのインデックス
         */
        public int getLinkIndex() {
            return linkIndex;
        }

        /**
         * 差分部分のサブルートのインデックスを返します。
         *
         * @return 差分部分のサブルートのインデックス
         */
        public int getSubRouteIndex() {
            return subRouteIndex;
        }

        @Override
        public String toString() {
            // Only the sub-route and link indices are printed, and routeIndex is left out of the
            // text.
            return "RouteBranch:[subRouteIndex : " + subRouteIndex + ", linkIndex : " + linkIndex + "]";
        }

        /**
         * The parameter order is route, sub-route, link, which differs from the field declaration
         * order. create passes its arguments in this order.
         */
        private RouteBranch(int routeIndex, int subRouteIndex, int linkIndex) {
            this.routeIndex = routeIndex;
            this.subRouteIndex = subRouteIndex;
            this.linkIndex = linkIndex;
        }
    }

    /**
     * Set only through create, which the private constructor enforces.
     */
    private final RouteBranch routeBranch;
    private final int distance;
    private final int time;
    private final int charge;

    private RouteDiff(RouteBranch routeBranch, int distance, int time, int charge) {
        this.routeBranch = routeBranch;
        this.distance = distance;
        this.time = time;
        this.charge = charge;
    }

    /**
     * The route index is the search result's instance id; the branch gives the sub-route index and
     * the link index.
     */
    static RouteDiff create(final RouteSearchResult searchResult, final NTRouteCompareResult compareResult) {
        // getRouteChangeBranch is called once for each index.
        final RouteBranch routeBranch = new RouteBranch(
                searchResult.getInstanceId(),
                compareResult.getRouteChangeBranch().getSubRouteIndex(),
                compareResult.getRouteChangeBranch().getLinkIndex());
        // The three difference values are copied exactly as the comparison returns them, with no
        // unit conversion or sign change.
        return new RouteDiff(
                routeBranch,
                compareResult.getDiffDistance(),
                compareResult.getDiffTime(),
                compareResult.getDiffCharge());
    }

    /**
     * 差分の料金を返します。
     *
     * @return 差分の料金
     */
    public int getCharge() {
        return charge;
    }

    /**
     * 差分の距離を返します。
     *
     * @return 差分の距離
     */
    public int getDistance() {
        return distance;
    }

    /**
     * 発生している分岐の詳細を返します。
     *
     * @return 分岐の詳細
     */
    public RouteBranch getRouteBranch() {
        return routeBranch;
    }

    /**
     * 差分の時間を返します。
     *
     * @return 差分の時間
     */
    public int getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "LibraRouteDiff[routeBranch : " + routeBranch + ", distance : " + distance + ", time : " + time + ", charge : "
                + charge + "]";
    }
}
