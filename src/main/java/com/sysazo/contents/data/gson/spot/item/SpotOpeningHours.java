/*
 * Holds a spot's opening state, whether it is open around the clock, and its schedule entries.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;
import java.util.ArrayList;

public class SpotOpeningHours implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /**
     * Both flags are primitives and read false when not set.
     */
    boolean open;

    boolean open24h;

    ArrayList<SpotOpeningHoursSchedule> schedule;

    public ArrayList<SpotOpeningHoursSchedule> getSchedule() {
        return schedule;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isOpen24h() {
        return open24h;
    }

}
