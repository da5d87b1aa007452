/*
 * Lays out, culls, draws and hit-tests map spot labels and spot groups on each frame. onDraw
 * gathers the registered labels, plus the labels of any group not enabled at the current tile
 * zoom, into per-frame pending lists. drawSpots then lays out each label, disables those that fail
 * the culling test, lets enabled ones reserve space in a polygon reductor and renders them in draw
 * order, and drawGroups draws the remaining group markers. What was drawn is kept in visible lists
 * that onTouch and getSpotsNear read under a lock on those lists. Adding and removing go through
 * synchronized methods that share the layer monitor with onDraw.
 */
package map.lettering;

import android.graphics.RectF;

import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.gl.NTBlendFactor;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.render.ndk.NTNvPolygonReductor;

import map.view.MapCamera;
import map.view.MapFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class SpotLetteringLayer extends BaseLayer implements MapSpotLabel.HideListener {

    /**
     * Draw order puts every OFF_ROUTE label before any ALONG_ROUTE one, then sorts by ascending
     * priority, then by ascending screen y, so later entries are drawn over earlier ones. Other
     * pairs of label types go straight to the priority test.
     */
    private static final Comparator<MapSpotLabel> drawOrder = new Comparator<MapSpotLabel>() {

        @Override
        public int compare(MapSpotLabel label1, MapSpotLabel label2) {
            if (label1.getLabelType() == NTMapDataType.NTMapSpotLetteringLabelType.OFF_ROUTE
                    && label2.getLabelType() == NTMapDataType.NTMapSpotLetteringLabelType.ALONG_ROUTE) {
                return -1;
            }
            if (label1.getLabelType() == NTMapDataType.NTMapSpotLetteringLabelType.ALONG_ROUTE
                    && label2.getLabelType() == NTMapDataType.NTMapSpotLetteringLabelType.OFF_ROUTE) {
                return 1;
            }
            if (label1.getPriority() < label2.getPriority()) {
                return -1;
            }
            if (label1.getPriority() > label2.getPriority()) {
                return 1;
            }
            if(label1.getScreenPos().y < label2.getScreenPos().y) {
                return -1;
            }
            if(label1.getScreenPos().y > label2.getScreenPos().y) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Ascending label count, so groups with more labels are drawn last and, because onTouch walks
     * the visible list backwards, get touches first.
     */
    private static final Comparator<MapSpotGroup> groupSizeOrder = new Comparator<MapSpotGroup>() {

        @Override
        public int compare(MapSpotGroup group1, MapSpotGroup group2) {
            final int size1 = group1.getLabels().size();
            final int size2 = group2.getLabels().size();
            if (size1 < size2) {
                return -1;
            }
            if (size1 > size2) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Culling order puts ALONG_ROUTE before OFF_ROUTE, then higher priority first; at equal
     * priority a label that was visible in the previous frame comes first. It is an instance
     * comparator because it reads visibleSpots.
     */
    private final Comparator<MapSpotLabel> cullOrder = new Comparator<MapSpotLabel>() {

        @Override
        public int compare(MapSpotLabel label1, MapSpotLabel label2) {
            if (label1.getLabelType() == NTMapDataType.NTMapSpotLetteringLabelType.ALONG_ROUTE
                    && label2.getLabelType() == NTMapDataType.NTMapSpotLetteringLabelType.OFF_ROUTE) {
                return -1;
            }
            if (label1.getLabelType() == NTMapDataType.NTMapSpotLetteringLabelType.OFF_ROUTE
                    && label2.getLabelType() == NTMapDataType.NTMapSpotLetteringLabelType.ALONG_ROUTE) {
                return 1;
            }
            if (label1.getPriority() == label2.getPriority()) {
                if (visibleSpots.contains(label1) && !visibleSpots.contains(label2)) {
                    return -1;
                }
                if (!visibleSpots.contains(label1) && visibleSpots.contains(label2)) {
                    return 1;
                }
                return 0;
            }
            if (label1.getPriority() > label2.getPriority()) {
                return -1;
            }
            if (label1.getPriority() < label2.getPriority()) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Supplied by the owner and used when the culling type is OVERLAP_WITH_ANNOTATION; it is never
     * cleared or destroyed here.
     */
    private final NTNvPolygonReductor annotationReductor;
    /**
     * Owned by the layer, cleared before each frame's culling and destroyed in onDestroy.
     */
    private final NTNvPolygonReductor reductor;

    private List<MapSpotLabel> spots;
    /**
     * Per-frame scratch lists, filled and cleared within onDraw.
     */
    private List<MapSpotLabel> pendingSpots;
    /**
     * Hold what was drawn in the last frame, in drawing order.
     */
    private List<MapSpotLabel> visibleSpots;

    private List<MapSpotGroup> groups;
    private List<MapSpotGroup> pendingGroups;
    private List<MapSpotGroup> visibleGroups;

    /**
     * Read by drawSpots and isCulled on every frame, so a change takes effect on the next draw.
     */
    private NTMapDataType.NTMapSpotLetteringCullingType cullingType;

    public SpotLetteringLayer(MapFrame owner, NTNvPolygonReductor annotationReductor) {
        super(owner);
        this.annotationReductor = annotationReductor;
        this.reductor = new NTNvPolygonReductor();

        this.spots = Collections.synchronizedList(new ArrayList<MapSpotLabel>());
        this.pendingSpots = Collections.synchronizedList(new ArrayList<MapSpotLabel>());
        this.visibleSpots = Collections.synchronizedList(new ArrayList<MapSpotLabel>());

        this.groups = Collections.synchronizedList(new ArrayList<MapSpotGroup>());
        this.pendingGroups = Collections.synchronizedList(new ArrayList<MapSpotGroup>());
        this.visibleGroups = Collections.synchronizedList(new ArrayList<MapSpotGroup>());
    }

    /**
     * Sorts the groups by size, draws each group's marker and records the group as visible; an
     * empty list just clears the visible groups. If the sort throws IllegalArgumentException, the
     * groups are drawn in whatever order the list has at that point.
     */
    private void drawGroups(GraphicContext gfx, MapFrame owner, List<MapSpotGroup> groups) {
        synchronized (this.visibleGroups) {
            if (groups.isEmpty()) {
                this.visibleGroups.clear();
                return;
            }
            try {
                Collections.sort(groups, groupSizeOrder);
            } catch (IllegalArgumentException ignored) {}

            this.visibleGroups.clear();
            for (MapSpotGroup group : groups) {
                group.drawMarker(gfx, owner);
                this.visibleGroups.add(group);
            }
        }
    }

    private void drawSpots(GraphicContext gfx, MapFrame owner, List<MapSpotLabel> spots) {
        synchronized (this.visibleSpots) {
            if (spots.isEmpty()) {
                this.visibleSpots.clear();
                return;
            }

            final NTNvPolygonReductor reductor;
            // With OVERLAP_WITH_ANNOTATION the shared reductor keeps whatever it already holds;
            // otherwise the layer's own reductor starts empty on each frame.
            if (this.cullingType == NTMapDataType.NTMapSpotLetteringCullingType.OVERLAP_WITH_ANNOTATION) {
                reductor = this.annotationReductor;
            } else {
                reductor = this.reductor;
                reductor.clear();
            }

            // The cull sort runs before visibleSpots is cleared, so cullOrder still sees the
            // labels that were visible in the previous frame.
            if (this.cullingType != NTMapDataType.NTMapSpotLetteringCullingType.NONE) {
                try {
                    Collections.sort(spots, cullOrder);
                } catch (IllegalArgumentException ignored) {}
            }

            this.visibleSpots.clear();

            // Every label is laid out with its own modifier and then enabled or disabled against
            // the reductor before any label reserves area; only the enabled ones reduce it in the
            // next loop.
            for (MapSpotLabel label : spots) {
                final RectF bounds = label.layout(owner.getCamera(), label.getModifier());
                if (isCulled(reductor, bounds)) {
                    label.setEnabled(false);
                } else {
                    label.setEnabled(true);
                }
            }

            for (MapSpotLabel label : spots) {
                if (label.isEnabled()) {
                    label.reduce(reductor);
                }
            }

            // Re-sorted into draw order after culling; each label whose render returns true joins
            // the visible list, in drawing order.
            try {
                Collections.sort(spots, drawOrder);
            } catch (IllegalArgumentException ignored) {}

            for (MapSpotLabel label : spots) {
                if (label.render(gfx, owner)) {
                    this.visibleSpots.add(label);
                }
            }
        }
    }

    /**
     * OVERLAP and OVERLAP_WITH_ANNOTATION both cull a rectangle that the reductor reports as not
     * free; every other type keeps the label.
     */
    private boolean isCulled(NTNvPolygonReductor reductor, RectF bounds) {
        switch (this.cullingType) {
            case OVERLAP:
                return !reductor.isSpace(bounds.left, bounds.top, bounds.right, bounds.bottom);
            case OVERLAP_WITH_ANNOTATION:
                return !reductor.isSpace(bounds.left, bounds.top, bounds.right, bounds.bottom);
            default:
                return false;
        }
    }

    /**
     * Called by a label through the hide listener registered in addSpots; it only asks for another
     * frame.
     */
    @Override
    public void onHidden() {
        requestRedraw();
    }

    @Override
    protected synchronized void onDraw(GraphicContext gfx, MapFrame owner) {
        final MapCamera camera = owner.getCamera();
        camera.setProjectionOrtho2D();
        gfx.setBlendFunc(NTBlendFactor.SRC_ALPHA, NTBlendFactor.ONE_MINUS_SRC_ALPHA);

        this.pendingSpots.addAll(this.spots);
        this.pendingGroups.addAll(this.groups);

        // A group that is disabled at the current zoom is broken up for this frame: its labels
        // join the spot pass and the group leaves the marker pass. Spots are drawn before group
        // markers, so the markers end up on top.
        for (MapSpotGroup group : this.groups) {
            if (!group.isZoomEnabled(camera.getTileZoomLevel())) {
                this.pendingSpots.addAll(group.getLabels());
                this.pendingGroups.remove(group);
            }
        }

        drawSpots(gfx, owner, this.pendingSpots);
        drawGroups(gfx, owner, this.pendingGroups);

        // Cleared after drawing so that labels and groups do not pile up across frames.
        this.pendingSpots.clear();
        this.pendingGroups.clear();

        // Restores the blend function and the perspective projection that were changed at the
        // start.
        gfx.setBlendFunc(NTBlendFactor.ONE, NTBlendFactor.ONE_MINUS_SRC_ALPHA);
        camera.setProjectionPerspective();
    }

    @Override
    public void prepareDraw(GraphicContext gfx) {
    }

    /**
     * Groups are tried before spots, each list from its last element back, so what was drawn last
     * gets the touch first; the first handler that returns true ends the search.
     */
    @Override
    protected boolean onTouch(NTTouchEvent event) {
        synchronized (this.visibleGroups) {
            ListIterator<MapSpotGroup> it = this.visibleGroups.listIterator(this.visibleGroups.size());
            while (it.hasPrevious()) {
                if (it.previous().handleTouch(event)) {
                    return true;
                }
            }
        }
        synchronized (this.visibleSpots) {
            ListIterator<MapSpotLabel> it = this.visibleSpots.listIterator(this.visibleSpots.size());
            while (it.hasPrevious()) {
                if (it.previous().handleTouch(event)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onUnload() {
    }

    public synchronized void addGroups(List<MapSpotGroup> groups) {
        this.groups.addAll(groups);
    }

    /**
     * New labels start disabled, with this layer as their hide listener, and become enabled only
     * once a drawSpots pass finds room for them.
     */
    public synchronized void addSpots(List<MapSpotLabel> spots) {
        this.spots.addAll(spots);
        for (MapSpotLabel spot : spots) {
            spot.setHideListener(this);
            spot.setEnabled(false);
        }
    }

    /**
     * Only the layer's own reductor is destroyed; the annotation reductor is left to whoever
     * supplied it.
     */
    @Override
    public void onDestroy() {
        this.reductor.destroy();
    }

    public List<NTMapSpotData> getSpotsNear(float x, float y, float radius) {
        List<NTMapSpotData> spots = new ArrayList<>();
        // The radius is squared once before it is compared with the squared distance from
        // getScreenPos() to (x, y); for example, radius 10 gives a threshold of 100. Only labels
        // drawn in the last frame are considered.
        radius *= radius;
        synchronized (this.visibleSpots) {
            for (MapSpotLabel label : this.visibleSpots) {
                final float distance = label.getScreenPos().distance(x, y);
                // A label exactly at the radius is excluded because the test is strictly less
                // than.
                if (distance * distance < radius) {
                    spots.add(label.getSpot());
                }
            }
        }
        return spots;
    }

    public synchronized void removeGroups(List<MapSpotGroup> groups) {
        this.groups.removeAll(groups);
    }

    /**
     * Listeners are cleared before removal, so removed labels no longer trigger redraws.
     */
    public synchronized void removeSpots(List<MapSpotLabel> spots) {
        for (MapSpotLabel spot : spots) {
            spot.setHideListener(null);
        }
        this.spots.removeAll(spots);
    }

    public void setCullingType(NTMapDataType.NTMapSpotLetteringCullingType cullingType) {
        this.cullingType = cullingType;
    }
}
