/*
 * Connects a car-app map surface to MapRenderer. Lifecycle events of the given owner drive the EGL
 * setup, start, stop and release calls. AppManager surface callbacks feed the drawing surface,
 * area changes, and pan and pinch gestures into the renderer and its map controller. The
 * surfaceContainer field records the surface in use, so a second onSurfaceAvailable is ignored
 * until onSurfaceDestroyed clears it. Visible-area changes also go to the map manager and are sent
 * as an event through the auto manager.
 */
package com.sysazo.auto.manager.map

import android.graphics.Rect
import androidx.car.app.AppManager
import androidx.car.app.CarContext
import androidx.car.app.SurfaceCallback
import androidx.car.app.SurfaceContainer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.mapcontrol.AutoMapContext
import app.guidance.MapEvent
import app.map.render.MapRenderer
import com.sysazo.components.map3.options.NTMapOptions

class AutoMapSurfaceRenderer(
    carContext: CarContext,
    val mapContext: AutoMapContext,
    lifecycleOwner: LifecycleOwner,
    ntMapOptions: NTMapOptions?
) : MapRenderer(carContext, ntMapOptions) {
    /**
     * Holds the surface handed to the renderer; null means no surface is attached, and only the
     * surface callbacks below set or clear it.
     */
    private var surfaceContainer: SurfaceContainer? = null

    init {
        lifecycleOwner.lifecycle.addObserver(object: DefaultLifecycleObserver {

            override fun onCreate(owner: LifecycleOwner) {
                initEgl()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                release()
            }

            override fun onResume(owner: LifecycleOwner) {
                start()
            }

            override fun onPause(owner: LifecycleOwner) {
                stop()
            }

            override fun onStart(owner: LifecycleOwner) {
                pauseMap()
            }

            override fun onStop(owner: LifecycleOwner) {
                resumeMap()
            }

        } )
        carContext.getCarService(AppManager::class.java).setSurfaceCallback(
            object : SurfaceCallback {

                override fun onSurfaceAvailable(surfaceContainer: SurfaceContainer) {
                    if (this@AutoMapSurfaceRenderer.surfaceContainer != null) return

                    this@AutoMapSurfaceRenderer.surfaceContainer = surfaceContainer
                    this@AutoMapSurfaceRenderer.onSurfaceChanged(
                        surfaceContainer.surface,
                        surfaceContainer.width,
                        surfaceContainer.height
                    )
                }

                override fun onSurfaceDestroyed(surfaceContainer: SurfaceContainer) {
                    // The renderer is told first, and then the field is cleared so that the next
                    // onSurfaceAvailable is accepted.
                    this@AutoMapSurfaceRenderer.onSurfaceDestroyed()
                    this@AutoMapSurfaceRenderer.surfaceContainer = null
                }

                override fun onStableAreaChanged(stableArea: Rect) {
                    requestRedraw()
                }

                override fun onVisibleAreaChanged(visibleArea: Rect) {
                    requestRedraw()

                    // mapManager may be null; then the area is not stored there, but the event
                    // below is still sent.
                    this@AutoMapSurfaceRenderer.mapContext.mapManager?.visibleArea = visibleArea
                    this@AutoMapSurfaceRenderer.mapContext.autoManager.sendEvent(MapEvent.VisibleAreaEvent(visibleArea))
                }

                override fun onFling(velocityX: Float, velocityY: Float) {
                    // Fling gestures are ignored.
                }

                // Softens the pinch: the zoom multiplier is (scaleFactor - 1) * 0.15 + 1, so
                // scaleFactor 2.0 turns zoom 10 into 11.5 and 0.5 turns it into 9.25.
                override fun onScale(focusX: Float, focusY: Float, scaleFactor: Float) {
                    this@AutoMapSurfaceRenderer.getMapController()
                        .zoomTo(this@AutoMapSurfaceRenderer.getMapController()
                            .getZoomLevel() * ((scaleFactor - 1) * 0.15f + 1), false, null)
                }

                override fun onScroll(distanceX: Float, distanceY: Float) {
                    // Scroll distances are passed unchanged to moveTo, without animation.
                    this@AutoMapSurfaceRenderer.getMapController().moveTo(distanceX, distanceY, false)
                }

            })
    }

}
