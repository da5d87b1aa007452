/*
 * Holds one searched route as an ordered list of sub-routes, each an ordered list of links,
 * together with the section it was searched for, its route ID, its departure point and time, and
 * the toll charge breakdown. Positions on the route are {sub-route index, link index} pairs. The
 * lookup, distance, time and coordinate methods all walk the same sub-route list in order, and for
 * positions outside it they return -1, {-1, -1} or null. The reroute and route-check builders turn
 * a guidance match result into a new search section and request that start at the matched position
 * and drop the via spots already passed.
 */
package com.sysazo.components.routesearch.route;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.NTWalkSection;
import com.sysazo.components.routesearch.search.RouteRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 一経路の探索結果（探索した区間・ルートID・出発地・出発時刻・サブルートの並び）です。
 */
public class NTNvRouteResult {

    /**
     * Counter shared by every instance in the process; incrementAndGet is atomic, so objects built
     * concurrently still get distinct handles, and the first handle is 1.
     */
    private static final AtomicLong HANDLES = new AtomicLong();

    /**
     * Fixed at construction and returned by getRouteResultPointer, so it stays the same for the
     * life of this object.
     */
    private final long mHandle = HANDLES.incrementAndGet();
    private final NTRouteSection mSection;
    private final String mRouteId;
    private final NTGeoLocation mDeparture;
    private final Date mDepartureTime;
    private final List<NTNvSubRoute> mSubRoutes;
    private final List<NTChargeDetail> mChargeDetails;

    public NTNvRouteResult(NTRouteSection section, String routeId, NTGeoLocation departure, Date departureTime,
                           List<NTNvSubRoute> subRoutes) {
        // A route built without charge details gets an empty charge list rather than null.
        this(section, routeId, departure, departureTime, subRoutes, Collections.<NTChargeDetail>emptyList());
    }

    /**
     * Both lists are copied into new ArrayLists, so later changes to the caller's lists do not
     * reach this route; passing null for either list fails in the ArrayList constructor.
     */
    public NTNvRouteResult(NTRouteSection section, String routeId, NTGeoLocation departure, Date departureTime,
                           List<NTNvSubRoute> subRoutes, List<NTChargeDetail> chargeDetails) {
        mChargeDetails = new ArrayList<NTChargeDetail>(chargeDetails);
        mSection = section;
        mRouteId = routeId;
        mDeparture = departure;
        mDepartureTime = departureTime;
        mSubRoutes = new ArrayList<NTNvSubRoute>(subRoutes);
    }

    /**
     * この経路を探索した区間
     */
    public NTRouteSection getRouteSection() {
        return mSection;
    }

    public String getRouteID() {
        return mRouteId;
    }

    /**
     * 出発地の座標
     */
    public NTGeoLocation getDeparture() {
        return mDeparture;
    }

    public Date getDepartureTime() {
        return mDepartureTime;
    }

    public int getSubRouteCount() {
        return mSubRoutes.size();
    }

    public NTNvSubRoute getSubRoute(int index) {
        // Out-of-range indexes give null instead of an exception; getLinkId,
        // computeDistanceToNextNode and other callers test for that null.
        return index < 0 || index >= mSubRoutes.size() ? null : mSubRoutes.get(index);
    }

    /**
     * 経路本体（サブルートの並び）
     */
    public NTNvRoute getTheRoute() {
        // Builds a new NTNvRoute from the sub-route list on every call rather than caching one.
        return new NTNvRoute(mSubRoutes);
    }

    public List<NTNvSubRoute> getSubRoutes() {
        // Read-only view backed by the internal list; nothing in this class changes that list
        // after construction.
        return Collections.unmodifiableList(mSubRoutes);
    }

    /**
     * 料金所ごとの料金の内訳（経路順）
     */
    public List<NTChargeDetail> getChargeDetailList() {
        return Collections.unmodifiableList(mChargeDetails);
    }

    /**
     * 経路が通る道路の並び。同じ道路IDのリンクが続く間は一つにまとめます。
     */
    public List<RoutePassedRoad> getRoutePassedRoads() {
        // Example: links with road IDs 5, 5, 7 in sub-route 0 and 7, 5 in sub-route 1 give roads
        // 5, 7, 5, because merging also runs across sub-route boundaries and only compares with
        // the previous link.
        List<RoutePassedRoad> roads = new ArrayList<RoutePassedRoad>();
        Integer last = null;
        for (NTNvSubRoute subRoute : mSubRoutes) {
            for (NTNvRouteLink link : subRoute.getLinks()) {
                if (last == null || last != link.getRoadId()) {
                    roads.add(new RoutePassedRoad(link.getRoadId()));
                    last = link.getRoadId();
                }
            }
        }
        return roads;
    }

    /**
     * 経路が通るフロアの数。この経路は屋内の階を持たないため、経路があれば屋外の一フロアです。
     */
    public int getFloorCount() {
        // An empty route has no floors, so getFloorInfo then returns null for every index.
        return mSubRoutes.isEmpty() ? 0 : 1;
    }

    /**
     * @return 範囲外の場合null
     */
    public NTRouteFloorInfo getFloorInfo(int floorIndex) {
        if (floorIndex < 0 || floorIndex >= getFloorCount()) {
            return null;
        }
        // The only valid index is 0, and that floor starts at sub-route 0, link 0, coordinate 0.
        return new NTRouteFloorInfo(NTRouteFloorInfo.FloorType.OUTDOOR, new NTRoutePosition(0, 0, 0));
    }

    /**
     * 指定した位置（{サブルート, リンク}）のリンクID。範囲外の場合-1。
     */
    public int getLinkId(int subRouteIndex, int linkIndex) {
        NTNvSubRoute subRoute = getSubRoute(subRouteIndex);
        if (subRoute == null || linkIndex < 0 || linkIndex >= subRoute.getLinkCount()) {
            return -1;
        }
        // The "link ID" here is the link's road ID, the same value getMatchingRouteIndex searches
        // for.
        return subRoute.getLink(linkIndex).getRoadId();
    }

    /**
     * 指定したリンクIDのリンクが経路上で最初に現れる位置（{サブルート, リンク}）。ない場合{-1, -1}。
     */
    public int[] getMatchingRouteIndex(int linkId) {
        // Matches on road ID and returns the first hit in route order, so a position from
        // getLinkId can map back to an earlier link that shares the same road ID.
        for (int sub = 0; sub < mSubRoutes.size(); sub++) {
            List<NTNvRouteLink> links = mSubRoutes.get(sub).getLinks();
            for (int link = 0; link < links.size(); link++) {
                if (links.get(link).getRoadId() == linkId) {
                    return new int[]{sub, link};
                }
            }
        }
        return new int[]{-1, -1};
    }

    /**
     * 指定したリンクの次のリンクの位置（{サブルート, リンク}）。サブルートの最後のリンクの次は次のサブルートの先頭です。
     * 次のリンクがない場合{-1, -1}。
     */
    public int[] getNextRouteIndex(int subRouteIndex, int linkIndex) {
        if (subRouteIndex < 0 || subRouteIndex >= mSubRoutes.size() || linkIndex < 0) {
            return new int[]{-1, -1};
        }
        // A linkIndex at or past the end of its sub-route falls through to the next sub-route.
        if (linkIndex + 1 < mSubRoutes.get(subRouteIndex).getLinkCount()) {
            return new int[]{subRouteIndex, linkIndex + 1};
        }
        // Empty sub-routes are skipped. Example: from the last link of sub-route 0, with sub-route
        // 1 empty and sub-route 2 non-empty, the result is {2, 0}.
        for (int i = subRouteIndex + 1; i < mSubRoutes.size(); i++) {
            if (mSubRoutes.get(i).getLinkCount() > 0) {
                return new int[]{i, 0};
            }
        }
        return new int[]{-1, -1};
    }

    /**
     * 開始リンクの始点から終了リンクの始点までの距離（m）。開始リンクを含み、終了リンクを含みません。
     * 終了位置が開始位置より前の場合-1。
     */
    public int computeDistanceToRouteIndex(int fromSubRouteIndex, int fromLinkIndex,
                                           int toSubRouteIndex, int toLinkIndex) {
        // Because toSubRouteIndex is below the size and not below fromSubRouteIndex,
        // fromSubRouteIndex is also in range. A fromLinkIndex past the end of its sub-route just
        // adds nothing.
        if (fromSubRouteIndex < 0 || fromLinkIndex < 0 || toSubRouteIndex >= mSubRoutes.size()
                || toSubRouteIndex < fromSubRouteIndex
                || (toSubRouteIndex == fromSubRouteIndex && toLinkIndex < fromLinkIndex)) {
            return -1;
        }
        int distance = 0;
        for (int sub = fromSubRouteIndex; sub <= toSubRouteIndex; sub++) {
            List<NTNvRouteLink> links = mSubRoutes.get(sub).getLinks();
            int first = sub == fromSubRouteIndex ? fromLinkIndex : 0;
            // toLinkIndex is clamped to the link count. Example: sub-route 0 links of 100, 200 and
            // 300 m and sub-route 1 links of 50 and 70 m, from {0, 1} to {1, 1}, give 200 + 300 +
            // 50 = 550.
            int end = sub == toSubRouteIndex ? Math.min(toLinkIndex, links.size()) : links.size();
            for (int link = first; link < end; link++) {
                distance += links.get(link).getDistance();
            }
        }
        return distance;
    }

    /**
     * 開始リンクの始点から終了リンクの始点までの所要時間（ミリ秒）。開始リンクを含み、終了リンクを含みません。
     * 終了位置が開始位置より前の場合-1。
     */
    public int computeTransitTimeToRouteIndex(int fromSubRouteIndex, int fromLinkIndex,
                                              int toSubRouteIndex, int toLinkIndex) {
        if (fromSubRouteIndex < 0 || fromLinkIndex < 0 || toSubRouteIndex >= mSubRoutes.size()
                || toSubRouteIndex < fromSubRouteIndex
                || (toSubRouteIndex == fromSubRouteIndex && toLinkIndex < fromLinkIndex)) {
            return -1;
        }
        int seconds = 0;
        for (int sub = fromSubRouteIndex; sub <= toSubRouteIndex; sub++) {
            List<NTNvRouteLink> links = mSubRoutes.get(sub).getLinks();
            int first = sub == fromSubRouteIndex ? fromLinkIndex : 0;
            int end = sub == toSubRouteIndex ? Math.min(toLinkIndex, links.size()) : links.size();
            for (int link = first; link < end; link++) {
                seconds += links.get(link).getTime();
            }
        }
        // Link times are summed in seconds and then converted. Example: links of 30 s and 45 s
        // give 75 s, returned as 75000.
        return seconds * 1000;
    }

    /**
     * 指定した位置（リンク上の形状点の位置と座標）からそのリンクの終点（次のノード）までの形状に沿った距離（m）。
     * リンクがない場合-1。
     */
    public int computeDistanceToNextNode(int subRouteIndex, int linkIndex, int coordIndex, NTGeoLocation location) {
        NTNvSubRoute subRoute = getSubRoute(subRouteIndex);
        if (subRoute == null || linkIndex < 0 || linkIndex >= subRoute.getLinkCount()) {
            return -1;
        }
        NTNvRouteLink link = subRoute.getLink(linkIndex);
        List<NTGeoLocation> coords = link.getCoordinates();
        int distance = 0;
        NTGeoLocation previous = location;
        // Measures from the given location to the shape point after coordIndex, then along the
        // remaining points. Example: with 5 points and coordIndex 2, the sum is location→p3 plus
        // p3→p4. A negative coordIndex starts at p0.
        for (int i = Math.max(coordIndex + 1, 0); i < coords.size(); i++) {
            distance += NTLocationUtil.getDistance(previous, coords.get(i));
            previous = coords.get(i);
        }
        return distance;
    }

    /**
     * 指定したリンク（{サブルート, リンク}）の始点から経路の形状に沿ってdistance（m）進んだ最初の形状点の座標。
     * 経路の終点を越える場合null。
     */
    public NTGeoLocation getCoordinateFromRouteIndex(double distance, int subRouteIndex, int linkIndex) {
        if (distance < 0 || subRouteIndex < 0 || linkIndex < 0) {
            return null;
        }
        double walked = 0;
        NTGeoLocation previous = null;
        for (int sub = subRouteIndex; sub < mSubRoutes.size(); sub++) {
            List<NTNvRouteLink> links = mSubRoutes.get(sub).getLinks();
            // Only the starting sub-route begins at linkIndex; every later sub-route is walked
            // from its first link.
            for (int link = sub == subRouteIndex ? linkIndex : 0; link < links.size(); link++) {
                for (NTGeoLocation coord : links.get(link).getCoordinates()) {
                    if (previous != null) {
                        walked += NTLocationUtil.getDistance(previous, coord);
                    }
                    // The first shape point has nothing walked before it, so a distance of 0
                    // returns the first point of the starting link. Links without shape points are
                    // passed over.
                    if (walked >= distance) {
                        return coord;
                    }
                    previous = coord;
                }
            }
        }
        return null;
    }

    /**
     * 指定したリンク（{サブルート, リンク}）の始点から数えてrouteIndex番目の形状点の座標。経路の終点を越える場合null。
     */
    public NTGeoLocation getCoordinateFromRouteIndex(int routeIndex, int subRouteIndex, int linkIndex) {
        // This int overload is the one chosen for an int argument; the double overload above
        // measures metres instead. Points are counted across links in route order.
        if (routeIndex < 0 || subRouteIndex < 0 || linkIndex < 0) {
            return null;
        }
        int remaining = routeIndex;
        for (int sub = subRouteIndex; sub < mSubRoutes.size(); sub++) {
            List<NTNvRouteLink> links = mSubRoutes.get(sub).getLinks();
            for (int link = sub == subRouteIndex ? linkIndex : 0; link < links.size(); link++) {
                List<NTGeoLocation> coords = links.get(link).getCoordinates();
                // Example: starting links with 3 and 4 shape points and routeIndex 5: 5 is not
                // below 3, leaving 2, which is below 4, so the result is the third point of the
                // second link.
                if (remaining < coords.size()) {
                    return coords.get(remaining);
                }
                remaining -= coords.size();
            }
        }
        return null;
    }

    /**
     * 現在地から探索し直すための区間を作ります。出発地を現在地にし、通過済みのサブルートの経由地を除き、
     * このルートのIDをリルート用に持たせます。車の区間には経路の探索条件（識別子）を適用します。
     * 車・徒歩以外の区間はリルートしないためnull。
     */
    public NTRouteSection createRouteSectionForReroute(NTGuidanceRouteMatchResult matchResult,
                                                       NTRouteSpotLocation start,
                                                       NTRouteSummary.RouteSearchIdentifier identifier) {
        final NTRouteSection section;
        // Works on a new section built by the copy constructor, so mSection's own origin and via
        // spots are not changed here.
        if (mSection instanceof NTCarSection) {
            NTCarSection carSection = new NTCarSection((NTCarSection) mSection);
            // Only a car search identifier is applied; any other identifier type leaves the copied
            // car section's search condition as it was.
            if (identifier instanceof NTCarRouteSummary.CarSearchIdentifier) {
                carSection.setRerouteSearchIdentifier((NTCarRouteSummary.CarSearchIdentifier) identifier);
            }
            section = carSection;
        } else if (mSection instanceof NTWalkSection) {
            section = new NTWalkSection((NTWalkSection) mSection);
        } else {
            return null;
        }
        section.setOriginSpot(start);
        // Sub-route i ends at via spot i, so the vias before the current sub-route are passed.
        int passed = matchResult == null ? 0 : Math.min(matchResult.getSubRouteIndex(), section.getViaSpotCount());
        // Removing index 0 repeatedly works because the remaining vias shift forward. Example:
        // sub-route index 2 with 3 vias removes the first two. A negative index gives a negative
        // count, so nothing is removed.
        for (int i = 0; i < passed; i++) {
            section.removeViaSpot(0);
        }
        // Carries this route's ID into the new section so the search knows which route it
        // replaces.
        section.setRouteIdForReroute(mRouteId);
        return section;
    }

    /**
     * 走行中の経路を確認し直す（ルートチェック）要求を作ります。区間はルートにマッチした位置と方位から
     * 探索し直す区間（createRouteSectionForReroute）で、要求はこのルートのIDとその位置を持ちます。
     * マッチしていない場合、車・徒歩以外の区間ではnull。
     */
    public RouteRequest createRouteCheckParameter(NTGuidanceRouteMatchResult matchResult,
                                                  NTRouteSummary.RouteSearchIdentifier identifier) {
        // A match result with no sub-route index (negative) cannot place the start on the route,
        // so no request is built.
        if (matchResult == null || matchResult.getSubRouteIndex() < 0) {
            return null;
        }
        NTGeoLocation location = matchResult.createLocation();
        NTRouteSpotLocation start = new NTRouteSpotLocation(location);
        start.setDirection(matchResult.getDirection());
        NTRouteSection section = createRouteSectionForReroute(matchResult, start, identifier);
        if (section == null) {
            return null;
        }
        // The request carries the section's transport type value, the matched sub-route index,
        // this route's ID and the matched coordinate.
        return new RouteRequest(section, section.getTransportType().getValue(),
                matchResult.getSubRouteIndex(), mRouteId, location);
    }

    /**
     * ネイティブの経路エンジンに渡す経路の参照です。この経路はJavaで保持するため、経路ごとに異なる0以外の値で経路を名指すだけです。
     */
    public long getRouteResultPointer() {
        return mHandle;
    }
}
