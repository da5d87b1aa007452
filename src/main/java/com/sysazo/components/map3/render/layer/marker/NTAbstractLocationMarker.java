/*
 * Base location marker that draws either the texture marker of AbstractMarker or a 3D model placed
 * from a shared ModelState. Location and offset setters feed both the base marker and modelState;
 * setModels swaps the primary and secondary models and queues replaced ones in pendingModels. Each
 * render pass first releases queued models no longer assigned, then either renders the active
 * model with its callout or defers to the base render. Width, height and touch handling also
 * follow the rendering mode.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import app.render.GraphicContext;

import app.map.icon.MarkerIcons;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.type.NTAbstract3DModel;

import model.ModelState;

import map.view.MapCamera;
import map.view.MapFrame;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class NTAbstractLocationMarker extends AbstractMarker {
    /**
     * Default-constructed location; while modelState still holds an equal location, no model is
     * drawn.
     */
    private static final NTGeoLocation EMPTY_LOCATION = new NTGeoLocation();
    private NTAbstract3DModel primaryModel;
    private NTAbstract3DModel secondaryModel;
    // Models replaced by setModels; they are released on the next render pass.
    private final List<NTAbstract3DModel> pendingModels = Collections.synchronizedList(new LinkedList());
    /**
     * Per-frame values for the active model, plus the location and offset set through this class.
     */
    private final ModelState modelState = new ModelState();
    private RenderingMode renderingMode = RenderingMode.TEXTURE;

    public enum RenderingMode {
        TEXTURE,
        MODELS
    }

    @Override
    void onMarkerDrag() {
    }

    @Override
    void onMarkerDragCancel() {
    }

    @Override
    void onMarkerDragEnd() {
    }

    @Override
    void onMarkerDragStart() {
    }

    public NTAbstractLocationMarker(Context context) {
        super(context);
        // Location markers start not clickable and not draggable but rotatable, so the base
        // direction turns them.
        setClickable(false);
        setMarkerDragable(false);
        setRotateble(true);
    }

    // The primary model is used while enabled or when no secondary model is set.
    private NTAbstract3DModel getActiveModel() {
        // Example: primary and secondary both set and the marker disabled gives secondary; without
        // a secondary, primary is returned even if null.
        NTAbstract3DModel secondary = this.secondaryModel;
        if (secondary == null) {
            return this.primaryModel;
        }
        NTAbstract3DModel primary = this.primaryModel;
        return (isEnabled() && primary != null) ? primary : secondary;
    }

    /**
     * Adds the current model of each chosen slot to pendingModels; empty slots add nothing.
     */
    private void queuePendingModels(boolean queuePrimary, boolean queueSecondary) {
        synchronized (this.pendingModels) {
            if (queuePrimary) {
                NTAbstract3DModel primary = this.primaryModel;
                if (primary != null) {
                    this.pendingModels.add(primary);
                }
            }
            if (queueSecondary) {
                NTAbstract3DModel secondary = this.secondaryModel;
                if (secondary != null) {
                    this.pendingModels.add(secondary);
                }
            }
        }
    }

    private void renderModels(GraphicContext graphicContext, MapFrame mapFrame) {
        float rotation;
        float tilt;
        if (!isVisible() || EMPTY_LOCATION.equals(this.modelState.getLocation())) {
            return;
        }
        NTAbstract3DModel activeModel = getActiveModel();
        if (activeModel == null) {
            return;
        }
        MapCamera camera = mapFrame.getCamera();
        // Rotatable markers use their own direction, others follow the camera. With projection off
        // the model faces the camera: tilt becomes 90 minus the camera tilt, e.g. 30 gives 60, and
        // rotation follows the camera regardless.
        if (isRotateble()) {
            rotation = getBaseDirection();
        } else {
            rotation = camera.getDirection() + 0.0f;
        }
        if (isProjectionEnabled()) {
            tilt = 0.0f;
        } else {
            tilt = 90.0f - camera.getTilt();
            rotation = 0.0f + camera.getDirection();
        }
        // Drawn at 0.4 alpha only when on another floor with the TRANCELUCENT display type;
        // otherwise fully opaque.
        float alpha = (isSameFloor(mapFrame.getFloorData()) || getFloorOutsideDisplayType() != NTMapDataType.NTFloorDisplayType.TRANCELUCENT) ? 1.0f + 0.0f : 0.4f + 0.0f;
        this.modelState.setVisible(isVisible());
        this.modelState.setRotation(rotation);
        this.modelState.setTilt(tilt);
        this.modelState.setWorldScale(calcWorldScale(camera.getTileZoomLevel()));
        this.modelState.setScale(getScale());
        this.modelState.setAlpha(alpha);
        activeModel.applyState(this.modelState);
        // A model that still needs updating triggers update() so another frame follows.
        if (activeModel.needsUpdate()) {
            update();
        }
        activeModel.render(graphicContext, mapFrame, isProjectionEnabled());
        // Touch bounds follow the rendered model's bounds, and the callout is drawn after the
        // model so it sits on top.
        setForceTouchBounds(activeModel.getBounds());
        preRenderCallout(graphicContext, camera, false);
        renderCallout(graphicContext, camera);
    }

    @Override
    Bitmap createDefaultMarkerImage() {
        return MarkerIcons.createMarker(this.mContext.getResources().getDisplayMetrics().density);
    }

    @Override
    boolean innerTouchMarkerEvent(NTTouchEvent event, NTTouchEvent secondEvent) {
        // In MODELS mode the single-event overload is used and the second event is ignored.
        if (this.renderingMode == RenderingMode.MODELS) {
            return innerTouchMarkerEvent(event);
        }
        return super.innerTouchMarkerEvent(event, secondEvent);
    }

    public final void setModels(NTAbstract3DModel primary, NTAbstract3DModel secondary) {
        synchronized (this.pendingModels) {
            // A slot's old model is queued only when the new one is null or not equal to it, so
            // passing an equal model keeps the current one.
            if (primary == null || !primary.equals(this.primaryModel)) {
                queuePendingModels(true, false);
                this.primaryModel = primary;
            }
            if (secondary == null || !secondary.equals(this.secondaryModel)) {
                queuePendingModels(false, true);
                this.secondaryModel = secondary;
            }
        }
        update();
    }

    public final void setOffset(PointF offset) {
        setMarkerOffset(offset);
        this.modelState.setOffset(offset);
        update();
    }

    public final void setRenderingMode(RenderingMode renderingMode) {
        if (this.renderingMode != renderingMode) {
            // Forced touch mode is on exactly for MODELS, matching the forced touch bounds set in
            // renderModels.
            setForceTouchMode(renderingMode == RenderingMode.MODELS);
            this.renderingMode = renderingMode;
            update();
        }
    }

    void updateLocation(NTGeoLocation location) {
        setMarkerLocation(location);
        this.modelState.setLocation(location);
    }

    @Override
    float getMarkerViewHeight() {
        if (this.renderingMode == RenderingMode.MODELS) {
            // Any exception, such as from a missing active model, yields 0 instead of propagating.
            try {
                return getActiveModel().getBounds().height;
            } catch (Exception e) {
                return 0.0f;
            }
        }
        return super.getMarkerViewHeight();
    }

    @Override
    float getMarkerViewWidth() {
        if (this.renderingMode == RenderingMode.MODELS) {
            try {
                return getActiveModel().getBounds().width;
            } catch (Exception e) {
                return 0.0f;
            }
        }
        return super.getMarkerViewWidth();
    }

    @Override
    void onUnload() {
        super.onUnload();
        // Unloads both slots and every queued model without clearing the queue; render empties it
        // later.
        NTAbstract3DModel primary = this.primaryModel;
        if (primary != null) {
            primary.unload();
        }
        NTAbstract3DModel secondary = this.secondaryModel;
        if (secondary != null) {
            secondary.unload();
        }
        synchronized (this.pendingModels) {
            for (NTAbstract3DModel model : this.pendingModels) {
                model.unload();
            }
        }
    }

    @Override
    void render(GraphicContext graphicContext, MapFrame mapFrame) {
        // Queued models are released here, where a graphic context is at hand, and the queue is
        // emptied before drawing.
        synchronized (this.pendingModels) {
            for (NTAbstract3DModel model : this.pendingModels) {
                // A queued model that is still assigned to a slot stays loaded.
                if (model != this.primaryModel && model != this.secondaryModel) {
                    model.release(graphicContext);
                }
            }
            this.pendingModels.clear();
        }
        if (this.renderingMode == RenderingMode.MODELS) {
            renderModels(graphicContext, mapFrame);
        } else {
            super.render(graphicContext, mapFrame);
        }
    }
}
