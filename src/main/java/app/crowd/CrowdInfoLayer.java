/*
 * Map layer that draws crowd information through NTNvCrowdInfoRenderer. The constructor gives the
 * renderer the display density, and onDraw draws it with the frame's camera. The setters pass
 * cache, datum, colour and mesh-loader changes straight to the renderer. Touches are never
 * consumed.
 */
package app.crowd;

import android.content.Context;

import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.crowdinfo.NTNvCrowdInfoRenderer;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import map.view.MapFrame;

public class CrowdInfoLayer extends BaseLayer {

    /**
     * Created once in the constructor and destroyed in onDestroy; nothing here creates it again.
     */
    private NTNvCrowdInfoRenderer renderer;

    public CrowdInfoLayer(Context context, MapFrame mapFrame) {
        super(mapFrame);
        renderer = new NTNvCrowdInfoRenderer();
        float density = context.getResources().getDisplayMetrics().density;
        renderer.setDensity(density);
    }

    @Override
    public void prepareDraw(GraphicContext gc) {
    }

    @Override
    protected synchronized void onDraw(GraphicContext gc, MapFrame mapFrame) {
        // A true result from draw requests another frame, so the layer keeps redrawing for as long
        // as draw keeps returning true.
        if (renderer.draw(gc, mapFrame.getCamera())) {
            requestRedraw();
        }
    }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        // Returning false leaves every touch unconsumed.
        return false;
    }

    @Override
    public void onUnload() {
    }

    /**
     * The synchronized setters share a lock with onDraw, so cache, datum, colour and loader changes
     * never land mid-frame.
     */
    public synchronized void clearCache() {
        renderer.clearDataCache();
    }

    /**
     * Unlike the setters this is not synchronized, so it can run while a frame is being drawn; it
     * only forwards to renderer.getGridLevel.
     */
    public int gridLevelFor(NTGeoLocation location, int zoomLevel) {
        return renderer.getGridLevel(location, zoomLevel);
    }

    public synchronized void setBaseDatum(NTDatum datum) {
        renderer.setBaseDatum(datum);
    }

    @Override
    public void onDestroy() {
        renderer.destroy();
    }

    public synchronized void setColor(int count0, int count1, int count2, int count3, int count4) {
        renderer.setColor(count0, count1, count2, count3, count4);
    }

    public synchronized void setMeshLoader(NTNvHeapMeshLoader loader) {
        renderer.setMeshLoader(loader);
    }
}
