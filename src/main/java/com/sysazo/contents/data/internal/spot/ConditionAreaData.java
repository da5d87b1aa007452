/*
 * Holds an area name, an area code and a current-location flag used as a search condition, with
 * setters to fill them in and a field-by-field copy.
 */
package com.sysazo.contents.data.internal.spot;

import android.text.TextUtils;

import java.io.Serializable;

public class ConditionAreaData implements Serializable{
	private static final long			serialVersionUID		= 1L;
	/** エリア名 */
	String name;
	/** エリアコード */
	String code;
	/** 現在地か、現在地以外（住所選択）か */
	boolean	isCurrent;
	public ConditionAreaData copy() {
		// Strings are immutable, so the copy stays unaffected by later setter calls on the
		// original.
		ConditionAreaData area = new ConditionAreaData();
		area.name = this.name;
		area.code = this.code;
		area.isCurrent = this.isCurrent;
		return area;
	}
	/**
	 * @return エリアコード
	 */
	public String getCode() {
		return code;
	}
	/**
	 * @return エリア名
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return 現在地か、現在地以外（住所選択）か
	 */
	public boolean isCurrent() {
		return isCurrent;
	}
	/**
	 * @return エリア名またはエリアコードが空か
	 */
	public boolean isEmpty() {
		// Either value being null or empty counts as empty. For example, a set name with code ""
		// returns true.
		if(TextUtils.isEmpty(name)
				|| TextUtils.isEmpty(code)) {
			return true;
		}
		return false;
	}
	/**
	 * @param code セットするエリアコード
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * @param isCurrent 現在地か
	 */
	public void setCurrent(boolean isCurrent) {
		this.isCurrent = isCurrent;
	}
	/**
	 * @param name セットするエリア名
	 */
	public void setName(String name) {
		this.name = name;
	}
}
