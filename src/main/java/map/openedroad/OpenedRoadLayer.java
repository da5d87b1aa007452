/*
 * Draws opened road segments on the map with stroke styles read from a palette. Callers add and
 * remove OpenedRoadSegments in pendingRoads and set the palette, and on each frame onDraw brackets
 * drawRoads with the painter helper's preDraw and postDraw. drawRoads looks up a line info per
 * zoom level and road attribute, builds it from the palette on a miss, and renders each visible
 * road once per stroke style. addRoads, removeRoads, setPalette, clearCache and onDraw are
 * synchronized on the layer, so they do not interleave with a frame.
 */
package map.openedroad;

import android.content.Context;

import app.overlay.BaseLayer;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.manager.openedroad.NTOpenedRoadLineInfo;
import com.sysazo.components.map3.render.manager.openedroad.tool.NTOpenedRoadPainterHelper;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;
import com.sysazo.components.map3.render.ndk.palette.NTNvPalettePolylinePaint;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import map.view.MapFrame;

import stroke.SolidStrokeStyle;
import stroke.StrokeStyle;

/**
 * 開通道路の描画レイヤ
 */
public class OpenedRoadLayer extends BaseLayer {

    private final List<OpenedRoadSegments> pendingRoads;
    private final List<OpenedRoadSegments> visibleRoads;

    private Context context;
    private NTOpenedRoadPainterHelper painterHelper;
    /**
     * Keyed by truncated tile zoom and road attribute; entries persist across frames and palette
     * changes until clearCache.
     */
    private Map<String, NTOpenedRoadLineInfo> lineInfoCache;
    private INTNvPalette palette;

    public OpenedRoadLayer(Context context, MapFrame mapFrame) {
        super(mapFrame);
        this.context = context;
        this.pendingRoads = Collections.synchronizedList(new LinkedList<>());
        this.visibleRoads = Collections.synchronizedList(new LinkedList<>());
        this.painterHelper = new NTOpenedRoadPainterHelper(this.context);
        this.lineInfoCache = new HashMap<String, NTOpenedRoadLineInfo>();
    }

    private NTOpenedRoadLineInfo createLineInfo(String attr, INTNvPalette palette) {
        int layer = palette.getLayer();
        // A palette layer of zero or less yields null, so drawRoads skips every road and caches
        // nothing, trying again on the next frame.
        if (layer <= 0) {
            return null;
        }

        NTOpenedRoadLineInfo lineInfo = new NTOpenedRoadLineInfo();

        // attr must be a decimal number, since Long.parseLong throws otherwise. With no inner
        // paint the line info has no stroke styles and the road draws nothing.
        NTNvPalettePolylinePaint paint = palette.getPolylinePaint(Long.parseLong(attr));
        if (paint.hasInPaint()) {
            int width;
            // Width is the outer width when an outer paint exists, else the inner width; the
            // colour is always the inner colour.
            if (paint.hasOutPaint()) {
                width = paint.getOutWidth();
            } else {
                width = paint.getInWidth();
            }
            lineInfo.addStrokeColorStyle(new SolidStrokeStyle(width, paint.getInColor()));
        }

        return lineInfo;
    }

    private void drawRoads(GraphicContext context, MapFrame mapFrame) {
        // Without a palette the method returns before clearing visibleRoads, so the previous
        // frame's list stays.
        if (palette == null) {
            return;
        }

        visibleRoads.clear();

        if (pendingRoads.isEmpty()) {
            return;
        }

        for (OpenedRoadSegments road : pendingRoads) {
            String roadAttr = road.getRoadData().getAttr();

            // The key is the truncated tile zoom level and the attribute, joined by an
            // underscore. For example, zoom 15.7 with attr "3" gives "15_3".
            String key = (int) mapFrame.getCamera().getTileZoomLevel() + "_" + roadAttr;
            NTOpenedRoadLineInfo lineInfo = lineInfoCache.get(key);

            if (lineInfo == null) {
                lineInfo = createLineInfo(roadAttr, palette);
                if (lineInfo == null) {
                    continue;
                }
                lineInfoCache.put(key, lineInfo);
            }

            if (!lineInfo.isVisible()) {
                continue;
            }

            for (StrokeStyle color : lineInfo.getStrokeColorStyles()) {
                INTNvGLStrokePainter painter = painterHelper.pullPainter(color);

                // A road is added once per stroke style, so it can appear more than once in the
                // list.
                visibleRoads.add(road);

                road.render(context, mapFrame.getCamera(), painter);
            }

        }
    }

    @Override
    public void prepareDraw(final GraphicContext context) {
        // do nothing.
    }

    @Override
    protected synchronized void onDraw(final GraphicContext context, MapFrame mapFrame) {
        // painterリソースを初期化.
        painterHelper.preDraw();

        // メイン描画.
        drawRoads(context, mapFrame);

        // painterリソースを解放.
        painterHelper.postDraw(context);
    }

    @Override
    protected synchronized boolean onTouch(NTTouchEvent event) {
        return false;
    }

    public synchronized void addRoads(List<OpenedRoadSegments> roads) {
        pendingRoads.addAll(roads);
    }

    public synchronized void clearCache() {
        lineInfoCache.clear();
    }

    @Override
    public void onDestroy() {
        painterHelper.dispose(null);
    }

    @Override
    public void onUnload() {
        painterHelper.onUnload();
    }

    public synchronized void removeRoads(List<OpenedRoadSegments> roads) {
        // Matches by identity, since OpenedRoadSegments keeps Object equality, and does not call
        // clear on the removed segments.
        pendingRoads.removeAll(roads);
    }

    public synchronized void setPalette(INTNvPalette palette) {
        // Line infos already cached from an earlier palette are kept until clearCache runs.
        this.palette = palette;
    }
}
