package com.sysazo.components.map3.render.ndk;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;

/**
 * The map camera: where it looks (center location), how close (tile zoom level), its rotation
 * (direction) and tilt, and the client (view) size. It maps between three
 * coordinate systems:
 * <ul>
 * <li>world: locations in milliseconds of arc (x = longitude, y = latitude);</li>
 * <li>ground: the map plane before the tilt, in view pixels: Web Mercator pixels at the current
 * zoom turned so that the direction (the heading the map faces, degrees clockwise from north)
 * points up, the center location at the view center (plus the center offset);</li>
 * <li>client: view pixels, the ground as the tilted camera sees it.</li>
 * </ul>
 * The tilt is kept for the layers that draw with it; the flat mapping ignores it, so a client
 * point is its ground point (MapCameraController's center offset takes a row's ground gap as
 * what the tilt adds).
 */
public class NTNvCamera {

    private static final int DEFAULT_TILE_SIZE = 256;

    protected final NTGeoLocation location = new NTGeoLocation();
    protected float tileZoomLevel;
    protected float direction;
    protected float tilt;
    protected float clientWidth;
    protected float clientHeight;
    protected int tileSize = DEFAULT_TILE_SIZE;
    protected float offsetCenterX;
    protected float offsetCenterY;
    protected int meshScale;

    public NTNvCamera() {
    }

    /** Copies every setting of the other camera. */
    public void set(NTNvCamera other) {
        location.set(other.location);
        tileZoomLevel = other.tileZoomLevel;
        direction = other.direction;
        tilt = other.tilt;
        clientWidth = other.clientWidth;
        clientHeight = other.clientHeight;
        tileSize = other.tileSize;
        offsetCenterX = other.offsetCenterX;
        offsetCenterY = other.offsetCenterY;
        meshScale = other.meshScale;
    }

    /** The engine handle; the Java camera has none. */
    public long getNative() {
        return 0L;
    }

    public void destroy() {
    }

    public void setClientSize(float width, float height) {
        clientWidth = width;
        clientHeight = height;
    }

    public float getClientWidth() {
        return clientWidth;
    }

    public float getClientHeight() {
        return clientHeight;
    }

    public void setLocation(NTGeoLocation location) {
        this.location.set(location);
    }

    /** A copy of the center location. */
    public NTGeoLocation getLocation() {
        return new NTGeoLocation(location);
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public float getDirection() {
        return direction;
    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    public float getTilt() {
        return tilt;
    }

    public void setTileSize(int tileSize) {
        this.tileSize = tileSize;
    }

    public int getTileSize() {
        return tileSize;
    }

    /** Sets the tile zoom level and the mesh scale (the zoom index the map data is drawn at). */
    public void setScaleInfoByTileZoomLevel(float tileZoomLevel, int meshScale) {
        this.tileZoomLevel = tileZoomLevel;
        this.meshScale = meshScale;
    }

    public float getTileZoomLevel() {
        return tileZoomLevel;
    }

    /** The zoom index the map meshes are drawn at. */
    public int getMeshScale() {
        return meshScale;
    }

    /** Magnification of the drawn meshes within their level (1 to 2). */
    public float getMeshZoom() {
        return (float) Math.pow(2.0, tileZoomLevel - Math.floor(tileZoomLevel));
    }

    /** Moves the view center by (x, y) pixels from the middle of the client area. */
    public void setOffsetCenter(float x, float y) {
        offsetCenterX = x;
        offsetCenterY = y;
    }

    public float getCenterPixelX() {
        return clientWidth / 2f + offsetCenterX;
    }

    public float getCenterPixelY() {
        return clientHeight / 2f + offsetCenterY;
    }

    /** The client area in view pixels. */
    public RectF getClientRect() {
        return new RectF(0f, 0f, clientWidth, clientHeight);
    }

    /** The area outside the map data's range; the flat camera shows none. */
    public RectF getOutrangeRect() {
        return new RectF();
    }

    /** The area above the horizon; the flat camera has none. */
    public RectF getSkyRect() {
        return new RectF();
    }

    // --- projection ---

    private double worldPixels() {
        return tileSize * Math.pow(2.0, tileZoomLevel);
    }

    private double mercatorX(int lonMillSec) {
        return (NTGeoLocation.toDegree(lonMillSec) + 180.0) / 360.0 * worldPixels();
    }

    private double mercatorY(int latMillSec) {
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, NTGeoLocation.toDegree(latMillSec))));
        return (1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0 * worldPixels();
    }

    private int longitudeAt(double mercatorX) {
        return NTGeoLocation.toMillSec(mercatorX / worldPixels() * 360.0 - 180.0);
    }

    private int latitudeAt(double mercatorY) {
        double n = Math.PI * (1.0 - 2.0 * mercatorY / worldPixels());
        return NTGeoLocation.toMillSec(Math.toDegrees(Math.atan(Math.sinh(n))));
    }

    /** Ground point of a location given latitude first, in milliseconds. */
    public PointF worldToGround(int latitudeMillSec, int longitudeMillSec) {
        double dx = mercatorX(longitudeMillSec) - mercatorX(location.x);
        double dy = mercatorY(latitudeMillSec) - mercatorY(location.y);
        double rad = Math.toRadians(-direction);
        return new PointF((float) (dx * Math.cos(rad) - dy * Math.sin(rad)) + getCenterPixelX(),
                (float) (dx * Math.sin(rad) + dy * Math.cos(rad)) + getCenterPixelY());
    }

    public void worldToGround(int latitudeMillSec, int longitudeMillSec, NTVector2 out) {
        out.set(worldToGround(latitudeMillSec, longitudeMillSec));
    }

    public PointF worldToGround(NTGeoLocation world) {
        return worldToGround(world.y, world.x);
    }

    public void worldToGround(NTGeoLocation world, NTVector2 out) {
        out.set(worldToGround(world));
    }

    /** World location under a ground point. */
    public NTGeoLocation groundToWorld(float groundX, float groundY) {
        double rad = Math.toRadians(direction);
        double dx = groundX - getCenterPixelX();
        double dy = groundY - getCenterPixelY();
        double mx = mercatorX(location.x) + dx * Math.cos(rad) - dy * Math.sin(rad);
        double my = mercatorY(location.y) + dx * Math.sin(rad) + dy * Math.cos(rad);
        return new NTGeoLocation(latitudeAt(my), longitudeAt(mx));
    }

    public NTGeoLocation groundToWorld(int groundX, int groundY) {
        return groundToWorld((float) groundX, (float) groundY);
    }

    public PointF groundToClient(PointF ground) {
        return new PointF(ground.x, ground.y);
    }

    public PointF clientToGround(PointF client) {
        return new PointF(client.x, client.y);
    }

    public PointF worldToClient(NTGeoLocation world) {
        return groundToClient(worldToGround(world));
    }

    public void worldToClient(NTGeoLocation world, PointF out) {
        out.set(worldToClient(world));
    }

    public void worldToClient(int latitudeMillSec, int longitudeMillSec, NTVector2 out) {
        out.set(groundToClient(worldToGround(latitudeMillSec, longitudeMillSec)));
    }

    public NTGeoLocation clientToWorld(PointF client) {
        PointF ground = clientToGround(client);
        return groundToWorld(ground.x, ground.y);
    }

    public NTGeoLocation clientToWorld(float x, float y) {
        return clientToWorld(new PointF(x, y));
    }

    /** The client point's location with the longitude brought into -180..180 degrees. */
    public NTGeoLocation clientToNormalizedWorld(PointF client) {
        return normalize(clientToWorld(client));
    }

    /** The location with its longitude brought into -180..180 degrees. */
    public NTGeoLocation convertOutNormalizedLocation(NTGeoLocation world) {
        return normalize(world);
    }

    /**
     * The same place shifted by whole turns of longitude to lie nearest the camera center, so a
     * line to it does not go round the world.
     */
    public NTGeoLocation convertNearLocation(NTGeoLocation world) {
        int turn = NTGeoLocation.toMillSec(360.0);
        long lon = world.x;
        while (lon - location.x > turn / 2) {
            lon -= turn;
        }
        while (location.x - lon > turn / 2) {
            lon += turn;
        }
        return new NTGeoLocation(world.y, (int) lon);
    }

    private static NTGeoLocation normalize(NTGeoLocation world) {
        int turn = NTGeoLocation.toMillSec(360.0);
        int half = turn / 2;
        long lon = world.x;
        while (lon > half) {
            lon -= turn;
        }
        while (lon < -half) {
            lon += turn;
        }
        return new NTGeoLocation(world.y, (int) lon);
    }

    /** True when the location projects inside the client area. */
    public boolean isLocationInView(NTGeoLocation world) {
        PointF p = worldToClient(world);
        return p.x >= 0 && p.x <= clientWidth && p.y >= 0 && p.y <= clientHeight;
    }

    public boolean isLocationInView(int latitudeMillSec, int longitudeMillSec) {
        return isLocationInView(new NTGeoLocation(latitudeMillSec, longitudeMillSec));
    }

    /** The latitude/longitude box holding the whole client area. */
    public NTGeoRect getBoundingRect() {
        NTGeoLocation[] corners = {
                clientToWorld(0f, 0f), clientToWorld(clientWidth, 0f),
                clientToWorld(0f, clientHeight), clientToWorld(clientWidth, clientHeight)};
        NTGeoRect rect = new NTGeoRect();
        rect.mMinLocation.set(corners[0]);
        rect.mMaxLocation.set(corners[0]);
        for (NTGeoLocation c : corners) {
            rect.mMinLocation.set(Math.min(rect.mMinLocation.y, c.y), Math.min(rect.mMinLocation.x, c.x));
            rect.mMaxLocation.set(Math.max(rect.mMaxLocation.y, c.y), Math.max(rect.mMaxLocation.x, c.x));
        }
        return rect;
    }
}
