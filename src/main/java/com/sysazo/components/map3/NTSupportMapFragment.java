package com.sysazo.components.map3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.sysazo.components.map3.options.NTMapOptions;

import app.map.MapController;
import app.map.render.MapRenderer;

/**
 * The fragment holding the map: a surface the map's render thread draws on, with a layer over it
 * for the app's own views. initMap builds the renderer and its controller from the options; the
 * fragment's lifecycle starts, pauses and releases it.
 */
public class NTSupportMapFragment extends Fragment {

    private FrameLayout customLayout;
    private SurfaceView surfaceView;
    /** The size surfaceChanged last gave the surface, 0 while it has none. */
    private int surfaceWidth;
    private int surfaceHeight;
    private MapRenderer renderer;
    private MapController map;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        surfaceView = new SurfaceView(requireContext());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                surfaceWidth = width;
                surfaceHeight = height;
                if (renderer != null) {
                    renderer.onSurfaceChanged(holder.getSurface(), width, height);
                }
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                surfaceWidth = 0;
                surfaceHeight = 0;
                if (renderer != null) {
                    renderer.onSurfaceDestroyed();
                }
            }
        });
        // Touches of the map go to the renderer's layers and gestures.
        surfaceView.setOnTouchListener((v, event) -> renderer != null && renderer.onTouchEvent(event));
        root.addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        customLayout = new FrameLayout(requireContext());
        root.addView(customLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /** Builds the map from the options; later calls keep the map already built. */
    public void initMap(NTMapOptions options) {
        if (renderer != null) {
            return;
        }
        renderer = new MapRenderer(requireContext(), options);
        renderer.initEgl();
        map = renderer.getMapController();
        if (surfaceWidth > 0 && surfaceHeight > 0) {
            renderer.onSurfaceChanged(surfaceView.getHolder().getSurface(), surfaceWidth,
                    surfaceHeight);
        }
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            renderer.pauseMap();
        }
        if (isResumed()) {
            renderer.start();
        }
    }

    /** The controller of the map built by initMap (null before). */
    public MapController getMap() {
        return map;
    }

    /** Adds a view over the map. */
    public void addCustomView(View view) {
        customLayout.addView(view);
    }

    /**
     * The render thread's map runs while the fragment is started, as on the car screen: in
     * app.map.render.MapRenderer, pauseMap() starts the map and resumeMap() stops it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (renderer != null) {
            renderer.pauseMap();
        }
    }

    @Override
    public void onStop() {
        if (renderer != null) {
            renderer.resumeMap();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (renderer != null) {
            renderer.start();
        }
    }

    @Override
    public void onPause() {
        if (renderer != null) {
            renderer.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        super.onDestroy();
    }
}
