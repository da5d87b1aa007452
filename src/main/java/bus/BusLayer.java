package bus;

import com.sysazo.components.map3.render.internal.NTTouchEvent;

import app.overlay.BaseLayer;
import app.render.GraphicContext;
import map.view.MapFrame;

/**
 * The map layer of bus routes.
 * The renderer keeps it in its draw order; nothing in the app hands it items yet, so it draws
 * nothing and takes no touches.
 */
public class BusLayer extends BaseLayer {

    public BusLayer(MapFrame mapFrame) {
        super(mapFrame);
    }

    @Override
    public void prepareDraw(GraphicContext gc) {
    }

    @Override
    protected void onDraw(GraphicContext gc, MapFrame mapFrame) {
    }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onUnload() {
    }
}
