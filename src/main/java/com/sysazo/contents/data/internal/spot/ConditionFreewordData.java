package com.sysazo.contents.data.internal.spot;

import java.io.Serializable;

/**
 * Holds the area and the category by reference. Both stay null until set, and the getters return
 * those same instances.
 */
public class ConditionFreewordData implements Serializable {
	private static final long	serialVersionUID	= 1L;
	/** エリア情報 */
	ConditionAreaData			area;
	/** カテゴリ情報 */
	ConditionCategoryData		category;

	/**
	 * @return area
	 */
	public ConditionAreaData getArea() {
		return area;
	}

	/**
	 * @return this.category
	 */
	public ConditionCategoryData getCategory() {
		return category;
	}

	/**
	 * @param area セットする area
	 */
	public void setArea(ConditionAreaData area) {
		this.area = area;
	}

	/**
	 * @param category セットする this.category
	 */
	public void setCategory(ConditionCategoryData category) {
		this.category = category;
	}
}
