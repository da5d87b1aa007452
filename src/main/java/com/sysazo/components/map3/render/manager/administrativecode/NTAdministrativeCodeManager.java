/*
 * Reports the administrative codes of the meshes visible in each camera update to a listener.
 * updateCamera reads the frame's mesh names and, while requesting is enabled, keeps the loader
 * metadata current, clearing the cache when its serial changes. Codes of cached meshes are merged
 * into one ordered, duplicate-free set, and uncached meshes are pulled from the loader cache or
 * queued as requests. The listener gets the merged set, so meshes fetched during this call only
 * count on a later update. Starting or stopping requests clears the cache and asks for a render.
 */
package com.sysazo.components.map3.render.manager.administrativecode;

import app.map.MapController;
import app.render.GraphicContext;
import map.view.MapContext2;
import map.view.MapFrame;

import com.sysazo.components.map3.options.access.loader.INTAdministrativeCodeLoader;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.NTAdministrativeCodeKey;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMetaRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.util.NTLruCache;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class NTAdministrativeCodeManager extends NTAbstractGLManager {

    // 行政界コードキャッシュ数
    private static final int DEFAULT_CACHE_SIZE = 1;

    private int mSerial = Integer.MIN_VALUE;
    private NTAdministrativeCodeMetaRequestResult mMetaResult;
    /**
     * Maps a mesh name to its codes; update raises the capacity to the visible mesh count before
     * any lookups.
     */
    private NTLruCache<String, LinkedHashSet<String>> mCodeCache;

    private INTAdministrativeCodeLoader mAdministrativeCodeLoader;
    /**
     * While false, each update clears the cache and the listener hears nothing.
     */
    private boolean mRequestEnable = false;
    private MapController.AdministrativeCodeListener mOnAdministrativeCodeListener;

    /**
     * コンストラクタ.
     *
     * @param mapGLContext
     */
    public NTAdministrativeCodeManager(MapContext2 mapGLContext, INTAdministrativeCodeLoader administrativeCodeLoader) {
        super(mapGLContext);
        mAdministrativeCodeLoader = administrativeCodeLoader;
        mCodeCache = new NTLruCache<>(DEFAULT_CACHE_SIZE);
    }

    /**
     * データクリア.
     */
    private void clearCache() {
        mCodeCache.clear();
    }

    /**
     * MainRequest取得.
     *
     * @param meshList
     */
    private void fetchMainRequestIfNeeded(List<String> meshList, float scale) {
        // Results are stored under the mesh name taken from the result's request param, and the
        // tile zoom level becomes the key's scale.
        for (String meshName : meshList) {
            NTAdministrativeCodeMainRequestParam requestParam =
                    new NTAdministrativeCodeMainRequestParam(meshName, new NTAdministrativeCodeKey(scale));
            NTAdministrativeCodeMainRequestResult cache =
                    mAdministrativeCodeLoader.getMainCacheData(requestParam);
            if (cache != null) {
                // 取得成功したら設定
                LinkedHashSet<String> result = new LinkedHashSet<>(cache.getMainInfo().getCodeList());
                mCodeCache.put(cache.getRequestParam().getMeshName(), result);
            } else {
                // 要求する
                mAdministrativeCodeLoader.addMainRequestQueue(requestParam);
            }
        }
    }

    /**
     * MetaRequest取得.
     */
    private void fetchMetaRequestIfNeeded() {
        // Refetches metadata only when the loader says the held serial is stale, and clears the
        // code cache when a different serial arrives.
        if (mMetaResult != null && mAdministrativeCodeLoader.isLatestMeta(mMetaResult.getMetaInfo().getSerial())) {
            return;
        }

        NTAdministrativeCodeMetaRequestParam requestParam;
        if (mMetaResult == null) {
            requestParam = new NTAdministrativeCodeMetaRequestParam("");
        } else {
            requestParam = new NTAdministrativeCodeMetaRequestParam(mMetaResult.getMetaInfo().getSerial());
        }
        NTAdministrativeCodeMetaRequestResult cache =
                mAdministrativeCodeLoader.getMetaCacheData(requestParam);
        if (cache != null) {
            if (mMetaResult == null || !mMetaResult.getMetaInfo().getSerial().equals(cache.getMetaInfo().getSerial())) {
                mMetaResult = cache;
                // 更新が入ったらデータをクリアする
                clearCache();
                invalidate();
            }
        } else {
            mAdministrativeCodeLoader.addMetaRequestQueue(requestParam);
        }
    }

    /**
     * Used by start and stop so the next update rebuilds codes under the new state.
     */
    private synchronized void refreshCondition() {
        clearCache();
        invalidate();
    }

    private void updateAdministrativeCode(MapFrame mapFrame) {
        String[] administrativeMeshList = mapFrame.getAdministrativeMeshNames();
        // With no mesh names the cache is kept and the listener is not called.
        if (administrativeMeshList == null || administrativeMeshList.length == 0) {
            return;
        }
        if (!mRequestEnable) {
            clearCache();
            return;
        }

        fetchMetaRequestIfNeeded();

        // Raised before the lookups so that every visible mesh can stay cached at once.
        mCodeCache.jumpUpCapacity(administrativeMeshList.length);
        List<String> requestList = new ArrayList<>();
        LinkedHashSet<String> codeResult = new LinkedHashSet<>();
        // If meshes A and B are visible and only A is cached with codes {x, y}, the listener gets
        // {x, y} and only B is requested.
        for (String mesh : administrativeMeshList) {
            if (mCodeCache.containsKey(mesh)) {
                // Codes shared by adjacent meshes appear once, in the order they were first met.
                codeResult.addAll(mCodeCache.get(mesh));
            } else {
                requestList.add(mesh);
            }
        }
        // Runs after the merge, so codes found here first reach the listener on the next update.
        fetchMainRequestIfNeeded(requestList, mapFrame.getCamera().getTileZoomLevel());

        if (mOnAdministrativeCodeListener != null) {
            // Called even with an empty set when no visible mesh is cached yet.
            mOnAdministrativeCodeListener.onCodes(codeResult);
        }
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Drops cached codes so nothing stale survives a stop.
        clearCache();

        // 行政界シリアル値をクリア.
        mSerial = Integer.MIN_VALUE;

        super.onStop();
    }

    /**
     * 行政界コードリスナーの設定.
     *
     * @param listener
     */
    public void setAdministrativeCodeListener(MapController.AdministrativeCodeListener listener) {
        mOnAdministrativeCodeListener = listener;
    }

    /**
     * 行政界処理を開始.
     */
    public void startAdministrativeCode() {
        // Acts only on a real change, so repeated calls do not clear the cache.
        if (!mRequestEnable) {
            mRequestEnable = true;
            refreshCondition();
        }
    }

    /**
     * 行政界処理を停止.
     */
    public void stopAdministrativeCode() {
        if (mRequestEnable) {
            mRequestEnable = false;
            refreshCondition();
        }
    }

    @Override
    public synchronized void updateCamera(GraphicContext graphicContext, MapFrame mapFrame) {
        updateAdministrativeCode(mapFrame);
    }

    @Override
    public void init() {}

}
