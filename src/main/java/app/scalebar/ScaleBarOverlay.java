/*
 * Map layer that hosts one ScaleBar at a time. Each frame it places the bar's view at the screen
 * centre, hands it the stored target location and draws it; touches are forwarded to the bar.
 * Replacing the bar detaches the old one from change notifications and queues it so its view
 * textures are released at the start of the next onDraw. Bar changes request a redraw, while
 * setLocation only stores the point for the next frame.
 */
package app.scalebar;

import android.content.Context;

import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.type.MapDefaults;

import map.view.MapCamera;
import map.view.MapFrame;

public class ScaleBarOverlay extends BaseLayer {
    private ScaleBar activeScaleBar;
    private ScaleBar previousScaleBar;

    private NTGeoLocation location;
    private Context context;

    public ScaleBarOverlay(Context context, MapFrame mapFrame) {
        super(mapFrame);
        // Until setLocation is called the target is NO_LOCATION, so the bar shows no line or
        // label.
        this.location = new NTGeoLocation(MapDefaults.NO_LOCATION);
        this.context = context;
    }

    @Override
    public void prepareDraw(GraphicContext gc) {}

    @Override
    protected synchronized void onDraw(GraphicContext gc, MapFrame mapFrame) {
        // クリーンアップ
        if(previousScaleBar != null) {
            previousScaleBar.renderView(gc);
            previousScaleBar = null;
        }

        if (activeScaleBar == null) return;

        MapCamera camera = mapFrame.getCamera();
        // Perspective is set before the bar draws its line and restored after, because
        // ScaleBar.draw leaves the camera in 2D projection.
        camera.setProjectionPerspective();

        activeScaleBar.setViewPosition(camera.getCenterPixelX(), camera.getCenterPixelY());
        activeScaleBar.setTargetLocation(location);
        activeScaleBar.draw(gc, mapFrame);

        camera.setProjectionPerspective();
    }

    @Override
    protected synchronized boolean onTouch(NTTouchEvent event) {
        if(activeScaleBar == null) return false;

        if(activeScaleBar.onTouch(event) == true) {
            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {}

    public synchronized void setScaleBar(ScaleBar scaleBar) {
        if (scaleBar == null) return;

        // The outgoing bar stops triggering redraws and waits in previousScaleBar until onDraw
        // releases its textures.
        previousScaleBar = activeScaleBar;
        if(previousScaleBar != null) {
            previousScaleBar.setChangeListener(null);
        }

        activeScaleBar = scaleBar;
        activeScaleBar.setChangeListener(new ScaleBar.ChangeListener() {
            @Override
            public void onChangeStatus() {
                requestRedraw();
            }
        });
        this.requestRedraw();
    }

    public synchronized void setLocation(NTGeoLocation location) {
        this.location.set(location);
    }

    @Override
    public synchronized void onUnload() {
        // Both bars drop their view and label textures so they are rebuilt on the next draw.
        if (activeScaleBar != null) activeScaleBar.reset();
        if (previousScaleBar != null) previousScaleBar.reset();
    }
}
