/*
 * Wraps each NTCarSection.Zone30Restriction setting with the string resource id shown for it. A
 * settings screen can list the three options by their text and pass the chosen constant's
 * getSettingValue to route search.
 */
package com.sysazo.consts.route;

import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.local.navitimetruck.R;

/**
 * 	Zone30Restrictionのラッパークラス
 * 
 */
public enum  Zone30RestrictionValue {
	/**ゾーン30 提案しない*/
	NONE(NTCarSection.Zone30Restriction.NONE, R.string.setting_navi_route_condition_zone30_none_text),
	/** ゾーン30 スタンダード*/
	STANDARD(NTCarSection.Zone30Restriction.STANDARD,R.string.setting_navi_route_condition_zone30_standard_text),
	/** ゾーン30 アクティブ*/
	ACTIVELY(NTCarSection.Zone30Restriction.ACTIVELY,R.string.setting_navi_route_condition_zone30_activity_text);
	
	/**
	 * Holds the value handed to route search; the enum only adds display text around it.
	 */
	private NTCarSection.Zone30Restriction mSettingValue;
	/**
	 * String resource id for the option's label, which the caller resolves with a Context.
	 */
	private int mDisplayTextResId;
	
	private Zone30RestrictionValue(NTCarSection.Zone30Restriction settingValue,int displayTextResId) {
		mSettingValue = settingValue;
		mDisplayTextResId = displayTextResId;
	}
	
	/**
	 * 表示名resId取得
	 *
	 * @return 表示名ResId
	 */
	public int getDisplayTextResId(){
		return mDisplayTextResId;
	}

	/**
	 * 設定値取得
	 *
	 * @return 設定値
	 */
	public NTCarSection.Zone30Restriction getSettingValue(){
		return mSettingValue;
	}
}
