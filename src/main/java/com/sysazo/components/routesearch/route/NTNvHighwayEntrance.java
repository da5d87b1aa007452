package com.sysazo.components.routesearch.route;

/**
 * 区間の経路が高速道路に入る入口（IC）です。
 */
public class NTNvHighwayEntrance {

    private final int mIcId;
    private final boolean mFree;

    public NTNvHighwayEntrance(int icId, boolean free) {
        mIcId = icId;
        mFree = free;
    }

    public int getIcId() {
        return mIcId;
    }

    /**
     * 無料区間の入口か
     */
    public boolean isFree() {
        return mFree;
    }
}
