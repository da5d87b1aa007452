package com.sysazo.components.map3.type;

import android.content.Context;
import android.graphics.RectF;

import com.sysazo.components.map3.render.ndk.gl.objes.NTNvFbxes;

import app.render.GraphicContext;
import bounds.ScreenBounds;
import map.view.MapCamera;
import map.view.MapFrame;
import model.ModelState;

/**
 * A 3D marker model: the subclass loads it (createModel) the first time it is drawn; each frame it
 * takes the marker's state (location, turn, tilt, scales, opacity) and is drawn by the engine.
 * getBounds gives the screen area it covered in the last frame, for touches.
 */
public abstract class NTAbstract3DModel {

    /** Told when a model file to be loaded is missing. */
    public interface FileNotFoundListener {
        void onFileNotFound(String directory, String modelName);
    }

    /** Told when copying a model file out of the app's assets failed. */
    public interface CopyFailedListener {
        void onCopyFailed(String directory, String fileName);
    }

    protected final Context context;
    protected final String modelName;
    protected FileNotFoundListener fileNotFoundListener;
    private final ScreenBounds bounds = new ScreenBounds();
    private NTNvFbxes model;
    private boolean loaded;

    protected NTAbstract3DModel(Context context, String modelName) {
        this.context = context;
        this.modelName = modelName;
    }

    /** @return the loaded model, or null when it cannot be loaded */
    protected abstract NTNvFbxes createModel();

    public void setFileNotFoundListener(FileNotFoundListener listener) {
        this.fileNotFoundListener = listener;
    }

    /** Whether the model file is still being made ready, so loading is tried again next frame. */
    protected boolean isPreparing() {
        return false;
    }

    private synchronized NTNvFbxes getModel() {
        if (!loaded) {
            model = createModel();
            loaded = model != null || !isPreparing();
        }
        return model;
    }

    public synchronized void applyState(ModelState state) {
        NTNvFbxes fbx = getModel();
        if (fbx == null) {
            return;
        }
        fbx.setLocation(state.getLocation());
        fbx.setOffset(state.getOffset());
        fbx.setAngle(state.getRotation());
        fbx.setTilt(state.getTilt());
        fbx.setWorldScale(state.getWorldScale());
        fbx.setScale(state.getScale());
        fbx.setAlpha(state.isVisible() ? state.getAlpha() : 0.0f);
    }

    /** Whether the model changes by itself (an animation runs) and needs another frame. */
    public synchronized boolean needsUpdate() {
        NTNvFbxes fbx = getModel();
        return fbx != null && fbx.hasAnimation();
    }

    public synchronized void render(GraphicContext gc, MapFrame frame, boolean projection) {
        NTNvFbxes fbx = getModel();
        if (fbx == null) {
            return;
        }
        MapCamera camera = frame.getCamera();
        if (projection) {
            camera.setProjectionPerspective();
        } else {
            camera.setProjectionOrtho2D();
        }
        fbx.render(gc, camera);
        RectF rect = fbx.getDisplayRect();
        bounds.set(rect.left, rect.top, rect.width(), rect.height());
    }

    /** The screen area the model covered in the last frame drawn. */
    public synchronized ScreenBounds getBounds() {
        return bounds;
    }

    /** Forgets the GL objects (the context is gone); the model loads again when next drawn. */
    public synchronized void unload() {
        if (model != null) {
            model.unload();
        }
    }

    public synchronized void release(GraphicContext gc) {
        if (model != null) {
            model.dispose(gc);
            model.destroy();
            model = null;
        }
        loaded = false;
    }
}
