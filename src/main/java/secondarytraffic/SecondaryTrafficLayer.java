package secondarytraffic;

import android.content.Context;

import app.overlay.EmptyLayer;
import map.view.MapFrame;

/**
 * The second traffic layer, moved with the first above or below the route.
 */
public class SecondaryTrafficLayer extends EmptyLayer {

    public SecondaryTrafficLayer(Context context, MapFrame mapFrame) {
        super(mapFrame);
    }
}
