package com.sysazo.components.map3.render.manager.turnrestriction.data;

import com.sysazo.components.common.location.NTGeoLocation;
import java.util.List;

/**
 * One way out of an intersection from an in-link: where its icon goes, its shape and the restrictions on taking it (empty: none).
 */
public class NTTurnRestrictionOutLinkData {
    private final NTGeoLocation mIconCoord;
    private final List<NTGeoLocation> mCoordList;
    private final List<NTTurnRestrictionOutLinkRestrictionData> mProperties;

    public NTTurnRestrictionOutLinkData(NTGeoLocation iconCoord, List<NTGeoLocation> coordList, List<NTTurnRestrictionOutLinkRestrictionData> properties) {
        mIconCoord = iconCoord;
        mCoordList = coordList;
        mProperties = properties;
    }

    public NTGeoLocation getIconCoord() {
        return mIconCoord;
    }

    public List<NTGeoLocation> getCoordList() {
        return mCoordList;
    }

    public List<NTTurnRestrictionOutLinkRestrictionData> getProperties() {
        return mProperties;
    }
}
