package trace;

import android.content.Context;

import app.overlay.EmptyLayer;
import map.view.MapFrame;

/**
 * The map layer of traced paths.
 */
public class TraceLayer extends EmptyLayer {

    public TraceLayer(Context context, MapFrame mapFrame) {
        super(mapFrame);
    }
}
