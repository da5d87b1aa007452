/*
 * Map layer that draws thunder data through a native renderer scaled to the display density,
 * requesting a redraw whenever a draw returns true. Color, cache, mesh loader and 3D mode are
 * changed through synchronized methods that share the drawing lock.
 */
package map.thunder;

import android.content.Context;

import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.thunder.NTNvThunderRenderer;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import map.view.MapFrame;

public class ThunderLayer extends BaseLayer {

    private NTNvThunderRenderer mRenderer;

    public ThunderLayer(Context context, MapFrame frame) {
        super(frame);
        mRenderer = new NTNvThunderRenderer();
        mRenderer.setDensity(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void prepareDraw(GraphicContext gc) {
        // NOOP
    }

    @Override
    protected synchronized void onDraw(GraphicContext gc, MapFrame frame) {
        if (mRenderer.draw(gc, frame.getProjectionCamera())) {
            requestRedraw();
        }
    }

    public synchronized void clearCache() {
        mRenderer.clearDataCache();
    }

    /**
     * The five values go to the renderer unchanged and in this order.
     */
    public synchronized void setColor(int alpha3, int red3, int green3, int blue3, int alpha4) {
        mRenderer.setColor(alpha3, red3, green3, blue3, alpha4);
    }

    public synchronized void setMeshLoader(NTNvHeapMeshLoader meshLoader) {
        mRenderer.setMeshLoader(meshLoader);
    }

    @Override
    public void onDestroy() {
        mRenderer.destroy();
    }

    @Override
    public void onUnload() {
        // NOOP
    }

    public synchronized void set3D(boolean is3D) {
        // Switches the renderer between 3D and non-3D drawing.
        mRenderer.switch3D(is3D);
    }

    @Override
    protected boolean onTouch(NTTouchEvent e) {
        // Never consumes touch events.
        return false;
    }
}
