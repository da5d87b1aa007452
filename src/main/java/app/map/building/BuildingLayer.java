/*
 * Map layer that draws buildings through NTNvBuildingRenderer with a color palette set from
 * outside. Nothing is drawn until setPalette supplies a palette. A new palette or a change in the
 * palette's mode clears the renderer cache, and a draw that returns true asks for another redraw.
 * Drawing, palette and exclusion updates and destroy all hold the object lock.
 */
package app.map.building;

import android.graphics.Rect;

import map.view.MapCamera;

import app.render.GraphicContext;

import map.view.MapFrame;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.gl.building.NTNvBuildingRenderer;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;

import app.overlay.BaseLayer;

/**
 * <pre>
 * 立体のレイヤクラス
 * </pre>
 */
public class BuildingLayer extends BaseLayer  {
    //draw描画タイプの定数
    private static int noMode = -1;
    private final NTNvBuildingRenderer buildingRenderer;

    private INTNvPalette palette = null;

    /**
     * Starts at the -1 sentinel, so the first draw with a palette clears the cache, unless that
     * palette reports mode -1.
     */
    private int lastMode = noMode;

    /**
     * コンストラクタ
     *
     * @param mapFrame マップフレーム
     */
    public BuildingLayer(INTNvMeshLoader meshLoader, MapFrame mapFrame) {
        super(mapFrame);
        buildingRenderer = new NTNvBuildingRenderer(meshLoader);
    }


    @Override
    public void prepareDraw(GraphicContext gc) {
        //do nothing
    }

    @Override
    public void onUnload() {

    }

    /**
     * Synchronized with setExcludeRects, setPalette and onDestroy, so the renderer is never
     * destroyed or changed in the middle of a draw.
     */
    @Override
    protected synchronized void onDraw(GraphicContext gc, MapFrame mapFrame) {
        final MapCamera mapCamera = mapFrame.getCamera();
        if (palette == null) return;
        if (lastMode != palette.getMode()) {
            lastMode = palette.getMode();
            buildingRenderer.clearCache();
        }
        // A true result schedules another frame, so drawing continues on the next pass.
        if (buildingRenderer.draw(gc, mapCamera)) {
            super.requestRedraw();
        }
    }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        // Touches are never consumed by this layer.
        return false;
    }

    /**
     * 立体レイヤレンダラに除外矩形を設定
     *
     * @param rects 除外矩形
     */
    public synchronized void setExcludeRects(Rect[] rects) {
        // An empty array is ignored, so earlier exclusions stay in place; a null array throws.
        if (rects.length == 0) return;
        buildingRenderer.setExcludes(rects);
    }

    /**
     * カラーパレットを設定
     *
     * @param palette カラーパレット
     */
    public synchronized void setPalette(INTNvPalette palette) {
        // When the same instance is passed again, nothing changes and the cache is kept.
        if (this.palette == palette) return;
        this.palette = palette;
        buildingRenderer.setPalette(palette);
        buildingRenderer.clearCache();
    }

    @Override
    public synchronized void onDestroy() {
        buildingRenderer.destroy();
    }

}
