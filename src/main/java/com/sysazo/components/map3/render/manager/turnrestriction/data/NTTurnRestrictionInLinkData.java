/*
 * Holds the restrictions met when entering from one link as a read-only value. It stores the link
 * id, the icon position and the list of ways out, each of which is a separate out-link value.
 */
package com.sysazo.components.map3.render.manager.turnrestriction.data;

import com.sysazo.components.common.location.NTGeoLocation;
import java.util.List;

/**
 * Turn restrictions met when entering an intersection from one link: the icon position and each way out.
 */
public class NTTurnRestrictionInLinkData {
    private final String mInLinkId;
    private final NTGeoLocation mIconCoord;
    /**
     * The caller's list instance; an empty list simply means no way out is described.
     */
    private final List<NTTurnRestrictionOutLinkData> mOutLinkDataList;

    /**
     * Stores the arguments as given, with no null checks.
     */
    public NTTurnRestrictionInLinkData(String inLinkId, NTGeoLocation iconCoord, List<NTTurnRestrictionOutLinkData> outLinkDataList) {
        mInLinkId = inLinkId;
        mIconCoord = iconCoord;
        mOutLinkDataList = outLinkDataList;
    }

    public String getInLinkId() {
        return mInLinkId;
    }

    public NTGeoLocation getIconCoord() {
        return mIconCoord;
    }

    public List<NTTurnRestrictionOutLinkData> getOutLinkDataList() {
        return mOutLinkDataList;
    }
}
