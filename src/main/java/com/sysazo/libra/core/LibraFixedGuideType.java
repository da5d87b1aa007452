/*
 * Lists the kinds of fixed voice guidance and converts each one to the guidance component's
 * NTFixedGuideType constant of the same name.
 */
package com.sysazo.libra.core;

import com.sysazo.components.navi.navigation.NTFixedGuideType;

/**
 * 固定音声案内の種別.
 */
public enum LibraFixedGuideType {
    START,
    ARRIVAL,
    OFF_ROUTE,
    BACK_TO_ROUTE,
    REROUTE,
    FIND_ROUTE,
    UPDATE_ROUTE,
    ARRIVAL_INDOOR,
    BG_CONTINUE,
    BG_END,
    BG_END_AFTER_5MIN,
    BG_CHANGE_ROAD_NORMAL,
    BG_CHANGE_ROAD_HIGHWAY,
    STOPPING,
    NOTIFICATION_SOUND;

    /**
     * Maps one-to-one; the switch has a case for each of the fifteen constants, so a constant
     * added later also needs a case here.
     */
    NTFixedGuideType getComponentFixedGuideType() {
        switch (this) {
            case START:
                return NTFixedGuideType.START;
            case ARRIVAL:
                return NTFixedGuideType.ARRIVAL;
            case OFF_ROUTE:
                return NTFixedGuideType.OFF_ROUTE;
            case BACK_TO_ROUTE:
                return NTFixedGuideType.BACK_TO_ROUTE;
            case REROUTE:
                return NTFixedGuideType.REROUTE;
            case FIND_ROUTE:
                return NTFixedGuideType.FIND_ROUTE;
            case UPDATE_ROUTE:
                return NTFixedGuideType.UPDATE_ROUTE;
            case ARRIVAL_INDOOR:
                return NTFixedGuideType.ARRIVAL_INDOOR;
            case BG_CONTINUE:
                return NTFixedGuideType.BG_CONTINUE;
            case BG_END:
                return NTFixedGuideType.BG_END;
            case BG_END_AFTER_5MIN:
                return NTFixedGuideType.BG_END_AFTER_5MIN;
            case BG_CHANGE_ROAD_NORMAL:
                return NTFixedGuideType.BG_CHANGE_ROAD_NORMAL;
            case BG_CHANGE_ROAD_HIGHWAY:
                return NTFixedGuideType.BG_CHANGE_ROAD_HIGHWAY;
            case STOPPING:
                return NTFixedGuideType.STOPPING;
            case NOTIFICATION_SOUND:
                return NTFixedGuideType.NOTIFICATION_SOUND;
        }
        // Reached only by a constant with no case above; Java requires this statement because the
        // switch has no default branch.
        throw new IllegalArgumentException("Undefined fixed guide type.");
    }
}
