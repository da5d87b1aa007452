/*
 * Holds one leg of a route, from one spot to the next, as an ordered link list plus the highway
 * entrances along it. Distance and time are not stored; they are summed from the links on each
 * call.
 */
package com.sysazo.components.routesearch.route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 地点から次の地点までの一区間の経路（リンクの並び）です。
 */
public class NTNvSubRoute {

    private final List<NTNvRouteLink> mLinks;
    private final List<NTNvHighwayEntrance> mHighwayEntrances;

    public NTNvSubRoute(List<NTNvRouteLink> links) {
        this(links, Collections.<NTNvHighwayEntrance>emptyList());
    }

    public NTNvSubRoute(List<NTNvRouteLink> links, List<NTNvHighwayEntrance> highwayEntrances) {
        // Both lists are copied, so the leg does not change when the caller later edits its lists;
        // null lists are not accepted by the ArrayList constructor.
        mLinks = new ArrayList<NTNvRouteLink>(links);
        mHighwayEntrances = new ArrayList<NTNvHighwayEntrance>(highwayEntrances);
    }

    public int getLinkCount() {
        return mLinks.size();
    }

    public NTNvRouteLink getLink(int index) {
        return mLinks.get(index);
    }

    public List<NTNvRouteLink> getLinks() {
        return Collections.unmodifiableList(mLinks);
    }

    /**
     * 区間の経路が高速道路に入る入口の並び（経路順）
     */
    public List<NTNvHighwayEntrance> getHighwayEntrances() {
        return Collections.unmodifiableList(mHighwayEntrances);
    }

    /**
     * 区間の距離（m）
     */
    public int getDistance() {
        int distance = 0;
        for (NTNvRouteLink link : mLinks) {
            distance += link.getDistance();
        }
        return distance;
    }

    /**
     * 区間の所要時間（秒）
     */
    public int getTime() {
        // Sums the seconds of every link; an empty leg gives 0.
        int time = 0;
        for (NTNvRouteLink link : mLinks) {
            time += link.getTime();
        }
        return time;
    }
}
