package app.overlay;

import com.sysazo.components.map3.render.internal.NTTouchEvent;

import app.render.GraphicContext;
import map.view.MapFrame;

/**
 * A layer the renderer keeps in its draw order while nothing in the app hands it items: it draws
 * nothing and takes no touches.
 */
public abstract class EmptyLayer extends BaseLayer {

    protected EmptyLayer(MapFrame mapFrame) {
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
