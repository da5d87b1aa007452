/*
 * Draws terrain elevation as a map layer by handing each call to a native elevation renderer,
 * which exists only after createRenderer runs. Until then, drawing, clearing, destroying and the
 * mesh-loader and 3D setters do nothing, while setDatum needs the renderer to be present already.
 * onDraw, clearElevation and setMeshLoader share the instance lock.
 */
package map.elevation;

import android.content.Context;

import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.elevation.NTNvElevationRenderer;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import map.view.MapCamera;
import map.view.MapFrame;

public class ElevationLayer extends BaseLayer {

    private NTNvElevationRenderer renderer;
    private Context context;

    public ElevationLayer(Context context, MapFrame mapFrame) {
        super(mapFrame);
        this.context = context;
    }

    @Override
    protected synchronized void onDraw(GraphicContext gc, MapFrame mapFrame) {
        // Reads the field once, so the null check and the calls act on the same renderer.
        NTNvElevationRenderer re = renderer;
        if (re != null) {
            MapCamera camera = mapFrame.getCamera();
            // A true result schedules another frame, so drawing repeats for as long as the
            // renderer keeps returning true.
            if (re.draw(gc, camera)) {
                super.requestRedraw();
            }
        }
    }

    @Override
    public void prepareDraw(GraphicContext gc) { }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }

    @Override
    public void onUnload() { }

    public synchronized void clearElevation() {
        NTNvElevationRenderer re = renderer;
        if (re == null) return;
        re.clear();
    }

    public void createRenderer() {
        renderer = new NTNvElevationRenderer();
        // Passes the screen density from the context given at construction.
        renderer.setDensity(context.getResources().getDisplayMetrics().density);
    }

    public void setDatum(NTDatum datum) {
        renderer.setBaseDatum(datum);
    }

    @Override
    public void onDestroy() {
        NTNvElevationRenderer re = renderer;
        if (re == null) return;
        re.destroy();
    }

    public synchronized void setMeshLoader(NTNvHeapMeshLoader loader) {
        NTNvElevationRenderer re = renderer;
        if (re == null) return;
        re.setMeshLoader(loader);
    }

    public void setMode3D(boolean mode3d) {
        NTNvElevationRenderer re = renderer;
        if (re == null) return;
        re.switch3D(mode3d);
    }
}
