/*
 * Names the cache file in which each kind of route point is kept, as returned by getFile.
 */
package com.sysazo.consts.route;

public enum RoutePointType {

	START("CacheFileStartPoint.dat"),
	VIA_1("CacheFileViaPoint.dat"),
	;

	private String mFile;

	private RoutePointType(String file) {
		mFile = file;
	}

	/**
	 * 地点キャッシュファイル名を取得する
	 */
	public String getFile() {
		return mFile;
	}

}
