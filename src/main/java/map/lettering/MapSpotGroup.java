/*
 * Collects labels into one tappable marker drawn at the group's location. addLabels marks the
 * group dirty, and the next drawMarker then rebuilds the spot list and the marker sprite, picked
 * by the label count, before it projects the location to the screen and renders the view. A tap on
 * the marker reports the spots from the last rebuild, together with the region that encloses them,
 * to the click listener. updateMarker and addLabels synchronize on the group, so labels added from
 * another thread are picked up on the next rebuild.
 */
package map.lettering;

import android.graphics.PointF;

import app.render.GraphicContext;
import app.texture.SpriteHandler;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;
import com.sysazo.components.map3.render.manager.common.type.marker.INTGroupingMarkerCountScaleSetting;
import com.sysazo.components.map3.render.manager.common.type.marker.NTGroupingMarkerImageData;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringGroupingOption;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.type.NTZoomRange;
import com.sysazo.components.map3.util.GeoRegionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import map.view.MapCamera;
import map.view.MapFrame;

/**
 * Groups multiple labels into one marker
 */
public class MapSpotGroup implements NTGLView.Listener {

    /**
     * Receives the grouped spots and the coordinate region enclosing their display coordinates
     * when the marker is tapped.
     */
    public interface GroupClickListener {
        void onMapSpotLetteringGroupClick(List<NTMapSpotData> data, NTCoordinateRegion region);
    }

    private List<MapSpotLabel> labels;     //collection of labels that all belong to a this group
    private List<NTMapSpotData> spots;     //spots of the grouped labels

    private NTGLView view;
    /**
     * Starts at 1 and changes only when a count-scale setting is present; otherwise it keeps its
     * last value.
     */
    private float scale;
    private GroupClickListener clickListener;
    private NTGeoLocation location;         //center of the group
    private boolean dirty = false;          //true if marker needs an update
    private NTMapSpotLetteringGroupingOption groupingOption;


    /**
     * Creates the marker holder
     *
     * @param newOption - current grouping option
     */
    public MapSpotGroup(NTMapSpotLetteringGroupingOption newOption) {
        this.labels = new ArrayList<>();
        this.spots = new ArrayList<>();
        this.groupingOption = newOption;
        this.scale = 1f;
        // The view starts at 0×0 with no texture until updateMarker attaches one, and the group
        // registers itself to receive its click callbacks.
        this.view = new NTGLView(0, 0);
        this.view.setListener(this);
    }

    private synchronized void updateMarker(GraphicContext graphicContext) {
        // The flag is cleared before the image lookup, so if no bitmap exists for the current
        // count, the previous texture stays until addLabels marks the group dirty again.
        if (!dirty) return;
        //prepare marker
        dirty = false;
        // Spots are rebuilt from scratch in label order because onClick reports this list.
        spots.clear();
        for (MapSpotLabel label : labels) {
            spots.add(label.getSpot());
        }
        NTMapSpotLetteringGroupingOption option = this.groupingOption;
        // The image is chosen by the number of grouped labels; for example, a group of 5 labels
        // asks for the image for count 5.
        NTGroupingMarkerImageData markerData = option.getMarkerImage().getMarkerImageData(labels.size());
        if (markerData == null || markerData.getMarkerBitmap() == null) {
            return;
        }
        // The old textures are released before the new sprite is attached, so the previous
        // marker's resources are freed.
        view.releaseTextures(graphicContext);
        SpriteHandler marker = new SpriteHandler(graphicContext,
                markerData.getMarkerBitmap());
        INTGroupingMarkerCountScaleSetting setting = option.getMarkerImage().getMarkerScaleSetting();
        if (setting != null) this.scale = setting.getScale(labels.size());
        view.setTexture(marker, NTGLView.NTGLTextureType.NORMAL);
        view.setGravity(markerData.getGravity());
    }

    @Override
    public void onUpdate(NTGLView view) {
    }

    @Override
    public void onLongClick(NTGLView view) {
    }

    @Override
    public void onClick(NTGLView view) {
        if (clickListener == null) return;
        final List<NTGeoLocation> locations = new ArrayList<>();
        // Reads spots as of the last rebuild, so labels added after it are reported only once
        // drawMarker has run again.
        for (NTMapSpotData data : spots) {
            locations.add(data.getDispCoordinate());
        }
        NTCoordinateRegion region = GeoRegionUtil.createRegion(locations);
        clickListener.onMapSpotLetteringGroupClick(spots, region);
    }

    @Override
    public void onDragStart(NTGLView view, NTVector2 position) {
    }

    @Override
    public void onDragMove(NTGLView view, NTVector2 position) {
    }

    @Override
    public void onDragEnd(NTGLView view) {
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MapSpotGroup)) {
            return false;
        }
        MapSpotGroup that = (MapSpotGroup) o;
        // Location must be set before equals or hashCode is used, since both read it along with
        // the label list.
        return this.location.equals(that.location)
                && this.labels.equals(that.labels);
    }

    /**
     * Allows to add new labels to the group
     *
     * @param labels collection of marked labels
     */
    public synchronized void addLabels(Set<MapSpotLabel> labels) {
        // The list keeps duplicates, so adding a label that is already present lists it twice and
        // raises the count used to pick the marker image.
        this.labels.addAll(labels);
        this.dirty = true;
    }

    /**
     * Releases the marker view's textures, as MapSpotLabel.drawAll does for a label that is taken
     * off the map. The marker is built again only once addLabels marks the group dirty.
     *
     * @param graphicContext - OpenGL graphic context in which the textures are released
     */
    public void draw(GraphicContext graphicContext) {
        this.view.releaseTextures(graphicContext);
    }

    @Override
    public int hashCode() {
        int h = 0;
        // XOR of the same two hashes that equals compares, which keeps the two methods consistent.
        h ^= (this.location.hashCode());
        h ^= (this.labels.hashCode());
        return h;
    }

    public List<MapSpotLabel> getLabels() {
        return this.labels;
    }

    public NTMapSpotLetteringGroupingOption getGroupingOption() {
        return groupingOption;
    }

    public NTGeoLocation getLocation() {
        return location;
    }

    boolean isZoomEnabled(float tileLevel) {
        NTZoomRange range = groupingOption.getEnableZoomRange();
        // With no range, grouping applies at every zoom level.
        if (range == null) return true;
        return range.contains(tileLevel);
    }

    void drawMarker(GraphicContext graphicContext, MapFrame frame) {
        MapCamera camera = frame.getCamera();
        // The rebuild runs before positioning so that the scale and texture are current; location
        // must already be set, because it is projected to client coordinates next.
        updateMarker(graphicContext);
        PointF loc = camera.worldToClient(location);
        this.view.setScale(scale, scale);
        this.view.setPosition(loc.x, loc.y);
        this.view.render(graphicContext, camera);
    }

    public void setVisible(boolean visible) {
        // Only touch handling changes here, and drawMarker still draws the marker.
        view.setTouchEnabled(visible);
    }

    public void setLocation(NTGeoLocation location) {
        this.location = location;
    }

    public void setClickListener(GroupClickListener clickListener) {
        this.clickListener = clickListener;
    }

    boolean handleTouch(NTTouchEvent event) {
        // Returns whether the marker view consumed the event.
        return this.view.onTouchEvent(event);
    }
}
