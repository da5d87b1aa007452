/*
 * Wraps a MarkerCallout camera and enforces the map's limits on it. Locations are kept inside one
 * of the configured geo bounds, and zoom is clamped to the current zoom table. Tilt is capped by a
 * limit that depends on zoom, and percentage offsets become pixel offsets based on the client
 * size. The constructor applies the options in an order where each step finds the state it reads
 * already set. Two index schemes exist side by side: a fractional position in the zoom table, used
 * by the public index methods and by region fitting, and the coarse ZoomIndexConverter index that
 * is sent to the camera with each zoom. buildCameraPositionForRegion works on temporary native
 * cameras and returns a MapPosition without calling this class's setters.
 */
package app.map.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.NTMapOptions;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.type.NTGeoBounds;
import com.sysazo.components.map3.type.NTZoomRange;
import com.sysazo.components.map3.type.MapPosition;
import com.sysazo.components.map3.type.MapPadding;
import com.sysazo.components.map3.type.RegionOption;

import java.util.List;

import map.view.MarkerCallout;

public class MapCameraController {

    /**
     * Entry i holds zoom level i, so with the default table a zoom-table index equals its zoom
     * level.
     */
    public static final float[] DEFAULT_ZOOM_TABLE = new float[]{
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14f, 15f, 16f, 17f, 18f, 19f, 20f, 21f, 22f, 23f, 24f};

    /**
     * Kept within 0..80 by setMaxTilt; getMaxTiltLimit never returns more than this.
     */
    private float maxTilt;
    /**
     * Zoom levels by table position; minZoomIndex and maxZoomIndex bound the usable part, so zoom
     * is clamped to zoomTable[minZoomIndex]..zoomTable[maxZoomIndex].
     */
    private float[] zoomTable;
    private int maxZoomIndex;
    private int minZoomIndex;
    private ZoomIndexConverter zoomConverter;
    /**
     * Candidate bounds from the options; locationRange is the one last matched by setLocation, and
     * it clamps locations that fall inside none of them.
     */
    private List<NTGeoBounds> locationRanges;
    private NTGeoBounds locationRange;
    private boolean clearScrollOffset;

    /**
     * Percent of half the client width or height by which the view center is shifted; zero on both
     * axes means no offset.
     */
    private int offsetRatioX;
    private int offsetRatioY;

    /**
     * Percent of half the client size that is passed to the camera as the fixation offset.
     */
    private int fixationRatioX;
    private int fixationRatioY;

    private MarkerCallout mapCamera;
    private Context context;

    public MapCameraController(Context context, NTMapOptions options) {
        this.context = context;

        // The camera must exist before applyOptions, because every setter called there writes to
        // it.
        mapCamera = new MarkerCallout(this.context);
        applyOptions(options);
    }

    private void setFixationOffset(int x, int y) {
        this.fixationRatioX = x;
        this.fixationRatioY = y;
        applyOffsetFixation();
    }

    /**
     * Turns the offset ratios into the camera's center offset. The Y part is corrected by the
     * distance between the shifted screen row and the ground point under it, measured with the
     * offset cleared. The result therefore depends on tilt and client size and is recomputed after
     * either changes.
     */
    private void applyOffsetCenter() {
        float nvX = 0;
        float nvY = 0;
        if (offsetRatioX == 0 && offsetRatioY == 0) {
            nvX = 0;
            nvY = 0;
        } else {
            // The old offset is cleared first so that clientToGround below measures the camera
            // without it.
            mapCamera.setOffsetCenter(0, 0);
            float clientX = 0;
            // With height 1000 and offsetRatioY 50, clientY = 500 + 500 * 0.5 = 750.
            float clientY = mapCamera.getClientHeight() / 2.0f + (mapCamera.getClientHeight() / 2.0f) * (offsetRatioY / 100f);
            PointF groundPoint = mapCamera.clientToGround(new PointF(clientX, clientY));
            nvX = (mapCamera.getClientWidth() / 2.0f) * (offsetRatioX / 100f);
            nvY = (mapCamera.getClientHeight() / 2.0f) * (offsetRatioY / 100f);
            // Continuing that example, nvY starts at 250; if the ground point lies at y 700, it
            // becomes 250 - (750 - 700) = 200.
            nvY -= (clientY - groundPoint.y);
        }
        mapCamera.setOffsetCenter(nvX, nvY);
    }

    private void applyOffsetFixation() {
        float nvX = 0;
        float nvY = 0;
        if (fixationRatioX == 0 && fixationRatioY == 0) {
            nvX = 0;
            nvY = 0;
        } else {
            // The offset is the ratio as a percent of half the client size; width 800 and
            // fixationRatioX 25 give 400 * 0.25 = 100.
            nvX = (mapCamera.getClientWidth() / 2.0f) * (fixationRatioX / 100f);
            nvY = (mapCamera.getClientHeight() / 2.0f) * (fixationRatioY / 100f);
        }
        mapCamera.setOffsetFixation(nvX, nvY);
    }

    /**
     * Runs setTilt again on the current tilt, so the tilt is clipped anew after the zoom or the
     * maximum has changed.
     */
    private void reapplyTilt() {
        setTilt(getTilt());
    }

    private float getMaxTiltLimit() {
        // The limit rises linearly with zoom: zoom 6 gives 6 * 35 / 3 - 25 = 45 degrees and zoom 9
        // gives 80; the result is capped at maxTilt.
        float limit = getZoomLevel() * 35f / 3f - 25f;
        if (limit > maxTilt) {
            return maxTilt;
        }
        return limit;
    }

    private void applyOptions(NTMapOptions options) {
        // フィールドへ反映.
        setClientSize(2, 2);
        // The converter and the ranges must exist before the setters below: setZoomLevel reads the
        // converter and setLocation iterates the ranges.
        this.zoomConverter = new ZoomIndexConverter();
        this.locationRanges = options.getLocationRangeList();
        // The first range is current until setLocation matches another one.
        this.locationRange = locationRanges.get(0);
        setLocation(options.getCenterLocation());
        setOffsetRatio(options.getOffsetRatioX(), 0, 0, options.getOffsetRatioY());
        // The defaults are installed first so a table is in place even when the options supply
        // none; a supplied table then replaces them.
        resetZoomTable();
        float[] zoomTable = options.getZoomTable();
        if (zoomTable != null) {
            setZoomTable(zoomTable);
        }
        // Max tilt and zoom are set before setTilt because the tilt limit depends on both.
        setMaxTilt(options.getMaxTilt());
        setZoomIndex(options.getZoomIndex());
        setDirection(options.getDirection());
        setTilt(options.getTilt());
        setClearScrollOffset(options.isClearScrollOffset());
    }

    /**
     * The first non-null range that contains the location becomes current and receives the location
     * unchanged; otherwise the current range clamps the location.
     */
    public void setLocation(NTGeoLocation location) {
        for (NTGeoBounds locationRange : locationRanges) {
            if (locationRange != null && locationRange.contains(location)) {
                this.locationRange = locationRange;
                mapCamera.setLocation(location);
                return;
            }
        }
        mapCamera.setLocation(locationRange.clamp(location));
    }

    /**
     * The first two arguments are fixation ratios and the last two are center-offset ratios; the
     * center offset is applied first.
     */
    public void setOffsetRatio(int xFixation, int yFixation, int x, int y) {
        this.offsetRatioX = x;
        this.offsetRatioY = y;
        applyOffsetCenter();
        setFixationOffset(xFixation, yFixation);
    }

    public void setDirection(float direction) {
        mapCamera.setDirection(direction);
    }

    public void setClearScrollOffset(boolean clear) {
        clearScrollOffset = clear;
    }

    /**
     * Clamped to 0..80, so 95 becomes 80; the current tilt is then clipped to the new limit.
     */
    public void setMaxTilt(float maxTilt) {
        if (maxTilt > 80f) {
            this.maxTilt = 80f;
        } else if (maxTilt < 0) {
            this.maxTilt = 0;
        } else {
            this.maxTilt = maxTilt;
        }
        reapplyTilt();
    }

    public void setPolar(float polor) {
        // Normalizes to 0..360. Java's % keeps the sign, so -30 stays -30 and is then raised to
        // 330, while 400 becomes 40.
        polor %= 360;
        if (0 > polor) {
            polor += 360;
        }
        mapCamera.setPolar(polor);
    }

    /**
     * Clips tilt to 0..getMaxTiltLimit(), then recomputes the center offset, which depends on tilt
     * through the ground projection.
     */
    public void setTilt(float tilt) {
        float maxTiltLimit = getMaxTiltLimit();
        if (tilt > maxTiltLimit) {
            tilt = maxTiltLimit;
        } else if (tilt < 0) {
            tilt = 0;
        }
        mapCamera.setTilt(tilt);
        applyOffsetCenter();
    }

    /**
     * Both offsets are proportional to the client size, so they are recomputed after each resize.
     */
    public void setClientSize(int clientWidth, int clientHeight) {
        mapCamera.setClientSize(clientWidth, clientHeight);
        applyOffsetCenter();
        applyOffsetFixation();
    }


    /**
     * The index is a fractional zoom-table position; indexToZoom converts it to a level, which is
     * then clamped like any other zoom level.
     */
    public void setZoomIndex(float zoomIndex) {
        setZoomLevel(indexToZoom(zoomIndex));
    }

    /**
     * Clamps to the table's usable range and sends the camera both the level and the converter's
     * coarse index for it. Tilt is then clipped again, because its limit follows zoom.
     */
    public void setZoomLevel(float zoom) {
        if (zoom >= getMaxZoomLevel()) {
            zoom = getMaxZoomLevel();
        } else if (zoom <= getMinZoomLevel()) {
            zoom = getMinZoomLevel();
        }
        mapCamera.setZoomAndIndex(zoom, zoomConverter.getIndexForZoom(zoom));
        reapplyTilt();
    }

    /**
     * Every level must lie within 4..21, or a RuntimeException is thrown before any state changes.
     * The array is then cloned, the whole table becomes usable, and the current zoom is clamped to
     * it again.
     */
    public void setZoomTable(float[] zoomTable) {
        for (float level : zoomTable) {
            if (level < 4 || 21 < level) {
                throw new RuntimeException(
                        "Unsupport Zoomlevel : Zoom level check between 6-19");
            }
        }
        this.zoomTable = zoomTable.clone();
        minZoomIndex = 0;
        maxZoomIndex = this.zoomTable.length - 1;

        setZoomLevel(mapCamera.getZoomLevel());
    }

    /**
     * Restores the shared default table with usable indexes 4..21, which are zoom levels 4..21 in
     * that table, then clamps the current zoom again.
     */
    public void resetZoomTable() {
        zoomTable = DEFAULT_ZOOM_TABLE;
        minZoomIndex = 4;
        maxZoomIndex = 21;

        setZoomLevel(mapCamera.getZoomLevel());
    }


    public MarkerCallout getMapCamera() {
        return mapCamera;
    }

    public NTGeoLocation getLocation() {
        return mapCamera.getLocation();
    }

    public int getOffsetRatioY() {
        return offsetRatioY;
    }

    public float getDirection() {
        return mapCamera.getDirection();
    }


    public int getFixationRatioX() {
        return fixationRatioX;
    }

    /**
     * Finds the largest zoom, within the table limits and an optional zoom range, at which all
     * four corners of the region fit inside the client area minus padding. It also finds a center
     * that puts the region in the middle of the padded area. Without params it uses the region
     * center and the current direction and tilt. When params supply a location, that location is
     * kept and the recentering step is skipped.
     */
    public MapPosition buildCameraPositionForRegion(NTCoordinateRegion region, RegionOption cameraPositionLimitParams) {
        NTGeoLocation location = null;
        float direction = 0f;
        float tilt = 0f;
        float maxZoom = getMaxZoomLevel();
        float minZoom = getMinZoomLevel();
        NTZoomRange range = null;
        boolean fixLocation = false;
        boolean fixZoom = false;
        MapPadding padding = null;
        MapPadding margin = null;

        if (cameraPositionLimitParams != null) {
            location = cameraPositionLimitParams.getLocation();
            if (location != null) {
                fixLocation = true;
            } else {
                location = region.center;
            }
            // Float.MIN_VALUE marks a direction or tilt as unset, in which case the camera's
            // current value is used.
            direction = cameraPositionLimitParams.getDirection() != Float.MIN_VALUE ? cameraPositionLimitParams.getDirection() : mapCamera.getDirection();
            tilt = cameraPositionLimitParams.getTilt() != Float.MIN_VALUE ? cameraPositionLimitParams.getTilt() : mapCamera.getTilt();
            if (cameraPositionLimitParams.getZoomRange() != null) {
                range = cameraPositionLimitParams.getZoomRange();
                // A zoom range can only narrow the table limits; table limits 4..21 with range
                // 8..30 give 8..21.
                maxZoom = Math.min(maxZoom, range.getMaxZoom());
                minZoom = Math.max(minZoom, range.getMinZoom());
            }
            fixZoom = cameraPositionLimitParams.isFixZoom();
            padding = cameraPositionLimitParams.getPadding() != null ? cameraPositionLimitParams.getPadding() : null;
            margin = cameraPositionLimitParams.getMarkerPadding() != null ? cameraPositionLimitParams.getMarkerPadding() : null;
        } else {
            location = region.center;
            direction = mapCamera.getDirection();
            tilt = mapCamera.getTilt();
        }

        float leftPadding = 0;
        float rightPadding = 0;
        float topPadding = 0;
        float bottomPadding = 0;

        if (padding != null) {
            leftPadding += padding.getLeft();
            rightPadding += padding.getRight();
            topPadding += padding.getTop();
            bottomPadding += padding.getBottom();
        }
        if (margin != null) {
            leftPadding += margin.getLeft();
            rightPadding += margin.getRight();
            topPadding += margin.getTop();
            bottomPadding += margin.getBottom();
        }
        // Padding and marker padding add up per side and shrink the area the region must fit into.
        float clientWidth = mapCamera.getClientWidth() - (leftPadding + rightPadding);
        float clientHeight = mapCamera.getClientHeight() - (topPadding + bottomPadding);

        int tileZoomLevel;
        float nvZoom = 0f;
        // Temporary native camera with the reduced size; destroy() releases it once the zoom has
        // been found.
        NTNvCamera nvCamera = new NTNvCamera();
        nvCamera.setClientSize(clientWidth, clientHeight);
        nvCamera.setLocation(location);
        nvCamera.setDirection(direction);
        nvCamera.setTilt(tilt);
        nvCamera.setTileSize(mapCamera.getTileSize());
        // With fixZoom the offset center is zeroed, so the fit is measured around the plain
        // center.
        if (fixZoom) {
            nvCamera.setOffsetCenter(0, 0);
        }
        // Corners are region.center shifted by half of the latitude span and half of
        // the longitude span.
        NTGeoLocation northWest = new NTGeoLocation(region.center.getLatitude() + region.span.getLatitudeSpan() / 2.0, region.center.getLongitude() - region.span.getLongitudeSpan() / 2.0);
        NTGeoLocation northEast = new NTGeoLocation(region.center.getLatitude() + region.span.getLatitudeSpan() / 2.0, region.center.getLongitude() + region.span.getLongitudeSpan() / 2.0);
        NTGeoLocation southWest = new NTGeoLocation(region.center.getLatitude() - region.span.getLatitudeSpan() / 2.0, region.center.getLongitude() - region.span.getLongitudeSpan() / 2.0);
        NTGeoLocation southEast = new NTGeoLocation(region.center.getLatitude() - region.span.getLatitudeSpan() / 2.0, region.center.getLongitude() + region.span.getLongitudeSpan() / 2.0);
        // Scans whole levels downward from ceil(maxZoom), so maxZoom 17.5 starts at 18. The first
        // level where all corners are visible is refined and the scan stops. If no level fits,
        // nvZoom stays 0 and is raised to minZoom below.
        for (tileZoomLevel = (int) Math.ceil(maxZoom); tileZoomLevel >= minZoom; tileZoomLevel--) {
            nvCamera.setScaleInfoByTileZoomLevel((float) tileZoomLevel, 2);
            if (!(nvCamera.isLocationInView(northWest) && nvCamera.isLocationInView(northEast) && nvCamera.isLocationInView(southWest)
                    && nvCamera.isLocationInView(southEast))) {
                continue;
            }
            // 領域全体が収まる最後のズーム値を残す.
            for (float roughValue = 0f; roughValue <= 1f; roughValue += 0.01f) {
                // Steps up in increments of 0.01, at most one level above, keeping the last
                // candidate that still fits; 14.37 is kept if 14.38 loses a corner.
                float candidateZoom = (float) tileZoomLevel + roughValue;
                nvCamera.setScaleInfoByTileZoomLevel(candidateZoom, 2);
                if (!(nvCamera.isLocationInView(northWest) && nvCamera.isLocationInView(northEast) && nvCamera.isLocationInView(southWest)
                        && nvCamera.isLocationInView(southEast))) {
                    break;
                }
                nvZoom = candidateZoom;
            }

            break;
        }

        nvCamera.destroy();
        // Clamps to the allowed range; this also replaces the 0 that is left when no level fit.
        if (nvZoom >= maxZoom) {
            nvZoom = maxZoom;
        }
        if (nvZoom <= minZoom) {
            nvZoom = minZoom;
        }

        // Recentering: finds where the center of the padded area lands at the chosen zoom, then
        // shifts the location by the difference so the region center appears there.
        if (!fixLocation) {
            NTNvCamera nvCamera2 = new NTNvCamera();
            nvCamera2.set(mapCamera);
            nvCamera2.setLocation(location);
            nvCamera2.setScaleInfoByTileZoomLevel(nvZoom, 2);
            nvCamera2.setDirection(direction);
            nvCamera2.setTilt(tilt);
            if (fixZoom) {
                nvCamera2.setOffsetCenter(0, 0);
            }
            // Center of the padded area in client pixels; width 1000 with left 100 and right 300
            // gives (100 + 700) / 2 = 400.
            float clientWidthCenterPixel = (leftPadding + (mapCamera.getClientWidth() - rightPadding)) / 2f;
            float clientHeightCenterPixel = (topPadding + (mapCamera.getClientHeight() - bottomPadding)) / 2f;
            NTGeoLocation interLocation = nvCamera2.clientToWorld(new PointF(clientWidthCenterPixel, clientHeightCenterPixel));
            NTGeoLocation tmpCenterLocation = nvCamera2.getLocation();
            // The differences are in the integer millisecond values the location exposes, and they
            // are added to the temporary camera's own location.
            int latitudeMillSecDiff = location.getLatitudeMillSec() - interLocation.getLatitudeMillSec();
            int longitudeMillSecDiff = location.getLongitudeMillSec() - interLocation.getLongitudeMillSec();
            nvCamera2.destroy();
            location = new NTGeoLocation(tmpCenterLocation.getLatitudeMillSec() + latitudeMillSecDiff, tmpCenterLocation.getLongitudeMillSec() + longitudeMillSecDiff);
        }

        // The zoom is returned as a fractional zoom-table index, not as a zoom level.
        return MapPosition.builder().location(location).zoom(zoomLevelToIndex(nvZoom)).tilt(tilt).direction(direction)
                .build();
    }

    /** Releases the camera. */
    public void destroy() {
        mapCamera.dispose();
    }

    public int getMaxZoomIndex() {
        return maxZoomIndex;
    }

    /**
     * Level at the usable bounds of the table; these are the limits setZoomLevel clamps to.
     */
    public float getMaxZoomLevel() {
        return zoomTable[maxZoomIndex];
    }

    public int getMinZoomIndex() {
        return minZoomIndex;
    }

    public float getMinZoomLevel() {
        return zoomTable[minZoomIndex];
    }

    public float getPolar() {
        return mapCamera.getPolar();
    }

    /**
     * These three methods use the converter's coarse index, not the zoom-table index;
     * zoomToIndexMax ignores the converter's wide-map and high-DPI flags.
     */
    public int zoomToIndex(float zoomLevel) {
        return zoomConverter.getIndexForZoom(zoomLevel);
    }

    public int zoomToIndexMax(float zoomLevel) {
        return zoomConverter.getIndexForZoomPlain(zoomLevel);
    }

    public int indexToZoomLevel(int index) {
        return zoomConverter.getZoomLevelForIndex(index);
    }

    public int getTileSize() {
        return mapCamera.getTileSize();
    }

    public float getTilt() {
        return mapCamera.getTilt();
    }

    /**
     * Fractional table position of the camera's current zoom.
     */
    public float getCurrentZoomIndex() {
        return zoomLevelToIndex(mapCamera.getZoomLevel());
    }

    /**
     * Inverse of indexToZoom by linear interpolation. With the default table, 14.5 finds 15 as the
     * first larger entry, so the index is 14 and the result is 14 + 0.5 / 1 = 14.5. With table {6,
     * 10, 14}, 12 gives 1 + (12 - 10) / 4 = 1.5. Values at or beyond either end map to that end's
     * index.
     */
    public float zoomLevelToIndex(float zoomLevel) {
        if (zoomTable[0] >= zoomLevel) {
            return 0;
        }
        if (zoomTable[zoomTable.length - 1] <= zoomLevel) {
            return zoomTable.length - 1;
        }

        int index = 1;
        for (int i = 1; i < zoomTable.length; ++i) {
            if (zoomTable[i] > zoomLevel) {
                index = i - 1;
                break;
            }
        }

        if (zoomTable[index] == zoomLevel) {
            return index;
        }

        return index + (zoomLevel - zoomTable[index])
                / (zoomTable[index + 1] - zoomTable[index]);
    }

    public float getZoomLevel() {
        return mapCamera.getZoomLevel();
    }

    /**
     * Linear interpolation between neighbouring entries: table {6, 10, 14} and index 1.5 give 10 +
     * 4 * 0.5 = 12. Indexes at or below 0, or above the last position, return the end values.
     */
    public float indexToZoom(float index) {
        if (index <= 0)
            return zoomTable[0];
        if (index > zoomTable.length - 1)
            return zoomTable[zoomTable.length - 1];

        if (index == (int) index) {
            return zoomTable[(int) index];
        }

        return zoomTable[(int) index]
                + (zoomTable[(int) index + 1] - zoomTable[(int) index])
                * (index - (int) index);
    }

    public boolean isClearScrollOffset() {
        return clearScrollOffset;
    }

    public void resetCamera() {
        mapCamera.reset();
    }

    /**
     * Moves the location by the world distance between the screen center and the center shifted by
     * value; a zero vector changes nothing. Each move goes through setLocation, so it is clamped
     * to the location ranges.
     */
    public void scrollBy(PointF value) {
        if (value.x != 0 || value.y != 0) {

            float clientX = mapCamera.getClientWidth() / 2.0f;
            float clientY = mapCamera.getClientHeight() / 2.0f;

            float offsetYDelta = value.y;

            // Negative when the sky area is shorter than half the client height.
            float offsetYMax = mapCamera.getSkyRect().height() - clientY;

            // A scroll past the horizon is split into steps of offsetYMax. With the sky reaching
            // the center (offsetYMax >= 0) no step exists, so the loop is skipped.
            while (offsetYMax < 0 && offsetYDelta < offsetYMax) {
                Point worldPoint0 = mapCamera.clientToWorld(clientX, clientY);
                Point worldPoint1 = mapCamera.clientToWorld(clientX, clientY + offsetYMax);
                NTGeoLocation center = mapCamera.getLocation();
                center.offset(worldPoint1.x - worldPoint0.x, worldPoint1.y - worldPoint0.y);
                setLocation(center);
                offsetYDelta -= offsetYMax;
            }

            Point worldPoint0 = mapCamera.clientToWorld(clientX, clientY);
            Point worldPoint1 = mapCamera.clientToWorld(clientX + value.x, clientY
                    + offsetYDelta);
            NTGeoLocation center = mapCamera.getLocation();
            center.offset(worldPoint1.x - worldPoint0.x, worldPoint1.y - worldPoint0.y);
            setLocation(center);
        }
    }
}
