/*
 * Keeps per-region map palettes loaded, set to the current mode and handed to render layers,
 * driven once per frame by updateCamera. Getters record each region they are asked for in the
 * draw-region set, and each update fetches meta information, then requests main palette data for
 * regions without a fresh palette; replacePalette turns each result into icon, map-tile and
 * annotation palettes. Replaced palettes and textures are only queued, and later updates destroy
 * them once the listener reports palettes are not in use. init must run before any update, because
 * it fills the layer fields these steps write to.
 */
package com.sysazo.components.map3.render.manager.palette;

import map.view.MapContext2;
import map.view.MapRenderer;
import map.view.MapFrame;

import app.render.GraphicContext;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.INTPaletteLoader;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteKey;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMetaInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaRequestResult;
import com.sysazo.components.map3.render.handler.NTPaletteHandler;
import com.sysazo.components.map3.render.layer.annotation.note.AnnotationLayer;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.palette.tool.NTPaletteCreator;
import com.sysazo.components.map3.render.manager.palette.type.NTPaletteInfo;
import com.sysazo.components.map3.render.manager.palette.type.NTPalettePolygonPaint;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;
import com.sysazo.components.map3.render.ndk.palette.NTNvPaletteWrapper;

import app.map.building.BuildingLayer;

import app.texture.PaletteTexture;

import indoor.IndoorRenderLayer;

import road.RoadLayer;

import map.marker.MarkerSpriteLayer;

import map.openedroad.OpenedRoadLayer;

import map.polygon.PolygonLayer;

import mapitem.ItemLayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * パレット管理クラス
 */

public class NTPaletteManager extends NTAbstractGLManager {

    private final INTPaletteLoader mPaletteLoader;
    private final NTNvCamera mUpdateLayerCamera;

    /**
     * Sentinel meaning the layer update has not been applied yet; resetting it makes the next
     * update with at least one palette run updateLayer on every current palette, whatever the
     * zoom.
     */
    private int mLatestZoomLevel = Integer.MIN_VALUE;
    private final Map<NTMapRegion, NTPaletteInfo> mCurrentPaletteMap;
    private final Map<NTMapRegion, NTNvPaletteWrapper> mMapTilePaletteMap;
    private final Map<NTMapRegion, INTNvPalette> mAnnotationPaletteMap;

    /**
     * Regions to keep palettes for. It starts with the default region and grows through the
     * getters; nothing in this class removes entries.
     */
    private final Set<NTMapRegion> mDrawRegionSet;

    private NTPaletteMetaInfoGroup mMetaInfoGroup;
    private NTPaletteKey mPaletteKey;

    // 次回の更新時に全て削除する
    private boolean mIsKeyUpdated;
    /**
     * Deferred-destruction queues. Palettes are destroyed in updatePalette only while the listener
     * reports none in use, and also in onDestroy; textures are released in updatePalette with the
     * frame's GraphicContext.
     */
    private final List<INTNvPalette> mRemovedPaletteList = new LinkedList<>();
    private final List<PaletteTexture> mRemovedTextureList = new LinkedList<>();

    /**
     * Bitwise OR of the day/night mode and the palette type, built in setPaletteTypeMode and
     * applied to each palette replacePalette creates.
     */
    private int mLatestPaletteMode;
    private NTMapDataType.NTPaletteType mPaletteType;
    private NTMapDataType.NTDayNightMode mDayNightMode;

    /**
     * Polygon paint overrides by attribute; kept here so replacePalette can apply them again to
     * each new map-tile wrapper.
     */
    private Map<NTMapDataType.NTPaletteAttribute, NTPalettePolygonPaint> mPalettePolygonPaintMap = new HashMap<>();

    private MapContext2.PaletteManagerListener mListener;

    private AnnotationLayer mNoteAnnotationLayer;
    private MarkerSpriteLayer mOneWayAnnotationLayer;
    private ItemLayer mMarkAnnotationLayer;
    private PolygonLayer mAnnotationAlongLineLayer;
    private OpenedRoadLayer mOpenedRoadLayer;
    private IndoorRenderLayer mIndoorAreaLayer;
    private IndoorRenderLayer mIndoorShapeLayer;
    private IndoorRenderLayer mIndoorPartsLayer;
    private BuildingLayer mBuildingLayer;
    private RoadLayer mRoadLayer;

    private boolean mWorldwideEnable = false;

    public NTPaletteManager(MapContext2 mapContext, INTPaletteLoader paletteLoader) {
        super(mapContext);
        mPaletteLoader = paletteLoader;
        mUpdateLayerCamera = new NTNvCamera();

        mCurrentPaletteMap = new HashMap<>();
        mMapTilePaletteMap = new HashMap<>();
        mAnnotationPaletteMap = new HashMap<>();
        mDrawRegionSet = new HashSet<>();
        mDrawRegionSet.add(NTMapRegion.createDefaultRegion());
        // The key has to be set before setDensity, which builds the new key from the current key's
        // language and name.
        mPaletteKey = NTPaletteKey.createDefaultKey();
        mIsKeyUpdated = false;
        // Goes through updatePaletteKey, so mIsKeyUpdated is set and the loader cache reset only
        // when the density-based key differs from the default key.
        setDensity(mapContext.getResources().getDisplayMetrics().density);

        // 前回保存分があれば削除する
        NTPaletteCreator.deletePalette(mMapGLContext);
    }

    /**
     * Queues every palette and texture for deferred destruction rather than destroying them, and
     * detaches the layers first so none keeps drawing with a queued palette. Needs init to have
     * run, since the layer fields are dereferenced.
     */
    private synchronized void clearAllPalette() {
        // 内部キャッシュ削除
        mPaletteLoader.resetPaletteOnMemoryCache();

        mAnnotationAlongLineLayer.setPalette(null);
        mOpenedRoadLayer.setPalette(null);
        mIndoorAreaLayer.setPalette(null);
        mIndoorShapeLayer.setPalette(null);
        mIndoorPartsLayer.setPalette(null);
        mBuildingLayer.setPalette(null);
        mRoadLayer.setPalette(null);

        for (NTPaletteInfo paletteInfo : mCurrentPaletteMap.values()) {
            mRemovedPaletteList.add(paletteInfo.getPalette());
            if (paletteInfo.getIcon() != null) {
                mRemovedTextureList.add(paletteInfo.getIcon());
            }
            if (paletteInfo.getMark() != null) {
                mRemovedTextureList.add(paletteInfo.getMark());
            }
        }
        for (INTNvPalette palette : mMapTilePaletteMap.values()) {
            mRemovedPaletteList.add(palette);
        }
        for (INTNvPalette palette : mAnnotationPaletteMap.values()) {
            mRemovedPaletteList.add(palette);
        }
        mCurrentPaletteMap.clear();
        mMapTilePaletteMap.clear();
        mAnnotationPaletteMap.clear();
    }

    private void fetchMainDataIfNeeded() {
        if (mMetaInfoGroup == null) {
            return;
        }

        // Needed regions are the draw regions minus those whose current palette is not flagged
        // possibly outdated. Example: draw set {default, R1} with a fresh default palette leaves
        // only R1 to request.
        Set<NTMapRegion> mainDataNeededSet = new HashSet<>(mDrawRegionSet);
        for (NTMapRegion region : mCurrentPaletteMap.keySet()) {
            if (!mCurrentPaletteMap.get(region).getIsPossiblyOutdated()) {
                mainDataNeededSet.remove(region);
            }
        }

        if (mainDataNeededSet.isEmpty()) {
            return;
        }

        // メインデータをリクエストする
        for (NTMapRegion mapRegion : mainDataNeededSet) {
            NTPaletteMetaInfo metaInfo = mMetaInfoGroup.getMetaInfo(mapRegion.getRegion());
            // Regions the meta information does not cover are skipped; nothing is requested for
            // them.
            if (metaInfo == null) {
                continue;
            }

            // カスタム問い合わせ
            NTPaletteMainRequestParam mainRequestParam;
            // When the meta information has no palette under the custom name, the request keeps
            // the density and language but uses the region's default palette name, so the stored
            // key and the requested key can differ.
            if (metaInfo.hasCustomPalette(mPaletteKey.getName())) {
                mainRequestParam = new NTPaletteMainRequestParam(mPaletteKey, mapRegion);
            } else {
                // カスタムの名前を無視してデフォルトパレットを使う
                mainRequestParam = new NTPaletteMainRequestParam(
                        new NTPaletteKey(
                                mPaletteKey.getDensity(),
                                mPaletteKey.getLang(),
                                metaInfo.getDefaultDetail().getPaletteName(),
                                mWorldwideEnable), mapRegion);
            }
            // A cache hit is installed at once; a miss is queued, and later updates call this
            // again until the loader has the data.
            NTPaletteMainRequestResult mainRequestResult = mPaletteLoader.getMainCacheData(mainRequestParam);
            if (mainRequestResult != null) {
                replacePalette(mainRequestResult);
            } else {
                mPaletteLoader.addMainRequestQueue(mainRequestParam);
            }
        }
    }

    private void fetchMetaDataIfNeeded() {
        NTPaletteMetaRequestParam metaRequestParam;
        // Skips all work while the held group carries the loader's latest serial; otherwise the
        // first parameter below is false with no group yet and true when one is held.
        if (mMetaInfoGroup != null && mPaletteLoader.isLatestSerial(mMetaInfoGroup)) {
            // メタ情報は最新
            return;
        }

        // カレントを上書きするかどうか
        if (mMetaInfoGroup == null) {
            metaRequestParam = new NTPaletteMetaRequestParam(
                    false, mWorldwideEnable, mPaletteKey);
        } else {
            metaRequestParam = new NTPaletteMetaRequestParam(
                    true, mWorldwideEnable, mPaletteKey);
        }

        NTPaletteMetaRequestResult metaRequestResult = mPaletteLoader.getMetaCacheData(metaRequestParam);
        if (metaRequestResult != null) {
            // The group is adopted, and a redraw asked for, only when the cached result differs
            // from the held group, so an equal result causes no extra invalidate.
            if (mMetaInfoGroup == null || !mMetaInfoGroup.equals(metaRequestResult.getMetaInfoGroup())) {
                mMetaInfoGroup = metaRequestResult.getMetaInfoGroup();
                // メタ情報更新通知
                invalidate();
            }
        } else {
            mPaletteLoader.addMetaRequestQueue(metaRequestParam);
        }
    }

    private synchronized void replacePalette(NTPaletteMainRequestResult mainRequestResult) {
        // The region comes from the request that produced the result, not from the draw set.
        NTMapRegion region = mainRequestResult.getRequestParam().getRegion();

        // 既存パレットがあれば置き換える
        if (mCurrentPaletteMap.containsKey(region)) {
            NTPaletteInfo promisePaletteInfo = mCurrentPaletteMap.get(region);

            mRemovedPaletteList.add(promisePaletteInfo.getPalette());

            if (promisePaletteInfo.getIcon() != null) {
                mRemovedTextureList.add(promisePaletteInfo.getIcon());
            }
            if (promisePaletteInfo.getMark() != null) {
                mRemovedTextureList.add(promisePaletteInfo.getMark());
            }
            mCurrentPaletteMap.remove(region);
        }

        // 前回分MapTilePaletteを削除
        if (mMapTilePaletteMap.containsKey(region)) {
            mRemovedPaletteList.add(mMapTilePaletteMap.get(region));
            mMapTilePaletteMap.remove(region);
        }

        // 前回分AnnotationPaletteを削除
        if (mAnnotationPaletteMap.containsKey(region)) {
            mRemovedPaletteList.add(mAnnotationPaletteMap.get(region));
            mAnnotationPaletteMap.remove(region);
        }

        // The density comes from the request's key, so a result requested before a density change
        // is built at the density it was requested for.
        float density = mainRequestResult.getRequestParam().getKey().getDensity();

        // The same zip data is loaded three times; the two flags select which of the three
        // palettes is built.
        INTNvPalette palette = NTPaletteCreator.loadFromZipData(
                density,
                mainRequestResult.getMainInfo().getPaletteData(),
                true, false); // アイコンパレット

        INTNvPalette mapTilePalette = NTPaletteCreator.loadFromZipData(
                density,
                mainRequestResult.getMainInfo().getPaletteData(),
                false, true); // 地図タイルパレット

        INTNvPalette annotationPalette = NTPaletteCreator.loadFromZipData(
                density,
                mainRequestResult.getMainInfo().getPaletteData(),
                false, false); // アノテーションパレット

        // New palettes are given the current mode here, since setPaletteTypeMode only changes
        // palettes already in the maps.
        setModeToPalette(palette, mLatestPaletteMode);
        setModeToPalette(mapTilePalette, mLatestPaletteMode);
        setModeToPalette(annotationPalette, mLatestPaletteMode);

        mCurrentPaletteMap.put(region, new NTPaletteInfo(
                palette, mainRequestResult.getMainInfo().getIsPossiblyOutdated()));

        // Only a non-null map-tile palette is wrapped and stored, with every stored polygon paint
        // override applied to the wrapper; the annotation palette is stored even if null.
        if (mapTilePalette != null) {
            NTNvPaletteWrapper mapTilePaletteWrapper = new NTNvPaletteWrapper(mapTilePalette);
            for (Map.Entry<NTMapDataType.NTPaletteAttribute, NTPalettePolygonPaint> entry
                    : mPalettePolygonPaintMap.entrySet()) {
                mapTilePaletteWrapper.setModifyPolygonPaint(entry.getKey().name, entry.getValue());

            }
            mMapTilePaletteMap.put(region, mapTilePaletteWrapper);
        }

        mAnnotationPaletteMap.put(region, annotationPalette);

        // 全域の場合は各レイヤーへパレット設定する
        if (region.isDefault()) {
            mAnnotationAlongLineLayer.setPalette(palette);
            mOpenedRoadLayer.setPalette(palette);
            mIndoorAreaLayer.setPalette(palette);
            mIndoorShapeLayer.setPalette(palette);
            mIndoorPartsLayer.setPalette(palette);
            mBuildingLayer.setPalette(palette);
            mRoadLayer.setPalette(palette);
        }

        // Forces the next update to call updateLayer on the new palette, which has not been given
        // the mesh scale yet.
        mLatestZoomLevel = Integer.MIN_VALUE;
        invalidate();
    }

    private synchronized void setDensity(float density) {
        updatePaletteKey(
                new NTPaletteKey(
                        density, mPaletteKey.getLang(), mPaletteKey.getName(), mWorldwideEnable));
    }

    private void setModeToPalette(INTNvPalette palette, int mode) {
        if (palette == null) {
            return;
        }
        // Calls setMode only when the mode actually changes.
        if (palette.getMode() == mode) {
            return;
        }
        palette.setMode(mode);
    }

    private void updatePalette(GraphicContext gc, MapFrame frame) {
        if (mDrawRegionSet.isEmpty()) {
            return;
        }

        // The full clear runs before the queues are drained, so palettes it queues can be
        // destroyed in this same call if the listener allows.
        if (mIsKeyUpdated) {
            mIsKeyUpdated = false;
            clearAllPalette();
        }

        NTNvCamera camera = frame.getCamera();

        // 削除待ちパレット削除
        if (!mRemovedPaletteList.isEmpty() && !mListener.isPaletteInUse()) {
            for (INTNvPalette palette : mRemovedPaletteList) {
                if (palette == null) {
                    continue;
                }
                // mListener must be set before any palette is queued. While the listener reports
                // palettes in use, the list waits for a later update.
                if (!mListener.isPaletteInUse()) {
                    palette.destroy();
                }
            }
            mRemovedPaletteList.clear();
        }

        // 削除待ちテクスチャ削除
        if (!mRemovedTextureList.isEmpty()) {
            for (PaletteTexture texture : mRemovedTextureList) {
                if (texture != null) {
                    texture.release(gc);
                }
            }
            mRemovedTextureList.clear();
        }

        // ズームレベルが変わった場合は各パレットのレイヤを更新する
        int zL = (int) camera.getTileZoomLevel();
        if (mLatestZoomLevel != zL && !mCurrentPaletteMap.isEmpty()) {
            mLatestZoomLevel = zL;

            // mUpdateLayerCamera is seeded from the frame camera and given scale info for the
            // truncated tile level and the mapper's mesh index; its mesh scale and mesh zoom feed
            // updateLayer on each palette.
            mUpdateLayerCamera.set(camera);
            int meshZoomLevel = frame.getZoomLevelMapper()
                    .getIndexForZoom(camera.getTileZoomLevel());
            mUpdateLayerCamera.setScaleInfoByTileZoomLevel(zL, meshZoomLevel);
            for (NTPaletteInfo info : mCurrentPaletteMap.values()) {
                info.getPalette().updateLayer(
                        mUpdateLayerCamera.getMeshScale(), mUpdateLayerCamera.getMeshZoom());
            }
        }

        // テクスチャ更新
        updateTexture(gc);

        // メタデータチェック
        fetchMetaDataIfNeeded();

        // メインデータチェック
        fetchMainDataIfNeeded();
    }

    private void updatePaletteKey(NTPaletteKey newPaletteKey) {
        // An equal key changes nothing. A different key is not cleared here: the flag defers
        // clearAllPalette to the next updatePalette.
        if (mPaletteKey.equals(newPaletteKey)) {
            return;
        }
        mPaletteKey = newPaletteKey;
        mIsKeyUpdated = true;
        // メモリキャッシュをクリア
        mPaletteLoader.resetPaletteOnMemoryCache();
        invalidate();
    }

    private void updateTexture(GraphicContext gc) {
        for (Map.Entry<NTMapRegion, NTPaletteInfo> entry : mCurrentPaletteMap.entrySet()) {
            NTMapRegion region = entry.getKey();
            NTPaletteInfo paletteInfo = entry.getValue();
            // Annotation layers are updated only for regions whose textures were created in this
            // call, so a given texture set is pushed once.
            boolean isCreated = paletteInfo.createTextureIfNeeded(gc);
            if (isCreated) {
                // テクスチャが新しく出来た場合のみアノテーション系のパレット更新をかける
                mOneWayAnnotationLayer.setRegionStyle(region, paletteInfo.getIcon());
                mNoteAnnotationLayer.putRegionBitmap(region,
                        paletteInfo.getPalette().getSymbolImage().getBitmap());
                mMarkAnnotationLayer.putRegionLayer(region, paletteInfo.getMark());

                // reset symbol set for indoor parts layer
                if (region.equals(NTMapRegion.createDefaultRegion())) {
                    mIndoorPartsLayer.setSymbolSet(paletteInfo.getIcon());
                }
            }
        }
    }

    public void clearCustomPalette() {
        setCustomPaletteName("");
    }

    public synchronized INTNvPalette getAnnotationPaletteByRegion(NTMapRegion region) {
        // 描画対象リージョンに追加
        mDrawRegionSet.add(region);
        return mAnnotationPaletteMap.get(region);
    }

    public synchronized NTMapDataType.NTDayNightMode getDayNightMode() {
        return mDayNightMode;
    }

    public synchronized NTMapDataType.NTPaletteType getPaletteType() {
        return mPaletteType;
    }

    public String getCustomPalette() {
        return mPaletteKey.getName();
    }

    public synchronized INTNvPalette getMapTilePaletteByRegion(NTMapRegion region) {
        // 描画対象リージョンに追加
        mDrawRegionSet.add(region);
        return mMapTilePaletteMap.get(region);
    }

    public synchronized int getPaletteLevel() {
        if (mCurrentPaletteMap.isEmpty()) {
            // とりあえず地図描画でパレットが取れない場合はエラーコード代入
            return -1;
        }
        // With several regions loaded, HashMap iteration order decides which palette's layer is
        // reported.
        return mCurrentPaletteMap.values().iterator().next().getPalette().getLayer();
    }

    public synchronized INTNvPalette getRegionPalette(NTMapRegion region) {
        NTPaletteInfo info = mCurrentPaletteMap.get(region);
        if (info != null) {
            return info.getPalette();
        }

        // 描画対象リージョンに追加
        mDrawRegionSet.add(region);

        return null;
    }

    @Override
    public void init() {
        NTPaletteHandler handler = mMapGLContext.getPaletteHandler();
        // The mode comes from the palette handler before any layer exists, so no layer is touched
        // here; the layer fields are filled in the lines below.
        setPaletteTypeMode(handler.getPaletteType(), handler.getDayNightMode());
        mAnnotationAlongLineLayer = getGLLayerHelper().getLabelGroupLayer();
        mOpenedRoadLayer = getGLLayerHelper().getCursorLayer();
        mNoteAnnotationLayer = getGLLayerHelper().getAnnotationLayer();
        mOneWayAnnotationLayer = getGLLayerHelper().getCompassOverlay();
        mMarkAnnotationLayer = getGLLayerHelper().getDataLayer();
        mIndoorAreaLayer = getGLLayerHelper().getIndoorLayerA();
        mIndoorShapeLayer = getGLLayerHelper().getIndoorLayerB();
        mIndoorPartsLayer = getGLLayerHelper().getIndoorLayerC();
        mBuildingLayer = getGLLayerHelper().getMeshTileLayer();
        mRoadLayer = getGLLayerHelper().getElevationLayer();
    }

    /** The renderer the map context draws with; it holds the layers this manager feeds. */
    private MapRenderer getGLLayerHelper() {
        return (MapRenderer) mMapGLContext.getRenderRequester();
    }

    public synchronized void invalidatePaletteLevel() {
        // Makes the next update call updateLayer on every palette even if the zoom level has not
        // changed.
        mLatestZoomLevel = Integer.MIN_VALUE;
    }

    @Override
    public synchronized void onDestroy() {
        // Destroys the stored palettes directly rather than queueing them, then also destroys
        // whatever is still queued, without consulting the listener.
        if (!mMapTilePaletteMap.isEmpty()) {
            for (INTNvPalette mapTilePalette : mMapTilePaletteMap.values()) {
                mapTilePalette.destroy();
            }
            mMapTilePaletteMap.clear();
        }

        if (!mAnnotationPaletteMap.isEmpty()) {
            for (INTNvPalette annotationPalette : mAnnotationPaletteMap.values()) {
                annotationPalette.destroy();
            }
            mAnnotationPaletteMap.clear();
        }

        if (!mCurrentPaletteMap.isEmpty()) {
            for (NTPaletteInfo info : mCurrentPaletteMap.values()) {
                info.destroy();
            }
            mCurrentPaletteMap.clear();
        }

        for (INTNvPalette palette : mRemovedPaletteList) {
            if (palette != null) {
                palette.destroy();
            }
        }
        mRemovedPaletteList.clear();

        mUpdateLayerCamera.destroy();
        super.onDestroy();
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
    }

    @Override
    public synchronized void onStop() {
        super.onStop();
    }

    @Override
    public synchronized void onUnload() {
        // Only the textures are dropped; the palettes and their maps are kept.
        for (NTPaletteInfo paletteInfo : mCurrentPaletteMap.values()) {
            paletteInfo.clearTexture();
        }
        super.onUnload();
    }

    public synchronized void removeModifyPalettePaint(NTMapDataType.NTPaletteAttribute paletteAttribute) {
        if (paletteAttribute == null) {
            return;
        }
        // The override is dropped from the stored map so later wrappers do not get it, then
        // removed from existing wrappers; a redraw is requested only when a wrapper exists.
        mPalettePolygonPaintMap.remove(paletteAttribute);
        if (!mMapTilePaletteMap.isEmpty()) {
            for (NTMapRegion region : mMapTilePaletteMap.keySet()) {
                mMapTilePaletteMap.get(region).removeModifyPolygonPaint(
                        paletteAttribute.name);
            }
            invalidate();
        }
    }

    public synchronized void setCustomPaletteName(String customPaletteName) {
        updatePaletteKey(new NTPaletteKey(
                mPaletteKey.getDensity(), mPaletteKey.getLang(), customPaletteName, mWorldwideEnable));
    }

    public synchronized void setEnableWorldwideMap(boolean enable) {
        if (mWorldwideEnable == enable) {
            return;
        }
        // Unlike the other setters, the key is replaced directly and everything is cleared at once
        // instead of being deferred through mIsKeyUpdated; clearAllPalette also resets the
        // loader's memory cache.
        mWorldwideEnable = enable;
        mPaletteKey = new NTPaletteKey(
                mPaletteKey.getDensity(), mPaletteKey.getLang(), mPaletteKey.getName(), enable);
        clearAllPalette();
    }

    public synchronized void setLanguage(String language) {
        updatePaletteKey(
                new NTPaletteKey(mPaletteKey.getDensity(), language, mPaletteKey.getName(), mWorldwideEnable));
    }

    public void setListener(MapContext2.PaletteManagerListener listener) {
        this.mListener = listener;
    }

    public synchronized void setModifyPalettePaint(NTMapDataType.NTPaletteAttribute paletteAttribute,
                                                   NTPalettePolygonPaint palettePolygonPaint) {
        if (palettePolygonPaint == null || paletteAttribute == null) {
            return;
        }
        // Stored first so map-tile wrappers created later get the paint, then applied to every
        // existing wrapper; a redraw is requested only when a wrapper exists.
        mPalettePolygonPaintMap.put(paletteAttribute, palettePolygonPaint);
        if (!mMapTilePaletteMap.isEmpty()) {
            for (NTMapRegion region : mMapTilePaletteMap.keySet()) {
                mMapTilePaletteMap.get(region).setModifyPolygonPaint(
                        paletteAttribute.name, palettePolygonPaint);
            }
            invalidate();
        }
    }

    public synchronized void setPaletteTypeMode(NTMapDataType.NTPaletteType paletteType,
                                                NTMapDataType.NTDayNightMode dayNightMode) {
        // Day/night mode and palette type are combined with a bitwise OR into a single mode value
        // applied to every palette held.
        int mode = dayNightMode.getMode() | paletteType.getType();
        mLatestPaletteMode = mode;
        mPaletteType = paletteType;
        mDayNightMode = dayNightMode;
        // すでにロード済みのシンボルセット群・マップタイルパレット群の情報を取得して、新しいモードに変更する
        for (NTPaletteInfo info : mCurrentPaletteMap.values()) {
            setModeToPalette(info.getPalette(), mode);
        }

        for (INTNvPalette info : mMapTilePaletteMap.values()) {
            setModeToPalette(info, mode);
        }

        for (INTNvPalette palette : mAnnotationPaletteMap.values()) {
            setModeToPalette(palette, mode);
        }
        invalidate();
    }

    @Override
    public synchronized void updateCamera(GraphicContext gc, MapFrame frame) {
        // Runs the base camera update before the palette update; the method is synchronized, so
        // setters on this manager wait until the whole palette update finishes.
        super.updateCamera(gc, frame);
        updatePalette(gc, frame);
    }
}
