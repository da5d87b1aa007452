/*
 * Wraps a route id in a route object, shares that object through a reference count, and tracks a
 * position on the route as sub-route, link-array and coordB indices. The wrapped route is deleted
 * once release() brings the count to zero or below, so every holder should call retain() before it
 * calls release().
 */
package com.sysazo.components.positioning2.location;

/**
 * 測位ルートクラス<br>
 */
public class NTPositioningRoute {

    private final long mOriginalRouteId;

    private final NTNvPositioningRoute mNvRoute;

    private final String mRouteMFormatVersion;

    private final boolean mIsFollowRoad;

    /**
     * Zero until setSearchResultPointer is called.
     */
    private long mSearchResultPointer = 0L;

    private int mReferenceCounter = 0;

    private int mSubRouteIndex = 0;

    private int mLinkArrayIndex = 0;

    /**
     * The coordB index starts at 1, the lowest value setRoutePositionIndex accepts.
     */
    private int mCoordBIndex = 1;

    /**
     * コンストラクタ.
     *
     * @hide
     */
    public NTPositioningRoute(final long routeId, final String mfVersion, final boolean isFollowRoad) {
        mOriginalRouteId = routeId;
        // The wrapped route is created from the original id here; getRoutePointer reads the
        // wrapped route's pointer, while getOriginalRoutePointer returns the id itself.
        mNvRoute = new NTNvPositioningRoute(mOriginalRouteId);
        mRouteMFormatVersion = mfVersion;
        mIsFollowRoad = isFollowRoad;
    }

    /**
     * Get coordinateB index.<br>
     */
    public int getCoordBIndex() {
        return mCoordBIndex;
    }

    /**
     * Get link array index.<br>
     */
    public int getLinkArrayIndex() {
        return mLinkArrayIndex;
    }

    /**
     * ルートID取得.
     *
     * @hide
     */
    /* package */ long getOriginalRoutePointer() {
        return mOriginalRouteId;
    }

    /**
     * マップバージョン取得.
     *
     * @hide
     */
    public String getRouteMFormatVersion() {
        return mRouteMFormatVersion;
    }

    /**
     * ルートポインタ取得.
     *
     * @hide
     */
    /* package */ long getRoutePointer() {
        return mNvRoute.getPointer();
    }

    /**
     * 探索結果ポインタ取得.
     *
     * @hide
     */
    /* package */ long getSearchResultPointer() {
        return mSearchResultPointer;
    }

    /**
     * Get sub route index.
     * */
    public int getSubRouteIndex() {
        return mSubRouteIndex;
    }

    public boolean isDefaultRoutePositionIndex() {
        // True while the indices still hold their initial values 0, 0 and 1.
        return mSubRouteIndex == 0 && mLinkArrayIndex == 0 && mCoordBIndex == 1;
    }

    /**
     * ルートを車道にマッチさせるかどうか.
     */
    public boolean isFollowRoad() {
        return mIsFollowRoad;
    }

    /**
     * 参照カウントを減らし、0以下になったらルートを解放する.<br>
     *
     * @hide
     */
    /* package */ void release() {
        // The count starts at 0, so a release without a matching retain drops it to -1 and deletes
        // the route at once.
        mReferenceCounter--;
        if (mReferenceCounter <= 0) {
            mNvRoute.deleteRoute();
        }
    }

    /**
     * 参照カウントを増やす.
     *
     * @hide
     */
    /* package */ void retain() {
        mReferenceCounter++;
    }

    /**
     * Set route position index.<br>
     *
     * @param subRouteIndex Sub route index.
     * @param linkArrayIndex Link array index.
     * @param coordBIndex CoodinateB index.
     */
    public void setRoutePositionIndex(final int subRouteIndex, final int linkArrayIndex, final int coordBIndex) {
        // Rejects the whole update if any index is out of range: coordB must be at least 1 and the
        // other two at least 0. Example: (2, -1, 3) leaves all three indices unchanged.
        if (subRouteIndex >= 0 && linkArrayIndex >= 0 && coordBIndex >= 1) {
            mSubRouteIndex = subRouteIndex;
            mLinkArrayIndex = linkArrayIndex;
            mCoordBIndex = coordBIndex;
        }
    }

    /**
     * 探索結果ポインタのセット.
     *
     * @hide
     */
    public void setSearchResultPointer(final long pointer) {
        mSearchResultPointer = pointer;
    }

}
