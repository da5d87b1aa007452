/*
 * An immutable value holder: a Position of three ints plus a vector, opacity, region, width and
 * height, each set once in the constructor and read through getters.
 */
package map.spec;

import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;

/**
 * What a marker sprite is drawn from: its position (milliseconds, angle in degrees), the sprite's
 * place in the texture, opacity, region and size.
 */
public class MarkerSpec {

    /** Latitude and longitude in milliseconds, angle in degrees. */
    public static class Position {
        private final int lat;
        private final int lon;
        private final int angle;

        /**
         * Values are kept as given, with no range check or normalising; for example, an angle of
         * 370 stays 370.
         */
        public Position(int lat, int lon, int angle) {
            this.lat = lat;
            this.lon = lon;
            this.angle = angle;
        }

        public int getLat() {
            return lat;
        }

        public int getLon() {
            return lon;
        }

        public int getAngle() {
            return angle;
        }
    }

    private final Position position;
    private final NTVector2 vector;
    /**
     * Opacity is not clamped, so the range is up to whoever builds the spec.
     */
    private final float opacity;
    private final NTMapRegion region;
    private final float width;
    private final float height;

    /**
     * The position, vector and region references are stored without copying, so they stay shared
     * with the caller.
     */
    public MarkerSpec(Position position, NTVector2 vector, float opacity, NTMapRegion region,
                      float width, float height) {
        this.position = position;
        this.vector = vector;
        this.opacity = opacity;
        this.region = region;
        this.width = width;
        this.height = height;
    }

    public Position getPosition() {
        return position;
    }

    public NTVector2 getVector() {
        return vector;
    }

    public float getOpacity() {
        return opacity;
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
}
