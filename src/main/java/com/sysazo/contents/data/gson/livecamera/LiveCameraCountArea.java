/*
 * Pairs an area (code, level and name strings) with a count, both filled by Gson from "area" and
 * "count"; toString gives a display label.
 */
package com.sysazo.contents.data.gson.livecamera;

import java.io.Serializable;

/**
 * エリアデータのGSON定義.
 *
 */
public class LiveCameraCountArea implements Serializable {

	private static final long serialVersionUID = 1L;
	private Area area;
	private int count;

	public Area getArea() {
		return this.area;
	}
	

	public int getCount() {
		return this.count;
	}
	

	/**
	 * Requires area to be set; a name of North with count 12 gives "North (12)".
	 */
	@Override
	public String toString() {
		return this.area.getName()+" ("+this.count+")";
	}

	public static class Area implements Serializable {

		private static final long serialVersionUID = 1L;
		private String code;
		private String level;
		private String name;

		public String getCode() {
			return this.code;
		}

		public String getLevel() {
			return this.level;
		}

		public String getName() {
			return this.name;
		}
	}
}
