/*
 * Unit tests of MapCameraController, each built fresh by the controller helper from NTMapOptions
 * centered on TOKYO. They check that the zoom is clamped to the zoom table and interpolated
 * between its entries. They check that the tilt is capped by a limit that rises with zoom, and
 * that the camera from getMapCamera projects a location to client pixels and back, also when
 * turned. The last test moves the projected center with setOffsetRatio and reads the mesh codes
 * from calcMeshArray.
 */
package app.map.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.NTMapOptions;

import org.junit.Test;

import map.view.MarkerCallout;

public class MapCameraControllerTest {

    /**
     * Every controller is centered here, so with no offset this location projects to the middle of
     * the client area.
     */
    private static final NTGeoLocation TOKYO = new NTGeoLocation(35.681236, 139.767125);

    /**
     * A null zoomTable leaves the options' own table in place. zoomIndex is the table position the
     * camera starts at: index 3 of {6, 8, …, 18} gives zoom 12.
     */
    private static MapCameraController controller(float[] zoomTable, float zoomIndex) {
        NTMapOptions options = new NTMapOptions(null);
        options.setCenterLocation(TOKYO);
        if (zoomTable != null) {
            options.setZoomTable(zoomTable, zoomIndex);
        }
        return new MapCameraController(null, options);
    }

    @Test
    public void zoomStaysInsideTheZoomTable() {
        MapCameraController camera = controller(new float[]{6, 8, 10, 12, 14, 16, 18}, 3f);
        assertEquals(12f, camera.getZoomLevel(), 0f);
        // 25 lies above the last entry and clamps to 18. The 1 below then clamps to the first
        // entry, 6.
        camera.setZoomLevel(25f);
        assertEquals(18f, camera.getZoomLevel(), 0f);
        camera.setZoomLevel(1f);
        assertEquals(6f, camera.getZoomLevel(), 0f);
        // between table entries the index is interpolated, and back
        assertEquals(1.5f, camera.zoomLevelToIndex(9f), 1e-6f);
        assertEquals(9f, camera.indexToZoom(1.5f), 1e-6f);
    }

    @Test
    public void tiltIsLimitedByZoomAndMaxTilt() {
        // No zoom table is given, so the zoom levels 6 and 16 below go through the options'
        // default table.
        MapCameraController camera = controller(null, 0f);
        camera.setZoomLevel(6f);
        // At zoom 6 a request of 70 is cut to 45. At zoom 16 a request of 90 is cut to 80, the
        // highest tilt these asserts reach.
        camera.setTilt(70f);
        assertEquals(45f, camera.getTilt(), 1e-4f);
        camera.setZoomLevel(16f);
        camera.setTilt(90f);
        assertEquals(80f, camera.getTilt(), 0f);
        // zooming out again pulls the tilt back under the lower limit
        camera.setZoomLevel(6f);
        assertEquals(45f, camera.getTilt(), 1e-4f);
    }

    @Test
    public void locationProjectsToTheFrameAndBack() {
        MapCameraController camera = controller(null, 0f);
        // A 1080 × 1920 client puts the middle at (540, 960), where the centered location must
        // land.
        camera.setClientSize(1080, 1920);
        camera.setZoomLevel(15f);
        MarkerCallout frame = camera.getMapCamera();

        PointF center = frame.worldToClient(TOKYO);
        assertEquals(540f, center.x, 0.01f);
        assertEquals(960f, center.y, 0.01f);

        NTGeoLocation northEast = new NTGeoLocation(35.685, 139.772);
        PointF p = frame.worldToClient(northEast);
        // With direction 0, east maps to larger x and north to smaller y.
        assertTrue(p.x > 540f && p.y < 960f);
        NTGeoLocation back = frame.clientToWorld(p);
        // The round trip must agree within 2 milliseconds of arc on each axis.
        assertEquals(northEast.getLatitudeMillSec(), back.getLatitudeMillSec(), 2);
        assertEquals(northEast.getLongitudeMillSec(), back.getLongitudeMillSec(), 2);

        // facing east (direction 90), a point east of the center is drawn above it
        camera.setDirection(90f);
        // The point has the center's latitude and lies east. Turned to 90, it stays on the
        // vertical center line within half a pixel.
        PointF turned = frame.worldToClient(new NTGeoLocation(35.681236, 139.772));
        assertEquals(540f, turned.x, 0.5f);
        assertTrue(turned.y < 960f);
    }

    @Test
    public void theCenterOffsetMovesTheCenterByItsRatioAndTheBoxKeepsTheCenter() {
        MapCameraController camera = controller(null, 0f);
        camera.setClientSize(1080, 1920);
        camera.setZoomLevel(15f);
        // the map's front wide: the center 50 % of half the height below the middle, and 33 % above it
        camera.setOffsetRatio(0, 0, 0, 50);
        MarkerCallout frame = camera.getMapCamera();
        assertEquals(1440f, frame.worldToClient(TOKYO).y, 0.01f);
        // Four mesh codes come back as strings, and the first is the one that stays the same when
        // the offset changes below.
        assertEquals("[533946, 533936, 533945, 533935]", java.util.Arrays.toString(frame.calcMeshArray()));
        camera.setOffsetRatio(0, 0, 0, -33);
        // −33 moves the center up: 960 − 0.33 × 960 = 643.2, while the first mesh code is
        // unchanged.
        assertEquals(643.2f, frame.worldToClient(TOKYO).y, 0.01f);
        assertEquals("533946", frame.calcMeshArray()[0]);
    }
}
