package mapstate;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.marker.MarkerStateBase;
import com.sysazo.components.map3.type.MarkerStyle;

import java.util.LinkedHashSet;
import java.util.List;

import map.view.MapFrame;

/**
 * What the renderer's layers read of the user location marker (the one the marker layer is given
 * as its location marker): whether it is shown, its accuracy circle style and its states. It also
 * hands the layers' requests on to the renderer through Callbacks.
 */
public class MarkerProvider {

    /** The renderer's side of the provider. */
    public interface Callbacks {

        void onPaletteChanged(NTMapDataType.NTPaletteType paletteType, NTMapDataType.NTDayNightMode nightMode);

        void onPreloadMeshesChanged(LinkedHashSet<String> meshes);

        void onTrafficInfoLayerTypeChanged(NTMapDataType.NTTrafficInfoLayerType type);
    }

    /** What the provider reads of the location marker. */
    public interface LocationSource {

        boolean isHidden();

        MarkerStyle getMarkerStyle();

        List<MarkerStateBase> getMarkerStates();
    }

    private final Callbacks callbacks;
    private volatile LocationSource locationMarker;

    /**
     * @param frame the renderer the provider belongs to (the marker layer asks it for frames itself)
     */
    public MarkerProvider(MapFrame frame, Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Sets the location marker; null: none. */
    public void setLocationMarker(LocationSource marker) {
        this.locationMarker = marker;
    }

    /** Whether a location marker is set and not hidden. */
    public boolean isEnabled() {
        LocationSource marker = locationMarker;
        return marker != null && !marker.isHidden();
    }

    /** The location marker's style, or null without a location marker. */
    public MarkerStyle getStyle() {
        LocationSource marker = locationMarker;
        return marker == null ? null : marker.getMarkerStyle();
    }

    /** The location marker's states (its live list), or null without a location marker. */
    public List<MarkerStateBase> getMarkers() {
        LocationSource marker = locationMarker;
        return marker == null ? null : marker.getMarkerStates();
    }

    /** Asks for the meshes to be loaded ahead, in the given order. */
    public void requestMeshes(LinkedHashSet<String> meshes) {
        callbacks.onPreloadMeshesChanged(meshes);
    }
}
