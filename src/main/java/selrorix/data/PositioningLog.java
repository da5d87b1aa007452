package selrorix.data;

/**
 * One positioning result: its map-matching and route-matching parts, and the raw result as JSON
 * when that was asked for (otherwise null).
 */
public final class PositioningLog extends LogEntry {

    private final MapMatchLog mapMatch;
    private final RouteMatchLog routeMatch;
    private final String rawJson;

    public PositioningLog(long timestamp, MapMatchLog mapMatch, RouteMatchLog routeMatch, String rawJson) {
        super(timestamp);
        this.mapMatch = mapMatch;
        this.routeMatch = routeMatch;
        this.rawJson = rawJson;
    }

    @Override
    protected String formatFields() {
        String line = "P," + mapMatch.format() + "," + routeMatch.format();
        return rawJson == null ? line : line + "," + rawJson;
    }
}
