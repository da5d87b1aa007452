/*
 * Holds the inputs of one route search: the section, route type, index, route id and location, all
 * fixed at construction. It also holds a few flags and limits that setters can change. Fields
 * without a setter keep their constructor or default value for the object's lifetime.
 */
package com.sysazo.components.routesearch.search;

import com.sysazo.components.common.location.NTGeoLocation;

import java.util.Date;

public class RouteRequest {

    private NTRouteSection section;
    private int routeType;
    private int index;
    private String routeId;
    private NTGeoLocation location;
    /**
     * Starts false until setNeedsRefresh is called.
     */
    private boolean needsRefresh;

    /**
     * tag and startDate start null and checked starts false; enabled starts true and no method
     * here changes it.
     */
    private String tag = null;
    private boolean enabled = true;
    private boolean checked = false;

    /**
     * Both stay -1 until their setters are called.
     */
    private int minValue = -1;
    private int maxValue = -1;
    private Date startDate = null;

    public RouteRequest(NTRouteSection section, int routeType, int index, String routeId, NTGeoLocation location) {
        this.section = section;
        this.routeType = routeType;
        this.index = index;
        this.routeId = routeId;
        this.location = location;
    }

    public int getIndex() {
        return index;
    }

    public NTGeoLocation getLocation() {
        return location;
    }

    public String getTag() {
        return tag;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getRouteId() {
        return routeId;
    }

    public NTRouteSection getSection() {
        return section;
    }

    public Date getStartDate() {
        return startDate;
    }

    public int getRouteType() {
        return routeType;
    }

    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
}
