/*
 * Factory that turns the app's spot, node, user-data and detail records into IRoutePoint
 * implementations. Each create overload picks the point type from the identifiers the source has.
 * A spot code or a provider and spot id pair gives a spot-code point. A node id gives a node point
 * with road category ORDINARY_UNWARRANTED. Otherwise a plain or address point holds the name and
 * coordinates. createMyLocation needs a Context only to read the display name.
 */
package com.sysazo.contents.data.internal.route.point;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.contents.data.gson.spot.Node;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.autocomplete.AutoCompleteCandidate;
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData;
import com.sysazo.contents.data.gson.truckConnect.TruckConnectSpotJsonItem;
import com.sysazo.contents.data.internal.spot.detail.AdditionalPointData;
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.helper.type.InterchangePointData;
import com.sysazo.util.HyphenPairUtils;

/**
 * IRoutePointインターフェイスのファクトリクラス。
 */
public class RoutePointCreator {

    public static IRoutePoint create(Spot spot) {
        return new RouteSpotDataEx(spot, null);
    }

    public static IRoutePoint create(SpotShareSpotData spot) {
        TruckConnectSpotJsonItem pairItems = spot.getItems();
        if (pairItems == null) {
            // ペアデータがnullなら有効成分を取得できないのでnullを返す
            return null;
        }

        final RouteSpotShareSpotData point = new RouteSpotShareSpotData(spot);
        // The category becomes ORDINARY_UNWARRANTED only when the spot code is empty and the node
        // id is not. Otherwise it stays as the RouteSpotShareSpotData constructor left it.
        if (TextUtils.isEmpty(pairItems.getSpotCode()) && !TextUtils.isEmpty(spot.getItems().getNodeId()))
        {
            point.setRoadCategory(NTCarRoadCategory.ORDINARY_UNWARRANTED);
        }
        return point;
    }

    public static IRoutePoint createMyLocation(Context context) {
        // The display name comes from the route_current_location string resource; no coordinates
        // are stored.
        return new RouteMyLocationData(context.getString(R.string.route_current_location));
    }

    public static IRoutePoint create(Node node) {
        final RouteNodeIdData point = new RouteNodeIdData(
                node.getName(),
                node.getCoord().getLat(),
                node.getCoord().getLon(),
                node.getId(),
                node.getAddressCode()
        );
        // Node points always get ORDINARY_UNWARRANTED. It is set after construction because the
        // constructor leaves EMPTY.
        point.setRoadCategory(NTCarRoadCategory.ORDINARY_UNWARRANTED);
        return point;
    }

    public static IRoutePoint create(MySpot spot) {
        return create(spot, null);
    }

    public static IRoutePoint create(MySpot spot, String mAddressCode) {
        // Both spot id and provider id must be non-empty to build a spot-code point. Their joined
        // pair becomes the code, and the address code is passed through. If either one is empty,
        // the spot falls back to a RouteMySpotData.
        if (!TextUtils.isEmpty(spot.spotId) && !TextUtils.isEmpty(spot.provId)) {
            return new RouteSpotCodeDataEx(
                    HyphenPairUtils.joinWithHyphen(spot.provId, spot.spotId),
                    spot.name,
                    spot.lat,
                    spot.lon,
                    spot.cateCode,
                    spot.nodeId,
                    mAddressCode);
        }

        final RouteMySpotData point = new RouteMySpotData(
                spot.name,
                spot.lat,
                spot.lon,
                spot.nodeId,
                mAddressCode);
        // A non-empty node id switches the category from EMPTY to ORDINARY_UNWARRANTED.
        if (!TextUtils.isEmpty(spot.nodeId)) {
            point.setRoadCategory(NTCarRoadCategory.ORDINARY_UNWARRANTED);
        }

        return point;
    }

    public static IRoutePoint create(AutoCompleteCandidate item) {
        return new RouteSpotCodeData(item.getCode(), item.getName(), item.getCoord().getLat(),
                item.getCoord().getLon(), item.getCategoryCode());
    }

    public static IRoutePoint create(MyOffice office) {
        return new RouteMyOfficeData(office.areaName, office.areaLat, office.areaLon);
    }

    public static IRoutePoint create(String name, int lat, int lon) {
        // Plain point with road category EMPTY and no identifiers.
        return new RoutePointData(
                name,
                lat,
                lon
        );
    }

    /**
     * Tries the sources in order and returns at the first match: a loaded Spot from
     * AdditionalSpotData, then a spot code, then a node id, and last a plain or address point. For
     * example, an AdditionalSpotData whose spot data is null skips the first step and goes on to
     * the spot code check.
     */
    public static IRoutePoint create(Context context, IAdditionalData data) {
        if (data instanceof AdditionalSpotData) {
            final Spot spot = ((AdditionalSpotData) data).getSpot().getData();
            if (spot != null) {
                return new RouteSpotDataEx(spot, data.getName(), data.getNodeId());
            }
        }
        if (!TextUtils.isEmpty(data.getSpotCode())) {
            // The address wrapper and its data may each be null, so both are checked before the
            // code is read.
            String addressCode = null;
            if (data.getAddress() != null) {
                if (data.getAddress().getData() != null) {
                    addressCode = data.getAddress().getData().getCode();
                }
            }
            return new RouteSpotCodeDataEx(
                    data.getSpotCode(),
                    data.getName(),
                    data.getLatitude(),
                    data.getLongitude(),
                    data.getCategoryCode(),
                    data.getNodeId(),
                    addressCode);
        }

        String pointName = data.getName();

        // 仮の地点名の場合は住所名を名称に使う。
        boolean isSpotNameSelectAddressName = false;
        // When the name equals the placeholder name resource, the address name is tried first
        // (only AdditionalPointData has one), then the name in the address data. If the result is
        // empty, the placeholder is kept. For example, an AdditionalPointData whose address name
        // is an empty string skips the address-data lookup, because only null triggers it, and
        // ends up with the placeholder again.
        if (TextUtils.equals(pointName, context.getString(R.string.spot_detail_prepare_select_spot_name))) {
            if(data instanceof AdditionalPointData) {
                pointName = ((AdditionalPointData) data).getAddressName();
            } else {
                pointName = null;
            }
            if (pointName == null) {
                if (data.getAddress() != null) {
                    if (data.getAddress().getData() != null) {
                        pointName = data.getAddress().getData().getName();
                    }
                }
            }
            isSpotNameSelectAddressName = true;
        }
        if (isSpotNameSelectAddressName && TextUtils.isEmpty(pointName)) {
            pointName = data.getName();
        }

        String addressCode = null;
        if (data.getAddress() != null) {
            if (data.getAddress().getData() != null) {
                addressCode = data.getAddress().getData().getCode();
            }
        }

        RoutePointData routePointData;
        // An empty address code gives a RoutePointData, and any other gives a RouteAddressData;
        // both have category EMPTY at this point.
        if (TextUtils.isEmpty(addressCode)) {
            routePointData = new RoutePointData(
                    pointName,
                    data.getLatitude(),
                    data.getLongitude()
            );
        } else {
            routePointData = new RouteAddressData(
                    pointName,
                    data.getLatitude(),
                    data.getLongitude(),
                    addressCode
            );
        }
        // A node id takes precedence. The point built above is set aside, and a RouteNodeIdData
        // with the same name, coordinates and address code is returned in its place.
        if (!TextUtils.isEmpty(data.getNodeId())) {
            final RouteNodeIdData point = new RouteNodeIdData(
                    pointName,
                    data.getLatitude(),
                    data.getLongitude(),
                    data.getNodeId(),
                    addressCode);
            point.setRoadCategory(NTCarRoadCategory.ORDINARY_UNWARRANTED);
            return point;
        }

        // Reached only when there is no node id, so this category applies to the plain or address
        // point built above.
        if (data instanceof AdditionalPointData) {
            AdditionalPointData pointData = (AdditionalPointData) data;
            if (pointData.getOriginal() instanceof Address) {
                routePointData.setRoadCategory(NTCarRoadCategory.EMPTY);
            }
        }
        return routePointData;
    }

    public static RouteInterchangeData create(InterchangePointData data) {
        // The RouteInterchangeData constructor converts the interchange location to millisecond
        // coordinates.
        return new RouteInterchangeData(data);
    }
}
