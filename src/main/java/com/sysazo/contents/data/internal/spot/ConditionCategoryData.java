/*
 * Mutable category (name and code) used as a spot search condition. copy returns a separate
 * instance, so setters on the copy leave the source unchanged. isEmpty counts a field as empty
 * when it is null or "", so name "a" with code null gives true.
 */
package com.sysazo.contents.data.internal.spot;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * スポット検索条件のカテゴリ.
 */
public class ConditionCategoryData implements Serializable {
	private static final long			serialVersionUID		= 1L;
	/** カテゴリ名 */
	String name;
	/** カテゴリコード */
	String code;

	public ConditionCategoryData copy() {
		ConditionCategoryData category = new ConditionCategoryData();
		category.name = this.name;
		category.code = this.code;
		return category;
	}

	/**
	 * @return カテゴリコード
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return カテゴリ名
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return カテゴリ名またはカテゴリコードが空か
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(name) || TextUtils.isEmpty(code);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}
}
