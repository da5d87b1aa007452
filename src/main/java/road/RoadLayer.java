package road;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.gl.road.NTNvRoadRenderer;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;

import app.overlay.BaseLayer;
import app.render.GraphicContext;
import map.view.MapFrame;

/**
 * Draws the road meshes of the visible area with the road renderer, in the colours of the current
 * palette. Nothing is drawn before a palette is set.
 */
public class RoadLayer extends BaseLayer {

    private final NTNvRoadRenderer roadRenderer;
    private INTNvPalette palette;

    public RoadLayer(INTNvMeshLoader meshLoader, MapFrame mapFrame) {
        super(mapFrame);
        roadRenderer = new NTNvRoadRenderer(meshLoader);
    }

    @Override
    public void prepareDraw(GraphicContext gc) {
    }

    @Override
    protected synchronized void onDraw(GraphicContext gc, MapFrame mapFrame) {
        if (palette == null) {
            return;
        }
        roadRenderer.draw(gc, mapFrame.getCamera(), palette);
    }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }

    /** A new palette drops what the renderer cached for the old one. */
    public synchronized void setPalette(INTNvPalette palette) {
        if (this.palette == palette) {
            return;
        }
        this.palette = palette;
        roadRenderer.clear();
    }

    @Override
    public synchronized void onUnload() {
        roadRenderer.clear();
    }

    @Override
    public synchronized void onDestroy() {
        roadRenderer.destroy();
    }
}
