/*
 * Turns an addition-tile layer's tile images into textured draw items, cached per map tile for the
 * renderer. Each update first makes sure the loader's metadata is current, and clears every cached
 * item when its serial changes. It then handles render tiles that are neither cached nor pending:
 * the loader's cached image is queued for texture creation, or a request is queued with the
 * loader. Pending entries with a stale request id or an unrendered tile are dropped, and the rest
 * become textures from a shared sprite pool in the LRU draw cache. Tiles without an image share
 * one empty texture that eviction and clearing never dispose.
 */
package com.sysazo.components.map3.render.manager.additiontile.helper;

import android.graphics.Bitmap;

import app.render.GraphicContext;
import app.texture.SpritePool;
import app.texture.SpriteHandler;
import app.texture.TextureConstants;
import map.view.MapContext2;
import map.view.MapFrame;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.options.access.loader.INTAdditionTileLoader;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.NTAdditionTileKey;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.NTAdditionTileMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMetaRequestResult;
import com.sysazo.components.map3.render.manager.additiontile.type.NTAdditionTileItem;
import com.sysazo.components.map3.render.manager.maptile.tool.NTMapTileLruCache;
import com.sysazo.components.map3.render.manager.maptile.type.NTMapTileLoadData;
import com.sysazo.components.map3.render.ndk.tile.NTNvTile;
import com.sysazo.components.map3.type.MapTileId;
import com.sysazo.components.map3.util.NTLruCache;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NTAdditionTileHelper {

    // 追加タイルキャッシュ数
    private static final int DEFAULT_CACHE_SIZE = 1;

    private final MapContext2 mMapGLContext;
    private final INTAdditionTileLoader mLoader;
    private final SpritePool mTexturePool;

    /**
     * Starts false, so update does nothing until setEnabled(true) is called.
     */
    private boolean mIsEnabled;

    private NTMapTileLruCache<NTAdditionTileItem> mDrawDataCache;
    /**
     * Loaded tile images waiting for a texture; fetchMainRequestIfNeeded fills it and
     * tryCreateDrawItem drains it within the same update.
     */
    private LinkedList<NTMapTileLoadData> mCreateDataList;

    /**
     * Built lazily in update because it needs a GraphicContext; it is compared by identity so it
     * is never handed back to the pool.
     */
    private SpriteHandler mEmptyTexture;
    private NTAdditionTileMetaRequestResult mMetaResult;
    private boolean mIsAnnotationMaskEnabled;

    private final NTAdditionTileKey mKey;
    /**
     * Reused on every call; being a set, it asks for a tile once even if renderTiles lists it
     * twice.
     */
    private Set<MapTileId> mRequestTileSet = new HashSet<>();

    public NTAdditionTileHelper(MapContext2 mapGLContext, String uuid, INTAdditionTileLoader loader) {
        mMapGLContext = mapGLContext;
        mKey = new NTAdditionTileKey(uuid);
        mLoader = loader;

        mTexturePool = new SpritePool();

        mIsEnabled = false;

        mDrawDataCache = new NTMapTileLruCache<>(DEFAULT_CACHE_SIZE);
        // Evicted items give their texture back to the pool, except items holding the shared empty
        // texture.
        mDrawDataCache.setListener(new NTLruCache.LruCacheListener<MapTileId, NTAdditionTileItem>() {
            @Override
            public void onLeavedEntry(Map.Entry<MapTileId, NTAdditionTileItem> entry) {
                // 空テクスチャは空のデータなので破棄しない
                if (entry.getValue().getTexture() == mEmptyTexture) {
                    return;
                }
                entry.getValue().dispose();
            }
        });
        mCreateDataList = new LinkedList<>();
    }

    /**
     * Keeps only entries tagged with the current request id whose tile is still rendered, and
     * recycles the bitmaps of the others; with current id 7, an entry tagged 6 is dropped even if
     * its tile is still visible.
     */
    private void checkCreateList(long requestId, List<MapTileId> renderTiles) {
        // 必要でないタイルは破棄
        Iterator<NTMapTileLoadData> iterator = mCreateDataList.iterator();
        while (iterator.hasNext()) {
            NTMapTileLoadData data = iterator.next();
            if (requestId != data.getRequestId() || !renderTiles.contains(data.getTile())) {
                data.getBitmap().recycle();
                iterator.remove();
            }
        }
    }

    /**
     * Consumes the head of the pending list, so the list must be non-empty; a null bitmap yields
     * an item with the shared empty texture and no bounding box.
     */
    private void createDrawData(GraphicContext graphicContext, NTDatum datum) {
        NTMapTileLoadData data = mCreateDataList.getFirst();
        MapTileId tile = data.getTile();
        Bitmap bitmap = data.getBitmap();

        SpriteHandler texture;
        NTGeoRect box = null;
        if (bitmap != null) {
            texture = mTexturePool.obtain(graphicContext, bitmap);
            // テクスチャ作成に使用するだけなので破棄
            bitmap.recycle();
            // The bounding box is only computed here, so toggling the mask later must clear the
            // cache to rebuild it.
            if (mIsAnnotationMaskEnabled) {
                box = new NTGeoRect();
                box.setMinLocation(NTNvTile.getLocation(tile, 0, 1.0f, datum));
                box.setMaxLocation(NTNvTile.getLocation(tile, 1.0f, 0, datum));
            }
        } else {
            texture = mEmptyTexture;
        }

        NTAdditionTileItem item = new NTAdditionTileItem(mTexturePool, tile);
        item.setTexture(texture);
        item.setBoundingBox(box);

        // A put into a full cache evicts the least recently used item, which runs the dispose
        // listener.
        mDrawDataCache.put(tile, item);
        // Removing after the put keeps the tile in the pending list until it is cached, so
        // hasCreateDataList never misses it in between.
        mCreateDataList.remove(data);
    }

    private void fetchMainRequestIfNeeded(long requestId, List<MapTileId> renderTiles) {
        // Without metadata no tiles are requested, so on a first update tiles wait until the
        // metadata arrives.
        if (mMetaResult == null) {
            return;
        }

        mRequestTileSet.clear();
        for (MapTileId tile : renderTiles) {
            if (!mDrawDataCache.containsKey(tile) && !hasCreateDataList(tile)) {
                mRequestTileSet.add(tile);
            }
        }

        if (mRequestTileSet.isEmpty()) {
            return;
        }

        // A loader cache hit is queued for texture creation in this update; a miss only queues a
        // request, and a later update picks the result up from the loader cache.
        for (MapTileId tile : mRequestTileSet) {
            NTAdditionTileMainRequestParam requestParam = new NTAdditionTileMainRequestParam(mKey, tile);
            NTAdditionTileMainRequestResult mainCacheData = mLoader.getMainCacheData(requestParam);
            if (mainCacheData != null) {
                NTAdditionTileMainInfo mainInfo = mainCacheData.getMainInfo();
                NTMapTileLoadData data =
                        new NTMapTileLoadData(requestId, tile, mainInfo.getTileImage());
                mCreateDataList.add(data);
                invalidate();
            } else {
                mLoader.addMainRequestQueue(requestParam);
            }
        }
    }

    /**
     * Asks the loader whether the held serial is still latest, and otherwise requests metadata,
     * with the held serial when there is one.
     */
    private void fetchMetaRequestIfNeeded() {
        if (mMetaResult != null && mLoader.isLatestMeta(mMetaResult.getMetaInfo().getSerial())) {
            return;
        }

        NTAdditionTileMetaRequestParam requestParam;
        if (mMetaResult == null) {
            requestParam = new NTAdditionTileMetaRequestParam(mKey);
        } else {
            requestParam = new NTAdditionTileMetaRequestParam(mKey, mMetaResult.getMetaInfo().getSerial());
        }

        NTAdditionTileMetaRequestResult cache =
                mLoader.getMetaCacheData(requestParam);
        if (cache != null) {
            // メタの取得と更新で同じデータの可能性あり
            if (mMetaResult == null || !mMetaResult.getMetaInfo().getSerial().equals(cache.getMetaInfo().getSerial())) {
                mMetaResult = cache;
                // 更新が入ったらデータをクリアする
                clearCache();
                invalidate();
            }
        } else {
            mLoader.addMetaRequestQueue(requestParam);
        }
    }

    /**
     * A linear scan, called once per render tile by fetchMainRequestIfNeeded.
     */
    private boolean hasCreateDataList(MapTileId mapTile) {
        if (mCreateDataList.isEmpty()) {
            return false;
        }

        for (NTMapTileLoadData nLoadData : mCreateDataList) {
            if (nLoadData.getTile().equals(mapTile)) {
                return true;
            }
        }

        return false;
    }

    private void invalidate() {
        mMapGLContext.getRenderRequester().requestRender();
    }

    /**
     * All pending entries become draw items in one pass, followed by one render request.
     */
    private void tryCreateDrawItem(GraphicContext graphicContext, NTDatum datum) {
        if (mCreateDataList.isEmpty()) {
            // 表示するものがないため何もしない
            return;
        }

        while (!mCreateDataList.isEmpty()) {
            createDrawData(graphicContext, datum);
        }

        invalidate();
    }

    /**
     * Disposes every texture except the shared empty one before emptying the cache; pending
     * entries are dropped with it.
     */
    public synchronized void clearCache() {
        mCreateDataList.clear();

        for (NTAdditionTileItem item : mDrawDataCache.values()) {
            if (item.getTexture() != mEmptyTexture) {
                item.dispose();
            }
        }
        mDrawDataCache.clear();
    }

    public synchronized void clearMainDataCache(String mapTile) {
        mLoader.clearMainDataCache(mapTile);
    }

    /**
     * Returns the item that the last update built for the tile; its texture may be the shared
     * empty texture.
     */
    public synchronized NTAdditionTileItem getCacheData(MapTileId mapTile) {
        return mDrawDataCache.get(mapTile);
    }

    public synchronized List<String> getCopyright(int locale) {
        if (mMetaResult == null) {
            return null;
        }
        return mMetaResult.getMetaInfo().getCopyright();
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * Dropping the empty texture reference makes the next update rebuild it before the pool is
     * cleared.
     */
    public void onUnload() {
        clearCache();
        mEmptyTexture = null;

        mTexturePool.clear();
    }

    public synchronized void setAnnotationMaskEnabled(boolean enabled) {
        if (mIsAnnotationMaskEnabled == enabled) {
            return;
        }
        mIsAnnotationMaskEnabled = enabled;
        clearCache();
    }

    /**
     * Enabling only requests a render, and the next update starts fetching; disabling also frees
     * all cached items.
     */
    public synchronized void setEnabled(boolean enabled) {
        if (mIsEnabled == enabled) {
            return;
        }
        mIsEnabled = enabled;
        invalidate();

        if (!mIsEnabled) {
            clearCache();
        }
    }

    /**
     * Does nothing without a loader or while disabled; the steps below run in a fixed order each
     * frame.
     */
    public synchronized void update(GraphicContext graphicContext, MapFrame mapFrame, long requestId, List<MapTileId> renderTiles) {
        if (mLoader == null) {
            return;
        }
        if (!mIsEnabled) {
            return;
        }

        if (mEmptyTexture == null) {
            // A 2x2 bitmap erased to color 0, which is fully transparent in Android's ARGB format,
            // backs every tile that has no image.
            Bitmap bitmap = Bitmap.createBitmap(2, 2, TextureConstants.BITMAP_CONFIG);
            bitmap.eraseColor(0x0);
            mEmptyTexture = new SpriteHandler(graphicContext, bitmap);
            bitmap.recycle();
        }

        // キャッシュ容量を表示タイル数まで広げる
        mDrawDataCache.jumpUpCapacity(renderTiles.size());

        // Metadata comes first because fetchMainRequestIfNeeded skips all tiles while mMetaResult
        // is null.
        fetchMetaRequestIfNeeded();
        fetchMainRequestIfNeeded(requestId, renderTiles);

        // Stale entries are pruned before texture creation so no texture is built for a tile that
        // is no longer shown.
        checkCreateList(requestId, renderTiles);
        tryCreateDrawItem(graphicContext, mapFrame.getDatum());
    }

}
