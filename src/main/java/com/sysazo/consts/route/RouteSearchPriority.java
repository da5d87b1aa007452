/*
 * Pairs each route search condition with a tag string, a search-engine priority and string
 * resources for its label and description. Three static from overloads look a condition up by tag,
 * by engine priority or by that priority's integer value. Each scans values() in declaration order
 * and returns null when nothing matches. SELECT_INTERCHANGE shares the "express" tag and the
 * EXPRESS priority with EXPRESS, which is declared first, so no lookup ever returns
 * SELECT_INTERCHANGE.
 */
package com.sysazo.consts.route;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.components.routesearch.search.NTCarRouteSearchParam.NTCarRouteSearchPriority;
import com.sysazo.local.navitimetruck.R;

/**
 * ルート探索条件を表す
 *
 */
public enum RouteSearchPriority {

	/** 標準 */
	DEFAULT("default",NTCarRouteSearchPriority.DEFAULT,R.string.route_search_priority_default_label,R.string.route_search_priority_default_description),
	/** 速い */
	EXPRESS("express",NTCarRouteSearchPriority.EXPRESS,R.string.route_search_priority_express_label,R.string.route_search_priority_express_description),
	/** 安い */
	FREE("free",NTCarRouteSearchPriority.FREE,R.string.route_search_priority_free_label,R.string.route_search_priority_free_description),
	/** 下道優先 */
	FREE_MAIN_ROAD("free_main_road",NTCarRouteSearchPriority.FREE_MAIN_ROAD,R.string.route_search_priority_free_main_road_label,R.string.route_search_priority_free_main_road_description),
	/** 任意IC指定 */
	SELECT_INTERCHANGE("express",NTCarRouteSearchPriority.EXPRESS,R.string.route_search_priority_select_interchange_label,R.string.route_search_priority_select_interchange_description),
	;

	public final String TAG;
	public final NTCarRouteSearchPriority PRIORITY;
	private final int LABEL;
	private final int DESCRIPTION;

	private RouteSearchPriority(final String tag,NTCarRouteSearchPriority priority,int label,int description) {
		TAG = tag;
		PRIORITY = priority;
		LABEL = label;
		DESCRIPTION = description;
	}

	/**
	 * ルート探索条件IDを指定してルート探索条件を取得する
	 *
	 * @param tag
	 *            ルート探索条件ID
	 * @return ルート探索条件
	 */
	public static RouteSearchPriority from(final String tag) {
		for (RouteSearchPriority priority : values()) {
			// Every TAG is non-null, so a null tag matches no constant and the method returns
			// null.
			if (TextUtils.equals(tag, priority.TAG)) {
				return priority;
			}
		}
		return null;
	}

	/**
	 * 条件説明テキストを取得する
	 *
	 * @return 条件説明テキスト
	 */
	public String getDescription(Context context) {
		// Resolves the stored resource id through the given context, so the caller must pass a
		// non-null Context.
		return context.getString(DESCRIPTION);
	}

	/**
	 * 条件名（ラベル）を取得する
	 *
	 * @return 条件名（ラベル）
	 */
	public String getLabel(Context context) {
		return context.getString(LABEL);
	}

	/**
	 * 対応する NTCarRouteSearchParam.NTCarRouteSearchPriority
	 *
	 * @param priority
	 *            NTCarRouteSearchParam.NTCarRouteSearchPriority
	 * @return 対応するルート探索オプション。存在しない場合は null
	 */
	public static RouteSearchPriority from(final NTCarRouteSearchPriority priority) {
		for (RouteSearchPriority p : RouteSearchPriority.values()) {
			// Compares by identity, so a null priority matches nothing and yields null.
			if (priority == p.PRIORITY) {
				return p;
			}
		}
		return null;
	}

	/**
	 * 対応する NTCarRouteSearchParam.NTCarRouteSearchPriority.getValue()
	 *
	 * @param priority
	 *            NTCarRouteSearchParam.NTCarRouteSearchPriority.getValue()
	 * @return 対応するルート探索オプション。存在しない場合は null
	 */
	public static RouteSearchPriority from(final int priority) {
		for (RouteSearchPriority p : RouteSearchPriority.values()) {
			// Unlike the other overloads, this calls getValue() on each constant's PRIORITY, which
			// relies on every PRIORITY being non-null, as it is for all five constants.
			if (priority == p.PRIORITY.getValue()) {
				return p;
			}
		}
		return null;
	}
}
