/*
 * Holds the settings a map view starts from as mutable fields with their defaults set at
 * declaration. Only the data access is required, and it is fixed by the constructor. Each getter
 * returns its field as stored, and each setter replaces it without range or null checks. Fields
 * that this class gives no setter, such as the location range list, direction, indoor and road
 * visibility and the local-mode flags, keep their declared values for the life of the object.
 * Arrays, PointF and collections are stored by reference, so later changes to them through a
 * caller's own handle show through the getters.
 */
package com.sysazo.components.map3.options;

import android.graphics.PointF;
import android.graphics.Typeface;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.type.NTGeoBounds;

import app.map.marker.MarkerAnchors;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The settings a map view starts with: where its data comes from, the initial camera (center,
 * zoom, tilt, direction, tracking), the palette, what is shown, and how touches are taken. Values
 * not set keep the defaults below.
 */
public class NTMapOptions {

    /** The whole world in milliseconds of arc: the default range the center may move in. */
    private static final NTGeoBounds WORLD = new NTGeoBounds(
            new NTGeoLocation(-90.0, -180.0), new NTGeoLocation(90.0, 180.0));

    /**
     * The only value without a default; getAccess hands back exactly what the constructor
     * received, null included.
     */
    private final NTMapAccess access;
    private NTDatum baseDatum = NTDatum.TOKYO;
    /**
     * The default center until setCenterLocation replaces it.
     */
    private NTGeoLocation centerLocation = new NTGeoLocation(35.67769778, 139.77048444);
    /**
     * singletonList gives an immutable one-element list holding WORLD; nothing in this class
     * replaces it, so getLocationRangeList always returns that single box and callers cannot add
     * to it.
     */
    private List<NTGeoBounds> locationRangeList = Collections.singletonList(WORLD);
    private NTMapDataType.NTTrackingMode trackingMode = NTMapDataType.NTTrackingMode.NONE;
    private boolean clearScrollOffset;
    private boolean clearCache;
    /**
     * Null by default, which getZoomTable documents as meaning the default table.
     */
    private float[] zoomTable;
    /**
     * Only setZoomTable changes table and index together. setZoomIndex moves the index but keeps
     * whatever table is set, so an index chosen for one table stays paired with it.
     */
    private float zoomIndex = 14f;
    /**
     * Tilt starts at 0 and setTilt does not clamp it to maxTilt, so the two are stored
     * independently of each other.
     */
    private float tilt;
    private float maxTilt = 80f;
    /**
     * Starts at 0, and this class has no setter for it, so getDirection always returns 0 here.
     */
    private float direction;
    /**
     * Both ratios default to 0, so the center is not shifted until setCenterOffsetRatio is called.
     */
    private int offsetRatioX;
    private int offsetRatioY;
    /**
     * The default palette mode combines NORMAL's bits 0x0001 with DAY's 0x0100, giving 0x0101 when
     * the two are joined bitwise.
     */
    private NTMapDataType.NTPaletteType paletteType = NTMapDataType.NTPaletteType.NORMAL;
    private NTMapDataType.NTDayNightMode dayNightMode = NTMapDataType.NTDayNightMode.DAY;
    /**
     * These four stay null unless set; only mapViewType has a setter in this class.
     */
    private NTMapDataType.NTPaletteRefreshStyle paletteRefreshStyle;
    private NTMapDataType.NTMapViewType mapViewType;
    private NTMapDataType.NTMapDrawPriority mapDrawPriority;
    private NTMapDataType.NTMultiTouchCenterPoint multiTouchCenterPoint;
    /**
     * The scale sits at the bottom left with a zero offset, because new PointF() is (0, 0).
     */
    private NTMapDataType.NTGravity scaleGravity = NTMapDataType.NTGravity.BOTTOM_LEFT;
    private PointF scaleOffset = new PointF();
    private String customPaletteName;
    private Typeface externalCharTypeface;
    /**
     * emptyMap is immutable and has no setter here, so no snow-cover resources are ever listed
     * through these options.
     */
    private Map<NTMapDataType.NTSnowCoverLevel, Integer> snowCoverResources = Collections.emptyMap();
    private float[] adjustableDashIntervals;
    /**
     * This value of -1 is the default that getBlankTileResId documents.
     */
    private int blankTileResId = -1;
    private MarkerAnchors skyCondition;
    /**
     * Buildings, indoor maps, roads and the scale start visible and touch starts enabled. Indoor
     * and road visibility have no setter, so they stay true.
     */
    private boolean buildingVisible = true;
    private boolean indoorVisible = true;
    private boolean roadVisible = true;
    private boolean scaleVisible = true;
    private boolean touchEnabled = true;
    /**
     * These four flags default to false and have no setter here.
     */
    private boolean enableWorldwideMap;
    private boolean rainfallDetail;
    private boolean mapLocalMode;
    private boolean annotationLocalMode;

    public NTMapOptions(NTMapAccess access) {
        this.access = access;
    }

    public NTMapAccess getAccess() {
        return access;
    }

    public NTDatum getBaseDatum() {
        return baseDatum;
    }

    public void setBaseDatum(NTDatum baseDatum) {
        this.baseDatum = baseDatum;
    }

    public NTGeoLocation getCenterLocation() {
        return centerLocation;
    }

    public void setCenterLocation(NTGeoLocation centerLocation) {
        this.centerLocation = centerLocation;
    }

    /** The boxes the center may move in; never empty. */
    public List<NTGeoBounds> getLocationRangeList() {
        return locationRangeList;
    }

    public NTMapDataType.NTTrackingMode getTrackingMode() {
        return trackingMode;
    }

    public void setTrackingMode(NTMapDataType.NTTrackingMode trackingMode) {
        this.trackingMode = trackingMode;
    }

    public boolean isClearScrollOffset() {
        return clearScrollOffset;
    }

    public void setIsClearScrollOffset(boolean clearScrollOffset) {
        this.clearScrollOffset = clearScrollOffset;
    }

    public boolean isClearCache() {
        return clearCache;
    }

    /** The zoom levels the zoom indices step through, or null for the default table. */
    public float[] getZoomTable() {
        return zoomTable;
    }

    /** Sets the zoom table and the initial zoom index into it. */
    public void setZoomTable(float[] zoomTable, float zoomIndex) {
        // The array is kept as passed, not copied, so writing into it afterwards changes the table
        // these options report.
        this.zoomTable = zoomTable;
        this.zoomIndex = zoomIndex;
    }

    public float getZoomIndex() {
        return zoomIndex;
    }

    public void setZoomIndex(float zoomIndex) {
        this.zoomIndex = zoomIndex;
    }

    public float getTilt() {
        return tilt;
    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    public float getMaxTilt() {
        return maxTilt;
    }

    public void setMaxTilt(float maxTilt) {
        this.maxTilt = maxTilt;
    }

    public float getDirection() {
        return direction;
    }

    /** Moves the view center by percentages of half the view size. */
    public void setCenterOffsetRatio(int x, int y) {
        this.offsetRatioX = x;
        this.offsetRatioY = y;
    }

    public int getOffsetRatioX() {
        return offsetRatioX;
    }

    public int getOffsetRatioY() {
        return offsetRatioY;
    }

    /**
     * Setting palette type and day/night mode together keeps the pair whose bits make up one
     * palette mode in step.
     */
    public void setPaletteTypeMode(NTMapDataType.NTPaletteType paletteType, NTMapDataType.NTDayNightMode dayNightMode) {
        this.paletteType = paletteType;
        this.dayNightMode = dayNightMode;
    }

    public NTMapDataType.NTPaletteType getPaletteType() {
        return paletteType;
    }

    public NTMapDataType.NTDayNightMode getDayNightMode() {
        return dayNightMode;
    }

    public NTMapDataType.NTPaletteRefreshStyle getPaletteRefreshStyle() {
        return paletteRefreshStyle;
    }

    public void setMapViewType(NTMapDataType.NTMapViewType mapViewType) {
        this.mapViewType = mapViewType;
    }

    public NTMapDataType.NTMapViewType getMapViewType() {
        return mapViewType;
    }

    public NTMapDataType.NTMapDrawPriority getMapDrawPriority() {
        return mapDrawPriority;
    }

    public NTMapDataType.NTMultiTouchCenterPoint getMultiTouchCenterPoint() {
        return multiTouchCenterPoint;
    }

    public NTMapDataType.NTGravity getScaleGravity() {
        return scaleGravity;
    }

    public PointF getScaleOffset() {
        return scaleOffset;
    }

    public void setScaleOffset(PointF scaleOffset) {
        // Stores the caller's PointF itself, so changing that object later moves the scale offset
        // as well.
        this.scaleOffset = scaleOffset;
    }

    public String getCustomPaletteName() {
        return customPaletteName;
    }

    public Typeface getExternalCharTypeface() {
        return externalCharTypeface;
    }

    public Map<NTMapDataType.NTSnowCoverLevel, Integer> getSnowCoverResources() {
        return snowCoverResources;
    }

    public float[] getAdjustableDashIntervals() {
        return adjustableDashIntervals;
    }

    /** Resource of the tile drawn where no map data is loaded, -1 for the engine's default. */
    public int getBlankTileResId() {
        return blankTileResId;
    }

    /** The sky and fog colours (day, night) the map starts with; null keeps the renderer's own. */
    public MarkerAnchors getSkyCondition() {
        return skyCondition;
    }

    public void setSkyCondition(MarkerAnchors skyCondition) {
        this.skyCondition = skyCondition;
    }

    public boolean isBuildingVisible() {
        return buildingVisible;
    }

    public void setBuildingVisible(boolean buildingVisible) {
        this.buildingVisible = buildingVisible;
    }

    public boolean isIndoorVisible() {
        return indoorVisible;
    }

    public boolean isRoadVisible() {
        return roadVisible;
    }

    public boolean isScaleVisible() {
        return scaleVisible;
    }

    public void setScaleVisible(boolean scaleVisible) {
        this.scaleVisible = scaleVisible;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public boolean isEnableWorldwideMap() {
        return enableWorldwideMap;
    }

    public boolean rainfallIsDetail() {
        return rainfallDetail;
    }

    public boolean getMapLocalMode() {
        return mapLocalMode;
    }

    public boolean getAnnotationLocalMode() {
        return annotationLocalMode;
    }
}
