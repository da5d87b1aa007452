/*
 * Robolectric tests of LayerGroup and the overlay layers, drawn with a Gl3GraphicContext into a
 * stub MapFrame. The frame holds one MapCamera centered on Tokyo, with a 1080 × 1920 client at
 * tile zoom 15 and an orthographic 2D projection. A route layer having drawn is detected by its
 * camera's projection matrix changing between before and after a draw. A label being set up is
 * detected by isReady turning true after its layer's first draw.
 */
package app.overlay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import app.map.marker.MarkerLayer;
import app.map.overlay.MapOverlayLayer;
import app.map.overlay.RegulationLabel;
import app.render.Gl3GraphicContext;
import app.render.GraphicContext;
import app.route.LocationRouteSegment;
import app.route.RouteLayer;
import app.route.RouteSegmentGroup;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import map.view.MapCamera;
import map.view.MapFrame;
import stroke.SolidStrokeStyle;

/**
 * Layers in a group, drawn through the native engine stand-in (robolectric.properties).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayerGroupTest {

    /** The frame a layer draws into: one camera over Tokyo. */
    private static final class Frame implements MapFrame {
        /**
         * This one object is returned both as the camera and as the projection camera, so a
         * projection change made through either is visible through this field.
         */
        final MapCamera camera = new MapCamera();

        Frame() {
            camera.setClientSize(1080f, 1920f);
            camera.setLocation(new NTGeoLocation(35.681236, 139.767125));
            camera.setScaleInfoByTileZoomLevel(15f, 0);
            // The frame starts in ortho 2D, the matrix the first test snapshots as its baseline.
            camera.setProjectionOrtho2D();
        }

        @Override public MapCamera getCamera() { return camera; }
        @Override public NTNvProjectionCamera getProjectionCamera() { return camera; }
        @Override public NTDatum getDatum() { return NTDatum.TOKYO; }
        @Override public NTFloorData getFloorData() { return new NTFloorData(); }
        /**
         * No administrative meshes and, below, no display tiles, so the frame gives the layers
         * nothing to draw from tiles.
         */
        @Override public String[] getAdministrativeMeshNames() { return new String[0]; }
        @Override public app.texture.TextureCache getTextureCache() { return null; }
        @Override public java.util.List<com.sysazo.components.map3.type.MapTileId> getDisplayTileList() { return java.util.Collections.emptyList(); }
        /**
         * Does nothing: drawing happens only when a test calls draw itself.
         */
        @Override public void requestRender() { }
    }

    @Test
    public void routeLineLayerIsFoundInItsGroupAndDrawnThroughIt() {
        Context context = RuntimeEnvironment.getApplication();
        Frame frame = new Frame();
        GraphicContext gc = new Gl3GraphicContext(context);

        LayerGroup group = new LayerGroup();
        RouteLayer routeLayer = new RouteLayer(context, frame);
        MarkerLayer skyMarker = new MarkerLayer(context, frame);
        // Both layers are added to the same group, and containsLayer must find each of them.
        group.addLayer(routeLayer);
        group.addLayer(skyMarker);
        assertTrue(group.containsLayer(routeLayer));
        assertTrue(group.containsLayer(skyMarker));

        RouteSegmentGroup line = new RouteSegmentGroup();
        // The route layer gets one segment group holding a single segment, plus one solid blue
        // stroke style of width 6, which the group draw below renders.
        line.addSegment(new LocationRouteSegment(context, null));
        routeLayer.addSegmentGroup(line);
        routeLayer.setRoutes(Collections.singletonList(new SolidStrokeStyle(6f, Color.BLUE)));

        // drawing the group draws the route line: the layer switches its camera to perspective
        float[] flat = frame.camera.getProjectionMatrix().toFloatArray();
        group.draw(gc, frame);
        assertFalse(Arrays.equals(flat, frame.camera.getProjectionMatrix().toFloatArray()));

        // a disabled layer is skipped by the group's draw
        frame.camera.setProjectionOrtho2D();
        routeLayer.setEnabled(false);
        group.draw(gc, frame);
        assertTrue(Arrays.equals(flat, frame.camera.getProjectionMatrix().toFloatArray()));

        // After removal, containsLayer reports the route layer as gone.
        group.removeLayer(routeLayer);
        assertFalse(group.containsLayer(routeLayer));
    }

    @Test
    public void aNewLabelGetsItsTextureOnItsFirstDraw() {
        Context context = RuntimeEnvironment.getApplication();
        Frame frame = new Frame();
        MapOverlayLayer layer = new MapOverlayLayer(context, frame);
        RegulationLabel label = new RegulationLabel(context, "1", new NTGeoLocation(35.681236, 139.767125), null);
        layer.addLabel(label);
        // A freshly added label is not ready until its layer draws once.
        assertFalse(label.isReady());

        layer.draw(new Gl3GraphicContext(context), frame);
        assertTrue(label.isReady());
    }
}
