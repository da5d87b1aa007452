/*
 * Mutable position on a route given as sub-route, link and shape-point indexes, with value
 * equality over all three.
 */
package com.sysazo.components.routesearch.route;

/**
 * ルート上の位置（サブルート・リンク・座標点の番号）です。
 */
public class NTRoutePosition {

    /**
     * -1 means not set; isValid needs all three indexes to be 0 or more.
     */
    private int mSubRouteIndex = -1;
    private int mLinkIndex = -1;
    private int mCoordIndex = -1;

    public NTRoutePosition() {
    }

    public NTRoutePosition(int subRouteIndex, int linkIndex, int coordIndex) {
        set(subRouteIndex, linkIndex, coordIndex);
    }

    public void set(int subRouteIndex, int linkIndex, int coordIndex) {
        mSubRouteIndex = subRouteIndex;
        mLinkIndex = linkIndex;
        mCoordIndex = coordIndex;
    }

    public void set(NTRoutePosition position) {
        set(position.mSubRouteIndex, position.mLinkIndex, position.mCoordIndex);
    }

    public int getSubRouteIndex() {
        return mSubRouteIndex;
    }

    public int getLinkIndex() {
        return mLinkIndex;
    }

    public int getCoordIndex() {
        return mCoordIndex;
    }

    /**
     * 位置が設定されているか
     */
    public boolean isValid() {
        return mSubRouteIndex >= 0 && mLinkIndex >= 0 && mCoordIndex >= 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NTRoutePosition)) {
            return false;
        }
        NTRoutePosition other = (NTRoutePosition) o;
        return mSubRouteIndex == other.mSubRouteIndex && mLinkIndex == other.mLinkIndex
                && mCoordIndex == other.mCoordIndex;
    }

    @Override
    public int hashCode() {
        // Example: (1, 2, 3) hashes to (31 + 2) * 31 + 3 = 1026. Because set() changes the fields,
        // a position changed after being put into a hash-based collection is no longer found
        // there.
        return (mSubRouteIndex * 31 + mLinkIndex) * 31 + mCoordIndex;
    }
}
