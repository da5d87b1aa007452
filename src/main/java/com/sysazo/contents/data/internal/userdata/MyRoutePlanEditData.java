/*
 * Holds the working state of a route plan while it is edited: a name, a start point, via points,
 * an optional schedule time and the plan being edited. copy produces a separate snapshot of that
 * state.
 */
package com.sysazo.contents.data.internal.userdata;

import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.MasterViaPoint;

import java.io.Serializable;
import java.util.ArrayList;

public class MyRoutePlanEditData implements Serializable {

    public String routeName;
    public IRoutePoint startPoint;
    public ArrayList<MasterViaPoint> viaPoints;
    public String scheduleTime = null;
    public MyRoutePlan original = null;
    /**
     * These are boxed flags, so null is a third state next to true and false, and copy keeps that
     * null.
     */
    public Boolean fromAddToMyRoutePlanButton = null;
    public Boolean isEditTemplate = null;
    
    public MyRoutePlanEditData copy() {
        MyRoutePlanEditData dest = new MyRoutePlanEditData();
        dest.routeName = this.routeName;
        if (this.startPoint != null) {
            dest.startPoint = this.startPoint.copy();
        }
        dest.viaPoints = MasterViaPoint.copyList(this.viaPoints);
        if (this.scheduleTime != null) {
            dest.scheduleTime = this.scheduleTime;
        }
        if (this.original != null) {
            // The original plan and the start point go through their own copy methods, so the
            // snapshot does not share those objects with the source.
            dest.original = this.original.copy();
        }
        if (this.fromAddToMyRoutePlanButton != null) {
            dest.fromAddToMyRoutePlanButton = this.fromAddToMyRoutePlanButton;
        }
        if (this.isEditTemplate != null) {
            dest.isEditTemplate = this.isEditTemplate;
        }
        
        return dest;
    }
    
}
