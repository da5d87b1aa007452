package secondarytraffic;

import android.content.Context;

import com.sysazo.components.map3.render.internal.NTTouchEvent;

import app.overlay.BaseLayer;
import app.render.GraphicContext;
import map.view.MapFrame;

/**
 * The second traffic layer, moved with the first above or below the route.
 * The renderer keeps it in its draw order; nothing in the app hands it items yet, so it draws
 * nothing and takes no touches.
 */
public class SecondaryTrafficLayer extends BaseLayer {

    public SecondaryTrafficLayer(Context context, MapFrame mapFrame) {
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
