/*
 * Compares the current route with a newly found one: whether it changed, where the two routes
 * split, and the differences in distance, time and charge. Distance and time differences are set
 * at construction. The branch's guidance point and distance, and the charge difference, are filled
 * in later through the setters.
 */
package com.sysazo.components.routesearch.route;

/**
 * 現在の経路と新しい経路の比較結果（経路の変化・分岐地点・距離/時間/料金の差分）です。
 */
public class NTRouteCompareResult {

    /**
     * 経路が変化したか
     */
    public enum RouteValidity {
        UNCHANGED,
        CHANGED
    }

    /**
     * 新旧の経路が分かれる地点です。
     */
    public static class RouteChangeBranch {
        private final int mSubRouteIndex;
        private final int mLinkIndex;
        /**
         * Both stay -1 until the outer class's setRouteChangeBranch writes them, since this class
         * has no setters of its own.
         */
        private int mBranchGpIndex = -1;
        private int mBranchDistance = -1;

        public RouteChangeBranch(int subRouteIndex, int linkIndex) {
            mSubRouteIndex = subRouteIndex;
            mLinkIndex = linkIndex;
        }

        public int getSubRouteIndex() {
            return mSubRouteIndex;
        }

        public int getLinkIndex() {
            return mLinkIndex;
        }

        /**
         * 分岐地点の案内地点番号
         */
        public int getBranchGpIndex() {
            return mBranchGpIndex;
        }

        /**
         * 分岐地点までの距離（m）
         */
        public int getBranchDistance() {
            return mBranchDistance;
        }
    }

    private final RouteValidity mRouteValidity;
    private RouteChangeBranch mRouteChangeBranch;
    private int mDiffDistance;
    private int mDiffTime;
    /**
     * Stays 0 until setDiffCharge is called.
     */
    private int mDiffCharge;

    public NTRouteCompareResult(RouteValidity routeValidity, RouteChangeBranch branch,
                                int diffDistance, int diffTime) {
        mRouteValidity = routeValidity;
        mRouteChangeBranch = branch;
        mDiffDistance = diffDistance;
        mDiffTime = diffTime;
    }

    public RouteValidity getRouteValidity() {
        return mRouteValidity;
    }

    public RouteChangeBranch getRouteChangeBranch() {
        return mRouteChangeBranch;
    }

    /**
     * 分岐地点の案内地点番号と距離を設定します。
     */
    public void setRouteChangeBranch(int branchGpIndex, int branchDistance) {
        // When no branch was given at construction, a branch with unknown position (-1, -1) is
        // created so the guidance point and distance can still be recorded.
        if (mRouteChangeBranch == null) {
            mRouteChangeBranch = new RouteChangeBranch(-1, -1);
        }
        // The outer class may write the nested class's private fields directly, and it writes the
        // same branch object that getRouteChangeBranch hands out.
        mRouteChangeBranch.mBranchGpIndex = branchGpIndex;
        mRouteChangeBranch.mBranchDistance = branchDistance;
    }

    public int getDiffDistance() {
        return mDiffDistance;
    }

    public int getDiffTime() {
        return mDiffTime;
    }

    public int getDiffCharge() {
        return mDiffCharge;
    }

    public void setDiffCharge(int diffCharge) {
        mDiffCharge = diffCharge;
    }
}
