/*
 * Holds the area configuration list parsed by Gson, one AreaConfig per area with its image row and
 * column counts, scale range, image and data paths, a base rectangle and the move buttons that
 * lead to other areas. Fields carry no annotations, so JSON keys must match the field names
 * exactly; missing ints read 0 and missing objects or lists read null. AreaRect.contains is the
 * only method that computes anything; every other member returns a field as is.
 */
package com.sysazo.contents.data.gson.other;

import java.io.Serializable;
import java.util.List;

/**
 * エリア設定取得用GSONデータ.
 *
 */
public class ConfigJson implements JsonImpl {

	private static final long serialVersionUID = 1L;
	/** エリア設定リスト */
	List<AreaConfig> config;

	/**
	 * Returns the list as parsed, or null when the JSON has no "config" key.
	 */
	public List<AreaConfig> getAreaConfigList(){
		return this.config;
	}

	/** 座標 */
	public static class Coord implements Serializable{

		private static final long serialVersionUID = 1L;
		/**
		 * Missing "x" or "y" keys leave 0.
		 */
		int x;
		int y;

		public int getCoordX() {
			return this.x;
		}

		public int getCoordY() {
			return this.y;
		}

	};

	/** 矩形 */
	public static class AreaRect implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * Bounds are used as stored: contains works only when x1 <= x2 and y1 <= y2, otherwise no
		 * point is inside.
		 */
		int x1;
		int x2;
		int y1;
		int y2;

		public int getX1() {
			return this.x1;
		}

		public int getX2() {
			return this.x2;
		}

		public int getY1() {
			return this.y1;
		}

		public int getY2() {
			return this.y2;
		}

		/**
		 * Inclusive on every edge: with x1=0, x2=10, y1=0, y2=5, the point (10,5) is inside and
		 * (11,5) is not.
		 */
		public boolean contains( int x, int y ) {
			return (this.x1 <= x) && (this.x2 >= x)
				&& (this.y1 <= y) && (this.y2 >= y);
		}
	};

	/**
	 * エリア設定.
	 */
	@SuppressWarnings("checkstyle:membername")
	public static class AreaConfig implements Serializable {

		private static final long serialVersionUID = 1L;
		int areaId;                   // エリアID
		String areaTag;               // エリアタグ
		int row;                      // 画像行数
		int col;                      // 画像列数
		int baseX;
		int baseY;
		int scaleMin;                 // 表示倍率（最小）
		int scaleMax;                 // 表示倍率（最大）
		String areaCode;              // エリアコード
		String areaName;              // エリア名
		String bgColor;               // 背景色
		String imagePath;             // 画像パス
		String imageZipPath;          // 画像ZIPパス
		String dataPath;              // データパス
		AreaRect baseArea;            // 基準エリア矩形
		String emptyImagePath;        // 画像なし時の画像パス
		String emptyImageColor;       // 画像なし時の色
		List<MoveArea> moveArea;      // 移動ボタン

		public String getAreaCode() {
			return this.areaCode;
		}

		public int getAreaId() {
			return this.areaId;
		}

		public String getAreaName() {
			return this.areaName;
		}

		public String getAreaTag() {
			return this.areaTag;
		}

		public AreaRect getBaseAreaRect() {
			return this.baseArea;
		}

		public int getBaseX() {
			return this.baseX;
		}

		public int getBaseY() {
			return this.baseY;
		}

		public String getBgColor() {
			return this.bgColor;
		}

		public String getDataPath() {
			return this.dataPath;
		}

		public String getEmptyImageColor() {
			return this.emptyImageColor;
		}

		public String getEmptyImagePath() {
			return this.emptyImagePath;
		}

		public String getImagePath() {
			return this.imagePath;
		}

		public String getImageZipPath() {
			return this.imageZipPath;
		}

		public List<MoveArea> getMoveArea() {
			return this.moveArea;
		}

		/**
		 * Returns the row field, the image row count; getColY returns col in the same way.
		 */
		public int getRowX() {
			return this.row;
		}

		public int getColY() {
			return this.col;
		}

		public int getScaleMax() {
			return this.scaleMax;
		}

		public int getScaleMin() {
			return this.scaleMin;
		}
	};

	/** 移動ボタン情報 */
	@SuppressWarnings("checkstyle:membername")
	public static class MoveArea implements Serializable {

		private static final long serialVersionUID = 1L;
		String areaCode;              // エリアコード
		String areaTag;               // エリアタグ
		int areaId;                   // エリアID
		String displayName;           // 表示文字列
		/**
		 * Both points are ConfigJson.Coord instances, so their values are read with getCoordX and
		 * getCoordY.
		 */
		Coord buttonCoord;            // ボタン座標
		Coord centerCoord;            // 移動後センター座標

		public String getAreaCode() {
			return this.areaCode;
		}

		public int getAreaId() {
			return this.areaId;
		}

		public String getAreaTag() {
			return this.areaTag;
		}

		public Coord getButtonCoord() {
			return this.buttonCoord;
		}

		public Coord getCenterCoord() {
			return this.centerCoord;
		}

		public String getDisplayName() {
			return this.displayName;
		}
	};
}
