/*
 * Records a track of locations and draws a sprite marker at a thinned subset of them. addPoint
 * keeps only points at least minDistance apart, stores each with its distance from the previous
 * one, and drops the oldest beyond maxPoints. drawTrack, called by the hosting layer, rebuilds the
 * sprite when the marker has changed. It then rebuilds or extends the visible subset and draws
 * each visible point that the host reports as inside its bounds. Point and marker changes call
 * notifyHost so the host can request a redraw.
 */
package map.track;

import com.sysazo.components.map3.util.GeoRegionUtil;
import android.content.Context;
import android.graphics.PointF;

import app.math.Matrix4;
import app.render.GraphicContext;
import app.texture.SpriteHandler;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import map.view.MapCamera;
import map.view.MapFrame;

public class TrackOverlay {

    TrackHost host;
    protected Context context;

    /**
     * All recorded points in arrival order, capped at maxPoints.
     */
    private LinkedList<TrackPoint> points;
    /**
     * The subset actually drawn, chosen so that the summed distance between consecutive entries
     * exceeds a zoom-dependent spacing.
     */
    private LinkedList<TrackPoint> visiblePoints;
    /**
     * Smallest distance, as returned by NTLocationUtil.getDistance, between a new point and the
     * last stored one.
     */
    private int minDistance;
    private float minPixelDistance;

    private boolean enabled;
    private boolean stale = false;
    /**
     * Forces the next draw to rebuild the visible subset from scratch instead of extending it.
     */
    private boolean needsRefresh;
    private NTZoomRange zoomRange;
    private float zoomScale = 1f;
    private int markerId = -1;
    private SpriteHandler drawer;
    private PointF offset;
    private PointF scaleVector;
    private int maxPoints;
    /**
     * Integer tile zoom at the last visible-subset update; a different value on the next draw
     * triggers a full rebuild.
     */
    private int lastZoom;

    public TrackOverlay(Context context) {
        this.context = context;
        points = new LinkedList<>();
        visiblePoints = new LinkedList<>();
        minDistance = 30;
        minPixelDistance = context.getResources().getDisplayMetrics().density * 48f;
        enabled = true;
        scaleVector = new PointF(1f, 1f);
        offset = new PointF(0f, 0f);
        maxPoints = 10000;
        lastZoom = -1;
        needsRefresh = true;
    }

    /**
     * Translating to the point, scaling, then shifting back by half the sprite size centres the
     * sprite on the point and scales it around its centre.
     */
    private void drawAtPoint(GraphicContext gc, NTNvProjectionCamera camera, NTVector2 point) {
        Matrix4 matrix = gc.getModelMatrix();
        matrix.setIdentity();
        matrix.translate(point.x, point.y, 0f);
        matrix.scale(scaleVector.x, scaleVector.y, 1f);
        matrix.translate(-offset.x, -offset.y, 0f);
        drawer.drawWithMatrix(gc, camera, matrix);
    }

    private float getMaxZoom() {
        if (host != null) return host.getMaxZoomLevel();
        return -1f;
    }

    private float getMinZoom() {
        if (host != null) return host.getMinZoomLevel();
        return -1f;
    }

    private void updateVisiblePoints(MapCamera camera, boolean needsRefresh) {
        // based on the *new* tile zoom level
        int newTileZoomLevel = (int) camera.getTileZoomLevel();
        // Scales the density-based minimum spacing by meters per unit at the current location and
        // tile zoom, giving the gap that the summed point distances must exceed.
        float distancePx = GeoRegionUtil.getMetersPerUnit(camera.getLocation(), (int) camera.getTileZoomLevel(), camera.getTileSize());
        float minDistPixels = this.minPixelDistance * distancePx;

        lastZoom = newTileZoomLevel;
        if (needsRefresh) {
            // rebuild from scratch
            visiblePoints.clear();
            float distanceFromLastVisible = 0f;
            // Example with threshold 70 and point distances 0, 40, 40, 40: the first point is
            // kept, the sum reaches 80 at the third point so that one is kept, and the fourth
            // reaches only 40.
            for (TrackPoint p : points) {
                if (visiblePoints.size() == 0) {
                    visiblePoints.add(p);
                } else {
                    distanceFromLastVisible += p.getDistance();
                    if (distanceFromLastVisible > minDistPixels) {
                        visiblePoints.add(p);
                        distanceFromLastVisible = 0f;
                    }
                }
            }
        } else {
            // continue adding according to the current minimum
            int lastIdx = -1;
            if (visiblePoints.size() != 0) {
                TrackPoint lastVisible = visiblePoints.getLast();
                // Searches from the end for the last drawn point, so only points recorded after it
                // are considered; if it is not found, the scan starts at the first point.
                for (int i = points.size() - 1; i >= 0; --i) {
                    if (!lastVisible.equals(points.get(i))) continue;
                    lastIdx = i;
                    break;
                }
            }
            // The running sum starts at zero from the point after the last drawn one, so a new
            // point needs a full spacing counted from there.
            float distanceFromLastVisible = 0f;
            for (int i = lastIdx + 1; i < points.size(); ++i) {
                TrackPoint p = points.get(i);
                if (visiblePoints.size() == 0) {
                    visiblePoints.add(p);
                } else {
                    distanceFromLastVisible += p.getDistance();
                    if (distanceFromLastVisible > minDistPixels) {
                        visiblePoints.add(p);
                        distanceFromLastVisible = 0f;
                    }
                }
            }
        }
    }

    public synchronized boolean addPoint(NTGeoLocation loc) {
        // The first point is stored with distance 0, but only when maxPoints allows at least one
        // point.
        if (points.size() == 0 && maxPoints > 0) {
            points.add(new TrackPoint(loc, 0));
            notifyHost();
            return true;
        }
        // no capacity for a first point
        if (points.size() == 0) {
            return false;
        }
        int distance = NTLocationUtil.getDistance(points.getLast().getLocation(), loc);
        if (distance < minDistance) {
            return false;
        }
        points.add(new TrackPoint(loc, distance));
        // Oldest points also leave the visible subset, so dropped points stop being drawn without
        // a full rebuild.
        while (points.size() > maxPoints) {
            // remove from the set of visible points
            TrackPoint p = points.removeFirst();
            visiblePoints.remove(p);
        }
        notifyHost();
        return true;
    }

    public synchronized void clearPoints() {
        points.clear();
        // Sets the flag so the next draw also empties the visible subset.
        needsRefresh = true;
        notifyHost();
    }

    synchronized void releaseDrawer(GraphicContext gc) {
        if (drawer == null) return;
        drawer.release(gc);
        drawer = null;
    }

    public synchronized List<NTGeoLocation> getPoints() {
        List<NTGeoLocation> loc = new ArrayList<>();
        for (TrackPoint point : points) {
            loc.add(new NTGeoLocation(point.getLocation()));
        }
        notifyHost();
        return loc;
    }

    final boolean isZoomVisible(float zoomLevel) {
        // A null range means the overlay is visible at every zoom.
        if (zoomRange == null) {
            return true;
        } else if (zoomRange.contains(zoomLevel)) {
            return true;
        }
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    void reset() {
        // Drops the sprite reference without releasing it, so the next draw builds a fresh one;
        // the layer calls this on unload.
        drawer = null;
        stale = false;
    }

    public void drawTrack(GraphicContext gc, MapFrame frame) {
        if (!enabled) {
            return;
        } else if (host == null) {
            return;
        }
        synchronized (this) {
            // handle redrawing if the marker changes
            if (stale) {
                if (drawer != null) {
                    drawer.release(gc);
                    drawer = null;
                }
                stale = false;
            }
            if (drawer == null) {
                // With no marker id set, nothing is drawn.
                if (markerId == -1) return;
                drawer = new SpriteHandler(context, gc, markerId, frame.getTextureCache());
            }
            MapCamera camera = frame.getCamera();
            float zoomscale = 1f;
            if (this.zoomScale != 1f) {
                float maxZoom = getMaxZoom();
                float minZoom = getMinZoom();
                if (maxZoom != -1f && minZoom != -1f) {
                    float delta = 1f - this.zoomScale;
                    zoomscale = this.zoomScale + (camera.getTileZoomLevel() - minZoom) / (maxZoom - minZoom) * delta;
                }
            }
            scaleVector.set(zoomscale, zoomscale);
            offset.set(drawer.getWidth() / 2f, drawer.getHeight() / 2f);

            // rebuild the visible points when the zoom level changed
            boolean needsRefresh = (this.needsRefresh || lastZoom != (int) camera.getTileZoomLevel());
            this.needsRefresh = false;
            updateVisiblePoints(camera, needsRefresh);

            NTVector2 ground = new NTVector2();
            // draw at the visible locations
            for (TrackPoint point : visiblePoints) {
                // transform location before performing host check
                NTGeoLocation loc = camera.convertNearLocation(point.getLocation());
                // Points outside the host's enlarged culling bounds are skipped.
                if (!host.contains(loc)) continue;
                camera.worldToGround(loc, ground);
                drawAtPoint(gc, camera, ground);
            }
        }
    }

    /**
     * The id and stale flag are set under the overlay lock. The stale flag makes the next draw
     * release the old sprite and build a new one.
     */
    public void setMarkerId(int markerId) {
        synchronized (this) {
            this.markerId = markerId;
            stale = true;
        }
        notifyHost();
    }

    public synchronized void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
        // Trimmed points may still sit in the visible subset until the rebuild that the refresh
        // flag requests.
        while (points.size() > maxPoints) {
            points.removeFirst();
        }
        needsRefresh = true;
        notifyHost();
    }

    public void setHost(TrackHost host) {
        this.host = host;
    }

    public void setEnabled(boolean val) {
        enabled = val;
        notifyHost();
    }

    protected final void notifyHost() {
        // Reads host once so that a concurrent setHost cannot null it between the check and the
        // call.
        TrackHost h = host;
        if (h == null) return;
        h.onChangeStatus();
    }

    /**
     * Implemented by the layer that draws the overlay, supplying redraw requests, the culling test
     * and the zoom limits.
     */
    interface TrackHost {
        void onChangeStatus();
        boolean contains(NTGeoLocation loc);
        float getMaxZoomLevel();
        float getMinZoomLevel();
    }
}
