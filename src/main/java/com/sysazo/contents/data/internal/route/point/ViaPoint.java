/*
 * Pairs a route point with a passing flag and a target flag for one via point, and copies lists of
 * them deeply. Every constructor sets isTarget to true; only a direct write to the field changes
 * it.
 */
package com.sysazo.contents.data.internal.route.point;

import com.sysazo.contents.data.internal.userdata.MyRoutePlanSpot;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 経由点情報を格納するクラス
 *
 */
@Deprecated
public class ViaPoint implements Serializable {
    /** 経由点 */
    public IRoutePoint point;
    /** 通過指定 */
    public boolean isPassing = false;
    public boolean isTarget = true;

    /**
     * Returns null for a null list. Otherwise it builds a new list of element copies, so every
     * element and its point must be non-null.
     */
    public static ArrayList<ViaPoint> copyArray(ArrayList<ViaPoint> viaPoints) {
        if (viaPoints == null)
            return null;
        ArrayList<ViaPoint> result = new ArrayList<ViaPoint>();
        for (ViaPoint point : viaPoints) {
            result.add(point.copy());
        }
        return result;
    }

    public ViaPoint copy() {
        ViaPoint point = new ViaPoint();
        // The point is replaced by the result of its own copy() rather than shared with the
        // original.
        point.point = this.point.copy();
        point.isPassing = this.isPassing;
        point.isTarget = this.isTarget;
        return point;
    }

    /**
     * コンストラクタ
     */
    public ViaPoint() {
        isPassing = false;
        isTarget = true;
    }

    /**
     * コンストラクタ
     *
     * @param point 経由点
     */
    public ViaPoint(final IRoutePoint point) {
        this.point = point;
        isPassing = false;
        isTarget = true;
    }

    /**
     * コンストラクタ
     *
     * @param point     経由点
     * @param isPassing 通過指定ならtrue
     */
    public ViaPoint(final IRoutePoint point, boolean isPassing) {
        this.point = point;
        this.isPassing = isPassing;
        isTarget = true;
    }

    /**
     * @param planSpot 経由点プラン
     */
    public ViaPoint(final MyRoutePlanSpot planSpot) {
        // The plan spot is stored as the point itself and also supplies the passing flag.
        this.point = planSpot;
        isPassing = planSpot.isPassing();
        isTarget = true;
    }
}
