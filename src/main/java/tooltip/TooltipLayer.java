/*
 * Gives tooltips a map layer on the given frame with only EmptyLayer's behavior.
 */
package tooltip;

import android.content.Context;

import app.overlay.EmptyLayer;
import map.view.MapFrame;

/**
 * The map layer of tooltips.
 */
public class TooltipLayer extends EmptyLayer {

    public TooltipLayer(Context context, MapFrame mapFrame) {
        super(mapFrame);
    }
}
