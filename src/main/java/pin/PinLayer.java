package pin;

import android.content.Context;

import app.overlay.EmptyLayer;
import map.view.MapFrame;

/**
 * The map layer of pins.
 */
public class PinLayer extends EmptyLayer {

    public PinLayer(Context context, MapFrame mapFrame) {
        super(mapFrame);
    }
}
