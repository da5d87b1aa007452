/*
 * Map layer that hands UV-ray drawing to a native renderer. The renderer is set up with the screen
 * density, per-level ARGB colors and a mesh loader. onDraw requests another redraw whenever the
 * renderer's draw returns true, so drawing repeats until it returns false. The setters and
 * clearCache share the instance lock with onDraw, so configuration never changes in the middle of
 * a draw. onDestroy releases the renderer.
 */
package map.overlay.uvrays;

import android.content.Context;
import android.graphics.Color;

import app.overlay.BaseLayer;
import app.render.GraphicContext;
import map.view.MapFrame;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.uvrays.NTNvUvRaysRenderer;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import java.util.Map;

public class UvRaysOverlay extends BaseLayer {

    /** UVレンダラ */
    private NTNvUvRaysRenderer uvRaysRenderer = new NTNvUvRaysRenderer();

    public UvRaysOverlay(Context context, MapFrame frame) {
        super(frame);
        uvRaysRenderer.setDensity(context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected synchronized void onDraw(GraphicContext gc, MapFrame frame) {
        boolean result = uvRaysRenderer.draw(gc, frame.getCamera());
        if (result) {
            requestRedraw();
        }
    }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {
        uvRaysRenderer.destroy();
    }

    @Override
    public void prepareDraw(GraphicContext gc) {
    }

    @Override
    public void onUnload() {
    }

    /**
     * キャッシュを破棄する。
     */
    public synchronized void clearCache() {
        uvRaysRenderer.clearDataCache();
    }

    /**
     * 指定したUVレベルに対してargb値を設定する。
     *
     * @param level UVレベル
     * @param a α値
     * @param r R値
     * @param c G値
     * @param b B値
     */
    public synchronized void setColor(int level, int a, int r, int c, int b) {
        // Components are passed in alpha, red, green, blue order; c carries the green value.
        uvRaysRenderer.setColor(level, a, r, c, b);
    }

    /**
     * 指定したUVレベルに対して色を設定する。
     *
     * @param colorsMap UVレベルと設定する色のマップ
     */
    public synchronized void setLevelColors(final Map<NTMapDataType.NTUvRaysLevel, Integer> colorsMap) {
        // Each ARGB int is split with the Color helpers. For example, 0xFF00FF00 for a level is
        // passed as a=255, r=0, g=255, b=0. A null map, or a null color that gets unboxed, throws
        // NullPointerException.
        for (final Map.Entry<NTMapDataType.NTUvRaysLevel, Integer> entry : colorsMap.entrySet()) {
            final Integer color = entry.getValue();
            uvRaysRenderer.setColor(entry.getKey().getLevel(), Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
        }
    }

    public synchronized void setMeshLoader(NTNvHeapMeshLoader meshLoader) {
        uvRaysRenderer.setMeshLoader(meshLoader);
    }
}
