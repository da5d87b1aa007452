package map.view;

import android.graphics.PointF;
import android.graphics.RectF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The camera of a map frame: the projection camera plus what the layers ask of the visible area
 * (client and draw rectangles, the mesh codes it covers).
 */
public class MapCamera extends NTNvProjectionCamera {

    public MapCamera() {
        super();
    }

    public void dispose() {
        destroy();
    }

    /** The area layers draw in: the client area below the sky. */
    public RectF getDrawArea() {
        RectF sky = getSkyRect();
        return new RectF(0f, Math.max(0f, sky.bottom), clientWidth, clientHeight);
    }

    /** True when the rectangle (client pixels) overlaps the draw area. */
    public boolean isRectInView(RectF rect) {
        return RectF.intersects(getDrawArea(), rect);
    }

    public void worldToClient(NTGeoLocation world, NTVector2 out) {
        out.set(worldToClient(world));
    }

    /** Ground point of the location's copy nearest the camera (see convertNearLocation). */
    public PointF worldToNearGround(NTGeoLocation world) {
        return worldToGround(convertNearLocation(world));
    }

    /**
     * Codes of the second-level standard meshes (JIS X 0410) the client area covers, the one of the
     * center location first, then outwards.
     */
    public String[] calcMeshArray() {
        return meshCodes(getBoundingRect(), location);
    }

    /** Codes of the second-level standard meshes the draw area covers. */
    public String[] calcDrawRectMeshArray() {
        RectF draw = getDrawArea();
        NTGeoLocation[] corners = {
                clientToWorld(draw.left, draw.top), clientToWorld(draw.right, draw.top),
                clientToWorld(draw.left, draw.bottom), clientToWorld(draw.right, draw.bottom)};
        NTGeoRect rect = new NTGeoRect(corners[0], corners[0]);
        for (NTGeoLocation c : corners) {
            rect.mMinLocation.set(Math.min(rect.mMinLocation.y, c.y), Math.min(rect.mMinLocation.x, c.x));
            rect.mMaxLocation.set(Math.max(rect.mMaxLocation.y, c.y), Math.max(rect.mMaxLocation.x, c.x));
        }
        return meshCodes(rect, location);
    }

    private static String[] meshCodes(NTGeoRect rect, NTGeoLocation center) {
        // a second-level mesh is 5 minutes of latitude by 7.5 minutes of longitude
        final double latStep = 5.0 / 60.0;
        final double lonStep = 7.5 / 60.0;
        int latFrom = (int) Math.floor(rect.mMinLocation.getLatitude() / latStep);
        int latTo = (int) Math.floor(rect.mMaxLocation.getLatitude() / latStep);
        int lonFrom = (int) Math.floor(rect.mMinLocation.getLongitude() / lonStep);
        int lonTo = (int) Math.floor(rect.mMaxLocation.getLongitude() / lonStep);
        final int centerLa = (int) Math.floor(center.getLatitude() / latStep);
        final int centerLo = (int) Math.floor(center.getLongitude() / lonStep);
        List<int[]> meshes = new ArrayList<>();
        for (int la = latFrom; la <= latTo; la++) {
            for (int lo = lonFrom; lo <= lonTo; lo++) {
                meshes.add(new int[]{la, lo, (la - centerLa) * (la - centerLa) + (lo - centerLo) * (lo - centerLo)});
            }
        }
        meshes.sort((a, b) -> Integer.compare(a[2], b[2]));
        Set<String> codes = new LinkedHashSet<>();
        for (int[] mesh : meshes) {
            int la = mesh[0];
            int lo = mesh[1];
            int lon1 = lo / 8 - 100;
            if (la < 0 || lon1 < 0 || lon1 > 99) {
                continue; // outside the area the mesh codes cover
            }
            codes.add(String.format(java.util.Locale.US, "%02d%02d%d%d", la / 8, lon1, la % 8, lo % 8));
        }
        return codes.toArray(new String[0]);
    }
}
