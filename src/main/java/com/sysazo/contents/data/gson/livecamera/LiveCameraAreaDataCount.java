/*
 * Gson fills offset, limit and total from keys of the same names, leaving 0 for any that are
 * missing; the three getters only return them.
 */
package com.sysazo.contents.data.gson.livecamera;

import java.io.Serializable;

/**
 * ライブカメラの地点リストのデータ数情報.
 *
 *  ライブカメラの地点リストデータ取得APIの戻りJsonに付加されるデータ数.
 */

public class LiveCameraAreaDataCount implements Serializable{

	/** オフセット数 */
	private int offset;
	/** リミット数 */
	private int limit;
	/** 合計数 */
	private int total;
	
	public int getLimitCount(){
		return this.limit;
	}
	
	public int getOffsetCount(){
		return this.offset;
	}
	
	public int getTotalCount(){
		return this.total;
	}
}
