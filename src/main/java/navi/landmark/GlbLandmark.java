/*
 * Wraps one glb landmark model placed on the map. The constructor copies the placement data and
 * builds the native NTNvGlb from the raw bytes, and each render method turns camera state into a
 * ground point, a scale and a rotation for it. Two zoom thresholds decide whether it shows and how
 * it is drawn. getBounds works out a collision box and also stores the zoom-based scale that
 * renderTilted reads, so getBounds must run before renderTilted in each frame for that scale to be
 * current.
 */
package navi.landmark;

import android.graphics.PointF;
import android.graphics.RectF;

import app.render.GraphicContext;

import map.view.MapCamera;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.parse.NTLandmarkPlacementParseData;
import com.sysazo.components.map3.render.ndk.gl.landmark.NTNvGlb;
import com.sysazo.components.map3.render.ndk.tile.NTNvTile;

public class GlbLandmark {
    private NTGeoLocation location;
    private NTGeoRect rect;
    private float rotation;
    private float scale;
    private float appearZoom;
    private float emphasizeZoom;
    private String modelName;
    private byte[] glbData;
    /**
     * Set only by getBounds. It stays 0 until then, so renderTilted draws at scale 0 if it runs
     * first.
     */
    private float zoomLevel;
    private NTNvGlb nvGlb;
    
    public GlbLandmark(NTLandmarkPlacementParseData placementData, byte[] glbData) {
        this.location = placementData.getGeoLocation();
        this.rect = placementData.getLocationRect();
        this.rotation = placementData.getRotation();
        this.scale = placementData.getScale();
        this.appearZoom = placementData.getAppear();
        this.emphasizeZoom = placementData.getEmphasize();
        this.modelName = "glb";
        this.glbData = glbData;
        this.zoomLevel = 0;
        this.nvGlb = new NTNvGlb(this.glbData);
    }
    
    public void destroy() {
        if(this.nvGlb != null) {
            this.nvGlb.destroy();
        }
    }
    
    public void dispose(GraphicContext context) {
        if(this.nvGlb != null) {
            this.nvGlb.dispose(context);
        }
    }
    
    public void render(GraphicContext context, MapCamera camera) {
        // Whenever the native model is null, it is rebuilt from the stored glb bytes.
        if(this.nvGlb == null) {
            this.nvGlb = new NTNvGlb(this.glbData);
        }
        
        PointF point = camera.worldToGround(this.location);
        // The flat scale is the placement scale times scaleForLevel, e.g. mesh scale 0 with mesh
        // zoom 800 gives the placement scale × 2.
        float scale = this.scale * scaleForLevel(camera.getMeshScale(), camera.getMeshZoom());
        // Subtracting the camera heading keeps the stored rotation tied to the map as the camera
        // turns.
        float rotation = this.rotation - camera.getDirection();

        this.nvGlb.render(context, camera, point, scale, rotation, 0);
    }

    public void renderTilted(GraphicContext context, MapCamera camera) {
        PointF point = camera.worldToGround(this.location);
        float scale = this.scale * this.zoomLevel;
        float rotation = this.rotation - camera.getDirection();

        // Below 45 degrees of camera tilt the model gets the difference as extra tilt, e.g. a
        // camera tilt of 30 gives 15; at 45 or more it gets 0.
        if (45.0f > camera.getTilt()) {
            this.nvGlb.render(context, camera, point, scale, rotation, 45.0f - camera.getTilt());
        } else {
            this.nvGlb.render(context, camera, point, scale, rotation, 0);
        }
    }

    public RectF getBounds(MapCamera camera) {
        this.zoomLevel = NTNvTile.calcZoom(4, this.emphasizeZoom, camera.getTileSize());
        // The box is the placement rect scaled about its centre by zoomLevel / scaleForLevel. Each
        // side grows by half the span times (ratio − 1), e.g. a ratio of 3 on a span of 10 adds 10
        // per side for a total of 30. A ratio below 1 shrinks the box.
        float multiplier = (this.zoomLevel * (1.0f / scaleForLevel(camera.getMeshScale(), camera.getMeshZoom()))) - 1f;
        float halfWidth = ((this.rect.getDelataLon() / 2) * multiplier);
        float halfHeight = ((this.rect.getDeltaLan() / 2) * multiplier);
        return new RectF(this.rect.mMinLocation.x - halfWidth,
                this.rect.mMinLocation.y - halfHeight,
                this.rect.mMaxLocation.x + halfWidth,
                this.rect.mMaxLocation.y + halfHeight);
    }

    public boolean isAppearedAt(float zoomLevel) {
        return this.appearZoom <= zoomLevel;
    }

    public boolean isEmphasizedAt(float zoomLevel) {
        // True while the zoom is at or below the emphasize zoom; above it the landmark counts as
        // not emphasized.
        return !(this.emphasizeZoom < zoomLevel);
    }

    public void setAmbient(float ambient) {
        this.nvGlb.setAmbient(ambient);
    }

    public void setAlpha(float alpha) {
        this.nvGlb.setAlpha(alpha);
    }
    
    /**
     * Divides mesh zoom by a fixed divisor for each listed mesh scale, e.g. scale 0 divides by 400
     * and scale 1 by about 66.67. An unlisted mesh scale returns mesh zoom unchanged.
     */
    private static float scaleForLevel(int meshScale, float meshZoom) {
        float value;
        switch(meshScale) {
            case -1:
                value = 2000.0f;
                break;
            case -2:
                value = 4000.0f;
                break;
            case -3:
                value = 12000.0f;
                break;
            case -4:
                value = 36000.0f;
                break;
            case 0:
                value = 400.0f;
                break;
            case 1:
                value = 1500000 / 22500.0f;
                break;
            case 2:
                value = 500000 / 30000.0f;
                break;
            case 3:
                value = 5.0f;
                break;
            default:
                return meshZoom;
        }
        
        return meshZoom / value;
    }
}
