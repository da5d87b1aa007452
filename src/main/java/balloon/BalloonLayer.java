/*
 * A map layer for balloons that behaves exactly as EmptyLayer built on the given map frame.
 */
package balloon;

import android.content.Context;

import app.overlay.EmptyLayer;
import map.view.MapFrame;

/**
 * The map layer of balloons.
 */
public class BalloonLayer extends EmptyLayer {

    public BalloonLayer(Context context, MapFrame mapFrame) {
        super(mapFrame);
    }
}
