/*
 * Map layer for shapes; all its behaviour comes from EmptyLayer, which is given only the map
 * frame.
 */
package shape;

import android.content.Context;

import app.overlay.EmptyLayer;
import map.view.MapFrame;

/**
 * The map layer of shapes.
 */
public class ShapeLayer extends EmptyLayer {

    public ShapeLayer(Context context, MapFrame mapFrame) {
        super(mapFrame);
    }
}
