/*
 * Gson model for a coordinate and its "exact-coords" list, with a helper that builds a text key
 * from a lat/lon pair.
 */
package com.sysazo.contents.data.gson.other;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 変換コード情報.
 *
 */
public class ConvertCode{

    /**
    * 座標.
    */
    @SerializedName("coord")
    public Coordinate coord;

    /**
    * exact-coords.
    */
    @SerializedName("exact-coords")
    public ArrayList<Coordinate> exactCoords;

	/**
	 * Joins the two ints with a comma, e.g. (35, -139) gives "35,-139".
	 */
	public static String createKey(final int lat, final int lon) {
		return String.valueOf(lat) + "," + String.valueOf(lon);
	}

	/**
	 * 座標
	 */
	public static class Coordinate {
		public int lat;
		public int lon;

		public Coordinate(){
		}

		public Coordinate(final int lat, final int lon){
			this.lat = lat;
			this.lon = lon;
		}
	}
}
