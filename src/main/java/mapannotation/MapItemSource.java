package mapannotation;

import android.graphics.Bitmap;

import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;

import map.spec.MarkerSpec;

/**
 * A mark annotation of the map data, as the item layer draws it: where it stands, its sprite in
 * the region's palette (palette id and sprite id), its size, the scale it is drawn at, the density
 * its palette was made for, and the bitmap drawn over the sprite.
 */
public class MapItemSource {

    private final MarkerSpec.Position location;
    private final NTVector2 screenPosition;
    private final NTMapRegion region;
    private final float width;
    private final float height;
    private final float scale;
    private final float ratio;
    private final Bitmap content;

    public MapItemSource(MarkerSpec.Position location, NTVector2 screenPosition, NTMapRegion region,
                         float width, float height, float scale, float ratio, Bitmap content) {
        this.location = location;
        this.screenPosition = screenPosition;
        this.region = region;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.ratio = ratio;
        this.content = content;
    }

    /** Latitude and longitude in milliseconds. */
    public MarkerSpec.Position getLocation() {
        return location;
    }

    /** The sprite in the region's palette: x the palette id, y the sprite id. */
    public NTVector2 getScreenPosition() {
        return screenPosition;
    }

    public NTMapRegion getRegion() {
        return region;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getScale() {
        return scale;
    }

    /** The density the palette was made for. */
    public float getRatio() {
        return ratio;
    }

    /** The bitmap an item makes its texture from. */
    public Bitmap getContent() {
        return content;
    }

    /**
     * Called once an item made its texture from getContent(). Several items may share a source,
     * so the bitmap is kept for the next one.
     */
    public void onAttach() {
    }
}
