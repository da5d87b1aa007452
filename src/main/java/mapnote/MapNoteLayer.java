package mapnote;

import android.content.Context;

import com.sysazo.components.map3.render.internal.NTTouchEvent;

import app.overlay.BaseLayer;
import app.render.GraphicContext;
import map.view.MapFrame;

/**
 * The map layer of map notes.
 * The renderer keeps it in its draw order; nothing in the app hands it items yet, so it draws
 * nothing and takes no touches.
 */
public class MapNoteLayer extends BaseLayer {

    public MapNoteLayer(Context context, MapFrame mapFrame) {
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
