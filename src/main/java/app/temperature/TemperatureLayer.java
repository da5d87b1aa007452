/*
 * Map layer that hands drawing of temperature mesh data to a native temperature renderer sized for
 * the display density. The loader, alpha and cache clearing are forwarded under the layer's lock,
 * so they do not run during the synchronized onDraw; touches are never consumed.
 */
package app.temperature;

import android.content.Context;

import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.temperature.NTNvTemperatureRenderer;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import map.view.MapFrame;

public class TemperatureLayer extends BaseLayer {

    private NTNvTemperatureRenderer renderer;

    public TemperatureLayer(Context context, MapFrame mapFrame) {
        super(mapFrame);
        renderer = new NTNvTemperatureRenderer();
        renderer.setDensity(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void prepareDraw(GraphicContext gl) {
    }

    @Override
    protected boolean onTouch(NTTouchEvent e) {
        return false;
    }

    @Override
    protected synchronized void onDraw(GraphicContext gl, MapFrame mapFrame) {
        // When draw returns true, another frame is requested, so drawing repeats until draw
        // returns false.
        boolean isRequest = renderer.draw(gl, mapFrame.getCamera());
        if (isRequest) {
            requestRedraw();
        }
    }

    @Override
    public void onUnload() {
    }

    /**
     * メッシュローダを設定する.
     * @param loader 気温データローダ
     */
    public synchronized void setMeshLoader(final NTNvHeapMeshLoader loader) {
        renderer.setMeshLoader(loader);
    }

    /**
     * アルファ値を設定する.
     * @param alpha アルファ値
     */
    public synchronized void setAlpha(final float alpha) {
        renderer.setAlpha(alpha);
    }

    /**
     * キャッシュしたグリッドを破棄する.
     */
    public synchronized void clearCache() {
        renderer.clearDataCache();
    }

    @Override
    public void onDestroy() {
        // Releases the native renderer; this is not synchronized with onDraw.
        renderer.destroy();
    }
}
