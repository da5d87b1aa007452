/*
 * Schedules and runs the clustering of marker conditions. Callers queue tasks with
 * addClusteringTask, take them oldest first with pollTask and pass each to
 * createClusterMarkerDataFromTask. That method clusters at the zoom level last recorded by
 * updateZoomLevel. This object's lock guards the queue and the zoom level, while clustering runs
 * outside it on a copy of the condition's elements.
 */
package com.sysazo.components.map3.render.manager.clustermarker.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker;
import com.sysazo.components.map3.render.manager.clustermarker.NTClusterElement;
import com.sysazo.components.map3.render.manager.clustermarker.NTClusterMarkerCondition;
import com.sysazo.components.map3.render.manager.clustermarker.NTClusterMarkerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Queues clustering tasks (at most one per condition, newest kept) and clusters a condition's
 * markers at the current whole zoom level. Visible elements are taken in descending cluster
 * priority; each element not yet in a cluster gathers the remaining ones within the cluster
 * distance (in Web Mercator pixels at that zoom level, 256 per tile) and, if it gathered any,
 * becomes a cluster shown as one leader marker at its location.
 */
public class NTMarkerClusteringHelper {

    private static final double TILE_SIZE = 256.0;
    private static final double MAX_LATITUDE = 85.0511287798;

    private final Context mContext;
    private final LinkedList<NTMarkerClusteringTask> mTasks = new LinkedList<>();
    /**
     * Starts at Integer.MIN_VALUE, so the first updateZoomLevel call reports a change for any real
     * level.
     */
    private int mZoomLevel = Integer.MIN_VALUE;

    public NTMarkerClusteringHelper(Context context) {
        mContext = context;
    }

    /**
     * @return whether the zoom level differs from the one clustered for so far
     */
    public synchronized boolean updateZoomLevel(int zoomLevel) {
        if (zoomLevel == mZoomLevel) {
            return false;
        }
        mZoomLevel = zoomLevel;
        return true;
    }

    public synchronized void addClusteringTask(NTMarkerClusteringTask task) {
        // Dropping the condition's earlier task keeps one task per condition, matched by identity.
        // The new task goes to the back, so a condition that keeps changing waits behind tasks
        // queued in the meantime.
        removeClusteringTaskByCondition(task.getCondition());
        mTasks.addLast(task);
    }

    /**
     * @return the oldest queued task, or null when none is queued
     */
    public synchronized NTMarkerClusteringTask pollTask() {
        return mTasks.pollFirst();
    }

    public synchronized void removeClusteringTaskByCondition(NTClusterMarkerCondition condition) {
        Iterator<NTMarkerClusteringTask> iterator = mTasks.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getCondition() == condition) {
                iterator.remove();
            }
        }
    }

    public NTMarkerClusteringResult createClusterMarkerDataFromTask(NTMarkerClusteringTask task) {
        int zoomLevel;
        // Reads the level under the lock so it stays the same for this whole run; the rest runs
        // unlocked, so tasks can still be queued meanwhile.
        synchronized (this) {
            zoomLevel = mZoomLevel;
        }
        NTClusterMarkerCondition condition = task.getCondition();
        List<NTClusterElement> elements = condition.getElements();
        int distance = condition.getClusterDistance();
        // The data gets every element, invisible ones included; only visible ones become
        // candidates below.
        NTClusterMarkerData data = new NTClusterMarkerData(zoomLevel, distance, elements,
                condition.getOnClusterMarkerClickListener());

        List<NTClusterElement> candidates = new ArrayList<>();
        for (NTClusterElement element : elements) {
            if (element.isVisible()) {
                candidates.add(element);
            }
        }
        // Collections.sort is stable, so elements of equal priority keep their order in the
        // condition.
        Collections.sort(candidates, new Comparator<NTClusterElement>() {
            @Override
            public int compare(NTClusterElement a, NTClusterElement b) {
                return Integer.compare(b.getClusterPriority(), a.getClusterPriority());
            }
        });
        List<PointF> pixels = new ArrayList<>(candidates.size());
        for (NTClusterElement element : candidates) {
            pixels.add(toWorldPixel(element.getLocation(), zoomLevel));
        }

        Set<NTClusterElement> assigned = new HashSet<>();
        // The squared distance is compared to avoid a square root, and widening to double first
        // keeps a large distance from overflowing int. For a distance of 40 the limit is 1600: an
        // element 30 px across and 20 px down gives 900 + 400 = 1300 and joins, and a point
        // exactly on the boundary also joins.
        double limit = (double) distance * distance;
        Bitmap clusterBitmap = condition.getClusterMarkerBitmap();
        for (int i = 0; i < candidates.size(); i++) {
            NTClusterElement leaderElement = candidates.get(i);
            if (assigned.contains(leaderElement)) {
                continue;
            }
            Set<NTClusterElement> members = new LinkedHashSet<>();
            members.add(leaderElement);
            PointF origin = pixels.get(i);
            // Only later elements are tried, so a leader gathers only elements of equal or lower
            // priority. Each is measured from the leader's own position, not from the cluster's
            // centre.
            for (int j = i + 1; j < candidates.size(); j++) {
                NTClusterElement other = candidates.get(j);
                if (assigned.contains(other)) {
                    continue;
                }
                double dx = pixels.get(j).x - origin.x;
                double dy = pixels.get(j).y - origin.y;
                if (dx * dx + dy * dy <= limit) {
                    members.add(other);
                }
            }
            // A leader with no neighbours is not marked assigned, but it can never join a later
            // cluster, because later leaders look only further along the list.
            if (members.size() < 2) {
                continue;
            }
            assigned.addAll(members);
            data.addCluster(createLeader(leaderElement.getLocation(), clusterBitmap), members);
        }
        return new NTMarkerClusteringResult(condition, data);
    }

    private InteractiveMarker createLeader(NTGeoLocation location, Bitmap bitmap) {
        InteractiveMarker leader = new InteractiveMarker(mContext);
        leader.setLocation(location);
        leader.setDragable(false);
        leader.setCalloutEnable(false);
        leader.setRotateble(false);
        leader.setProjectionEnabled(false);
        if (bitmap != null) {
            leader.setIconBitmap(bitmap);
        }
        return leader;
    }

    /**
     * @return the location's position in pixels on the Web Mercator world map at the zoom level
     */
    static PointF toWorldPixel(NTGeoLocation location, int zoomLevel) {
        // The world map is 256 * 2^zoom pixels square: 256 at level 0, 512 at level 1.
        double size = TILE_SIZE * Math.pow(2, zoomLevel);
        // Clamps to the Web Mercator limit, where y reaches 0 or size; at ±90 degrees the
        // logarithm below would be infinite.
        double latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, location.getLatitude()));
        double sin = Math.sin(Math.toRadians(latitude));
        double x = (location.getLongitude() + 180.0) / 360.0 * size;
        // y grows southward. At level 1, latitude 0 and longitude 0 give sin 0 and log 1 = 0, so x
        // = 180 / 360 * 512 = 256 and y = 0.5 * 512 = 256, the map's centre.
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new PointF((float) x, (float) y);
    }
}
