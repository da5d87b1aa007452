/*
 * Tracks which map spot labels belong to which group, with each group keyed by a MapSpotGroup
 * leader, next to the fixed list of labels given at construction. Callers register groups, move
 * labels in or out per leader, ask which group holds a label, and ask for the labels outside every
 * group. Groups keep insertion order, and membership edits for an unknown leader are ignored.
 */
package com.sysazo.components.map3.render.manager.mapspot.grouping;

import map.lettering.MapSpotGroup;
import map.lettering.MapSpotLabel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NTMapSpotLetteringGroupingData {

    /**
     * Stores each caller's set by reference, so membership edits made here and by the caller are
     * seen by both.
     */
    private final Map<MapSpotGroup, Set<MapSpotLabel>> mGroupingElementMap = new LinkedHashMap<>();
    /**
     * Copied once at construction and never changed; labels added to groups later need not appear
     * in it.
     */
    private final List<MapSpotLabel> mAllGroupingElements;

    public NTMapSpotLetteringGroupingData(Collection<MapSpotLabel> mapSpotElements) {
        mAllGroupingElements = new ArrayList<>(mapSpotElements);
    }

    public void addElementToExistGroup(MapSpotGroup leader, MapSpotLabel element) {
        if (mGroupingElementMap.get(leader) == null) {
            return;
        }
        mGroupingElementMap.get(leader).add(element);
    }

    public void addGroup(MapSpotGroup leader, Set<MapSpotLabel> elementSet) {
        mGroupingElementMap.put(leader, elementSet);
    }

    public Set<MapSpotLabel> getGroupedElementSet(MapSpotGroup leader) {
        return mGroupingElementMap.get(leader);
    }

    public Set<MapSpotGroup> getLeaderLabelSet() {
        return mGroupingElementMap.keySet();
    }

    /**
     * Scans groups in insertion order and returns the first group whose set holds the label, or
     * null when no group does.
     */
    public Map.Entry<MapSpotGroup, Set<MapSpotLabel>> getOwnGrouped(MapSpotLabel label) {
        Map.Entry<MapSpotGroup, Set<MapSpotLabel>> resultEntry = null;

        for (Map.Entry<MapSpotGroup, Set<MapSpotLabel>> setEntry : mGroupingElementMap.entrySet()) {
            if (setEntry.getValue().contains(label)) {
                resultEntry = setEntry;
                break;
            }
        }

        return resultEntry;
    }

    /**
     * The label must be in some group, or getOwnGrouped returns null and this throws
     * NullPointerException.
     */
    public MapSpotGroup getOwnGroupedLabel(MapSpotLabel label) {
        return getOwnGrouped(label).getKey();
    }

    public Set<MapSpotLabel> getRemainElementSet() {
        // オール化
        Set<MapSpotLabel> remainElementSet = new HashSet<>(mAllGroupingElements);

        // グループに属する要素の集合
        Set<MapSpotLabel> shiftSet = new HashSet<>();
        Set<MapSpotLabel> entrySet;
        for (Set<MapSpotLabel> set : mGroupingElementMap.values()) {
            entrySet = set;
            for (MapSpotLabel entry : entrySet) {
                shiftSet.add(entry);
            }
        }

        // Example: all labels {a, b, c} and one group {a, x} leave {b, c}; x is ignored because it
        // was never in the full list.
        remainElementSet.removeAll(shiftSet);

        // 返す
        return remainElementSet;
    }

    public boolean isGrouped(MapSpotLabel element) {
        for (Set<MapSpotLabel> set : mGroupingElementMap.values()) {
            if (set.contains(element)) {
                return true;
            }
        }

        return false;
    }

    public void removeElementFromExistCluster(MapSpotGroup leader, MapSpotLabel element) {
        if (mGroupingElementMap.get(leader) == null) {
            return;
        }
        mGroupingElementMap.get(leader).remove(element);
    }

    /**
     * Clears the click listener before dropping the group, even when the group was never
     * registered.
     */
    public void removeGroup(MapSpotGroup group) {
        group.setClickListener(null);
        mGroupingElementMap.remove(group);
    }
}
