/*
 * Extends the via point with a side-stop flag and a stay time. copy carries over every field,
 * including these two.
 */
package com.sysazo.contents.data.internal.route.point;

import com.sysazo.contents.data.internal.userdata.MyRoutePlanSpot;

import java.util.ArrayList;

/**
 * 経由点・立ち寄り情報を格納するクラス
 *
 */
public class ViaPoint2 extends ViaPoint {
    /** 立ち寄りモードか */
    public boolean isSide = false;
    /** 立ち寄り時間 */
    public int stayTime = 0;


    /**
     * Works for lists of ViaPoint or ViaPoint2, because each shown copy override returns its own
     * class, which keeps the unchecked cast to T consistent. A null list gives null.
     */
    public static <T extends ViaPoint> ArrayList<T> copyList(ArrayList<T> viaPoints) {
        if (viaPoints == null) return null;

        ArrayList<T> result = new ArrayList<T>();
        for(T point : viaPoints) result.add((T) point.copy());
        return result;
    }

    @Override
    public ViaPoint2 copy() {
        ViaPoint2 point = new ViaPoint2();
        point.point = this.point.copy();
        point.isPassing = this.isPassing;
        point.isTarget = this.isTarget;
        point.isSide = this.isSide;
        point.stayTime = this.stayTime;
        return point;
    }

    /**
     * コンストラクタ
     */
    public ViaPoint2() {
        super();
    }

    /**
     * コンストラクタ
     * @param point 経由点
     */
    public ViaPoint2(final IRoutePoint point) {
        super(point);
    }

    /**
     * コンストラクタ
     * @param point 経由点
     * @param isPassing 通過指定ならtrue
     */
    public ViaPoint2(final IRoutePoint point, boolean isPassing) {
        super(point, isPassing);
    }

    /**
	 * @param planSpot 経由・立ち寄りプラン
     */
    public ViaPoint2(final MyRoutePlanSpot planSpot) {
        // The parent constructor stores the plan spot and its passing flag; this constructor adds
        // the plan's side-stop flag and stay time.
        super(planSpot);
        isSide = planSpot.isSide();
        stayTime = planSpot.getStayTime();
    }
}
