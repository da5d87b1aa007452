/*
 * Draws snow-cover icons with one texture per cover level. Each level's locations are culled
 * against the view and against icons already placed, and each new icon fades in. Textures are
 * built on the draw path from ids handed to setPendingTextureIds. onUnload drops the handlers and
 * re-queues the last applied ids, so the next draw rebuilds them. Data and ids are swapped under
 * the layer's lock, and each setter requests a redraw.
 */
package com.sysazo.components.map3.render.layer.snowcover;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import app.overlay.BaseLayer;

import app.render.Texture2D;
import app.render.GraphicContext;

import app.texture.TextureCache;
import app.texture.TextureHandler;

import com.sysazo.components.map3.config.NTMapDataType.NTSnowCoverLevel;
import com.sysazo.components.map3.render.gl.NTBlendFactor;
import com.sysazo.components.map3.render.gl.NTTextureFilterMode;
import com.sysazo.components.map3.render.gl.NTTextureWrapMode;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.util.CalloutCollisionTable;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import map.view.MapCamera;
import map.view.MapFrame;

public class SnowCoverLayer extends BaseLayer {

    private final Context context;
    private final Map<NTSnowCoverLevel, TextureHandler> levelTiles = new EnumMap<>(NTSnowCoverLevel.class);
    /**
     * Emptied once per draw and shared by all levels, so a level collected earlier claims screen
     * space before later levels.
     */
    private CalloutCollisionTable screenRegion = new CalloutCollisionTable(360);
    private NTSnowCoverData snowCoverData;
    /**
     * Per-level culling results, filled for every level before any drawing starts.
     */
    private final Map<NTSnowCoverLevel, List<NTSnowCoverData.NTAnimationLocation>> visibleLocations = new EnumMap<>(NTSnowCoverLevel.class);
    /**
     * Ids waiting to become textures on the next draw. Null means there is nothing to rebuild.
     */
    private Map<NTSnowCoverLevel, Integer> pendingTextureIds;
    /**
     * Last ids applied, kept so onUnload can queue them again.
     */
    private Map<NTSnowCoverLevel, Integer> cachedTextureIds;

    public SnowCoverLayer(Context context, MapFrame mapFrame) {
        super(mapFrame);
        // 最初は不可視。
        super.setEnabled(false);

        this.context = context;
    }

    @Override
    public void prepareDraw(GraphicContext gl) {
    }

    @Override
    protected boolean onTouch(NTTouchEvent touchEvent) {
        return false;
    }

    public synchronized boolean hasSnowCoverData() {
        return snowCoverData != null;
    }

    @Override
    protected synchronized void onDraw(GraphicContext gl, MapFrame frame) {
        if (snowCoverData == null) {
            return;
        }

        // Rebuilding comes before the empty check. If no ids were ever set, levelTiles stays empty
        // and nothing draws.
        rebuildLevelTiles(gl, frame.getTextureCache());
        if (levelTiles.isEmpty()) {
            return;
        }
        screenRegion.clear();

        MapCamera camera = frame.getCamera();
        camera.setProjectionOrtho2D();

        // Collection runs in declaration order, which decides who wins overlaps. Drawing follows
        // RVALUE order.
        for (NTSnowCoverLevel level : NTSnowCoverLevel.values()) {
            List<NTSnowCoverData.NTAnimationLocation> locations = collectVisibleLocations(camera, level);
            visibleLocations.put(level, locations);
        }

        // Source-alpha blending applies the fade. Afterwards the function is set to ONE,
        // ONE_MINUS_SRC_ALPHA.
        gl.setBlendFunc(NTBlendFactor.SRC_ALPHA, NTBlendFactor.ONE_MINUS_SRC_ALPHA);
        for (NTSnowCoverLevel level : NTSnowCoverLevel.RVALUE) {
            drawLevel(gl, camera, level);
        }
        gl.setBlendFunc(NTBlendFactor.ONE, NTBlendFactor.ONE_MINUS_SRC_ALPHA);
    }

    private List<NTSnowCoverData.NTAnimationLocation> collectVisibleLocations(MapCamera camera, NTSnowCoverLevel level) {
        List<NTSnowCoverData.NTAnimationLocation> list = new LinkedList<>();
        TextureHandler texture = levelTiles.get(level);
        // A level without a texture yields an empty list, so drawLevel never draws with a missing
        // texture.
        if (texture == null) {
            return list;
        }

        final List<NTSnowCoverData.NTAnimationLocation> locations = snowCoverData.get(level);
        for (NTSnowCoverData.NTAnimationLocation location : locations) {
            PointF p = camera.worldToClient(location);
            // Integer-halves the size, then halves it again. For example, width 33 gives 33/2 =
            // 16, then 8.0, so the box is 16 px wide, about half the icon.
            float w = (texture.getWidth() / 2) / 2f;
            float h = (texture.getHeight() / 2) / 2f;
            RectF rect = new RectF(p.x - w, p.y - h, p.x + w, p.y + h);
            // An off-screen or overlapping icon has its timestamp reset, so it fades in again when
            // it reappears.
            if (!camera.isRectInView(rect)) {
                location.firstVisibleTime = 0;
                continue;
            }
            if (!screenRegion.tryAdd(rect)) {
                location.firstVisibleTime = 0;
                continue;
            }
            if (0 == location.firstVisibleTime) {
                location.firstVisibleTime = System.currentTimeMillis();
            }
            list.add(location);
        }
        return list;
    }

    private void drawLevel(GraphicContext gl, MapCamera camera, NTSnowCoverLevel level) {
        final TextureHandler texture = levelTiles.get(level);
        for (NTSnowCoverData.NTAnimationLocation location : visibleLocations.get(level)) {
            boolean b = location.drawFrame(gl, camera, texture);
            if (b) {
                // Any icon still fading keeps the layer redrawing.
                SnowCoverLayer.super.requestRedraw();
            }
        }
    }

    private void rebuildLevelTiles(GraphicContext gl, TextureCache textureCache) {
        if (pendingTextureIds == null) {
            return;
        }

        // Old handlers are released before new ones are built. Levels missing from the new map
        // stop drawing.
        for (final TextureHandler texture : levelTiles.values()) {
            texture.release(gl);
        }
        levelTiles.clear();
        final Texture2D.TextureOptions textureOptions =
                new Texture2D.TextureOptions(
                        NTTextureWrapMode.CLAMP_TO_EDGE,
                        NTTextureWrapMode.CLAMP_TO_EDGE,
                        NTTextureFilterMode.NEAREST,
                        NTTextureFilterMode.NEAREST);
        for (Map.Entry<NTSnowCoverLevel, Integer> entry : pendingTextureIds.entrySet()) {
            final TextureHandler texture = new TextureHandler(context, gl, entry.getValue(), textureCache, textureOptions);
            levelTiles.put(entry.getKey(), texture);
        }

        cachedTextureIds = pendingTextureIds;
        pendingTextureIds = null;
    }

    @Override
    public synchronized void onUnload() {
        // The next draw applies any pending ids, else rebuilds from the last applied ids, if any were applied.
        levelTiles.clear();
        if (pendingTextureIds == null && cachedTextureIds != null) {
            pendingTextureIds = cachedTextureIds;
        }
    }

    @Override
    public void onDestroy() {
    }

    /**
     * 以前のテクスチャを再利用する場合はnullを指定する
     */
    public synchronized void setPendingTextureIds(Map<NTSnowCoverLevel, Integer> textureIds) {
        // The ids are turned into textures on the next draw, not here.
        pendingTextureIds = textureIds;
        super.requestRedraw();
    }

    public synchronized void setSnowCoverData(NTSnowCoverData snowCoverData) {
        // Null stops all drawing, and hasSnowCoverData then reports false.
        this.snowCoverData = snowCoverData;
        super.requestRedraw();
    }
}
