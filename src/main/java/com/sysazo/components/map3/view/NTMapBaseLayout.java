package com.sysazo.components.map3.view;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.NTMapOptions;

import app.map.MapController;
import app.map.render.MapRenderer;

/**
 * A map held in a plain view (for maps placed inside other layouts, such as the intersection
 * map): a surface the map's render thread draws on. initMap builds the renderer and its
 * controller from the options; the owner forwards its lifecycle to start, pause and release it.
 */
public class NTMapBaseLayout extends FrameLayout {

    private MapRenderer renderer;
    private MapController map;
    private boolean resumed;

    public NTMapBaseLayout(Context context) {
        super(context);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                if (renderer != null) {
                    renderer.onSurfaceChanged(holder.getSurface(), width, height);
                }
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                if (renderer != null) {
                    renderer.onSurfaceDestroyed();
                }
            }
        });
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Builds the map from the options; later calls keep the map already built. */
    public void initMap(NTMapOptions options) {
        if (renderer != null) {
            return;
        }
        renderer = new MapRenderer(getContext(), options);
        renderer.initEgl();
        map = renderer.getMapController();
        if (resumed) {
            renderer.start();
        }
    }

    /** The controller of the map built by initMap (null before). */
    public MapController getMap() {
        return map;
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
        if (renderer != null) {
            renderer.start();
        }
    }

    public void onPause() {
        resumed = false;
        if (renderer != null) {
            renderer.stop();
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }
}
