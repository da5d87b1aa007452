/*
 * Route point for an interchange, carrying its id, name, coordinates and setting state in public
 * mutable fields. It always reports road category EMPTY and is never the own location. The
 * interchange id is returned as the spot id, while spot code, node id, provider id and address
 * code are null. MasterViaPoint reads id into icId when a via point is built from it.
 */
package com.sysazo.contents.data.internal.route.point;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType;
import com.sysazo.map.helper.type.InterchangePointData;

public class RouteInterchangeData implements IRoutePoint {

    private static final long serialVersionUID = 1L;

    /**
     * IC名。
     */
    public String name;

    /**
     * 緯度。
     */
    public int lat;


    /**
     * 経度。
     */
    public int lon;

    // IC ID
    public String id;

    // 設定状況
    public InterchangeSettingType settingType = InterchangeSettingType.NO_SETTING;

    /**
     * Used by copy, which fills every field itself.
     */
    RouteInterchangeData() {
    }

    /**
     * コンストラクタ
     *
     * @hide
     */
    RouteInterchangeData(InterchangePointData original) {
        id = original.getId();
        name = original.getName();

        // The location passes through NTGeoLocation, so lat and lon hold the millisecond values
        // from getLatitudeMillSec and getLongitudeMillSec rather than the source's raw numbers.
        NTGeoLocation location = new NTGeoLocation();
        location.set(original.getLocation().getLatitude(), original.getLocation().getLongitude());
        lat = location.getLatitudeMillSec();
        lon = location.getLongitudeMillSec();

        settingType = original.getInterchangeSettingType();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getLatitude() {
        return lat;
    }

    @Override
    public int getLongitude() {
        return lon;
    }

    @Override
    public NTCarRoadCategory getRoadCategory() {
        return NTCarRoadCategory.EMPTY;
    }

    @Override
    public String getSpotId() {
        return id;
    }

    @Override
    public String getSpotCode() {
        return null;
    }

    @Override
    public String getNodeId() {
        return null;
    }

    @Override
    public String getProviderId() {
        return null;
    }

    @Override
    public String getAddressCode() {
        return null;
    }

    @Override
    public boolean isMyLocation() {
        return false;
    }

    @Override
    public IRoutePoint copy() {
        // All five fields are copied; the strings and the setting type are shared references.
        RouteInterchangeData newCopy = new RouteInterchangeData();

        newCopy.id = id;
        newCopy.name = name;
        newCopy.lat = lat;
        newCopy.lon = lon;
        newCopy.settingType = settingType;

        return newCopy;
    }


}
