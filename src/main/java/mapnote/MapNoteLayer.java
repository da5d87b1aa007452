package mapnote;

import android.content.Context;

import app.overlay.EmptyLayer;
import map.view.MapFrame;

/**
 * The map layer of map notes.
 */
public class MapNoteLayer extends EmptyLayer {

    public MapNoteLayer(Context context, MapFrame mapFrame) {
        super(mapFrame);
    }
}
