package map.view;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.map3.render.helper.NTMeasurePerformanceHelper;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;

import app.map.camera.ZoomIndexConverter;
import app.texture.TextureCache;
import data.LabelLayerManager;
import mapstate.MarkerProvider;

import com.sysazo.components.map3.type.MapTileId;

import java.util.List;

/**
 * What a layer sees of the map it draws into: the frame's camera, its datum and floor, and a way
 * to ask for the next frame.
 */
public interface MapFrame {

    /** The camera of the frame being drawn. */
    MapCamera getCamera();

    /** The camera with the projection of the current pass. */
    NTNvProjectionCamera getProjectionCamera();

    /** The datum the frame's locations are in. */
    NTDatum getDatum();

    /** The indoor floor shown, or an empty NTFloorData outdoors. */
    NTFloorData getFloorData();

    /** Codes of the administrative meshes the frame covers. */
    String[] getAdministrativeMeshNames();

    /** The textures the frame's layers share (sprites and labels are loaded through it). */
    TextureCache getTextureCache();

    /** The map tiles the frame shows. */
    List<MapTileId> getDisplayTileList();

    /** The bridge to the map view the frame is drawn for; a frame outside a map view has none. */
    default LabelLayerManager getLabelLayerManager() {
        return null;
    }

    /** What the frame's layers read of the user location marker; a frame outside a map view has none. */
    default MarkerProvider getMarkerProvider() {
        return null;
    }

    /** Where the frame's layers report their draw measurements; a frame outside a map view has none. */
    default NTMeasurePerformanceHelper getMeasurePerformanceHelper() {
        return null;
    }

    /** Maps the frame's tile zoom levels to the zoom indices (mesh scales) the map data is drawn at. */
    default ZoomIndexConverter getZoomLevelMapper() {
        return new ZoomIndexConverter();
    }

    /** Asks for another frame to be drawn. */
    void requestRender();
}
