package com.sysazo.consts.route;

import java.io.Serializable;

/**
 * 各種頻度Summaryデータ
 */
public class AdvantageSummaryData implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Integer.MAX_VALUE means no value yet, so the first update() always replaces it.
	 */
	private int mTotalTime = Integer.MAX_VALUE;
	private int mTotalDistance = Integer.MAX_VALUE;
	private int mTotalCost = Integer.MAX_VALUE;

	public AdvantageSummaryData() {
		clear();
	}

	/**
	 * 頻度データを初期化する
	 */
	public void clear() {
		mTotalTime = Integer.MAX_VALUE;
		mTotalDistance = Integer.MAX_VALUE;
		mTotalCost = Integer.MAX_VALUE;
	}

	/**
	 * 最小のコストを取得する
	 *
	 * @return コスト 取得出来ない場合はInteger.MAX_VALUE
	 */
	public int getTotalCost(){
		return mTotalCost;
	}

	/**
	 * 最小の距離を取得する
	 *
	 * @return 距離 取得出来ない場合はInteger.MAX_VALUE
	 */
	public int getTotalDistance(){
			return mTotalDistance;
	}

	/**
	 * 最小時間を取得する
	 *
	 * @return 時間 取得出来ない場合はInteger.MAX_VALUE
	 */
	public int getTotalTime() {
		return mTotalTime;
	}

	/**
	 * 比較対象の値でデータを更新する
	 *
	 * @param time 比較対象の時間
	 * @param distance 比較対象の距離
	 * @param cost 比較対象のコスト
	 */
	public void update(final int time,final int distance,final int cost) {
		// Each field keeps its own minimum, so the three may come from different routes:
		// update(30,10,500) then update(20,15,700) leaves 20, 10, 500.
		mTotalTime = Math.min(mTotalTime, time);
		mTotalDistance =Math.min(mTotalDistance, distance);
		mTotalCost =Math.min(mTotalCost, cost);
	}
}
