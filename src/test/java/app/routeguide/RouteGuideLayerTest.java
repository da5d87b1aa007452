/*
 * Checks that a RouteGuideArrow asks its frame for a redraw only once it has been added to a
 * RouteGuideLayer. The stub Frame counts requestRender calls and answers null or empty for
 * everything else the interface asks.
 */
package app.routeguide;

import static org.junit.Assert.assertEquals;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.texture.TextureCache;
import map.view.MapCamera;
import map.view.MapFrame;

/** A guide arrow asks its layer's frame for a redraw when it moves or is switched, once added. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RouteGuideLayerTest {

    private static final class Frame implements MapFrame {
        /**
         * Incremented by each requestRender call, the only effect the test observes.
         */
        int renderRequests;

        @Override public MapCamera getCamera() { return null; }
        @Override public NTNvProjectionCamera getProjectionCamera() { return null; }
        @Override public NTDatum getDatum() { return NTDatum.TOKYO; }
        @Override public NTFloorData getFloorData() { return null; }
        @Override public String[] getAdministrativeMeshNames() { return new String[0]; }
        @Override public TextureCache getTextureCache() { return null; }
        @Override public java.util.List<com.sysazo.components.map3.type.MapTileId> getDisplayTileList() { return java.util.Collections.emptyList(); }
        @Override public void requestRender() { renderRequests++; }
    }

    @Test
    public void arrowChangesRedrawOnlyOnceTheArrowIsInALayer() {
        Frame frame = new Frame();
        RouteGuideLayer layer = new RouteGuideLayer(frame);
        RouteGuideArrow arrow = new RouteGuideArrow(RuntimeEnvironment.getApplication(), 0L);

        // The arrow is not yet in a layer, so moving it must not request a render.
        arrow.setRoutePosition(3, 10);
        assertEquals(0, frame.renderRequests);

        layer.addGuide(arrow);
        // Across addGuide, this move and the disable, exactly two render requests are made in all.
        arrow.setRoutePosition(4, 0);
        arrow.setEnabled(false);
        assertEquals(2, frame.renderRequests);
    }
}
