/*
 * Fetches the traffic info list from the server page by page into a RoadInfoCache and reports to a
 * RoadInfoListener. searchInfo builds the URL from the values given to setSearchParam plus the
 * cache's next offset, and each completed page is added to the cache. While pages keep arriving
 * non-empty and the total is not reached, the manager requests the next page itself, and
 * onSearchComplete fires only once at the end. Either failure clears the cache before the listener
 * hears of it. setResultDirect and notifyResultDirect fill and report the cache without any
 * request.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info.manager;

import android.content.Context;

import com.sysazo.contents.data.gson.traffic.TrafficAround;
import com.sysazo.contents.data.gson.traffic.TrafficRoadInfo;
import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.contents.url.builder.TrafficListUrlBuilder;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;

/**
 * 渋滞・交通規制情報検索管理クラス
 */
public class RoadInfoManager {

    final private Context mContext;

    /**
     * Replaced by the clone source's cache in the constructor, so both managers then share one
     * cache object.
     */
    private RoadInfoCache mCache = new RoadInfoCache();

    private RoadType mRoadType;
    private String mAreaCode;
    private String mRoadName;

    private RoadInfoListener mSearchListener;

    /**
     * Only the latest request is kept; a new search or searchCancel cancels it.
     */
    private GsonRequest<TrafficRoadInfo> mRequest;

    /**
     * A null cloneManager keeps a fresh empty cache; search parameters and listener are never
     * copied.
     */
    public RoadInfoManager(Context context, RoadInfoManager cloneManager) {
        mContext = context;
        if (cloneManager != null) {
            mCache = cloneManager.mCache;
        }
    }

    public RoadInfoCache getCache() {
        return mCache;
    }

    public void setSearchListener(RoadInfoListener listener) {
        mSearchListener = listener;
    }

    /**
     * 検索に必要な情報のパラメータを登録します
     *
     * @param roadType 路線種別
     * @param areaCode エリアコード
     * @param roadName 路線名称
     */
    public void setSearchParam(RoadType roadType, String areaCode, String roadName) {
        mRoadType = roadType;
        mAreaCode = areaCode;
        mRoadName = roadName;
    }

    /**
     * サーバー側の情報リストの取得を強制リセット含めて行います。
     */
    public void forceSearchInfo() {
        // Clearing resets the total to 0, so isEnableSearch passes and the fetch starts at offset
        // 0.
        mCache.clear();
        searchInfo();
    }

    /**
     * サーバー側の情報リストの取得を行います。
     */
    public void searchInfo() {
        // Once all items are held this returns without calling the listener at all.
        if (!mCache.isEnableSearch()) {
            return;
        }
        // The pending request is cancelled before its reference is replaced, so it is not left
        // running next to the new one.
        if (mRequest != null) {
            mRequest.cancel();
        }
        // 0 for a fresh search, 20 after one 20-item page.
        int offset = mCache.getNextOffset();
        String url = new TrafficListUrlBuilder(mContext)
                .setRoadType(mRoadType)
                .setArea(mAreaCode)
                .setRoadName(mRoadName)
                .setOffset(offset)
                .buildUrl();

        mRequest = GsonRequest.createGetInstance(mContext, url, TrafficRoadInfo.class);
        mRequest.setRequestListener(new GsonRequest.GsonListener<TrafficRoadInfo>() {

            @Override
            public void onStartRequest() {
                // onSearchStart fires only for the first page of a search, while the cache is
                // still empty, not for follow-up pages.
                if (getCacheOf(RoadInfoManager.this).isEmpty()) {
                    if (getListenerOf(RoadInfoManager.this) != null) {
                        getListenerOf(RoadInfoManager.this).onSearchStart();
                    }
                }
            }

            @Override
            public void onComplete(TrafficRoadInfo result) {
                getCacheOf(RoadInfoManager.this).add(result);
                // With total 45 and 20 per page this requests offsets 0, 20 and 40, then reports
                // 45 items. An empty page stops the chain even below the total, so requests cannot
                // repeat forever.
                if (!result.isEmpty() && getCacheOf(RoadInfoManager.this).isEnableSearch()) {
                    searchInfo();
                    return;
                }
                if (getListenerOf(RoadInfoManager.this) != null) {
                    getListenerOf(RoadInfoManager.this).onSearchComplete(getCacheOf(RoadInfoManager.this));
                }
            }

            // A cancelled request leaves the cache and listener untouched.
            @Override
            public void onCancel() {
                // 処理なし
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                // Dropping partial pages means the next searchInfo starts over from offset 0.
                getCacheOf(RoadInfoManager.this).clear();
                if (getListenerOf(RoadInfoManager.this) != null) {
                    getListenerOf(RoadInfoManager.this).onSearchHttpFail(errorStatus);
                }
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                getCacheOf(RoadInfoManager.this).clear();
                if (getListenerOf(RoadInfoManager.this) != null) {
                    getListenerOf(RoadInfoManager.this).onSearchContentsFail(errorValue);
                }
            }
        });
        mRequest.start(mContext);
    }

    /**
     * サーバー側の情報リストの取得を中断する
     */
    public void searchCancel() {
        // Pages already added stay in the cache, so a later searchInfo resumes from the next
        // offset.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * APIで取得した情報リストをセットします
     *
     * @param trafficAround 渋滞・交通規制情報結果
     * @param roadName      路線名称
     */
    public void setResultDirect(TrafficAround.RoadTypeResult trafficAround, String roadName) {
        // Replaces the cache content without telling the listener; notifyResultDirect must be
        // called to report it.
        mCache.clear();
        mCache.addByRoadName(trafficAround, roadName);
    }

    /**
     * リスナーに対してキャッシュの情報をそのまま通知する。
     */
    public void notifyResultDirect() {
        // Reports whatever the cache holds, even when it is empty.
        if (mSearchListener != null && mCache != null) {
            mSearchListener.onSearchComplete(mCache);
        }
    }

    /**
     * Read the fields at call time, so the request callbacks see the current cache and listener.
     */
    static RoadInfoCache getCacheOf(RoadInfoManager o) {
        return o.mCache;
    }

    static RoadInfoListener getListenerOf(RoadInfoManager o) {
        return o.mSearchListener;
    }

}
