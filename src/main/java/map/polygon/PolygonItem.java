package map.polygon;

import app.render.GraphicContext;
import app.texture.SpriteHandler;

import com.sysazo.components.map3.render.ndk.NTNvPolygonReductor;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;
import com.sysazo.components.map3.util.NTLruCache;

import map.view.MapFrame;

/**
 * One polygon drawn by PolygonLayer. The layer draws items in order and skips one that overlaps
 * an item already drawn this frame; each kind of polygon content supplies these three steps.
 */
public abstract class PolygonItem {

    /** Whether this item's area overlaps other's. */
    public abstract boolean overlaps(PolygonItem other);

    /**
     * Draws the item, using and filling tileCache with its tile sprites; returns whether anything
     * was drawn.
     */
    public abstract boolean drawItem(GraphicContext gl, MapFrame mapFrame, INTNvPalette palette,
                                     boolean clipEnabled, boolean debugMode, float level, float opacity,
                                     float strokeWidth, NTLruCache<TileKey, SpriteHandler> tileCache,
                                     NTNvPolygonReductor reductor);

    /** Whether all the item's data is loaded. */
    public abstract boolean isReady();
}
