package com.sysazo.components.map3.type;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * One map tile of the Web Mercator tile pyramid: at zoom level z the world is 2^z by 2^z tiles,
 * x counted eastward from longitude -180 and y southward from latitude 85.05.
 */
public class MapTileId {

    private static final double MAX_LATITUDE = 85.0511287798;

    private final int mX;
    private final int mY;
    private final int mZoomLevel;

    public MapTileId(int x, int y, int zoomLevel) {
        mX = x;
        mY = y;
        mZoomLevel = zoomLevel;
    }

    /**
     * The tile containing the location at the zoom level (latitudes beyond the Mercator limit fall
     * in the first or last row).
     */
    public MapTileId(NTGeoLocation location, int zoomLevel) {
        int n = 1 << zoomLevel;
        double latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, location.getLatitude()));
        double x = (location.getLongitude() + 180.0) / 360.0 * n;
        double latRad = Math.toRadians(latitude);
        double y = (1.0 - Math.log(Math.tan(latRad) + 1.0 / Math.cos(latRad)) / Math.PI) / 2.0 * n;
        mX = clamp((int) Math.floor(x), n);
        mY = clamp((int) Math.floor(y), n);
        mZoomLevel = zoomLevel;
    }

    private static int clamp(int value, int n) {
        return Math.max(0, Math.min(n - 1, value));
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getZoomLevel() {
        return mZoomLevel;
    }

    /**
     * @return the tile levels up that contains this one (this tile for 0 or less; null above the
     * world tile, which ends the callers' walk up)
     */
    public MapTileId getParent(int levels) {
        int up = Math.max(0, levels);
        return up > mZoomLevel ? null : up == 0 ? this : new MapTileId(mX >> up, mY >> up, mZoomLevel - up);
    }

    public MapTileId getParentTile(int levels) {
        return getParent(levels);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MapTileId)) {
            return false;
        }
        MapTileId other = (MapTileId) o;
        return mX == other.mX && mY == other.mY && mZoomLevel == other.mZoomLevel;
    }

    @Override
    public int hashCode() {
        return (mZoomLevel * 31 + mX) * 31 + mY;
    }

    @Override
    public String toString() {
        return mZoomLevel + "/" + mX + "/" + mY;
    }
}
