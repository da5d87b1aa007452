/*
 * Maps the numeric regulation ids 1 to 21, 98 and 99 to their drawable icons. getIcon resolves an
 * id back to its constant and falls back to OTHER.
 */
package com.sysazo.local.navitimetruck.ui.fragment.regulation.top;

import com.sysazo.local.navitimetruck.R;

public enum  RegulationInfoIcon {
    SPEED_OVER(1, R.drawable.regulation_ic_speedover),
    NO_SEATBELT(2, R.drawable.regulation_ic_no_seatbelt),
    USE_PHONE(3, R.drawable.regulation_ic_use_phone),
    CROSSING(4, R.drawable.regulation_ic_crossing),
    THROUGH_RED_LIGHT(5, R.drawable.regulation_ic_through_red_light),
    TRAFIC_BAN(6, R.drawable.regulation_ic_trafic_ban),
    DRINKING(7, R.drawable.regulation_ic_drinking),
    RAILROAD_CROSS(8, R.drawable.regulation_ic_railroad_cross),
    PARKING(9, R.drawable.regulation_ic_parking),
    RECKLESS(10, R.drawable.regulation_ic_reckless),
    NONLICENSED(11, R.drawable.regulation_ic_nonlcensed),
    TWO_WHEEL(12, R.drawable.regulation_ic_two_wheel),
    WALKER_INTERFERENCE(13, R.drawable.regulation_ic_walker_interference),
    STOP_VIOLATION(14, R.drawable.regulation_ic_stop_violation),
    DISTINCTION_PASSAGE(15, R.drawable.regulation_ic_distinction_passage),
    RUNOVER_BAN(16, R.drawable.regulation_ic_runover_ban),
    INSPECTION(17, R.drawable.regulation_ic_inspection),
    CHILD_SEAT(18, R.drawable.regulation_ic_child_seat),
    OVER_LOADING(19, R.drawable.regulation_ic_over_loading),
    POOR_MAINTENACE(20, R.drawable.regulation_ic_poor_maintenance),
    PATROL(21, R.drawable.regulation_ic_patrol),
    /**
     * The ids jump from 21 to 98, so getIcon resolves any id in between to OTHER.
     */
    REGULATORING(98, R.drawable.regulation_ic_regulatoring),
    OTHER(99, R.drawable.regulation_ic_other);

    /**
     * Each constant has a distinct id, so at most one constant matches a given id.
     */
    private final int mId;
    private final int mImageResId;

    RegulationInfoIcon(int id, int imageResId) {
        mId = id;
        mImageResId = imageResId;
    }

    /**
     * This is a linear search over values(). An id with no constant, such as 0 or 50, yields
     * OTHER, the same result as asking for 99, so callers cannot tell an unknown id from OTHER by
     * the return value.
     */
    public static RegulationInfoIcon getIcon(final int id) {
        for (final RegulationInfoIcon type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return OTHER;
    }

    public int getId() {
        return mId;
    }

    public int getImageResId() {
        return mImageResId;
    }
}
