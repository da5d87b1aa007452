/*
 * Carries one setting, the road class the next map match should prefer, which stays OTHER until
 * setPriorityRoadType replaces it.
 */
package com.sysazo.components.positioning2.location;

/**
 * 次のマップマッチに渡す条件（優先する道路の大分類）です.
 */
public class NTMapMatchCondition {

    private NTPositioningRoadType mPriorityRoadType = NTPositioningRoadType.OTHER;

    public NTPositioningRoadType getPriorityRoadType() {
        return mPriorityRoadType;
    }

    public void setPriorityRoadType(NTPositioningRoadType priorityRoadType) {
        mPriorityRoadType = priorityRoadType;
    }
}
