/*
 * Base type for the offline priority lists of car and bike searches. These lists are Serializable
 * and hold integer priority codes ordered highest first. Subclasses supply getPriorities and copy,
 * and convertToRouteSearchPriories maps those codes to NTCarRouteSearchPriority values for the
 * offline search.
 */
package com.sysazo.libra.search;

import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自動車オフライン経路探索指定できる優先条件の基底クラス.
 */
public abstract class AbsLibraMotorVehicleOfflinePriorities implements Serializable {
    /** sirial id. */
    private static final long serialVersionUID = 2922169446563701147L;

    /**
     * 設定済みの優先条件を返す.<br>
     * 複数設定された場合は優先度の高い順にリスト構造体に入っている.
     * @return 優先条件
     */
    public abstract List<Integer> getPriorities();

    /**
     * オフライン検索可能な優先条件に変換する.
     * @return 優先条件
     */
    public List<NTCarRouteSearchParam.NTCarRouteSearchPriority> convertToRouteSearchPriories() {
        List<NTCarRouteSearchParam.NTCarRouteSearchPriority> retVal = new ArrayList<NTCarRouteSearchParam.NTCarRouteSearchPriority>();
        // Each code is looked up through getName in list order, so the first converted value stays
        // the highest priority; an empty list yields an empty result.
        for (Integer priority : getPriorities()) {
            retVal.add(NTCarRouteSearchParam.NTCarRouteSearchPriority.getName(priority));
        }
		return retVal;
    }

    /**
	 * コピーを生成する.
	 *
	 * @return コピー
	 */
    public abstract AbsLibraMotorVehicleOfflinePriorities copy();

    /**
	 * コピーコンストラクタ
	 *
	 * @param orig コピー元
	 */
    protected AbsLibraMotorVehicleOfflinePriorities(AbsLibraMotorVehicleOfflinePriorities orig) {
        super();
    }

    /**
	 * constructor
	 */
    protected AbsLibraMotorVehicleOfflinePriorities() {
        super();
    }
}
