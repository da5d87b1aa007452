package bus;

import app.overlay.EmptyLayer;
import map.view.MapFrame;

/**
 * The map layer of bus routes.
 */
public class BusLayer extends EmptyLayer {

    public BusLayer(MapFrame mapFrame) {
        super(mapFrame);
    }
}
