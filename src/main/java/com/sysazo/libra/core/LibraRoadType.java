/*
 * Road category converted to and from the road types of two positioning components and from the
 * route search's car road category.
 */
package com.sysazo.libra.core;

import com.sysazo.components.positioning.location.NTPositioningManager;
import com.sysazo.components.positioning2.location.NTPositioningRoadType;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;

public enum LibraRoadType {
    UNKNOWN,
    LOCAL,
    HIGHWAY;

    /**
     * UNKNOWN maps to UNKNOWN, HIGHWAY to EXPRESS, and LOCAL through the default branch to
     * GENERAL.
     */
    public NTPositioningManager.RoadType toPositioningRoadType() {
        switch (this) {
            case UNKNOWN:
                return NTPositioningManager.RoadType.UNKNOWN;
            case HIGHWAY:
                return NTPositioningManager.RoadType.EXPRESS;
            default:
                return NTPositioningManager.RoadType.GENERAL;
        }
    }

    /**
     * Same mapping as above, except UNKNOWN becomes OTHER in this component.
     */
    public NTPositioningRoadType toPositioning2RoadType() {
        switch (this) {
            case UNKNOWN:
                return NTPositioningRoadType.OTHER;
            case HIGHWAY:
                return NTPositioningRoadType.EXPRESS;
            default:
                return NTPositioningRoadType.GENERAL;
        }
    }

    /**
     * Inverse of toPositioningRoadType: a round trip such as LOCAL to GENERAL and back gives
     * LOCAL, and any road type other than UNKNOWN or EXPRESS becomes LOCAL.
     */
    public static LibraRoadType valueOf(NTPositioningManager.RoadType roadType) {
        switch (roadType) {
            case UNKNOWN:
                return LibraRoadType.UNKNOWN;
            case EXPRESS:
                return LibraRoadType.HIGHWAY;
            default:
                return LibraRoadType.LOCAL;
        }
    }

    /**
     * Only EXPRESS yields HIGHWAY; because the test uses ==, a null category yields LOCAL instead
     * of throwing.
     */
    public static LibraRoadType valueOf(NTCarRoadCategory category) {
        return category == NTCarRoadCategory.EXPRESS ? HIGHWAY
                : LOCAL;
    }
}
