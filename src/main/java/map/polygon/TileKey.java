package map.polygon;

/**
 * Key of one cached polygon tile sprite in PolygonLayer's tile cache: tile x, y and zoom level.
 */
public final class TileKey {

    private final int x;
    private final int y;
    private final int zoom;

    public TileKey(int x, int y, int zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TileKey)) {
            return false;
        }
        TileKey other = (TileKey) o;
        return x == other.x && y == other.y && zoom == other.zoom;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + zoom;
    }
}
