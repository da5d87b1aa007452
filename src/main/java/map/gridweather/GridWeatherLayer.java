/*
 * Map layer that draws grid weather through a native renderer set up with the display density.
 * Each draw requests another redraw while the renderer returns true. The synchronized setters
 * change colors, cache and mesh loader under the same lock as drawing.
 */
package map.gridweather;

import android.content.Context;
import android.graphics.Color;

import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.gridweather.NTNvGridWeatherRenderer;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import map.view.MapFrame;

import java.util.Map;

/**
 * グリッド天気を描画する地図上のレイヤ。
 */
public class GridWeatherLayer extends BaseLayer {

    private NTNvGridWeatherRenderer renderer;

    public GridWeatherLayer(Context context, MapFrame frame) {
        super(frame);
        renderer = new NTNvGridWeatherRenderer();
        renderer.setDensity(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void prepareDraw(GraphicContext gc) {
        // NOOP
    }

    @Override
    protected synchronized void onDraw(GraphicContext gc, MapFrame frame) {
        // A true result triggers requestRedraw, so drawing repeats until the renderer returns
        // false.
        if (renderer.draw(gc, frame.getProjectionCamera())) {
            requestRedraw();
        }
    }

    public synchronized void clearCache() {
        renderer.clearDataCache();
    }

    public synchronized void setColors(Map<NTMapDataType.NTGridWeatherStatus, Integer> colors) {
        for (Map.Entry<NTMapDataType.NTGridWeatherStatus, Integer> color : colors.entrySet()) {
            final Integer c = color.getValue();
            // Splits each ARGB integer into its four channels for that status code; for example,
            // 0x80FF0000 gives alpha 128, red 255, green 0 and blue 0.
            renderer.setColor(color.getKey().getStatus(), Color.alpha(c), Color.red(c), Color.green(c), Color.blue(c));
        }
    }

    public synchronized void setMeshLoader(NTNvHeapMeshLoader meshLoader) {
        renderer.setMeshLoader(meshLoader);
    }

    @Override
    public void onDestroy() {
        renderer.destroy();
    }

    @Override
    public void onUnload() {
        // NOOP
    }

    @Override
    protected boolean onTouch(NTTouchEvent e) {
        // Returns false, so touch events are not consumed.
        return false;
    }

}
